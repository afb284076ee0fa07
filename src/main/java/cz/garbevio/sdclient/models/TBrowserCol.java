/*
 * Describes one browser column. The constructor adds it to the parent's Columns and, when flagged,
 * makes it the parent's key column. The column's position is found on demand with indexOf, while
 * Poradi starts at the position it had on creation and can be changed with setPoradi.
 */
package cz.garbevio.sdclient.models;

public final class TBrowserCol {
	public TBrowser Parent;
	private final boolean Systemovy;
	// Systémový název sloupce
	public String Sysname;
	// Název sloupce
	public String Nazev;
	// Šířka
	public int Sirka;
	// Zarovnání položky
	public HorizontalAlignment Zarovnani;
	// typ editace
	public TypColumnData DatovyTyp;
	//Jak se vlastně tridi
	public TypTrideni Trideni;
	private final boolean Visible;
	private int Poradi;

	TBrowserCol(TBrowser _Parent, boolean key, boolean _Visible, boolean _Systemovy, String _Sysname,
				String _Nazev, int _Sirka, HorizontalAlignment _ZarovnaniItemu, TypColumnData _DatovyTyp, TypTrideni _Trideni) {
		Parent = _Parent;
		// Must run before Poradi is set, since that count includes this column; the first column
		// gets 0.
		Parent.Columns.add(this);
		setAsKeyColumn(key);
		Systemovy = _Systemovy;
		Sysname = _Sysname;
		Nazev = _Nazev;
		Sirka = _Sirka;

		Zarovnani = _ZarovnaniItemu;
		DatovyTyp = _DatovyTyp;
		Trideni = _Trideni;
		Visible = _Visible;
		Poradi = Parent.getColumnsCount() - 1;
	}

	/**
	 * Clearing releases KeyColumn only if it currently points at this column, so another column's
	 * key status is kept.
	 */
	private void setAsKeyColumn(boolean key) {
		if (key)
			Parent.KeyColumn = this;
		else if (Parent.KeyColumn != null && Parent.KeyColumn.equals(this))
			Parent.KeyColumn = null;
	}

	boolean isKeyColumn() {
		return this.equals(Parent.KeyColumn);
	}

	/**
	 * Linear search through Columns; -1 if this column is not in the list.
	 */
	public int getColumnIndex() {
		return Parent.Columns.indexOf(this);
	}

	public void setPoradi(int poradi) {
		Poradi = poradi;
	}

	public int getPoradi() {
		return Poradi;
	}

	public TypTrideni getTrideni() { return Trideni; }

	public boolean getVisible() {
		return Visible;
	}

	public boolean isSystemovy() {
		return Systemovy;
	}
}
