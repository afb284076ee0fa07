/*
 * An immutable pair of code and message passed to payment callbacks. A null message is stored as
 * an empty string, so neither getMessage nor toString yields null.
 */
package cz.garbevio.sdclient.utils.globalpayments;

public class ErrorData {
    private final int code;
    private final String message;

    public ErrorData(int code, String message) {
        this.code = code;
        this.message = message != null ? message : "";
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }

    @Override
    public String toString() {
        // For example, code -10 with message "x" prints "Error -10: x".
        return "Error " + code + ": " + message;
    }

    public static ErrorData of(int code, String message) {
        return new ErrorData(code, message);
    }

    public static ErrorData appNotInstalled() {
        return new ErrorData(-20, "Platební aplikace není nainstalována");
    }

    public static ErrorData connectionLost() {
        return new ErrorData(-30, "Spojení se službou bylo ztraceno");
    }
}
