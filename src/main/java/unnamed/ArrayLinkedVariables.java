/*
 * Keeps a sparse map from solver variables to float weights as a singly linked list laid over
 * parallel arrays, kept in ascending order of each variable's d value. Each entry sits in an array
 * slot: variables holds the key, weights the value and nextIndices the slot of the next entry,
 * with head naming the first slot. put and addVariable bump the variable's p counter and call
 * a(system) on insertion. remove and the zero-sum path of addVariable lower p and call b(system)
 * when asked. Slots freed by remove are reused before the arrays double in size.
 */
package unnamed;

import java.util.Arrays;

/**
 * Class to handle solver variables values without much overhead
 */
public final class ArrayLinkedVariables {

    /**
     * Tolerance used by addVariable: added values and sums whose magnitude is below it count as
     * zero.
     */
    private static final float EPSILON = 0.001f;

    public final l7 system;

    public final Cache cache;

    public int size = 0;

    /**
     * Length of the three parallel arrays; it doubles together with them when no free slot is
     * left.
     */
    public int capacity = 8;

    /**
     * Key per slot, compared against the variable's d; remove writes -1 here to mark the slot
     * free.
     */
    public int[] variables = new int[capacity];

    /**
     * Slot of the next entry in list order, or -1 at the end of the list.
     */
    public int[] nextIndices = new int[capacity];

    public float[] weights = new float[capacity];

    /**
     * Slot of the first, smallest-keyed entry; -1 means the list is empty.
     */
    public int head = -1;

    /**
     * Highest slot handed out while the arrays fill in order; once isFull is set it instead names
     * the slot freed last, which the next insertion tries first.
     */
    public int tail = -1;

    /**
     * Set when tail reaches the end of the arrays; it switches slot choice from appending to
     * reusing or scanning for a free slot.
     */
    public boolean isFull = false;

    public ArrayLinkedVariables(l7 system, Cache cache) {
        this.system = system;
        this.cache = cache;
    }

    public final void clear() {
        int current = head;
        // Walks at most size nodes, calling b(system) on each variable before the list is dropped;
        // array contents stay in place and are overwritten as slots are reused.
        for (int count = 0; current != -1 && count < size; count++) {
            final SolverVariable variable = ((SolverVariable[]) cache.indexedVariables)[variables[current]];
            if (variable != null) {
                variable.b(system);
            }
            current = nextIndices[current];
        }
        // Resetting tail to -1 makes the next insertion start again at slot 0.
        head = -1;
        tail = -1;
        isFull = false;
        size = 0;
    }

    public final int getCurrentSize() {
        return size;
    }

    /**
     * Returns the entry at position n in key order by walking the list, or null when n is negative
     * or not below size.
     */
    public final SolverVariable getVariable(int n) {
        int current = head;
        for (int count = 0; current != -1 && count < size; count++) {
            if (count == n) {
                return ((SolverVariable[]) cache.indexedVariables)[variables[current]];
            }
            current = nextIndices[current];
        }
        return null;
    }

    public final float getValueAt(int index) {
        int current = head;
        for (int count = 0; current != -1 && count < size; count++) {
            if (count == index) {
                return weights[current];
            }
            current = nextIndices[current];
        }
        return 0;
    }

    /**
     * Linear search by key; an absent variable reads as 0.
     */
    public final float getVariableValue(SolverVariable variable) {
        int current = head;
        for (int count = 0; current != -1 && count < size; count++) {
            if (variables[current] == variable.d) {
                return weights[current];
            }
            current = nextIndices[current];
        }
        return 0;
    }

    public final void put(SolverVariable variable, float value) {
        // A zero weight is never stored: it removes the entry and calls b(system) on that
        // variable.
        if (value == 0) {
            remove(variable, true);
            return;
        }
        int current = head;
        // An empty list always restarts at slot 0 as a one-node list.
        if (current == -1) {

            head = 0;
            weights[head] = value;
            variables[head] = variable.d;
            nextIndices[head] = -1;
            variable.p++;
            variable.a(system);
            size++;
            if (!isFull) {
                tail++;
                if (tail >= variables.length) {
                    isFull = true;
                    tail = variables.length - 1;
                }
            }
            return;
        }
        int count = 0;
        int previous = -1;
        // Either overwrites an existing entry in place, leaving p unchanged, or leaves in previous
        // the last node with a smaller key, which is the insertion point; with keys 3 -> 5 and d =
        // 7, previous ends at the node holding 5.
        while (current != -1 && count < size) {
            if (variables[current] == variable.d) {
                weights[current] = value;
                return;
            }
            if (variables[current] < variable.d) {
                previous = current;
            }
            current = nextIndices[current];
            count++;
        }

        // Slot choice: the slot after tail while filling; when full, the slot named by tail if it
        // is still free, otherwise a scan for a -1 slot, and growth as a last resort.
        int index = tail + 1;
        if (isFull) {
            index = tail;
            if (variables[tail] != -1) {
                index = variables.length;
            }
        }
        if (index >= variables.length && size < variables.length) {
            for (int i = 0; i < variables.length; i++) {
                if (variables[i] == -1) {
                    index = i;
                    break;
                }
            }
        }
        // Doubling copies all three arrays and puts the new entry in the first new slot; capacity
        // 8 becomes 16, the entry goes to slot 8 and tail ends at 8.
        if (index >= variables.length) {
            index = variables.length;
            capacity *= 2;
            isFull = false;
            tail = index - 1;
            weights = Arrays.copyOf(weights, capacity);
            variables = Arrays.copyOf(variables, capacity);
            nextIndices = Arrays.copyOf(nextIndices, capacity);
        }

        variables[index] = variable.d;
        weights[index] = value;

        // Links the entry after previous, or in front of head when every key is larger, so the
        // order holds; putting keys 5, 3, 7 fills slots 0, 1, 2 linked 1 -> 0 -> 2.
        if (previous != -1) {
            nextIndices[index] = nextIndices[previous];
            nextIndices[previous] = index;
        } else {
            nextIndices[index] = head;
            head = index;
        }
        variable.p++;
        variable.a(system);
        size++;
        if (!isFull) {
            tail++;
        }
        // Once the entry count reaches the array length, later insertions must reuse a slot or
        // grow.
        if (size >= variables.length) {
            isFull = true;
        }
        if (tail >= variables.length) {
            isFull = true;
            tail = variables.length - 1;
        }
    }

