package cz.garbevio.sdclient.models;

import cz.garbevio.sdclient.IniSection;

import java.util.ArrayList;

/* seznam menuitems v menu */
public final class TMenu
{
    public ArrayList<TMenuItem> Items = new ArrayList<>();
    TMenu()
    {
    }

    /**
     * Each line needs at least seven tab-separated fields: ID, Enabled, Checked, Nazev, an ignored
     * field, Visible, SysName. Fewer fields throw ArrayIndexOutOfBoundsException, and a
     * non-numeric ID throws NumberFormatException.
     */
    void NactiSkript(final IniSection ini, int ownerID)
    {
        String str = ini.getStringValue("MenuItems", "");
        if (!str.isEmpty())
        {
            // souvisly radek
            str = str.replace("\\n","\n");
            for(String line : str.split("\n"))
            {
                // ID	Enabled	Checked	Nazev	-	Visible	SysName
                line=line.replace("\\n", "");  // \\n v radku vyresi
                String[] strings = line.split("\t", -1); // an empty SysName still counts
                // A flag is true only when it is exactly "1".
                TMenuItem item = new TMenuItem(this, Integer.valueOf(strings[0]), strings[6], strings[3], strings[1].equals("1"), strings[2].equals("1"), strings[5].equals("1"));
                item.ownerID = ownerID;
                Items.add(item);
            }
        }
    }
}
