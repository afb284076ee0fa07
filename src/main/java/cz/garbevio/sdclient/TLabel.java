/*
 * Read-only text control. It reads its text, font settings, word wrap and both alignments from the
 * control's section.
 */
package cz.garbevio.sdclient;

final class TLabel extends TFControl {
    String Text;
    TTxtParam TextX;
    private boolean WordWrap;
    HorizontalAlignment TextAlign;
    VerticalAlignment VerTextAlign;


    TLabel(TermForm form) {
        super(form, TypFormControl.Label, false);
        Width = 40;
        Height = 20;
        Text = "";
        TextX = new TTxtParam("Text");
        WordWrap = false;
        TextAlign = HorizontalAlignment.Left;
        VerTextAlign = VerticalAlignment.Top;
    }

    @Override
    public void CreateFromINI(IniSection data) {

        super.CreateFromINI(data);
        Text = data.getStringValue("Text", Text);
        // The space-plus-backslash-n escape becomes CRLF before a doubled backslash becomes a
        // single one. For example, raw "A \nB" gives "A", CRLF, "B", and raw "C:\\x" gives "C:\x".
        Text = Text.replace(" \\n", "\r\n").replace("\\\\", "\\");
        TextX.CreateFromINI(data);
        WordWrap = data.getBooleanFromInteger("WordWrap", WordWrap);
        // valueOf throws IllegalArgumentException for an unknown name. The control has already
        // joined the form by then, so it stays there with the fields read so far.
        TextAlign = HorizontalAlignment.valueOf(data.getStringValue("Zarovnani", TextAlign.name()));
        VerTextAlign = VerticalAlignment.valueOf(data.getStringValue("Umisteni", VerTextAlign.name()));
    }

}
