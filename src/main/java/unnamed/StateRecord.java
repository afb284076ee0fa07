/*
 * Holds a mutable active flag and a timestamp, with no behavior of its own.
 */
package unnamed;

public final class StateRecord {
    public boolean active;
    public long timestamp;
}
