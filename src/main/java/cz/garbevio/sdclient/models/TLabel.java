/*
 * A non-focusable text label loaded from INI: its text, font parameters with the prefix Text, word
 * wrap, and horizontal and vertical alignment taken from the keys Zarovnani and Umisteni.
 */
package cz.garbevio.sdclient.models;

import cz.garbevio.sdclient.IniSection;

public class TLabel extends TFControl implements ITextX
{
	public String Text;
	private final TTxtParam TextX;
	private boolean WordWrap;
	public HorizontalAlignment TextAlign;
	public VerticalAlignment VerTextAlign;

	TLabel(TermForm form)
	{
		super(form, TypFormControl.Label, false);
		this.Width = 40;
		this.Height = 20;
		this.Text = "";
		this.TextX = new TTxtParam("Text");
		this.WordWrap = false;
		this.TextAlign = HorizontalAlignment.Left;
		this.VerTextAlign = VerticalAlignment.Top;
	}

	@Override
	public void CreateFromINI(IniSection ini)
	{
		super.CreateFromINI(ini);
		this.Text = ini.getStringValue("Text", this.Text);
        // Labels decode line breaks to CRLF, whereas the edit and memo models use a bare newline.
        this.Text = this.Text.replace(" \\n", "\r\n"); // escapovane zalomeni radku
        this.Text = this.Text.replace("\\\\", "\\"); // zpetne lomitko se zdvojuje
		this.TextX.CreateFromINI(ini);
		this.WordWrap = ini.getBooleanFromInteger("WordWrap", this.WordWrap);
		// Enum.valueOf throws IllegalArgumentException when the stored name matches no constant.
		this.TextAlign = HorizontalAlignment.valueOf(ini.getStringValue("Zarovnani", this.TextAlign.name()));
		this.VerTextAlign = VerticalAlignment.valueOf(ini.getStringValue("Umisteni", this.VerTextAlign.name()));
	}

	@Override
	public TTxtParam getTextX()
	{
		return this.TextX;
	}
}
