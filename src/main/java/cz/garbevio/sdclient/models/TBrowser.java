/*
 * Builds a grid control from an INI section. CreateFromINI cuts parallel tab-separated lists and
 * one-character-per-column strings into TBrowserCol objects, which add themselves to Columns. It
 * then splits the Items value into TBrowserItem rows. The focused row index is kept in the form's
 * view model under the control ID, with the row whose key cell matched ItemID as the default. Cell
 * background colours use a map from a column sysname to the index of the column holding its
 * colour, built once all columns are loaded. WriteToIni sends back the focused row's key value,
 * the column widths and the sysname order.
 */
package cz.garbevio.sdclient.models;

import cz.garbevio.sdclient.IniSection;
import cz.garbevio.sdclient.utils.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TBrowser extends TFControlEditable implements ITextX {
	/**
	 * Set by TBrowserCol.setAsKeyColumn when a column's sysname equals the KeyColumn entry; while
	 * null, getKeyColumnIndex returns -1, so every row's key cell reads as "".
	 */
	TBrowserCol KeyColumn = null;
	/**
	 * Row whose key cell matched ItemID during loading, or -1 if none did; used as the view-model
	 * default for the focused index.
	 */
	int initialIndex = -1;
	private Integer backgroundRowColorColumnIndex = null;

	public boolean Doubleclick = false;
	public ArrayList<TBrowserCol> Columns = new ArrayList<TBrowserCol>();
	public ArrayList<TBrowserItem> Items = new ArrayList<TBrowserItem>();
	public ArrayList<TBrowserCol> SortColumns;
	/**
	 * Sloupce která jsou toové
	 */
	public ArrayList<Integer> ColorColumn = new ArrayList<Integer>();


	private final TTxtParam TextX = new TTxtParam("Text");

	public TMenu ContextMenu = new TMenu();
	private boolean _hideSelection;
	private Integer colorSelectedRow;
	private Integer colorSelectedRowNoFocus;
	private Integer colorOddRow;
	private Integer colorEvenRow;
	private Integer colorHeader;

	/**
	 * Maps a data column sysname to the index of the column whose cells hold its colour; replaced
	 * on each buildColorColumnsIndexes call.
	 */
	private Map<String, Integer> ColorColumnsIndexes = new HashMap<>();

	TBrowser(TermForm parent) {
		super(parent, TypFormControl.Browser);
	}

	public Integer getColorSelectedRow() {
		return colorSelectedRow;
	}

	public Integer getColorSelectedRowNoFocus() {
		return colorSelectedRowNoFocus;
	}

	public Integer getColorOddRow() {
		return colorOddRow;
	}

	public Integer getColorEvenRow() {
		return colorEvenRow;
	}

	public Integer getColorHeader() {
		return colorHeader;
	}

	public boolean ShowSelectedRow() {
		return !_hideSelection;
	}

	public boolean isColoredColumns() {
		return !ColorColumnsIndexes.isEmpty();
	}

	// Gets the index of the item which should be focused
	public int getFocusedItemIndex() {
		// Reads the index stored under the control ID by setFocusedItemIndex, passing initialIndex
		// as the default.
		return get_Form().getViewModel().getInt(getID().toString(), initialIndex);
	}

	public void setFocusedItemIndex(int index) {
		get_Form().getViewModel().putInt(getID().toString(), index);
	}

	private Integer ParseIniSectionColor(IniSection inis, String name) {
		// INI colours use the Windows layout and are converted before use by the Android views.
		return TermForm.ConvertWindowsColorToAndroidColor(inis.getIntValue(name));
	}

	int getColumnsCount() {
		return Columns.size();
	}

	/**
	 * Naparsuje název sloupce barvy
	 * podle pravidla
	 * Mrizka_CB_{NAZEV_PRO_ITEM}_Color
	 * pak mapuje tato jmena v manu downIndexu
	 * Pozor ta mrizka musi byt jinak nez RB
	 * protoze ta nema nazvi sloupce
	 * A ty se berou ze SloupceSysname.
	 *
	 * @param sloupce
	 */
	private void buildColorColumnsIndexes(List<TBrowserCol> sloupce) {
		// A fresh map drops entries from any earlier build.
		ColorColumnsIndexes = new HashMap<>();
		Pattern pattern = Pattern.compile(".*_CB_([A-Za-z0-9_]+)_Color$");
		// Only the first column whose sysname ends in _RB_Color becomes the shared row-colour
		// column.
		Integer rb = null;
		for (int i = 0; i < sloupce.size(); i++) {
			String sysName = sloupce.get(i).Sysname;
			if (sysName != null && sysName.endsWith("_RB_Color")) {
				rb = i;
				break;
			}
		}
		// Each column named like Grid_CB_Price_Color maps Price to its own index; the leading .*
		// is greedy, so X_CB_A_CB_B_Color yields the key B.
		for (int j = 0; j < sloupce.size(); j++) {
			Matcher m = pattern.matcher(sloupce.get(j).Sysname);
			if (m.matches()) {
				String sysname = m.group(1);
				ColorColumnsIndexes.put(sysname, j);
			}
		}
		// With an RB column, every visible column not ending in _Color falls back to the RB index,
		// and putIfAbsent keeps any CB mapping already added, so a per-column colour overrides the
		// row colour.
		if (rb != null) {
			for (TBrowserCol col : sloupce) {
				final String colName = col.Sysname;
				if (col.getVisible()) {
					if (!colName.endsWith("_Color")) {
						ColorColumnsIndexes.putIfAbsent(colName, rb);
					}
				}
			}
		}
	}

	/**
	 * Vraci barva pro bunku
	 *
	 * @param sloupec - bunku se sloupcem
	 * @param radek - radek bunky
	 * @return - barva pozadi pro bunku
	 */
	public int GetColorForCellInColumnAndRow(TBrowserCol sloupec, TBrowserItem radek) {
		// Returns 0 when the column has no mapping, the colour cell is not an integer, or the
		// conversion gives null.
		if (ColorColumnsIndexes != null && ColorColumnsIndexes.containsKey(sloupec.Sysname)) {
			int colorIndex = ColorColumnsIndexes.get(sloupec.Sysname);
			// The colour comes from the same row, e.g. with Price mapped to index 5, cell 5 of
			// that row holding 255 is converted and returned.
			Integer colorInt = StringHelper.toIntegerSafe(radek.getColumnData(colorIndex));
			if (colorInt != null) {
				Integer color = TermForm.ConvertWindowsColorToAndroidColor(colorInt);
				if (color != null)
					return color;
				else
					return 0;
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	@Override
	public void CreateFromINI(IniSection INI) {
		final Pattern patt = Pattern.compile("_CB_([A-Za-z0-9_]+)_Color");

		super.CreateFromINI(INI);
		TextX.CreateFromINI(INI);
		Doubleclick = INI.getBooleanFromInteger("DoubleClick", Doubleclick);

		String keycol = INI.getStringValue("KeyColumn", "").trim();
		// A trailing tab lets indexOf cut the last entry as well, e.g. "A\tB" becomes "A\tB\t" and
		// yields A, then B.
		String snames = INI.getStringValue("SloupceSysName", "").trim() + '\t';
		String jmena = INI.getStringValue("SloupceText", "").trim() + '\t';
		String sirky = INI.getStringValue("SloupceSirka", "").trim() + '\t';
		// These five strings hold one character per column; the length of the alignment string
		// sets the column count, so each of the others must be at least that long for substring(0,
		// 1).
		String zarovnani = INI.getStringValue("SloupceZarovnani", "").trim();
		String typdat = INI.getStringValue("SloupceDatovyTyp", "").trim();
		String trideni = INI.getStringValue("SloupceTrideni", "").trim();
		String vidit = INI.getStringValue("SloupceVisible", "").trim();
		String sysovy = INI.getStringValue("SloupceSystemovy", "").trim();
		String itemid = INI.getStringValue("ItemID", "");
		ContextMenu.NactiSkript(INI, getID());

		String sName, sTitle, sSort;
		int iWidth;
		boolean bVisible;
		boolean bSyst;
		HorizontalAlignment ZarovnaniItemu;
		TypColumnData DatovyTyp;

		// Each pass takes the next entry from every list and builds a TBrowserCol, which appends
		// itself to Columns and claims KeyColumn when its name equals the KeyColumn entry.
		while (zarovnani.length() > 0) {
			int i = snames.indexOf("\t");

			// When a tab-separated list runs out, the name or title becomes empty and the width
			// becomes 0.
			if (i >= 0) {
				sName = snames.substring(0, i);
				snames = snames.substring(i + 1);
			} else
				sName = "";
			i = jmena.indexOf('\t');
			if (i >= 0) {
				sTitle = jmena.substring(0, i);
				jmena = jmena.substring(i + 1);
			} else
				sTitle = "";
			i = sirky.indexOf('\t');
			if (i >= 0) {
				// A non-numeric width throws NumberFormatException, which this method does not
				// catch.
				iWidth = Integer.valueOf(sirky.substring(0, i));
				sirky = sirky.substring(i + 1);
			} else
				iWidth = 0;
			ZarovnaniItemu = HorizontalAlignment.GetFromShortString(zarovnani.substring(0, 1));
			zarovnani = zarovnani.substring(1);
			DatovyTyp = TypColumnData.getFromShortString(typdat.substring(0, 1));
			typdat = typdat.substring(1);
			bVisible = vidit.substring(0, 1).equals("1");
			vidit = vidit.substring(1);
			sSort = trideni.substring(0, 1);
			TypTrideni typ_trideni = TypTrideni.getFromShortString(sSort);
			trideni = trideni.substring(1);
			bSyst = sysovy.substring(0, 1).equals("1");
			sysovy = sysovy.substring(1);

			// KeyColumn
			new TBrowserCol(this, sName.equals(keycol), bVisible, bSyst, sName, sTitle, iWidth,
					ZarovnaniItemu, DatovyTyp, typ_trideni);
		}

		String polozky = INI.getStringValue("Items", "");
		if (!polozky.isEmpty()) {
			// Rows are separated by space plus backslash-n text in the INI value; these become
			// real newlines before the split.
			polozky = polozky.replace(" \\n", "\n");
			String[] radky = polozky.split("\n");
			for (String rady : radky) {
				// A failing row is only logged; AddNewItem has already appended the item before
				// setData ran.
				try {
					TBrowserItem nItem = AddNewItem();
					nItem.setData(rady);
					// The row whose key cell equals ItemID sets initialIndex; if several rows
					// match, the last one wins.
					if (nItem.getColumnData(getKeyColumnIndex()).equals(itemid))
						initialIndex = nItem.getRowIndex();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Runs after the column loop because the RB fallback scans every column.
		buildColorColumnsIndexes(Columns);
		colorHeader = ParseIniSectionColor(INI, "ColorHeader");
		colorSelectedRow = ParseIniSectionColor(INI, "ColorSelectedRow");
		colorEvenRow = ParseIniSectionColor(INI, "ColorEvenRow");
		colorOddRow = ParseIniSectionColor(INI, "ColorOddRow");
		_hideSelection = INI.getBooleanFromInteger("HideSelection", false);
		}

	public TBrowserItem getItem(int position) {
		if (position < 0 || position >= Items.size()) return null;
		return Items.get(position);
	}

	/**
	 * Returns null when the stored index is below 0, meaning no row is focused.
	 */
	public TBrowserItem getFocusedItem() {
		int i = getFocusedItemIndex();
		if (i < 0) return null;
		return Items.get(i);
	}

	public int setFocusedItem(TBrowserItem item) {
		// Stores the item's position in Items; an item not in this browser gives -1, which
		// getFocusedItem reads as no focus.
		int i = item.getRowIndex();
		setFocusedItemIndex(i);
		return i;
	}

	private int getKeyColumnIndex() {
		if (KeyColumn != null)
			return KeyColumn.getColumnIndex();
		else
			return -1;
	}

	private TBrowserItem AddNewItem() {
		TBrowserItem it = new TBrowserItem(this);
		Items.add(it);
		return it;
	}

	private TBrowserCol getColumnAt(int i) {
		if (i < 0 || i >= Columns.size()) return null;
		return Columns.get(i);
	}

	@Override
	public void WriteToIni(IniSection nINI) {
		int i;
		super.WriteToIni(nINI);
		// Data is the focused row's key cell, or empty when no row is focused.
		nINI.put("Data", getItemID());
		StringBuilder sb = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		// Widths and sysnames are joined with tabs in Columns order, e.g. widths 50 and 80 give
		// "50\t80".
		for (i = 0; i < getColumnsCount(); i++) {
			if (i > 0) {
				sb2.append('\t');
				sb.append('\t');
			}
			TBrowserCol col = getColumnAt(i);
			sb.append(col.Sirka);
			sb2.append(col.Sysname);
		}
		nINI.put("SloupceSirka", sb.toString());
		nINI.put("SloupcePoradi", sb2.toString());
	}

	public String getItemID() {
		TBrowserItem item = getFocusedItem();
		return (item == null) ? "" : item.getColumnData(getKeyColumnIndex());
	}

	@Override
	public TTxtParam getTextX() {
		return TextX;
	}
}
