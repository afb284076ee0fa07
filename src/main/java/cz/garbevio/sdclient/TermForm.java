/*
 * A form is a list of controls built from an INI message. The "DefForm" section sets form-wide
 * values, and "Objekt1", "Objekt2" and so on each create one control. The constructor parses the
 * message and then locks the form, and while it is locked setAktivniObjID is ignored until
 * UnLockForChanges is called. createIniString builds the reply from the editable controls plus a
 * "DataForm" section. Each lookup method scans the list in order and returns the first match or
 * null.
 */
package cz.garbevio.sdclient;

import android.graphics.Color;
import android.location.Location;

import com.elvishew.xlog.XLog;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Objects;

class TermForm extends ArrayList<TFControl> {

    String SysName;
    Integer Barva;
    String GPS_Location_String = "";
    Task<Location> locationTask;
    TypZvuk Zvuk;
    String ExitParam;

    Integer ExitCode, ExitObjID, Tag;
    String UserChipData = "";
    boolean UserChip;

    private Integer ID;
    private Integer AktivniObjID;
    private boolean Scanner;
    /**
     * The enum is fully qualified because the field of the same name hides the type inside this
     * class.
     */
    ScannerDataType ScannerDataType = cz.garbevio.sdclient.ScannerDataType.Nic;
    String ScannerData = "";
    Integer AutoRefreshInterval;
    private boolean EscapeToExit;
    private boolean isLockedChanges;

    private boolean positionGPSRequired;
    public boolean isGPSRequired() {
        return positionGPSRequired;
    }
    /* konstanty speciálních oken */
    static final int FormID_LoginForm = 1000010;
    static final int FormID_OKMessageForm = 1000002;
    static final int FormID_WorkInProgress = 1000001;


    TMenu OptionMenu;

    TermForm(IniString data) {
        // Everything must be non-null before CreateFromINI, because the current values serve as
        // INI defaults.
        ExitCode = ExitObjID = Tag = ID = AktivniObjID = 0;
        OptionMenu = new TMenu();
        CreateFromINI(data);
        LockForChanges();
    }

    public Integer getID() {
        return ID;
    }

    public void setAktivniObjID(Integer aktivniObjID) {
        if (!isLockedChanges) {
            AktivniObjID = aktivniObjID;
        }
    }

    public Integer getAktivniObjID() {
        return AktivniObjID;
    }

    public boolean IsWorkInProgressWindow() {
        // ID is unboxed here, so this is a numeric comparison.
        return (ID == FormID_WorkInProgress);
    }

    public boolean isScanner() {
        return Scanner;
    }

    public boolean isEscapeToExit() {
        return EscapeToExit;
    }

    public void LockForChanges() {
        isLockedChanges = true;
    }

    public void UnLockForChanges() {
        isLockedChanges = false;
    }

    public boolean isLockedForChanges() {
        return isLockedChanges;
    }

    /**
     * Returns the first button whose Default flag is set.
     */
    TFControl getDeafultButton() {
        for (TFControl formControl : this) {

            if (formControl instanceof TButton) {
                TButton button = (TButton) formControl;
                if (button.Default) {
                    return formControl;
                }
            }
        }
        return null;
    }

    TBrowser GetBrowserOrNull() {

        for (TFControl formControl : this) {

            if (formControl instanceof TBrowser) {
                return (TBrowser) formControl;

            }
        }
        return null;
    }

    /**
     * Matches the scan code against each button's HotKey and returns the first button that
     * matches.
     */
    TFControl getHotKeyButton(int scanCode) {

        for (TFControl formControl : this) {

            if (formControl instanceof TButton) {
                TButton button = (TButton) formControl;
                if (button.HotKey == scanCode) {
                    return button;
                }
            }
        }
        return null;
    }

    void Recycle() {
        for (TFControl control : this) {
            control.Recycle();
        }
    }

