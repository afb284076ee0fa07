/*
 * Contract for turning one form control model of type T into an Android view.
 */
package cz.garbevio.sdclient.builders;

import android.view.View;

public interface ControlViewBuilder<T> {
    View build(T control);

}
