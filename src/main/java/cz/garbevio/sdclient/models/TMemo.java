/*
 * Multi-line text control that keeps its live text in the form's view model under its ID, falling
 * back to the INI text. Loading and saving escape line breaks and backslashes in the same order as
 * the edit model.
 */
package cz.garbevio.sdclient.models;

import android.graphics.Color;

import cz.garbevio.sdclient.IniSection;

public final class TMemo extends TFControlEditable implements ITextX
{
    private String Text = "";
    public String getText() {
        return get_Form().getViewModel().getString(this.getID().toString(),this.Text);
    }
    /**
     * Unlike the edit model, the value is passed on as given, with no null handling and no
     * listener.
     */
    public void setText(String text) {
        get_Form().getViewModel().putString(this.getID().toString(), text);
    }
    private final TTxtParam TextX;

    public TMemo(TermForm form)
    {
        super(form,TypFormControl.Memo);
        this.Width = 120;
        this.Height = 20;
        this.Barva = Color.WHITE;
        this.TextX = new TTxtParam("Text");
    }

    @Override
    public void CreateFromINI(IniSection ini)
    {
        super.CreateFromINI(ini);
        this.Text = ini.getStringValue("Text", this.Text);
        // escapovane zalomeni radku a zdvojena zpetna lomitka
        this.Text = this.Text.replace(" \\n", "\n");
        this.Text = this.Text.replace("\\\\", "\\");
        this.TextX.CreateFromINI(ini);
    }

    @Override
    public void WriteToIni(IniSection ini)
    {
        super.WriteToIni(ini);
        String data = this.getText();
        data = data.replace("\\", "\\\\"); // zpetne lomitko musi byt zdvojene
        data = data.replace("\n", " \\n"); // souvisly radek
        // Saved under Data, though loading reads Text.
        ini.put("Data", data);
    }

    @Override
    public TTxtParam getTextX()
    {
        return this.TextX;
    }
}
