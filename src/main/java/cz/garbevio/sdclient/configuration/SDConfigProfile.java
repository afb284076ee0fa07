/*
 * Holds one connection and display profile: server address, login, device ports and UI switches.
 * Profiles are shown in recycler lists through the ID and name accessors. applyOnActivity pushes
 * the theme, orientation and action-bar colour onto an activity.
 */
package cz.garbevio.sdclient.configuration;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import cz.garbevio.sdclient.R;

public class SDConfigProfile implements IRecyclerItem {

    /**
     * ID is assigned by the profile manager, which gives each new profile the highest existing ID
     * plus one.
     */
    public int ID;

    //Připojení
    public String name;
    public String Login;
    public String URLadress;
    public Integer  portNumber;
    public Integer fontSize;
    public boolean showKeyboardOnFocus;
    public boolean showScannerButton;
    public boolean whiteStyle;
    public boolean hideSettingsBar;
    public boolean hideActionBar;
    public boolean allowSounds;
    public boolean selectAllOnFocus;
    public String Password;
    public String Database;
    public String Pracoviste;
    public String ChipCOM;
    public String ScannerCOM;
    public Integer orientation;
    public int LogLevel;
    public boolean useSerialPortRFIDreader;
    public boolean pickImageGallery;
    public boolean bufferScanData;

    /**
     * Password, ChipCOM, ScannerCOM, name and hideActionBar are not set here, so they start as
     * null or false.
     */
    public SDConfigProfile(){
        //Defaultní hodnoty
        Login = "";
        URLadress = "sdserver.example";
        portNumber = 22425;
        fontSize = 100;
        showKeyboardOnFocus=false;
        showScannerButton = false;
        whiteStyle = false;
        hideSettingsBar = false;
        allowSounds = false;
        selectAllOnFocus = false;
        Pracoviste= "";
        // FULL_USER lets the sensor rotate the screen while respecting the user's rotation lock.
        orientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER;
        LogLevel = Log.ERROR;
        useSerialPortRFIDreader = false;
        pickImageGallery = false;
        bufferScanData = false;
        Database = "";
    }

    @Override
    public int getID() {
        return ID;
    }
    public void setID(int Id) {
        this.ID = Id;
    }

    @Override
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public void applyOnActivity(AppCompatActivity activity){
        // setTheme affects only views inflated afterwards, so this must run before the activity
        // calls setContentView.
        activity.setTheme(whiteStyle ? R.style.CustomActionBarThemeLight : R.style.CustomActionBarThemeNormal);
        activity.setRequestedOrientation(orientation);
        ActionBar actionBar = activity.getSupportActionBar();
        // The support action bar is null when the theme has none, which is why it is checked
        // before it is coloured.
        if(actionBar != null){
            actionBar.setBackgroundDrawable(new ColorDrawable(whiteStyle ? Color.WHITE: Color.BLACK));
        }
    }
}
