/*
 * Header cell for one browser column, built once at construction. It shows the column's name,
 * prefixed with "∧ " when the column sorts ascending or "∨ " when it sorts descending. The text is
 * centred on a light or dark background chosen by the current profile's whiteStyle flag.
 */
package cz.garbevio.sdclient;

import android.content.Context;
import android.view.Gravity;

import cz.garbevio.sdclient.configuration.Singleton;

public class HeaderCell extends GridCell
{
    TBrowserCol _column;

    public HeaderCell(final Context ctx, final TBrowserCol column)
    {
        super(ctx);
        String text;

        if (column.Trideni == TypTrideni.ASC)
        {
            text = "\u2227 " + column.Nazev;
        }
        else if (column.Trideni == TypTrideni.DES)
        {
            text = "\u2228 " + column.Nazev;
        }
        else
        {
            text = column.Nazev;
        }

        setText(text);
        // The profile is read only here, so a later style change doesn't restyle an existing
        // header.
        if (Singleton.SDProfileManager.currentProfile().whiteStyle)
        {
            setBackgroundResource(R.drawable.grid_header_background_light);
        }
        else
        {
            setBackgroundResource(R.drawable.grid_header_background);
        }
        setGravity(Gravity.CENTER);
        _column = column;
    }
}
