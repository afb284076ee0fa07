/*
 * Combo box model: CreateFromINI fills Items from an escaped INI list and finds the starting
 * position of the INI Text. The chosen position is kept in the form's view model under the control
 * ID, and Text is updated with it, so WriteToIni sends the chosen item as Data.
 */
package cz.garbevio.sdclient.models;

import cz.garbevio.sdclient.IniSection;

import java.util.ArrayList;

public final class TComboBox extends TFControlEditable implements ITextX {
	public String Text;
	private final TTxtParam TextX;
	private int initIndex;
	public ArrayList<String> Items;
	public ArrayList<String> KeyItems; // Key odpovidajici keyun polozkam v Items
	private boolean ListStyle;   //pokud true pak je ve tvaru Listu, pokud false je dropdown menu
	private boolean EnterAsTab; //pokud true pak enter funguje jako Tab
	private boolean EventOnChangeData;


	public boolean isListStyle()
	{
		return ListStyle;
	}
	public boolean isEventOnChangeData() {
		return EventOnChangeData;
	}

	public TComboBox(TermForm parent) {
		super(parent, TypFormControl.ComboBox);
		Width = 120;
		Height = 20;
		Text = "";
		TextX = new TTxtParam("Text");
		Items = new ArrayList<String>();
		KeyItems = new ArrayList<String>();
		ListStyle = true;
		EnterAsTab = false;
		EventOnChangeData = false;
	}

	public int getSelectedPosition() {
		// initIndex is the position of the INI Text in Items, or -1 when Text is not an item.
		return get_Form().getViewModel().getInt(getID().toString(), initIndex);
	}

	public void setSelectedPosition(int position) {
		get_Form().getViewModel().putInt(getID().toString(), position);
        // Runs after the view model is updated, so an out-of-range position is already stored
        // before Items.get throws.
        Text = Items.get(position);
	}

	@Override
	public void CreateFromINI(IniSection INI) {
		super.CreateFromINI(INI);
		//'Text=Nāzev tlačítka'
		Text = INI.getStringValue("Text", Text).replace("\\n", "\n").replace("\\\\", "\\");
		TextX.CreateFromINI(INI);
		ListStyle = INI.getBooleanFromInteger("ListStyle", ListStyle);
		EnterAsTab = INI.getBooleanFromInteger("EnterAsTab", EnterAsTab);
		EventOnChangeData = INI.getBooleanFromInteger("EventOnChangeData", EventOnChangeData);
		String polozky = INI.getStringValue("Items", "");
		polozky = polozky.replace("\\\\", "\\").replace("\\n", "\n");
		// Items are separated by a space plus a newline; an empty value still yields one empty
		// item, because split returns the whole string.
		String[] radky = polozky.split(" \n");
		for (String radka : radky)
			Items.add(radka.replace("\n", "\\n").replace("\t", "\\t"));
		// Items re-escape newlines while Text holds real ones, so a multi-line Text finds no match
		// and gives -1.
		initIndex = Items.indexOf(Text);
	}

	@Override
	public void WriteToIni(IniSection nINI) {
		super.WriteToIni(nINI);
		// Escapes backslashes first, then newlines, the reverse of the reading order.
		nINI.put("Data", Text.replace("\\", "\\\\").replace("\n", "\\n"));
	}

	@Override
	public TTxtParam getTextX() {
		return TextX;
	}
}
