/*
 * Builds menu items from the MenuItems text of a section. Lines are split on escaped newlines, and
 * each line is split into tab-separated fields.
 */
package cz.garbevio.sdclient;

import java.util.ArrayList;

final class TMenu {
    ArrayList<TMenuItem> Items;

    TMenu() {
        Items = new ArrayList<>();
    }

    void NactiSkript(IniSection data, int ownerID) {
        String str = data.getStringValue("MenuItems", "");
        if (!str.isEmpty()) {
            // split drops trailing empty lines, so a final escaped newline adds no item.
            str = str.replace("\\n", "\n");
            String[] items = str.split("\n");
            for (String item : items) {
                item = item.replace("\\n", "");
                // tab-separated: ID, Enabled, Checked, Nazev, ?, Visible, SysName
                String[] polozky = item.split("\t", -1); // an empty SysName still counts
                TMenuItem PItem = new TMenuItem(this, Integer.valueOf(polozky[0]), polozky[6], polozky[3], polozky[1].equals("1"), polozky[2].equals("1"), polozky[5].equals("1"));
                PItem.ownerID = ownerID;
                Items.add(PItem);
            }

        }

    }
}
