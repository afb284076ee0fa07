/*
 * Grid column header showing the column's Nazev centred, prefixed with "∧ " for ASC or "∨ " for
 * DES sorting; the TBrowserCol stays in _column.
 */
package cz.garbevio.sdclient.views;

import android.content.Context;
import android.view.Gravity;

import cz.garbevio.sdclient.models.TBrowserCol;
import cz.garbevio.sdclient.models.TypTrideni;

public class HeaderCell extends GridCell {

    public TBrowserCol _column;
    public HeaderCell(Context context, TBrowserCol column) {
        super(context);
        String sort = "";
        if (column.Trideni == TypTrideni.ASC) sort = "∧ ";
        if (column.Trideni == TypTrideni.DES) sort = "∨ ";
        setText(sort + column.Nazev);
        setGravity(Gravity.CENTER);
        _column = column;
    }
}
