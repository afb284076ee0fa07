/*
 * Data-grid form control configured from an INI section. CreateFromINI splits tab-separated column
 * descriptions into TBrowserCol objects, which register themselves in Columns and may set
 * KeyColumn. It then parses the rows into TBrowserItem objects and focuses the row whose
 * key-column value equals ItemID. setFocusedItem keeps FocusedItemIndex and ItemID in step.
 * WriteToIni writes the focused key plus the column widths and order back.
 */
package cz.garbevio.sdclient;

import java.util.ArrayList;

final class TBrowser extends TFControlEditable
{
    /**
     * Column whose cell values identify a row; TBrowserCol sets it when constructed with keyColumn
     * true, and it stays null when no column name matches.
     */
    TBrowserCol KeyColumn;
    boolean Doubleclick;
    ArrayList<TBrowserCol> Columns;
    ArrayList<TBrowserItem> Items;
    ArrayList<TBrowserCol> SortColumns;
    /**
     * One entry per name in SloupceSysNameOfCol_BackgroundColor, holding the index of the matching
     * column or null, padded with nulls up to the column count.
     */
    ArrayList<Integer> ColorColumn;
    private String ItemID;
    private int FocusedItemIndex;
    TTxtParam TextX;

    TMenu ContextMenu;

    TBrowser(TermForm anForm)
    {
        super(anForm, TypFormControl.Browser);

        KeyColumn = null;
        Doubleclick = false;
        Columns = new ArrayList<>();
        Items = new ArrayList<>();
        ColorColumn = new ArrayList<>();
        FocusedItemIndex = -1;
        TextX = new TTxtParam("Text");
        ContextMenu = new TMenu();
    }

    int getColumnsCount()
    {
        return Columns.size();
    }

