package cz.garbevio.sdclient.models;

import cz.garbevio.sdclient.IniSection;

public final class TBevel extends TFControl {

	/**
	 * Konstruktor, defaultni hodnoty vlastnosti
	 */
	public TBevel(TermForm parent) {
		super(parent, TypFormControl.Bevel, false);
	}

	public TypBevel typ = TypBevel.TopLine;

	/**
	 * @param INI
	 *            IniSection ... sekce s vlastnostmi
	 */
	@Override
	public void CreateFromINI(IniSection INI) {
		super.CreateFromINI(INI);
		// A missing key keeps TopLine; a name matching no TypBevel constant makes valueOf throw
		// IllegalArgumentException.
		typ = TypBevel.valueOf(INI.getStringValue("TypBevel", typ.name()));
	}

}
