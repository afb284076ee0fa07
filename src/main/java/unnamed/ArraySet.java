/*
 * Keeps a set of distinct objects in two parallel arrays: hashes holds each element's hash code (0
 * for null) and values holds the element in the same slot, with the first count slots in use.
 * Lookups go through AppState.indexOf, which returns either a slot or the bitwise complement of
 * the slot where a missing element belongs. add inserts at that slot by shifting later slots
 * right, and removeAt closes the gap by shifting left. Capacity grows by about half when full and
 * shrinks once less than a third is used. Methods that copy arrays compare count before and after
 * and throw ConcurrentModificationException if it changed.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Set;

public final class ArraySet implements Collection, Set, SetLike {
    public int[] hashes = AppState.emptyInts;
    public Object[] values = AppState.emptyObjects;
    /**
     * Number of slots in use; capacity is hashes.length, not this value.
     */
    public int count;

    /**
     * A size of zero or less keeps the static empty arrays from AppState, so the first add
     * allocates.
     */
    public ArraySet(int size) {
        if (size > 0) {
            this.hashes = new int[size];
            this.values = new Object[size];
        }
    }

    /**
     * Removes the element at index, which must be below count, and returns it; removing the only
     * remaining element releases both arrays through clear.
     */
    public final Object removeAt(int index) {
        int size = this.count;
        Object[] oldValues = this.values;
        Object removed = oldValues[index];
        if (size <= 1) {
            this.clear();
            return removed;
        } else {
            size -= 1;
            // Shrink the backing arrays once they are mostly unused
            if (this.hashes.length > 8 && this.count < this.hashes.length / 3) {
                // The new capacity is 1.5 times the current count, and at least 8. For example,
                // capacity 30 with count 9 gives 9 < 10, so the arrays shrink to 9 + 4 = 13 slots.
                // count still holds the size before removal at this point.
                int newCapacity = this.count > 8 ? this.count + (this.count >> 1) : 8;
                int[] oldHashes = this.hashes;
                this.hashes = new int[newCapacity];
                this.values = new Object[newCapacity];
                // Copies the slots before index unchanged into the new arrays, then moves the ones
                // after it down one place, skipping the removed slot.
                if (index > 0) {
                    ArrayUtils.copyInts(0, 0, oldHashes, this.hashes, index);
                    ArrayUtils.copyObjectsDefault(oldValues, this.values, 0, index, 6);
                }

                if (index < size) {
                    ArrayUtils.copyInts(index, index + 1, oldHashes, this.hashes, this.count);
                    ArrayUtils.copyObjects(oldValues, this.values, index, index + 1, this.count);
                }
            } else {
                // Shifts in place: slots index+1 up to count move down by one, and the
                // now-duplicated last value slot is cleared so it holds no reference.
                if (index < size) {
                    ArrayUtils.copyInts(index, index + 1, this.hashes, this.hashes, this.count);
                    ArrayUtils.copyObjects(this.values, this.values, index, index + 1, this.count);
                }

                this.values[size] = null;
            }

            // count must be unchanged since entry; only then is it lowered by one.
            if (this.count != size + 1) {
                throw new ConcurrentModificationException();
            } else {
                this.count = size;
                return removed;
            }
        }
    }

    /**
     * Returns false and changes nothing when the element is already present; null is stored with
     * hash 0.
     */
    public final boolean add(Object element) {
        int oldCount = this.count;
        int hash;
        int index;
        if (element == null) {
            hash = 0;
            index = AppState.indexOf(this, null, 0);
        } else {
            hash = element.hashCode();
            index = AppState.indexOf(this, element, hash);
        }

        // A negative index encodes the insertion point of a missing element
        if (index >= 0) {
            return false;
        } else {
            // Turns the encoded insertion point back into a slot number; for example, -3 becomes
            // 2.
            index = ~index;
            int[] oldHashes = this.hashes;
            Object[] oldValues;
            if (oldCount >= oldHashes.length) {
                int newCapacity;
                // Growth steps: up to 3 elements grow to 4 slots, 4 to 7 grow to 8, and from 8 up
                // the capacity becomes count plus half, so 8 becomes 12 and 12 becomes 18.
                if (oldCount >= 8) {
                    newCapacity = (oldCount >> 1) + oldCount;
                } else if (oldCount >= 4) {
                    newCapacity = 8;
                } else {
                    newCapacity = 4;
                }

                oldValues = this.values;
                this.hashes = new int[newCapacity];
                this.values = new Object[newCapacity];
                if (oldCount != this.count) {
                    throw new ConcurrentModificationException();
                }

                if (this.hashes.length != 0) {
                    // The old arrays are copied whole into the larger ones before the shift below.
                    ArrayUtils.copyInts(0, 0, oldHashes, this.hashes, oldHashes.length);
                    ArrayUtils.copyObjectsDefault(oldValues, this.values, 0, oldValues.length, 6);
                }
            }

            // Opens a gap at index by moving slots index to oldCount-1 up one place; appending at
            // the end needs no shift.
            if (index < oldCount) {
                ArrayUtils.copyInts(index + 1, index, this.hashes, this.hashes, oldCount);
                ArrayUtils.copyObjects(this.values, this.values, index + 1, index, oldCount);
            }

            // Writes the element only if count is unchanged and the slot fits in the array;
            // otherwise it throws.
            if (oldCount == this.count && index < this.hashes.length) {
                this.hashes[index] = hash;
                this.values[index] = element;
                this.count += 1;
                return true;
            } else {
                throw new ConcurrentModificationException();
            }
        }
    }

    /**
     * Grows once to exactly the current count plus the argument's size, so the single adds in the
     * loop never have to grow. Elements already present make add return false, and the result is
     * true if any insertion happened.
     */
    public final boolean addAll(Collection elements) {
        int required = elements.size() + this.count;
        int oldCount = this.count;
        int[] oldHashes = this.hashes;
        if (oldHashes.length < required) {
            Object[] oldValues = this.values;
            this.hashes = new int[required];
            this.values = new Object[required];
            if (oldCount > 0) {
                ArrayUtils.copyInts(0, 0, oldHashes, this.hashes, oldCount);
                ArrayUtils.copyObjectsDefault(oldValues, this.values, 0, this.count, 6);
            }
        }

        if (this.count != oldCount) {
            throw new ConcurrentModificationException();
        } else {
            boolean changed = false;
            for (Object element : elements) {
                changed |= add(element);
            }

            return changed;
        }
    }

    /**
     * Swaps in the static empty arrays from AppState instead of clearing slots, so the old
     * capacity is released.
     */
    public final void clear() {
        int size = this.count;
        if (size != 0) {
            this.hashes = AppState.emptyInts;
            this.values = AppState.emptyObjects;
            this.count = 0;
            size = 0;
        }

        if (size != 0) {
            throw new ConcurrentModificationException();
        }
    }

    /**
     * True when indexOf finds a slot; null is searched with hash 0, the same way add stores it.
     */
    public final boolean contains(Object element) {
        int index;
        if (element == null) {
            index = AppState.indexOf(this, null, 0);
        } else {
            index = AppState.indexOf(this, element, element.hashCode());
        }

        return index >= 0;
    }

    /**
     * Stops at the first element that is not contained; an empty argument yields true.
     */
    public final boolean containsAll(Collection elements) {
        Iterator iterator = elements.iterator();

        do {
            if (!iterator.hasNext()) {
                return true;
            }
        } while (this.contains(iterator.next()));

        return false;
    }

    /**
     * Equal to any Set of the same size that contains every element here; because the elements
     * here are distinct, that means the same elements. A NullPointerException or
     * ClassCastException thrown by the other set's contains counts as not equal.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Set)) {
            return false;
        } else if (this.count != ((Set) other).size()) {
            return false;
        } else {
            try {
                int size = this.count;

                for (int i = 0; i < size; ++i) {
                    Object value = this.values[i];
                    if (!((Set) other).contains(value)) {
                        return false;
                    }
                }
            } catch (NullPointerException e) {
                return false;
            } catch (ClassCastException e) {
                return false;
            }

            return true;
        }
    }

    /**
     * Sums the stored hash codes with int wraparound, which equals summing each element's hashCode
     * with null as 0, so equal sets give equal results.
     */
    public final int hashCode() {
        int[] currentHashes = this.hashes;
        int i = 0;
        int result = 0;

        for (int size = this.count; i < size; ++i) {
            result += currentHashes[i];
        }

        return result;
    }

    public final boolean isEmpty() {
        return this.count <= 0;
    }

    public final Iterator iterator() {
        return (Iterator) (new SetIterator(this));
    }

    /**
     * Looks the element up and, if found, removes its slot through removeAt, which may shrink the
     * arrays.
     */
    public final boolean remove(Object element) {
        int index;
        if (element == null) {
            index = AppState.indexOf(this, null, 0);
        } else {
            index = AppState.indexOf(this, element, element.hashCode());
        }

        if (index >= 0) {
            this.removeAt(index);
            return true;
        }

        return false;
    }

    /**
     * Calls remove once per element of the argument; repeated or absent elements just make it
     * return false.
     */
    public final boolean removeAll(Collection elements) {
        boolean changed = false;
        for (Object element : elements) {
            changed |= remove(element);
        }

        return changed;
    }

    /**
     * Walks down from the last slot so that removeAt, which shifts later slots left, never moves
     * an unvisited element past i.
     */
    public final boolean retainAll(Collection elements) {
        boolean changed = false;

        for (int i = this.count - 1; -1 < i; --i) {
            if (!elements.contains(this.values[i])) {
                this.removeAt(i);
                changed = true;
            }
        }

        return changed;
    }

    public final int size() {
        return this.count;
    }

    /**
     * Follows the Collection contract: an array that is too small is replaced by a new one of the
     * same component type and length count, and a larger one gets null right after the last copied
     * element.
     */
    public final Object[] toArray(Object[] array) {
        int size = this.count;
        Object[] result;
        if (array.length < size) {
            result = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
        } else {
            result = array;
            if (array.length > size) {
                array[size] = null;
                result = array;
            }
        }

        ArrayUtils.copyObjects(this.values, result, 0, 0, this.count);
        return result;
    }

    /**
     * Copies only the used slots, so the result has length count.
     */
    public final Object[] toArray() {
        return ArrayUtils.copyOfRange(this.values, 0, this.count);
    }

    public final String toString() {
        if (this.isEmpty()) {
            return "{}";
        } else {
            // The initial capacity allows about 14 characters per element.
            StringBuilder builder = new StringBuilder(this.count * 14);
            builder.append('{');
            int size = this.count;

            for (int i = 0; i < size; ++i) {
                if (i > 0) {
                    builder.append(", ");
                }

                Object value = this.values[i];
                // An element that is this set itself prints as (this Set), which avoids endless
                // recursion through toString.
                if (value != this) {
                    builder.append(value);
                } else {
                    builder.append("(this Set)");
                }
            }

            return builder.append('}').toString();
        }
    }
}
