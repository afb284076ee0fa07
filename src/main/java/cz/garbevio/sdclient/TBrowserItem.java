/*
 * One browser row, holding its cell strings and an optional background colour parsed from one of
 * the cells.
 */
package cz.garbevio.sdclient;

import java.util.ArrayList;
import java.util.Collections;

final class TBrowserItem
{
    private TBrowser Parent;
    private ArrayList<String> cells;
    private Integer backgroundColor;


    TBrowserItem(TBrowser A_parent)
    {
        this.Parent = A_parent;
        this.cells = new ArrayList<>();
        this.backgroundColor=null;
    }

    void setData(String rowData, Integer BackgroundColorIndex) throws Exception
    {
        // A space is added after each tab to keep trailing empty cells, which split would drop;
        // e.g. "a\t\t" becomes "a\t \t ", which splits and trims to "a", "", "".
        String[] col = rowData.replace("\t", "\t ").split("\t");

        for (int i = 0; i < col.length; i++)
        {
            col[i] = col[i].trim();
        }

       if (BackgroundColorIndex>=0 && col.length>BackgroundColorIndex && !col[BackgroundColorIndex].trim().isEmpty())
       {
            // Throws NumberFormatException on a non-numeric colour cell, before any cells are
            // stored.
            backgroundColor = Integer.valueOf(col[BackgroundColorIndex].trim());
       }

        Collections.addAll(this.cells, col);
    }

    String getColumnData(int columnIndex)
    {
        if ((columnIndex >= 0) && (columnIndex < this.cells.size()))
        {
            return this.cells.get(columnIndex);
        } else
        {
            return "";
        }
    }

    Integer getBackgroundColor()
    {
       return backgroundColor;
    }

    Integer getRowIndex()
    {return this.Parent.Items.indexOf(this);}
}
