/*
 * Drawing control that keeps a bitmap as a hex string and sends it as Data; loading it also adds
 * an item to the form's option menu.
 */
package cz.garbevio.sdclient.models;

import android.graphics.Bitmap;

import cz.garbevio.sdclient.IniSection;

public final class TDrawBox extends TFControlEditable {
	private String Data = "";

	public void setData(Bitmap bitmap) {
		Data = TImage.Bitmap2HexString(bitmap);
	}

	TDrawBox(TermForm parent) {
		super(parent, TypFormControl.DrawBox);
	}

	@Override
	public void WriteToIni(IniSection nINI) {
		super.WriteToIni(nINI);
		// Data is empty until setData has been called.
		nINI.put("Data", Data);
	}

	@Override
	public void CreateFromINI(IniSection INI) {
		super.CreateFromINI(INI);
		TMenuItem nova;

		// Each CreateFromINI call adds another option menu item tied to this control's ID and
		// SysName.
		nova = new TMenuItem(get_Form().OptionMenu, getID(), SysName, "Smazat obsah", true, false, true);
		get_Form().OptionMenu.Items.add(nova);
	}
}