    // Metoda získá data z IniSekce.
    @Override
    public void CreateFromINI(IniSection sect)
    {
        super.CreateFromINI(sect);
        this.TextX.CreateFromINI(sect);
        this.Doubleclick = sect.getBooleanFromInteger("DoubleClick", this.Doubleclick);

        // Přečti informace o sloupcích datové tabulky
        String SysName_keyCol = sect.getStringValue("KeyColumn", "").trim();
        // A tab is appended to the lists parsed with indexOf so the last entry also ends with a
        // separator; e.g. "A\tB" becomes "A\tB\t" and yields A, then B.
        String SysNames = sect.getStringValue("SloupceSysName", "").trim() + "\t";
        String Texty = sect.getStringValue("SloupceText", "").trim() + '\t';
        String Sirky = sect.getStringValue("SloupceSirka", "").trim() + '\t';
        // These flag strings hold one character per column with no separators, and the length of
        // Zarovnani decides how many columns are built.
        String Zarovnani = sect.getStringValue("SloupceZarovnani", "").trim();
        String DatovyTyp = sect.getStringValue("SloupceDatovyTyp", "").trim();
        String Trideni = sect.getStringValue("SloupceTrideni", "").trim();
        String Visible = sect.getStringValue("SloupceVisible", "").trim();
        String systemovy = sect.getStringValue("SloupceSystemovy", "").trim();

        String SysNameOfCol_BackgroundColor = sect.getStringValue("SysNameOfCol_BackgroundColor", "").trim();
        String SloupceSysNameOfCol_BackgroundColor = sect.getStringValue("SloupceSysNameOfCol_BackgroundColor", "");

        int BackgroundColorIndex = -1;

        // Finds the position of the named column among the system names; with no match,
        // BackgroundColorIndex stays -1 and rows get no background colour.
        if (!SysNameOfCol_BackgroundColor.isEmpty())
        {
            boolean found = false;
            int index = -1;
            for (String sysname : SysNames.split("\t"))
            {
                index++;
                if (sysname.equals(SysNameOfCol_BackgroundColor))
                {
                    found = true;
                    break;
                }
            }

            if (found)
            {
                BackgroundColorIndex = index;
            }

        }

        String FocusedItemID = sect.getStringValue("ItemID", "");


        this.ContextMenu.NactiSkript(sect, this.ID);


        // Vytvoř jednotlivé sloupce grafického prohlížeče
        for (; Zarovnani.length() > 0; )
        {
            // One column is built per alignment character, e.g. "LCR" gives three. Missing names,
            // texts and widths default to "", "" and 0, but DatovyTyp, Visible, Trideni and
            // systemovy need at least as many characters, since substring(0, 1) on an empty string
            // throws.
            int I = SysNames.indexOf("\t");
            String SysName;

            if (I >= 0)
            {
                SysName = SysNames.substring(0, I);
                SysNames = SysNames.substring(I + 1);
            }
            else
            {
                SysName = "";
            }

            I = Texty.indexOf("\t");
            String Text;

            if (I >= 0)
            {
                Text = Texty.substring(0, I);
                Texty = Texty.substring(I + 1);
            }
            else
            {
                Text = "";
            }

            I = Sirky.indexOf("\t");
            int Width;

            if (I >= 0)
            {
                // Integer.valueOf throws NumberFormatException on an empty or non-numeric width,
                // e.g. between two adjacent tabs.
                Width = Integer.valueOf(Sirky.substring(0, I));
                Sirky = Sirky.substring(I + 1);
            }
            else
            {
                Width = 0;
            }

            HorizontalAlignment HoriAlign = HorizontalAlignment.GetFromShortString(Zarovnani.substring(0, 1));
            Zarovnani = Zarovnani.substring(1);

            TypColumnData ColumnData = TypColumnData.getFromShortString(DatovyTyp.substring(0, 1));
            DatovyTyp = DatovyTyp.substring(1);

            boolean visible = Visible.substring(0, 1).equals("1");
            Visible = Visible.substring(1);

            TypTrideni ColumnSort = TypTrideni.getFromShortString(Trideni.substring(0, 1));
            Trideni = Trideni.substring(1);
            boolean Systemovy = systemovy.substring(0, 1).equals("1");
            systemovy = systemovy.substring(1);

            // The constructor adds the column to Columns and claims KeyColumn when its name equals
            // the configured key column, so the result need not be stored.
            new TBrowserCol(this, SysName.equals(SysName_keyCol), visible, Systemovy, SysName, Text, Width, HoriAlign, ColumnData, ColumnSort);
        }

        String s = sect.getStringValue("Items", "");

        if (!s.isEmpty())
        {
            // Rows are separated by the escaped " \n" sequence; TBrowserItem.setData splits each
            // row's tab-separated cells.
            String[] rows = s.replace(" \\n", "\n").split("\n");

            for (String acRow : rows)
            {
                try
                {
                    TBrowserItem radek = this.AddNewItem();
                    radek.setData(acRow, BackgroundColorIndex);
                    // With no key column, getKeyColumnIndex gives -1 and getColumnData returns "".
                    // So when ItemID is also absent, every row matches and the last row ends up
                    // focused.
                    if (radek.getColumnData(getKeyColumnIndex()).equals(FocusedItemID))
                    {
                        this.setFocusedItem(radek);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }


        }


        if (!SloupceSysNameOfCol_BackgroundColor.isEmpty())
        {
            // The lookbehind split keeps each tab at the end of its piece, e.g. "A\tB" gives "A\t"
            // and "B"; trim removes it before comparing.
            for (String sloupec : SloupceSysNameOfCol_BackgroundColor.split("(?<=\t)"))
            {
                this.ColorColumn.add(null);
                for (int i = 0; i < this.Columns.size(); i++)
                {
                    if (this.Columns.get(i).Sysname.equals(sloupec.trim()))
                    {
                        // When several columns share a name, the last match wins.
                        this.ColorColumn.set(this.ColorColumn.size() - 1, i);
                    }
                }
            }
            // Pads ColorColumn with nulls so it has at least one entry per column.
            for (int i = this.ColorColumn.size(); i < this.Columns.size(); i++)
            {
                this.ColorColumn.add(null);
            }
        }


    }


    TBrowserItem getItem(int ItemIndex)
    {
        if (ItemIndex >= 0 && ItemIndex < Items.size())
        {
            return this.Items.get(ItemIndex);
        }
        return null;
    }

    TBrowserItem getFocusedItem()
    {
        if (FocusedItemIndex >= 0)
        {
            return this.Items.get(FocusedItemIndex);
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns the new index, or -1 when newItem is null; getRowIndex is the item's position in
     * Items.
     */
    int setFocusedItem(TBrowserItem newItem)
    {

        // nastavení fokusu položky
        this.ItemID = "";
        this.FocusedItemIndex = -1;
        if (newItem != null)
        {
            this.ItemID = newItem.getColumnData(getKeyColumnIndex());
            this.FocusedItemIndex = newItem.getRowIndex();
        }

        return this.FocusedItemIndex;
    }

    private int getKeyColumnIndex()
    {
        if (this.KeyColumn != null)
        {
            return this.KeyColumn.getColumnIndex();
        }
        else
        {
            return -1;
        }
    }

    private TBrowserItem AddNewItem()
    {
        TBrowserItem item = new TBrowserItem(this);
        this.Items.add(item);
        return item;
    }

    private TBrowserCol getColumnAt(int ColumnIndex)
    {
        if (ColumnIndex >= 0 && ColumnIndex < Columns.size())
        {
            return this.Columns.get(ColumnIndex);
        }
        return null;
    }

    @Override
    public void WriteToIni(IniSection sect)
    {
        super.WriteToIni(sect);
        // Data carries the key of the row last passed to setFocusedItem, or null if that was never
        // called.
        sect.put("Data", this.ItemID);

        StringBuilder Sirky = new StringBuilder();
        StringBuilder Sysnam = new StringBuilder();


        // Widths and system names are tab-joined in Columns order; e.g. columns A (50) and B (80)
        // give "50\t80" and "A\tB".
        for (int c = 0; c < this.getColumnsCount(); c++)
        {
            if (c > 0)
            {
                Sysnam.append('\t');
                Sirky.append('\t');
            }

            TBrowserCol acSloupec = this.getColumnAt(c);
            Sirky.append(acSloupec.Sirka);
            Sysnam.append(acSloupec.Sysname);
        }

        sect.put("SloupceSirka", Sirky.toString());
        sect.put("SloupcePoradi", Sysnam.toString());
    }


    /**
     * Unlike ItemID, this reads the key from the focused item on each call, returning "" when
     * nothing is focused.
     */
    public String getItemID()
    {
        TBrowserItem focusedItem = getFocusedItem();

        if (focusedItem == null)
        {
            return "";
        }
        else
        {
            return focusedItem.getColumnData(getKeyColumnIndex());
        }
    }
}
