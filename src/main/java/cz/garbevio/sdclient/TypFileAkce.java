/*
 * File actions that a file message can request.
 */
package cz.garbevio.sdclient;

enum TypFileAkce {
    None,
    Open,
    Print;

    static TypFileAkce getFromString(String val) {
        if (val.equals("Open")) return Open;
        if (val.equals("Print")) return Print;
        return None;
    }
}
