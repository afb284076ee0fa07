/*
 * Holds four containers created empty with each instance: two ArrayMap objects, an Android
 * SparseArray and a StateStore.
 */
package unnamed;

import android.util.SparseArray;

public final class Pools {
    public final ArrayMap indexMap = new ArrayMap(0);
    public final SparseArray sparseArray = new SparseArray();
    public final StateStore state = new StateStore();
    public final ArrayMap objectMap = new ArrayMap(0);
}
