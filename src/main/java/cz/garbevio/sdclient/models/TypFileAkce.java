/*
 * Lists the actions for a received file: none, open or print.
 */
package cz.garbevio.sdclient.models;

public enum TypFileAkce {
    None,
    Open,    // otevřít soubor
    Print;    // vytisknout

    /**
     * Matching is exact and case-sensitive, so "open" gives None.
     */
    static TypFileAkce getFromString(String stringvalue){
        if (stringvalue.equals("Open"))  return Open;
        if (stringvalue.equals("Print")) return Print;
        return None;
    }

}
