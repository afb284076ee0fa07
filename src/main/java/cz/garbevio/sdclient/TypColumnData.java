/*
 * Column data kinds, each with a one-letter code.
 */
package cz.garbevio.sdclient;

enum TypColumnData {
    Text,
    Number,
    DateTime,
    Bool,
    Color;

    static String getShortString(TypColumnData data) {
        switch (data) {
            case Text:
                return "T";
            case Number:
                return "N";
            case DateTime:
                return "D";
            case Bool:
                return "B";
            case Color:
                return "C";
        }
        // Reached only if a new constant is added without a case, because a null argument already
        // throws at the switch.
        return null;
    }

    /**
     * The comparison is case-sensitive, and any other code, including "T", maps to Text. A null
     * argument throws NullPointerException.
     */
    static TypColumnData getFromShortString(String shortstring) {
        if (shortstring.equals("B")) return Bool;
        if (shortstring.equals("D")) return DateTime;
        if (shortstring.equals("N")) return Number;
        if (shortstring.equals("C")) return Color;
        return Text;
    }

}
