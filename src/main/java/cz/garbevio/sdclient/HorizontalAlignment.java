/*
 * Maps one-letter codes to an alignment: "C" is Center, "L" is Left, and any other string falls
 * back to Right.
 */
package cz.garbevio.sdclient;

enum HorizontalAlignment {
    Left, Right, Center;

    static HorizontalAlignment GetFromShortString(String shortString)
    {
        if (shortString.equals("C")) {
            return Center;
        }
        else if (shortString.equals("L")) {
            return Left;
        } else {
            return Right;
        }
    }
}
