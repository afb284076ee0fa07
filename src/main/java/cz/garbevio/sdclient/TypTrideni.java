/*
 * Column sort modes read from one-letter codes.
 */
package cz.garbevio.sdclient;

enum TypTrideni {
    ASC,
    DES,
    Zakazano,
    Nic;

    /**
     * A gives ASC, D gives DES and X gives Zakazano. Anything else gives Nic.
     */
    static TypTrideni getFromShortString(String shortstring) {
        if (shortstring.equals("A")) return ASC;
        if (shortstring.equals("D")) return DES;
        if (shortstring.equals("X")) return Zakazano;
        return Nic;
    }
}
