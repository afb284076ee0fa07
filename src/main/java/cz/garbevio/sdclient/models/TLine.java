/*
 * A non-focusable line model with a line style, a thickness read from Sila, and its own colour.
 */
package cz.garbevio.sdclient.models;

import cz.garbevio.sdclient.IniSection;
import cz.garbevio.sdclient.views.TypLine;

public final class TLine extends TFControl
{
	private int thickness;
	private TypLine typLine;
	private Integer lineColor;

	public TLine(TermForm form)
	{
		super(form, TypFormControl.Label, false);
		this.Width = 40;
		this.Height = 15;
		this.typLine = TypLine.TopLine;
		this.thickness = 1;
	}

	public int getThickness()
	{
		return this.thickness;
	}

	public TypLine getTypLine()
	{
		return this.typLine;
	}

	public Integer getLineColor()
	{
		return this.lineColor;
	}

	@Override
	public void CreateFromINI(IniSection ini)
	{
		super.CreateFromINI(ini);
		this.typLine = TypLine.valueOf(ini.getStringValue("TypLine", this.typLine.name()));
		this.thickness = ini.getIntValue("Sila", this.thickness);
		// Line colour and back colour both come from the key Barva, so the two match after a load;
		// before one, lineColor is null.
		this.lineColor = TermForm.RgbColorFromIniSectionValue(ini, "Barva");
	}
}
