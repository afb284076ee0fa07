/*
 * Builds a terminal form from INI text, keeps its controls as a list, and writes the user's answer
 * back to INI. The constructor reads form-wide settings from the DefForm section and creates one
 * control for each consecutive ObjektN section. Runtime state lives in a TermFormViewModel: the
 * exit control, exit code, scanner data, exit parameters and the active field. createIniString
 * reads that state into a DataForm section and then clears it. A view model given through
 * setViewModel is shared; without one, a private one is created on first use.
 */
package cz.garbevio.sdclient.models;

import android.graphics.Color;
import android.location.Location;

import com.elvishew.xlog.XLog;
import com.google.android.gms.tasks.Task;

import cz.garbevio.sdclient.IniSection;
import cz.garbevio.sdclient.IniString;
import cz.garbevio.sdclient.ScannerDataType;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Extending ArrayList makes list order the control order. Every lookup below scans that order and
 * returns the first match, or null when nothing matches.
 */
public class TermForm  extends ArrayList<TFControl> {
    // FormId
    // 1000001 => WorkInProgress
    // 1000002 => MessageForm
    private int ID=0;
    public TMenu OptionMenu;
    public boolean UserChip;
    /**
     * Holds 1000 times the INI AutoRefreshInterval value, so 5 in the INI gives 5000. It is 0 when
     * the key is absent.
     */
    public Integer AutoRefreshInterval;
    public TypZvuk  Zvuk;
    /**
     * Active field ID loaded from the INI, or -1 when the key is absent. It is only a fallback,
     * because getAktivniObjID prefers a value stored in the view model.
     */
    public Integer AktivniPoleID;
    public Integer Tag;

    public static final int FormID_WorkInProgress = 1000001;
    public static final int FormID_OKMessageForm = 1000002;
    public static final int FormID_LoginForm = 1000010; // speciální kód pro login form na zařízení

    /**
     * The negative exit IDs are special codes rather than control IDs.
     * TermFormViewModel.setFormSendData always stores scanner data when the exit ID equals
     * ExitIdScanner.
     */
    public static final int ExitIdScanner = -2;
    public static final int ExitIdCameraImage = -3;
    public static final int ExitIdUserChip = -4;
    public static final int ExitIDAutoRefresh = -5;

    public static final int ExitIdComData = -6;
    public static final int PayCard = -7;
    public static final int ExitIDEscape = 60004;

    public String GPS_Location_String;
    public Task<Location> locationTask;


    /**
     * While true, setAktivniObjID ignores its argument, so the active field cannot change.
     */
    private  boolean locked;

    private boolean EscapeToExit;
    Integer Barva;



    /**
     * Loaded from the INI GPS flag and returned by isGPSRequired.
     */
    private boolean positionGPSRequired;
    private TermFormViewModel vm;

    /**
     * Loaded from the INI Scanner flag. isScanner also requires the view model's scanner switch to
     * be on.
     */
    private boolean Scanner; // musí být aktivní zařízení a Form
    public String UserChipData;
    String SysName;


    /**
     * Skipped for the work-in-progress form, so the current view model keeps its data while that
     * form shows. Otherwise setFormId wipes the view model's data only when it held a different
     * form ID.
     */
    public void setViewModel(TermFormViewModel vm){
        if (IsWorkInProgressWindow())return; // při Work in progres se nic nemění
        this.vm=vm;
        vm.setFormId(getID());
    }


    /**
     * Creates a fresh view model on first use when setViewModel never ran, for example on a
     * work-in-progress form.
     */
    private TermFormViewModel getVM(){
        if (vm==null) vm= new TermFormViewModel();
        return vm;
    }

    public Integer getBarva() {return Barva;}

    private TermForm(){
        OptionMenu= new TMenu();
        UserChipData = "";
        Scanner = false;
        GPS_Location_String="";
        locked=false;
        Tag=0;

    }

    /**
     * Runs the private constructor first, so its defaults are in place before CreateFromINI reads
     * the DefForm values over them.
     */
    public TermForm (IniString ini) {
        this();
        CreateFromINI(ini);
    }


    public boolean isGPSRequired() { return positionGPSRequired; }

    public int getID() {return ID;}


    /**
     * The ID is stored in the view model under "AktivniPoleID", and only while the form is
     * unlocked.
     */
    public void setAktivniObjID(Integer id) { if (!isFormLocked()) getVM().putInt("AktivniPoleID", id);}

    public void setExitObjID(int id) {getVM().setExitObjID(id); }
    public int getExitObjID() {return getVM().getExitObjID(); }

    public void setScannerData(String data, ScannerDataType type) {getVM().setScannerData(data,type); }

    /**
     * Returns the view model value when one was stored as an Integer. Otherwise it returns the INI
     * value, for example -1 for a form without AktivniPoleID.
     */
    public Integer getAktivniObjID() {return getVM().getInt("AktivniPoleID", AktivniPoleID);}


