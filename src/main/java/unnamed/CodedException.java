package unnamed;

public final class CodedException extends ItemBase {
    /**
     * hasCode tells an explicit code of 0 apart from no code; code is 0 when absent.
     */
    public final boolean hasCode;
    public final int code;

    public final String message;

    public CodedException(int painter, String message2) {
        super(painter);
        this.message = message2;
        this.hasCode = false;
        this.code = 0;
    }

    public CodedException(int painter, String message2, int code2) {
        super(painter);
        this.hasCode = true;
        this.code = code2;
        this.message = message2;
    }
}
