/*
 * A read-through Set view over the keys of an ArrayMap. It stores no elements of its own, so each
 * query and removal reads or changes the backing map, and changes made to the map show in the view
 * at once. Size, hashing and array copies walk the map's keys by index from 0 to mSize - 1. Both
 * add methods always throw, so this view can never create entries.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class ArraySetKeyView implements Set {
    public final ArrayMap map;

    public ArraySetKeyView(ArrayMap map) {
        this.map = map;
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Set, java.util.Collection
    public final void clear() {
        this.map.clear();
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean containsAll(Collection collection) {
        return this.map.containsAll(collection);
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean equals(Object obj) {
        ArrayMap arrayMap = this.map;
        // The same instance is equal at once. Otherwise the other object must be a Set of equal
        // size whose elements are all keys here; because a map's keys are distinct, that is
        // enough. For example, keys {a, b} equal the set {a, b} but not {a, c}.
        if (this != obj) {
            if (obj instanceof Set) {
                Set set = (Set) obj;
                try {
                    if (arrayMap.mSize == set.size() && arrayMap.containsAll(set)) {
                        return true;
                    }
                } catch (NullPointerException | ClassCastException e) {
                    // elements that cannot be compared mean the sets differ
                }
            }
            return false;
        }
        return true;
    }

    @Override // java.util.Set, java.util.Collection
    public final int hashCode() {
        ArraySet2 arraySet2 = this.map;
        // The hash is the sum of the key hashes, with null counting as 0, so equal sets give equal
        // hashes whatever the order. For example, keys "a" (97) and "b" (98) give 195.
        int i = arraySet2.mSize - 1;
        int sum = 0;
        while (i >= 0) {
            Object o = arraySet2.keyAt(i);
            sum += o == null ? 0 : o.hashCode();
            i--;
        }
        return sum;
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override // java.util.Set, java.util.Collection, java.lang.Iterable
    public final Iterator iterator() {
        return new SetIterator(this.map, (byte) 0);
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean remove(Object obj) {
        ArraySet2 arraySet2 = this.map;
        // indexOfKey returns a negative index for an absent key, so the map is left untouched and
        // false is returned. Otherwise the entry at that index is removed.
        int index = arraySet2.indexOfKey(obj);
        if (index < 0) {
            return false;
        }
        arraySet2.removeAt(index);
        return true;
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean removeAll(Collection collection) {
        return this.map.removeAll(collection);
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean retainAll(Collection collection) {
        return this.map.retainAll(collection);
    }

    @Override // java.util.Set, java.util.Collection
    public final int size() {
        return this.map.mSize;
    }

    @Override // java.util.Set, java.util.Collection
    public final Object[] toArray() {
        ArraySet2 arraySet2 = this.map;
        int i = arraySet2.mSize;
        Object[] array = new Object[i];
        for (int i2 = 0; i2 < i; i2++) {
            array[i2] = arraySet2.keyAt(i2);
        }
        return array;
    }

    @Override // java.util.Set, java.util.Collection
    public final Object[] toArray(Object[] objArr) {
        ArraySet2 arraySet2 = this.map;
        int i = arraySet2.mSize;
        // If the caller's array is too short, a new one is made with the same component type and
        // exactly mSize slots. If the array is longer than needed, the slot just after the last
        // key is set to null and later slots are left as they are. For example, 2 keys in a
        // length-5 array give [k0, k1, null, ?, ?].
        if (objArr.length < i) {
            objArr = (Object[]) Array.newInstance(objArr.getClass().getComponentType(), i);
        }
        for (int i2 = 0; i2 < i; i2++) {
            objArr[i2] = arraySet2.keyAt(i2);
        }
        if (objArr.length > i) {
            objArr[i] = null;
        }
        return objArr;
    }
}