    // zjistíme, zda form je / není WorkInProgress
    public boolean IsWorkInProgressWindow(){return (ID == FormID_WorkInProgress);}

    /**
     * True only when both the INI flag and the view model's scanner switch are on.
     */
    public boolean isScanner() { return Scanner && getVM().isScannerEnabled(); }
    public boolean isEscapeToExit(){return EscapeToExit;}



    // zamkne form - nemůže dojít ke změně aktivního pole
    public void lockForm() { locked=true;}
    // odemkne formulář pro změnu v aktivním poli
    public void unlockForm() { locked=false;}
    // zjistí, zda je form zamknutý, protože čeká na odpověď
    public boolean isFormLocked() { return locked;}

    public TermFormViewModel getViewModel(){
        return getVM();
    }

    // vrátí, zda na formu je klávesnice s čísly
    public boolean isNumericKeyBoardOnForm()
    {
        for (TFControl FormControl : this) {
            if (FormControl instanceof TKeyboard) return true;
        }
        return false;
    }

    /**
     * Returns the first TButton whose Default flag is set.
     */
    public TFControl getDeafultButton()
    {
        for (TFControl FormControl : this)
        {
            if (FormControl instanceof TButton) {
                if (((TButton)FormControl).Default) return FormControl;
            }
        }
        return null;
    }

    /**
     * Matches a button whose HotKey equals the key code; the first match in list order wins.
     */
    public TFControl getHotKeyButton(int key){
        for (TFControl FormControl : this)
        {
            if (FormControl instanceof TButton) {
                if (((TButton)FormControl).HotKey == key) return FormControl;
            }
        }
        return null;
    }

    public TFControl getCancelButton()
    {
        for (TFControl FormControl : this)
        {
            if (FormControl instanceof TButton) {
                if (((TButton)FormControl).Cancel) return FormControl;
            }
        }
        return null;
    }

    /**
     * Passes Recycle on to every control in list order.
     */
    public void Recycle(){
        for (TFControl FormControl : this){
            FormControl.Recycle();
        }
    }

    /**
     * Maps the Typ string to an enum constant by exact, case-sensitive name. Null, empty and
     * unknown names all give null, and CreateFromINI then skips that object.
     */
    private static TypFormControl getControlType(String transTypObjektu){
        if ((transTypObjektu != null) && (!transTypObjektu.isEmpty())){
            try  {
                return TypFormControl.valueOf(transTypObjektu);
            }
            catch (IllegalArgumentException e){
                return null;
            }

        } else return null;
    }

    static public Integer RgbColorFromIniSectionValue(IniSection ini, String Name)
    {
        Integer transBarva=ini.getIntValue(Name);
        return ConvertWindowsColorToAndroidColor(transBarva);
    }

    /**
     * Takes red from the lowest byte, green from the next byte and blue from the third byte. For
     * example, 0x123456 gives rgb(0x56, 0x34, 0x12), and Color.rgb sets the alpha to fully opaque.
     * A null value stays null, which means no colour.
     */
    static public Integer ConvertWindowsColorToAndroidColor(Integer value)
    {
        if (value==null) return null;
        return Color.rgb(value & 0xFF, (value & 0xFF00) >> 8, (value & 0xFF0000) >> 16);
    }



