/*
 * Maps one-letter codes to alignments: C gives Center, L gives Left, and any other code gives
 * Right.
 */
package cz.garbevio.sdclient.models;

public enum HorizontalAlignment {
    Left, Right, Center;

    /**
     * Throws NullPointerException for a null code, because equals is called on the argument.
     */
    static HorizontalAlignment GetFromShortString(String paramAsStr) {
        if (paramAsStr.equals("C"))
            return HorizontalAlignment.Center;
        else if (paramAsStr.equals("L"))
            return HorizontalAlignment.Left;
        else
            //default
            return HorizontalAlignment.Right;
    }
}
