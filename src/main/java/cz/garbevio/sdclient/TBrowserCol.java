/*
 * One column of a TBrowser, holding its system name, header text, width, alignment, data type,
 * sort direction and visibility flags. The constructor registers the column in the parent's
 * Columns list and, when flagged as key, makes itself the parent's KeyColumn. Poradi starts as the
 * column's position at creation.
 */
package cz.garbevio.sdclient;

final class TBrowserCol
{
    TBrowser Parent;
    String Sysname;
    String Nazev;
    int Sirka;
    HorizontalAlignment Zarovnani;
    TypColumnData DatovyTyp;
    TypTrideni Trideni;
    private boolean Visible;
    private boolean Systemovy;
    private int Poradi;


    TBrowserCol(final TBrowser parentControl,
                final boolean keyColumn,
                final boolean visible,
                final boolean systemovy,
                final String name,
                final String text,
                final int width,
                final HorizontalAlignment alignment,
                final TypColumnData columnDataType,
                final TypTrideni columnSort)

    {
        this.Parent = parentControl;
        this.Parent.Columns.add(this);
        this.setAsKeyColumn(keyColumn);
        this.Systemovy = systemovy;


        this.Sysname = name;
        this.Nazev = text;
        this.Sirka = width;
        this.Zarovnani = alignment;
        this.DatovyTyp = columnDataType;
        this.Trideni = columnSort;
        this.Visible = visible;

        // This is read after the add above, so the first column gets 0 and the second gets 1.
        this.Poradi = this.Parent.getColumnsCount() - 1;
    }

    // nastavení sloupce, jako primárního klíče uzlu
    private void setAsKeyColumn(final boolean Value)
    {
        if (Value)
        {
            this.Parent.KeyColumn = this;
        }
        else
        {
            // The parent's key is cleared only when this column holds it, so a false flag never
            // unsets another column's key.
            if (this.Parent.KeyColumn != null && this.Parent.KeyColumn.equals(this))
                this.Parent.KeyColumn = null;
        }
    }

    boolean isKeyColumn()
    {return this.Parent.KeyColumn != null && this.Parent.KeyColumn.equals(this);}


    /**
     * Linear search of the parent's list; returns -1 if the column is no longer in it.
     */
    int getColumnIndex()
    {return this.Parent.Columns.indexOf(this);}

    public void setPoradi(int value)
    {this.Poradi = value;}

    public int getPoradi()
    {return this.Poradi;}

    public TypTrideni getTrideni()
    {return this.Trideni;}

    public boolean getVisible()
    {return this.Visible;}

    public boolean isSystemovy()
    {return this.Systemovy;}

}