    /**
     * Adds the value to the variable's weight; the entry is dropped when the
     * sum falls within EPSILON of zero. Values within EPSILON are ignored.
     */
    public final void addVariable(SolverVariable variable, float value, boolean removeFromDefinition) {

        if (value > -EPSILON && value < EPSILON) return;

        int current = head;
        if (current == -1) {

            head = 0;
            weights[head] = value;
            variables[head] = variable.d;
            nextIndices[head] = -1;
            variable.p++;
            variable.a(system);
            size++;
            if (!isFull) {
                tail++;
                if (tail >= variables.length) {
                    isFull = true;
                    tail = variables.length - 1;
                }
            }
            return;
        }

        int count = 0;
        int previous = -1;
        while (current != -1 && count < size) {
            if (variables[current] == variable.d) {
                // Example: a weight of 0.5 plus -0.4995 leaves 0.0005, inside EPSILON, so the
                // entry is zeroed and unlinked; any larger sum returns with the entry kept.
                weights[current] = weights[current] + value;
                if (weights[current] > -EPSILON && weights[current] < EPSILON) {
                    weights[current] = 0;
                } else {
                    return;
                }

                // Here previous is the last node with a smaller key, which in the sorted list is
                // the node just before current.
                if (current == head) {
                    head = nextIndices[current];
                } else {
                    nextIndices[previous] = nextIndices[current];
                }
                if (removeFromDefinition) {
                    variable.b(system);
                }
                // When full, tail points at the unlinked slot so the next insertion tries it
                // first.
                if (isFull) {
                    tail = current;
                }
                variable.p--;
                size--;
                return;
            }
            if (variables[current] < variable.d) {
                previous = current;
            }
            current = nextIndices[current];
            count++;
        }

        int index = tail + 1;
        if (isFull) {
            index = tail;
            if (variables[tail] != -1) {
                index = variables.length;
            }
        }

        if (index >= variables.length && size < variables.length) {
            for (int i = 0; i < variables.length; i++) {
                if (variables[i] == -1) {
                    index = i;
                    break;
                }
            }
        }

        if (index >= variables.length) {
            index = variables.length;
            capacity *= 2;
            isFull = false;
            tail = index - 1;
            weights = Arrays.copyOf(weights, capacity);
            variables = Arrays.copyOf(variables, capacity);
            nextIndices = Arrays.copyOf(nextIndices, capacity);
        }

        variables[index] = variable.d;
        weights[index] = value;

        if (previous != -1) {
            nextIndices[index] = nextIndices[previous];
            nextIndices[previous] = index;
        } else {
            nextIndices[index] = head;
            head = index;
        }
        variable.p++;
        variable.a(system);
        size++;
        if (!isFull) {
            tail++;
        }
        if (tail >= variables.length) {
            isFull = true;
            tail = variables.length - 1;
        }
    }

    /**
     * Returns the removed weight, or 0 when the list is empty or has no entry for the variable;
     * previous tracks the node just before current for unlinking.
     */
    public final float remove(SolverVariable variable, boolean removeFromDefinition) {

        int current = head;
        int previous = -1;
        if (current == -1) {
            return 0;
        }

        for (int count = 0; current != -1 && count < size; count++) {
            if (variables[current] == variable.d) {
                if (current == head) {
                    head = nextIndices[current];
                } else {
                    nextIndices[previous] = nextIndices[current];
                }
                if (removeFromDefinition) {
                    variable.b(system);
                }
                variable.p--;
                size--;
                // The -1 marker lets the free-slot scan in put and addVariable find this slot; its
                // weight stays readable for the return below.
                variables[current] = -1;
                if (isFull) {
                    tail = current;
                }
                return weights[current];
            }
            previous = current;
            current = nextIndices[current];
        }
        return 0;
    }

    @Override
    public final String toString() {
        // Renders each entry in list order as " -> weight : variable"; an empty list gives an
        // empty string.
        int current = head;
        String string = "";
        int count = 0;
        while (current != -1 && count < size) {
            string += " -> ";
            string += weights[current] + " : ";
            string += ((SolverVariable[]) cache.indexedVariables)[variables[current]];
            current = nextIndices[current];
            count++;
        }
        return string;
    }
}
