package cz.garbevio.sdclient;

final class TMemo extends TFControlEditable {
    String Text;
    TTxtParam TextX;

    public TMemo(TermForm form) {
        super(form, TypFormControl.Memo);
        Width = 120;
        Height = 20;
        Text = "";
        Barva = -1;
        TextX = new TTxtParam("Text");
    }

    @Override
    public void CreateFromINI(IniSection data) {
        super.CreateFromINI(data);
        Text = data.getStringValue("Text", Text);
        // Literal space-backslash-n sequences become newlines, then doubled backslashes collapse
        // to one.
        Text = Text.replace(" \\n", "\n").replace("\\\\", "\\");
        TextX.CreateFromINI(data);
    }

    @Override
    public void WriteToIni(IniSection data) {
        super.WriteToIni(data);
        // Text is written back under the "Data" key, not "Text". Backslashes are doubled before
        // newlines become the " \n" escape.
        data.put("Data", Text.replace("\\", "\\\\").replace("\n", " \\n"));
    }
}
