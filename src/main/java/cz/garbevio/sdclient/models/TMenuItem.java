/*
 * One menu entry with flags, caption and SysName; the menu loader sets ownerID after construction.
 */
package cz.garbevio.sdclient.models;

/* Polozka menu */
public final class TMenuItem
{
    private TMenu parentMenu; // o kterem menu je rec
    public boolean Enabled;
    public boolean Visible;
    public boolean Checked;
    public int ID;
    public String Nazev;
    public String SysName;

    public int ownerID;
    /**
     * The parameter order is id, SysName, caption, enabled, checked, visible, which differs from
     * the tab-separated field order.
     */
    TMenuItem(TMenu menu, int id, String sysName, String nazev, boolean enabled, boolean Checked, boolean Visible)
    {
        this.parentMenu = menu;
        this.ID = id;
        this.Nazev = nazev;
        this.SysName = sysName;
        this.Enabled = enabled;
        this.Visible = Visible;
        this.Checked = Checked;
    }
}
