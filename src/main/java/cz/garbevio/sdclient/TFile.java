/*
 * Holds one file section: an action, a file name and the file content as a string.
 */
package cz.garbevio.sdclient;

class TFile {
    TypFileAkce akce;
    String fileName; // soubor
    String fileData;

    public void CreateFromINI(IniSection data) {
        // A missing key reads as "Open", and any text other than "Open" or "Print" gives None.
        akce = TypFileAkce.getFromString(data.getStringValue("Akce", "Open"));
        fileName = data.getStringValue("FileName", fileName);
        fileData = data.getStringValue("File", fileData);
    }
}
