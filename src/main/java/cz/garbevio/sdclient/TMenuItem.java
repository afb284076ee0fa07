/*
 * One menu entry holding its ID, display text, SysName and three flags. ownerID is set by TMenu
 * after construction.
 */
package cz.garbevio.sdclient;

final class TMenuItem {
    int ownerID;
    private TMenu parentMenu;
    int ID;
    public String Nazev;
    public String SysName;
    boolean Enabled, Visible, Checked;

    /**
     * Takes sysname before text and checked before visible, so callers must pass arguments in that
     * order.
     */
    TMenuItem(TMenu parentMenu, int id, String sysname, String text, boolean enabled, boolean checked, boolean visible) {
        this.parentMenu = parentMenu;

        ID = id;
        Nazev = text;
        SysName = sysname;
        Enabled = enabled;
        Visible = visible;
        Checked = checked;
    }
}
