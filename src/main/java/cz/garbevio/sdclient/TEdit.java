/*
 * Text-entry form control with an input type, caption parameters and an Enter-as-Tab flag. The
 * text is unescaped when read and escaped again when written.
 */
package cz.garbevio.sdclient;

import android.graphics.Color;

final class TEdit extends TFControlEditable
{
    String Text = "";
    TypVstupu typVstupu;
    TTxtParam TextX;
    boolean EnterAsTab;


    public TEdit(final TermForm anForm)
    {
        super(anForm, TypFormControl.Edit);
        Width = 120;
        Height = 20;
        Barva = Color.WHITE;
        typVstupu = TypVstupu.Text;
        TextX = new TTxtParam("Text");
        EnterAsTab = false;
    }

    @Override
    public void CreateFromINI(IniSection sect)
    {
        super.CreateFromINI(sect); // volání předka virtuální metody
        // TypVstupu.valueOf throws IllegalArgumentException for an unknown name; a missing key
        // keeps Text as the type.
        typVstupu = TypVstupu.valueOf(sect.getStringValue("TypVstupu", typVstupu.name()));
        Text = sect.getStringValue("Text", this.Text);
        // " \n" is decoded before backslashes, the reverse of the order WriteToIni encodes them.
        Text = Text.replace(" \\n", "\n");
        Text = Text.replace("\\\\", "\\");
        TextX.CreateFromINI(sect);
        EnterAsTab = sect.getBooleanFromInteger("EnterAsTab", EnterAsTab);
    }

    @Override
    public void WriteToIni(IniSection sect)
    {
        super.WriteToIni(sect);
        // Each backslash is doubled, then each line break becomes the " \n" escape that reading
        // decodes.
        sect.put("Data",
                this.Text.replace("\\", "\\\\").replace("\n", " \\n"));
    }

}
