/*
 * Holds a message and an optional integer code: the two-argument constructor leaves hasCode false
 * and code 0, and the three-argument one sets both.
 */
package unnamed;

public final class CodedException extends ItemBase {
    public final boolean hasCode;
    public final int code;

    public final String message;

    public CodedException(int painter, String message) {
        super(painter);
        this.message = message;
        this.hasCode = false;
        this.code = 0;
    }

    public CodedException(int painter, String message, int code) {
        super(painter);
        this.hasCode = true;
        this.code = code;
        this.message = message;
    }
}
