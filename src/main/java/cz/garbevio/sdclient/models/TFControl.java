/*
 * Base model of a form control: it holds position, size, colour and state flags, registers itself
 * with its form when built, loads these values from an INI section and decides whether it may take
 * focus. Subclasses call the base CreateFromINI first, then read their own keys.
 */
package cz.garbevio.sdclient.models;

import cz.garbevio.sdclient.IniSection;

public class TFControl
{
    private final TermForm _Form;
    public TermForm get_Form() {return this._Form;}
	private Integer ID;
    public Integer getID(){return this.ID;}
    public TypFormControl Typ;
	String SysName;
    private boolean Enabled;
    public boolean isEnabled() {return Enabled;}
    public boolean ReadOnly;
    public Integer Tag;
    public boolean Visible;
    protected final boolean CanFocus;
    public Integer Width;
    public Integer Height;
	public Integer Top;
    public Integer Left;
	public Integer Barva;

	public TFControl(final TermForm form, TypFormControl typ, boolean canFocus)
	{
		this._Form = form;
		this.ID = 1;
		this.Typ = typ;
		this.SysName = "";
		this.Enabled = true;
		this.ReadOnly = false;
		this.Tag = 0;
		this.Visible = true;
		this.CanFocus = canFocus;
		this.Width = this.Height = this.Top = this.Left = 0;

		this.Barva = form.Barva; // defaultni z formu, pripadne se prepise

		// Registration runs before any subclass constructor body, so the form already holds the
		// control while subclass fields still have their defaults.
		form.add(this);
	}

    public void CreateFromINI(final IniSection ini)
    {
        this.ID = ini.getIntValue("ID", this.ID);
        this.SysName = ini.getStringValue("SysName", this.SysName);
        this.Enabled = ini.getBooleanFromInteger("Enabled", this.Enabled);
	    // Unlike the other keys, the colour has no fallback to the current value, so the form's
	    // colour set in the constructor is replaced on every load.
	    this.Barva = TermForm.RgbColorFromIniSectionValue(ini, "Barva");
        this.Left = ini.getIntValue("PoziceX", this.Left);
        this.Top = ini.getIntValue("PoziceY", this.Top);
        this.Width = ini.getIntValue("Sirka", this.Width);
        this.Height = ini.getIntValue("Vyska", this.Height);
        this.ReadOnly = ini.getBooleanFromInteger("ReadOnly", this.ReadOnly);
    }

	public Integer getBackColor()
    {
        return this.Barva;
    }

	void Recycle()
	{
	}

	public boolean isFocusable()
	{
		return (this.CanFocus) && (this.Enabled) && (this.Visible) && (!this.ReadOnly);
	}

	public void setFocused()
	{
		// A control that fails isFocusable is ignored and the form's active ID stays unchanged.
		if (this.isFocusable())
		{
			this.get_Form().setAktivniObjID(this.getID());
		}
	}
}
