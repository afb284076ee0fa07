/*
 * Reads the app-private file named "config" as INI text and copies its values onto the inherited
 * profile fields. Connection values come from the "Connection" section and UI switches from the
 * "Application" section. The singleton profile manager uses this to build the first profile when
 * none are stored.
 */
package cz.garbevio.sdclient.configuration;

import android.content.Context;
import android.util.Log;

import cz.garbevio.sdclient.IniString;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class SDConfiguration extends SDConfigProfile {

	/**
	 * Never read; LoadConfiguration opens the file through the public configFile constant, which
	 * has the same value.
	 */
	private final String configFileName = "config";

	/**
	 * The key constants hold the same key names that LoadConfiguration passes to the INI reader as
	 * literals.
	 */
	public static final String keyURL = "IP";
	public static final String keyLogin = "Login";
	public static final String keyPassword = "password";
	public static final String keyPracoviste = "pracoviste";
	public static final String keyDatabase = "database";
	public static final String keyPortNumber = "port";
	public static final String keyFontSize = "fontSize";
	public static final String keyShowScannerBtn = "autoScannerBtn";
	public static final String keyAutoKeyboard = "autoKeyboard";
	public static final String keyChipCOM = "chipCom";
	public static final String keyScannerCOM = "scannerCom";
	public static final String keyWhiteStyle = "whiteStyle";
	public static final String keySettingsBar = "settingsPanel";
	public static final String keyAllowSounds = "allowSounds";
	public static final String keySelectAllOnFocus = "selectAllOnFocus";
	public static final String keyOrientation = "orientation";
	public static final String keyLogLevel = "logLevel";
	public static final String keyProfile = "profile";
	public static final String keySerialRFID = "serialRFID";
	public static final String keyPickImage = "pickImageGallery";
	public static final String keyScanBuffer = "ScanBuffer";

	public static final String configFile = "config";

	public SDConfiguration(){

	}

	public void LoadConfiguration(Context context) {
		try {
			// A missing file throws here, is caught below, and leaves every field at its
			// constructor default.
			FileInputStream fis  = context.openFileInput(configFile);
			String fileStr = SDConfiguration.convertStreamToString(fis);
			IniString ini =new IniString(fileStr);
			// A missing IP key gives an empty address, not the default host that the constructor
			// sets.
			URLadress = ini.getStringValue("Connection", "IP", "");
			portNumber = ini.getIntValue("Connection", "port", 22425);
			Login = ini.getStringValue("Connection", "Login", "");
			Password = ini.getStringValue("Connection", "password", "");
			Database = ini.getStringValue("Connection", "database", "");
			Pracoviste = ini.getStringValue("Connection", "pracoviste", "");
			ChipCOM  = ini.getStringValue("Connection", "chipCom", "");
			ScannerCOM  = ini.getStringValue("Connection", "scannerCom", "");
			fontSize = ini.getIntValue("Connection", "fontSize", 100);
			// Boolean keys default to the current field values, so a missing key keeps the
			// constructor default, false for each of these.
			showKeyboardOnFocus =  ini.getBoolean("Application", "autoKeyboard", showKeyboardOnFocus);
			showScannerButton =    ini.getBoolean("Application", "autoScannerBtn",showScannerButton);
			whiteStyle =           ini.getBoolean("Application", "whiteStyle", whiteStyle);
			hideSettingsBar =      ini.getBoolean("Application", "settingsPanel", hideSettingsBar);
			allowSounds =          ini.getBoolean("Application", "allowSounds", allowSounds);
			selectAllOnFocus =     ini.getBoolean("Application", "selectAllOnFocus", selectAllOnFocus);
			// A missing orientation keeps FULL_USER; a missing logLevel falls back to Log.ERROR.
			orientation =          ini.getIntValue("Application", "orientation", orientation);
			LogLevel =			   ini.getIntValue("Application", "logLevel", Log.ERROR);
			useSerialPortRFIDreader =		   ini.getBoolean("Application", "serialRFID", useSerialPortRFIDreader);
			pickImageGallery =     ini.getBoolean("Application", "pickImageGallery", pickImageGallery);
			bufferScanData =	   ini.getBoolean("Application", "ScanBuffer", bufferScanData);
			fis.close();
		} catch (Exception e) {
			// An exception partway through stops reading, and fields assigned before the failure
			// keep their new values.
			e.printStackTrace();
		}
	}

	private static String convertStreamToString(InputStream is)
			throws Exception {
		// The reader uses the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			// Each line gets a "\n", so CRLF endings become LF and the result always ends with a
			// newline unless the file is empty.
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}
}
