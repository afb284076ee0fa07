/*
 * Immutable pair whose constructor narrows two ints to a byte and a short, keeping only the low
 * bits.
 */
package unnamed;

public final class ByteShortPair {
    public final byte kind;
    public final short value;

    public ByteShortPair(int kind, int value) {
        this.kind = (byte) kind;
        this.value = (short) value;
    }
}
