/*
 * Holds a file action read from INI; Akce defaults to "Open", while FileName and File keep earlier
 * values when absent.
 */
package cz.garbevio.sdclient.models;

import cz.garbevio.sdclient.IniSection;

public class TFile
{
    public TypFileAkce akce;
    public String fileName;
    public String fileData;

    public void CreateFromINI(final IniSection ini)
    {
        this.akce = TypFileAkce.getFromString(ini.getStringValue("Akce", "Open"));
        this.fileName = ini.getStringValue("FileName", this.fileName);
        this.fileData = ini.getStringValue("File", this.fileData);
    }
}