    /**
     * Keys that are absent from DefForm keep the field's current value, because each field is
     * passed as its own default.
     */
    private void CreateFromINI(IniString IniForm){
        IniSection SectionDefForm=IniForm.get("DefForm");
        ID=SectionDefForm.getIntValue("ID", ID);
        Scanner = SectionDefForm.getBooleanFromInteger("Scanner", Scanner);
        UserChip = SectionDefForm.getBooleanFromInteger("UserChip", UserChip);
        AktivniPoleID=SectionDefForm.getIntValue("AktivniPoleID", -1);
        EscapeToExit = SectionDefForm.getBooleanFromInteger("XTlacitko", EscapeToExit);
        AutoRefreshInterval =1000*SectionDefForm.getIntValue("AutoRefreshInterval",0);
        SysName=SectionDefForm.getStringValue("SysName",SysName);
        // Empties the list before the objects are read, so it holds only the controls built below.
        clear();
        Barva = RgbColorFromIniSectionValue(SectionDefForm,"Barva");
        // A missing Zvuk key gives Nic. Any other value must match a TypZvuk name exactly.
        Zvuk=TypZvuk.valueOf(SectionDefForm.getStringValue("Zvuk",TypZvuk.Nic.name() ));
        positionGPSRequired =SectionDefForm.getBooleanFromInteger("GPS", positionGPSRequired);
        int index=1;
        // Reading stops at the first missing index. With Objekt1, Objekt2 and Objekt4, only the
        // first two are read.
        while ((IniForm.containsKey("Objekt"+String.valueOf(index)))){
            try {
                IniSection Objekt=IniForm.get("Objekt"+String.valueOf(index));
                // requireNonNull turns a null section into an exception, which the catch below
                // logs before it moves to the next index.
                TypFormControl control_typ = getControlType(Objects.requireNonNull(Objekt).getStringValue("Typ", ""));
                TFControl vysledny_objekt = null;
                if (control_typ!=null) {
                    // HotKey, MenuItem and ListBox have no case here, so those types leave the
                    // object null and it is skipped.
                    switch (control_typ) {
                        case Button:
                            vysledny_objekt = new TButton(this);
                            break;
                        case Label:
                            vysledny_objekt = new TLabel(this);
                            break;
                        case CheckBox:
                            vysledny_objekt = new TCheckBox(this);
                            break;
                        case Edit:
                            vysledny_objekt = new TEdit(this);
                            break;
                        case Line:
                            vysledny_objekt = new TLine(this);
                            break;
                        case ComboBox:
                            vysledny_objekt = new TComboBox(this);
                            break;
                        case Browser:
                            vysledny_objekt = new TBrowser(this);
                            break;
                        case Bevel:
                            vysledny_objekt = new TBevel(this);
                            break;
                        case Image:
                            vysledny_objekt = new TImage(this);
                            break;
                        case DrawBox:
                            vysledny_objekt = new TDrawBox(this);
                            break;
                        case Memo:
                            vysledny_objekt = new TMemo(this);
                            break;
                        case Keyboard:
                            vysledny_objekt = new TKeyboard(this);
                            break;
                        case SysLabel:
                            vysledny_objekt = new TSysLabel(this);
                            break;
                        case SpeedProgressBar:
                            vysledny_objekt = new TSpeedProgressBar(this);
                            break;
                        case Chart:
                            vysledny_objekt = new TChart(this);
                            break;
                        case ProgressBar:
                            vysledny_objekt = new TProgressBar(this);
                    }
                    if (vysledny_objekt != null) {

                        // The control fills its own properties from its INI section.
                        vysledny_objekt.CreateFromINI(Objekt);
                        if ((vysledny_objekt instanceof TButton)) {
                            // On the login form, a button whose Keyboard flag is set is passed to
                            // remove after it is built.
                            if (getID() == FormID_LoginForm) {
                                if (((TButton) vysledny_objekt).Keyboard) {
                                    remove(vysledny_objekt);
                                }
                           }

                        }

                    }
                }
            } catch (Exception e) {
                // A failing object is logged and skipped; the remaining objects are still read.
                XLog.e("CreateFromINI", e);
            }
            index++;
        }

    }

    // vrací nastavení formy ve formě Stringu
    public IniString createIniString(){
        IniString iniForm= new IniString();
        int index = 1;
        // Only editable controls are written. They are numbered consecutively, so if the first and
        // third controls are editable, they become Objekt1 and Objekt2.
        for (TFControl OneControl : this) {
            if (OneControl instanceof TFControlEditable){
                IniSection section = new IniSection();
                ((TFControlEditable)OneControl).WriteToIni(section);
                iniForm.put("Objekt"+index, section);
                index++;
            }
        }
        IniSection data = new IniSection();
        data.put("ID",String.valueOf(ID));

        // The exit control and exit code come from the view model, and they are read before it is
        // cleared below.
        data.put("ExitID",String.valueOf(getExitObjID()));
        data.put("ExitCode",String.valueOf(getVM().getExitCode()));
        data.put("ScannerDataType", ScannerDataType.getStringValue(getVM().getScannerDataType()));
        data.put("ScannerData",getVM().getScannerData());
        data.put("GPS",GPS_Location_String);
        data.put("UserChipData", UserChipData);
        data.put("AktivID", String.valueOf(getAktivniObjID()));

        // The first parameter is written as ExitParam, and later ones as ExitParam2, ExitParam3
        // and so on. For example, {"a","b"} gives ExitParam=a and ExitParam2=b.
        String [] ss = getVM().getExitParam();
        if (ss!=null){
            for (int i=0; i < ss.length; i++) {
                if (i==0){
                    data.put("ExitParam",ss[i]);
                } else data.put("ExitParam"+String.valueOf(i+1),ss[i]);
            }
        }
        // The clearing that follows also sets the view model's FormId to 0 and empties its map.
        // After it, getAktivniObjID returns the INI value.
        iniForm.put("DataForm", data);
        // vyčistí vše
        getVM().clearFormData();
        return iniForm;
    }




    /**
     * equals compares the Integer IDs by value, so Integer IDs outside the boxed-cache range still
     * match.
     */
    public TFControl getControlByID(Integer ID) {
        for (TFControl control : this) {
            if (control.getID().equals(ID))
                return control;
        }
        return null;
    }

    public TFControl getControlBySysname(String SysName) {
        for (TFControl control : this) {
            if (control.SysName.equals(SysName))
                return control;
        }
        return null;
    }

    /**
     * Finds the control whose ID equals the current active field ID.
     */
    public TFControl getFocusedControl() {
        for (TFControl control : this) {
            if (control.getID().equals(getAktivniObjID()))
                return control;
        }
        return null;
    }
}
