/*
 * Check-box form control that reads its text and checked state from an INI section and writes the
 * state back as "1" or "0" under Data.
 */
package cz.garbevio.sdclient;

final class TCheckBox extends TFControlEditable
{
    String Text;
    TTxtParam TextX;
    boolean Checked;

    TCheckBox(final TermForm anForm)
    {
        super(anForm, TypFormControl.CheckBox);
        Width = 50;
        Height = 15;
        Text = "";
        TextX = new TTxtParam("Text");
        Checked = false;
    }

    @Override
    public void CreateFromINI(final IniSection sect)
    {
        super.CreateFromINI(sect);
        // Here the " \n" escape becomes a plain LF, not the CRLF that TButton uses.
        this.Text = sect.getStringValue("Text", this.Text).replace(" \\n", "\n").replace("\\\\", "\\");
        this.TextX.CreateFromINI(sect);
        this.Checked = sect.getBooleanFromInteger("Checked", this.Checked);
    }

    @Override
    public void WriteToIni(final IniSection sect)
    {
        super.WriteToIni(sect);
        sect.put("Data", this.Checked ? "1" : "0");
    }
}
