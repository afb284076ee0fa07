/*
 * Check box whose checked state is kept in the form's view model under the control ID, with the
 * INI Checked value as the default; WriteToIni reports that state as 1 or 0.
 */
package cz.garbevio.sdclient.models;

import cz.garbevio.sdclient.IniSection;

public final class TCheckBox extends TFControlEditable implements ITextX {
	public String Text;
	private final TTxtParam TextX;
	private boolean Checked;

	TCheckBox(TermForm parent) {
		super(parent, TypFormControl.CheckBox);
		Width = 50;
		Height = 15;
		Text = "";
		TextX = new TTxtParam("Text");
		Checked = false;
	}

	public boolean isChecked() {
		// The INI value applies only until setChecked stores a value under the same key.
		return get_Form().getViewModel().getBoolean(getID().toString(), Checked);
	}

	public void setChecked(boolean checked) {
		get_Form().getViewModel().putBoolean(getID().toString(), checked);
	}

	@Override
	public void CreateFromINI(IniSection INI) {
		super.CreateFromINI(INI);
		//'Text=Nāzev tlačítka'
		Text = INI.getStringValue("Text", Text).replace(" \\n", "\n").replace("\\\\", "\\");
		TextX.CreateFromINI(INI);
		Checked = INI.getBooleanFromInteger("Checked", Checked);
	}

	@Override
	public void WriteToIni(IniSection nINI) {
		super.WriteToIni(nINI);
		nINI.put("Data", isChecked() ? "1" : "0");
	}

	@Override
	public TTxtParam getTextX () {return TextX;}
}
