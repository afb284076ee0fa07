/*
 * Base state shared by every form control. The constructor fills in defaults, copies the form's
 * current Barva and appends the control to the form. CreateFromINI then overwrites fields from an
 * INI section, with each missing key keeping its current value. Subclasses call
 * super.CreateFromINI first and then read their own keys.
 */
package cz.garbevio.sdclient;

import android.graphics.Color;

class TFControl {
    final TermForm _Form;
    Integer ID;
    TypFormControl Typ;
    String SysName;
    boolean Enabled;
    boolean ReadOnly;
    Integer Tag;
    boolean CanFocus;
    Integer Height, Width, Top, Left;
    boolean Visible;
    Integer Barva;

    public TFControl(final TermForm form, TypFormControl typ, boolean canfocus) {
        ID = 1;
        Typ = typ;
        SysName = "";
        Enabled = true;
        ReadOnly = false;
        Tag = 0;
        Visible = true;
        CanFocus = canfocus;
        Height = 0;
        Width = 0;
        Top = 0;
        Left = 0;
        _Form = form;
        Barva = form.Barva;
        // Constructing a control is enough to place it in the form's list, so no separate add call
        // is needed.
        form.add(this); // automatické pøidání
    }

    public void CreateFromINI(IniSection data) {
        ID = data.getIntValue("ID", ID);
        SysName = data.getStringValue("SysName", SysName);
        Enabled = data.getBooleanFromInteger("Enabled", Enabled);
        int BarvaI = data.getIntValue("Barva", Barva);
        // The stored integer keeps red in its low byte, green in the next byte and blue in the
        // third. For example, 255 becomes Color.rgb(255, 0, 0), and Color.rgb always makes the
        // result opaque.
        Barva = Color.rgb(BarvaI & 255, (BarvaI & 65280) >> 8, (BarvaI & 16711680) >> 16);
        Left = data.getIntValue("PoziceX", Left);
        Top = data.getIntValue("PoziceY", Top);
        Width = data.getIntValue("Sirka", Width);
        Height = data.getIntValue("Vyska", Height);
        ReadOnly = data.getBooleanFromInteger("ReadOnly", ReadOnly);
        // CanFocus can only be narrowed here, so a control built with canfocus false stays
        // unfocusable whatever the section says.
        CanFocus = CanFocus && Enabled && Visible && !ReadOnly;
    }

    void Recycle() {
    }
}
