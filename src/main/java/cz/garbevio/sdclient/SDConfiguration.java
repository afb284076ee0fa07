/*
 * Loads connection and application settings from a private file named config into the fields
 * inherited from SDConfigProfile. LoadConfiguration opens the file through the context and reads
 * it whole with convertStreamToString. It parses the text with IniString and copies each key from
 * the Connection and Application sections. Connection values fall back to fixed defaults, while
 * most Application flags fall back to the value the field already holds. Any failure is caught and
 * printed, leaving the fields assigned so far as they are.
 */
package cz.garbevio.sdclient;

import android.content.Context;
import android.util.Log;

import cz.garbevio.sdclient.configuration.SDConfigProfile;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class SDConfiguration extends SDConfigProfile
{

    /**
     * File name resolved by openFileInput against the context's private files directory.
     */
    static final String configFile = "config";
    private final String configFileName;

    /**
     * Key names looked up inside the sections; the server address is stored under the key "IP".
     */
    static final String keyURL = "IP";
    static final String keyPortNumber = "port";
    static final String keyLogin = "Login";
    static final String keyPassword = "password";
    static final String keyDatabase = "database";
    static final String keyPracoviste = "pracoviste";
    static final String keyChipCOM = "chipCom";
    static final String keyScannerCOM = "scannerCom";
    static final String keyFontSize = "fontSize";
    static final String keyOrientation = "orientation";
    static final String keyAutoKeyboard = "autoKeyboard";
    static final String keyShowScannerBtn = "autoScannerBtn";
    static final String keyWhiteStyle = "whiteStyle";
    static final String keySettingsBar = "settingsPanel";
    static final String keySelectAllOnFocus = "selectAllOnFocus";
    static final String keyActionBar = "actionBar";
    static final String keyAllowSounds = "allowSounds";
    static final String keyLogLevel = "logLevel";
    static final String keySerialRFID = "serialRFID";
    static final String keyPickImage = "pickImageGallery";
    static final String keyProfile = "profile";
    static final String keyScanBuffer = "ScanBuffer";

    public SDConfiguration()
    {
        super();
        configFileName = configFile;
    }

    public void LoadConfiguration(Context context)
    {
        try
        {

            // When no config file exists yet, this throws, and the catch below leaves every field
            // at its prior value.
            FileInputStream streamIn = context.openFileInput(configFileName);
            String text = convertStreamToString(streamIn);

            IniString ini = new IniString(text);

            URLadress = ini.getStringValue("Connection", keyURL, "");
            // The port defaults to 22425 when the key is absent.
            portNumber = ini.getIntValue("Connection", keyPortNumber, 22425);
            Login = ini.getStringValue("Connection", keyLogin, "");
            Password = ini.getStringValue("Connection", keyPassword, "");
            Database = ini.getStringValue("Connection", keyDatabase, "");
            Pracoviste = ini.getStringValue("Connection", keyPracoviste, "");


            ChipCOM = ini.getStringValue("Connection", keyChipCOM, "");
            ScannerCOM = ini.getStringValue("Connection", keyScannerCOM, "");


            // fontSize is looked up in the Connection section, unlike the other display settings,
            // and defaults to 100.
            fontSize = ini.getIntValue("Connection", keyFontSize, 100);

            // Each flag passes its current field value as the default, so a missing key leaves the
            // field unchanged.
            showKeyboardOnFocus = ini.getBoolean("Application", keyAutoKeyboard, showKeyboardOnFocus);
            showScannerButton = ini.getBoolean("Application", keyShowScannerBtn, showScannerButton);
            whiteStyle = ini.getBoolean("Application", keyWhiteStyle, whiteStyle);
            hideSettingsBar = ini.getBoolean("Application", keySettingsBar, hideSettingsBar);
            allowSounds = ini.getBoolean("Application", keyAllowSounds, allowSounds);
            selectAllOnFocus = ini.getBoolean("Application", keySelectAllOnFocus, selectAllOnFocus);

            orientation = ini.getIntValue("Application", keyOrientation, orientation);
            // Unlike the flags, LogLevel falls back to a fixed Log.ERROR when the key is missing.
            LogLevel = ini.getIntValue("Application", keyLogLevel, Log.ERROR);

            useSerialPortRFIDreader = ini.getBoolean("Application", keySerialRFID, useSerialPortRFIDreader);
            pickImageGallery = ini.getBoolean("Application", keyPickImage, pickImageGallery);

            bufferScanData = ini.getBoolean("Application", keyScanBuffer, bufferScanData);

            streamIn.close();
        }
        catch (Exception e)
        {
            // Errors are only printed; the method returns normally with whatever fields were
            // already assigned.
            e.printStackTrace();
        }
    }

    /**
     * Rejoins lines with "\n", so CRLF endings become LF and a trailing newline is always added;
     * e.g. "a\r\nb" yields "a\nb\n". Closing the reader also closes the stream.
     */
    private static String convertStreamToString(InputStream is)
            throws Exception
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null)
        {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }
}
