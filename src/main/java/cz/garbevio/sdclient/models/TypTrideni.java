/*
 * Lists the sort modes a column can take, read from a one-letter code.
 */
package cz.garbevio.sdclient.models;

public enum TypTrideni{
     ASC,
     DES,
     Zakazano,
     Nic;
    /**
     * A gives ASC, D gives DES and X gives Zakazano. Anything else gives Nic; value must not be
     * null.
     */
    static TypTrideni getFromShortString(String value){
        if (value.equals("A")) return ASC;
        if (value.equals("D")) return DES;
        if (value.equals("X")) return Zakazano;
        return Nic;

    }
}