    /**
     * Null, empty or unknown names give null, and CreateFromINI then skips that object.
     */
    private static TypFormControl getControlType(String type) {
        if ((type == null) || (type.isEmpty())) {
            return null;
        }
        try {
            return (TypFormControl.valueOf(type));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void CreateFromINI(IniString data) {
        IniSection deffrmData = data.get("DefForm");
        ID = deffrmData.getIntValue("ID", ID);
        Scanner = deffrmData.getBooleanFromInteger("Scanner", Scanner);
        UserChip = deffrmData.getBooleanFromInteger("UserChip", UserChip);
        AktivniObjID = deffrmData.getIntValue("AktivniPoleID", AktivniObjID);
        EscapeToExit = deffrmData.getBooleanFromInteger("XTlacitko", EscapeToExit);
        // The INI gives seconds, and the field holds milliseconds, so 5 becomes 5000.
        AutoRefreshInterval = deffrmData.getIntValue("AutoRefreshInterval", 0) * 1000;
        SysName = deffrmData.getStringValue("SysName", SysName);

        // Any earlier controls are dropped before the objects are rebuilt.
        clear();

        int BarvaI = deffrmData.getIntValue("Barva", 14078934);
        // Barva must be set before the object loop, because each control constructor copies it.
        Barva = Color.rgb(BarvaI & 255, (BarvaI & 65280) >> 8, (BarvaI & 16711680) >> 16);
        // An unknown sound name throws from valueOf, outside the per-object try, so the
        // constructor fails.
        Zvuk = TypZvuk.valueOf(deffrmData.getStringValue("Zvuk",TypZvuk.Nic.name()));

        positionGPSRequired = deffrmData.getBooleanFromInteger("GPS",positionGPSRequired);

        int objectNumber = 1;
        // Numbering must be consecutive. With Objekt1, Objekt2 and Objekt4, only the first two are
        // loaded.
        while (data.containsKey("Objekt" + String.valueOf(objectNumber))) {
            try {
                IniSection objektData = data.get("Objekt" + String.valueOf(objectNumber));

                TypFormControl controlType = getControlType(Objects.requireNonNull(objektData).getStringValue("Typ", ""));
                if (controlType != null) {
                    TFControl control = null;
                    // HotKey, MenuItem and ListBox have no case, so those objects create nothing.
                    switch (controlType) {
                        case Button:
                            control = new TButton(this);
                            break;
                        case Label:
                            control = new TLabel(this);
                            break;
                        case CheckBox:
                            control = new TCheckBox(this);
                            break;
                        case Edit:
                            control = new TEdit(this);
                            break;
                        case Line:
                            control = new TLine(this);
                            break;
                        case ComboBox:
                            control = new TComboBox(this);
                            break;

                        case Browser:
                            control = new TBrowser(this);
                            break;
                        case Bevel:
                            control = new TBevel(this);
                            break;
                        case Image:
                            control = new TImage(this);
                            break;
                        case DrawBox:
                            control = new TDrawBox(this);
                            break;
                        case Memo:
                            control = new TMemo(this);
                            break;
                        case Keyboard:
                            control = new TKeyboard(this);
                            break;
                    }
                    if (control != null) {
                        control.CreateFromINI(objektData);
                        // On the login form, a button with the Keyboard flag is removed after it
                        // has loaded.
                        if (control instanceof TButton && (ID.equals(FormID_LoginForm)) && ((TButton) control).Keyboard) { // odstranìní klávesnice na loginformë pro èárkovaè
                            remove(control);
                        }
                    }
                }
            } catch (Exception e) {
                // A failing object is logged and skipped. The counter still advances because the
                // increment comes after the catch.
                XLog.e("CreateFromINI", e);
            }
            objectNumber++;
        }
    }

    public IniString createIniString() {

        IniString data = new IniString();
        int index = 1;
        // Editable controls are renumbered from 1 in list order. For example, a list of Label,
        // Edit, Memo writes Edit as Objekt1 and Memo as Objekt2.
        for (TFControl obj : this) {
            if (obj instanceof TFControlEditable) {
                IniSection objektData = new IniSection();
                ((TFControlEditable) obj).WriteToIni(objektData);
                data.put("Objekt" + String.valueOf(index), objektData);
                index += 1;
            }

        }
        IniSection formData = new IniSection();
        formData.put("ID",String.valueOf(ID));
        formData.put("ExitID",String.valueOf(ExitObjID));
        formData.put("ExitCode",String.valueOf(ExitCode));
        formData.put("ExitParam",ExitParam);
        // The ScannerDataType field stands in for the type name here, so this is a static call.
        formData.put("ScannerDataType",ScannerDataType.getStringValue(ScannerDataType));
        formData.put("ScannerData",ScannerData);
        formData.put("GPS",GPS_Location_String);
        formData.put("UserChipData",UserChipData);
        formData.put("AktivID",String.valueOf(AktivniObjID));
        data.put("DataForm",formData);
        return data;
    }

    TFControl getControlByID(Integer ID) {
        for (TFControl formControl : this) {
            // Integer.equals never matches a null ID.
            if (formControl.ID.equals(ID)) return formControl;
        }
        return null;

    }

    TFControl getControlBySysname(String sysname) {
        for (TFControl formControl : this) {
            if (formControl.SysName.equals(sysname)) return formControl;
        }
        return null;

    }

    TFControl getFocusedControl() {
        for (TFControl formControl : this) {
            // The default AktivniObjID of 0 finds a control only if one has ID 0.
            if (formControl.ID.equals(AktivniObjID)) return formControl;
        }
        return null;
    }
}
