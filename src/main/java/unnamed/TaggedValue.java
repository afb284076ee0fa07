/*
 * Mutable pair of an int tag and a String value.
 */
package unnamed;

public final class TaggedValue {
    public int tag;
    public String value;
}
