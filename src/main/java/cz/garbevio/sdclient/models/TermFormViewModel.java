/*
 * Holds a form's runtime answer data as an androidx ViewModel: the exit control ID, exit code,
 * exit parameters, scanner data, scanner and user-chip switches, and a map of other values such as
 * the active field. setFormId clears this data whenever the form ID changes. clearFormData also
 * runs after the data has been sent.
 */
package cz.garbevio.sdclient.models;

import androidx.lifecycle.ViewModel;

import cz.garbevio.sdclient.ScannerDataType;

import java.util.HashMap;
import java.util.Map;

 public class TermFormViewModel extends ViewModel {

    /**
     * The typed getters return the default when a key is missing or holds another type. For
     * example, after putString("x", "5"), getInt("x", 0) gives 0.
     */
    private final Map<String, Object> state = new HashMap<>();

    private int FormId;
    private int  exitCode;
    private int  exitObjID;

    private ScannerDataType  scannerDataType;
    private String  scannerData;
    private String[] exitParam;

    private boolean userChipEnabled;
    private boolean scannerEnabled;

    private boolean isActivityInForeground;

    public void setActivityInForeground(boolean flag){isActivityInForeground=flag;}

    public TermFormViewModel(){
        userChipEnabled=false;
        scannerEnabled= true;
        exitCode=0;
        state.clear();
        exitObjID = 0;
        scannerDataType= ScannerDataType.Nic;
        scannerData="";
        exitParam=null;
        FormId = 0;
        exitCode=0; // žádná event
    }

    public int getExitCode(){return exitCode;  }
    /**
     * Zero is ignored, so after setExitCode(5) and then setExitCode(0), the code stays 5 until
     * clearFormData runs.
     */
    public void setExitCode( int value){ if (value!=0)  exitCode=value;  }

    public void setUserChipEnabled(boolean userChipEnabled) {this.userChipEnabled = userChipEnabled;}
    /**
     * The user chip counts as allowed only while it is enabled and the activity is in the
     * foreground.
     */
    public boolean isUserChipAllowed() {return (userChipEnabled && isActivityInForeground);}
    public void setExitObjID(int objId) { exitObjID=objId; }
    public int getExitObjID() { return exitObjID; }
    public int getFormId() {return FormId; }
    /**
     * Setting the same ID keeps the data; a different ID wipes it first.
     */
    public void setFormId(int id) {
        if (id!= FormId){
            clearFormData();
            FormId=id;
        }
    }
    public String getScannerData(){ return scannerData; }
    public ScannerDataType getScannerDataType(){ return scannerDataType; }
    public void setScannerData(String data, ScannerDataType dataType){ scannerData=data; scannerDataType=dataType; }

    public String [] getExitParam() { return exitParam; }
    /**
     * A null array keeps the previous parameters.
     */
    public void setExitParam(String [] params) { if (params!=null)  exitParam=params; }

    /**
     * A null or empty string is ignored. Any other string becomes a one-element array.
     */
    public void setExitParam(String param) {
        if ((param != null) && (!param.isEmpty())){
            setExitParam(new String[]{param});
        }
    }

    // Uložení hodnoty
    public void putInt(String key, int value) {state.put(key, value);        }
    public int getInt(String key, int defaultValue) {
        Object value = state.get(key);
        if (value instanceof Integer) return (Integer) value;
        return defaultValue;        }

    public void putString(String key, String value) {        state.put(key, value);        }
    public String getString(String key, String defaultValue) {
        Object value = state.get(key);
        if (value instanceof String) return (String) value;
        return defaultValue;        }

    public void putBoolean(String key, boolean value) {        state.put(key, value);        }
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = state.get(key);
        if (value instanceof Boolean) return (boolean) value;
        return defaultValue;        }

    public void putObject(String key, Object value) {        state.put(key, value);        }
    public Object getObject(String key) {        return state.get(key);        }

    // vyčistí form
    public void clearFormData() {
        // Restores the same defaults as the constructor. FormId also returns to 0, so the next
        // setFormId call with a nonzero ID counts as a change.
        setScannerEnabled(true);
        setUserChipEnabled(false);
        exitObjID = 0;
        scannerDataType= ScannerDataType.Nic;
        scannerData="";
        exitParam = null;
        exitCode=0;
        state.clear();
        FormId = 0;

    }

    /**
     * newScannerData must not be null, because isEmpty is called on it.
     */
    public void setFormSendData(int newExitID, ScannerDataType newScannerType, String newScannerData, int newExitCode, String[] newExitParam) {
        setExitObjID(newExitID);
        setExitCode(newExitCode);
        setExitParam(newExitParam);
        // Scanner data is stored when the exit came from the scanner or when data is present.
        // Otherwise any earlier scanner data is kept.
        if (newExitID==TermForm.ExitIdScanner||(!newScannerData.isEmpty())){
            setScannerData(newScannerData, newScannerType);
        }
        setUserChipEnabled(false); // vypnu load userChip



    }

     public boolean isScannerEnabled() {
         return scannerEnabled;
     }



    public void setScannerEnabled(boolean scannerEnabled) {
        this.scannerEnabled = scannerEnabled;
    }
}
