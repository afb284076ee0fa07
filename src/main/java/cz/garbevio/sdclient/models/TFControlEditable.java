/*
 * Base for editable controls: always focus-capable, it writes only its ID, leaving data keys to
 * subclasses.
 */
package cz.garbevio.sdclient.models;

import cz.garbevio.sdclient.IniSection;

public class TFControlEditable extends TFControl
{
	public TFControlEditable(final TermForm form, TypFormControl typ)
	{
		super(form, typ, true);
	}
	
	public void WriteToIni(final IniSection ini)
	{
		ini.put("ID", String.valueOf(this.getID()));
	}
}
