/*
 * Holds connection and application settings in fields that the constructor seeds with defaults,
 * and moves them to and from an INI-formatted private app file. LoadConfiguration reads the whole
 * file into text, parses it with IniString and copies keys from the "Connection" and "Application"
 * sections into the fields. saveConfig builds the same two sections from the fields and rewrites
 * the file. getConnectionBundle packs the connection fields into an Android Bundle under the same
 * key names, so the file and the Bundle share one set of key constants.
 */
package cz.garbevio.sdclient;

import android.content.Context;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * High-level class to performing read/write operation to configuration file. 
 * Operates with high-level hash values, storing parsed INI-style properties.
 *
 */
final class Configuration {
	
	/**
	 * Main class constructor
	 * @param context Parent context
	 */
	Configuration(Context context)
	{
		// Password, ChipCOM and ScannerCOM are not set here, so they stay null until
		// LoadConfiguration succeeds or a caller assigns them.
		_context = context;
		Login = "";
		URLadress = "server.example";
		portNumber = 22425;
		fontSize = 100;
		showKeyboardOnFocus = false;
		showScannerButton = false;
		whiteStyle = false;
		hideSettingsBar =false;
		hideActionBar = false;
		allowSounds = false;
		Pracoviste = "";
	}
	
	/** Main Configuration filename */
	private final String configFileName = "config";
	/** Parent context */
	private Context _context;
	
	//Connection properties
	String URLadress;
	Integer portNumber;
	String Login;
	String Password;
	String Pracoviste;
	String ChipCOM;
	String ScannerCOM;
	Integer fontSize;
	//Application properties
	boolean showKeyboardOnFocus;
	boolean showScannerButton;
	boolean whiteStyle;
	boolean hideSettingsBar;
	boolean hideActionBar;
	boolean allowSounds;
	
	/**
	 * Loads Configuration data from main configuration file configFileName
	 * @throws FileNotFoundException
	 */
	void LoadConfiguration()
			throws FileNotFoundException
	{
		// openFileInput runs before the try, so a missing file throws to the caller and leaves
		// every field at its current value.
		FileInputStream stream = _context.openFileInput(configFileName);
		try
		{
			// Any exception from here on is caught and printed, so fields already assigned keep
			// their new values and the rest keep their old ones.
			String content = convertStreamToString(stream);
			IniString ini = new IniString(content);			
			// Connection keys pass fixed literals as the fallback argument, such as "" for IP
			// rather than the constructor's host.
			this.URLadress = ini.getStringValue("Connection", keyURL , "");
			this.portNumber = ini.getIntValue("Connection", keyPortNumber ,22425);
			this.Login = ini.getStringValue("Connection", keyLogin, "");
			this.Password = ini.getStringValue("Connection", keyPassword, "");
			this.Pracoviste = ini.getStringValue("Connection", keyPracoviste, "");
			this.ChipCOM = ini.getStringValue("Connection", keyChipCOM, "");
			this.ScannerCOM = ini.getStringValue("Connection", keyScannerCOM, "");
			this.fontSize =  ini.getIntValue("Connection", keyFontSize, 100);
			// Application keys pass the field's current value as the fallback, so a missing key
			// leaves that flag as it was, which is false right after construction.
			this.showKeyboardOnFocus = ini.getBoolean("Application", keyAutoKeyboard, showKeyboardOnFocus);
			this.showScannerButton = ini.getBoolean("Application", keyShowScannerBtn, showScannerButton);
			this.whiteStyle = ini.getBoolean("Application", keyWhiteStyle, whiteStyle);
			this.hideSettingsBar = ini.getBoolean("Application", keySettingsBar, hideSettingsBar);
			this.hideActionBar = ini.getBoolean("Application", keyActionBar, hideActionBar);
			this.allowSounds = ini.getBoolean("Application", keyAllowSounds, allowSounds);
			stream.close();
			
		}
		catch (Exception e)
		{			
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves configuration to file
	 */
	void saveConfig()
	{
		IniString ini = new IniString();
		IniSection connectionSettings = new IniSection();
		connectionSettings.put(keyURL, this.URLadress);
		// Numbers and flags are stored as text, so port 22425 becomes "22425" and true becomes
		// "true", and the load side parses them back with getIntValue and getBoolean.
		connectionSettings.put(keyPortNumber, String.valueOf(this.portNumber));
		connectionSettings.put(keyFontSize, String.valueOf(this.fontSize));
		connectionSettings.put(keyLogin, this.Login);
		connectionSettings.put(keyPassword, this.Password);
		connectionSettings.put(keyPracoviste, this.Pracoviste);
		connectionSettings.put(keyChipCOM, this.ChipCOM);
		connectionSettings.put(keyScannerCOM, this.ScannerCOM);
		ini.put("Connection", connectionSettings);
		//Write application settings
		IniSection appSettings = new IniSection();
		appSettings.put(keyAutoKeyboard, String.valueOf(this.showKeyboardOnFocus));
		appSettings.put(keyShowScannerBtn, String.valueOf(this.showScannerButton));
		appSettings.put(keyWhiteStyle, String.valueOf(this.whiteStyle));
		appSettings.put(keySettingsBar, String.valueOf(this.hideSettingsBar));
		appSettings.put(keyActionBar, String.valueOf(this.hideActionBar));
		appSettings.put(keyAllowSounds, String.valueOf(this.allowSounds));
		ini.put("Application", appSettings);
						
		
		try
		{
			// The whole INI text is rendered before the file is opened, so an exception here
			// leaves the old file untouched.
			String payload = ini.toString();
			// MODE_PRIVATE replaces the whole file, so any key not put above is dropped. The
			// writer is closed on failure too.
			try (OutputStreamWriter outputFile = new OutputStreamWriter(
					_context.openFileOutput(configFileName, Context.MODE_PRIVATE))) {
				outputFile.write(payload, 0, payload.length());
			}
			
		}
		catch (IOException e)
		{			
			// Write failures are only printed, so the caller gets no signal that the file was not
			// saved.
			e.printStackTrace();
		}
	}
		
	/** 
	 * Read data stream and convert to string
	 * @param is data stream
	 * @return String with file content
	 * @throws Exception
	 */
	private static String convertStreamToString(InputStream is) throws Exception { 
		// Each line gets "\n" appended, so Windows line endings come out as "\n" and non-empty
		// text always ends with a newline.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is)); 
		StringBuilder sb = new StringBuilder(); 
		String line = null; 
		while ((line = reader.readLine()) != null) { 
			sb.append(line).append("\n"); 
		} 
		reader.close();
		return sb.toString(); 
	}
	
	
	/**
	 * Method generate Bundle from current connection parameters
	 * @return Bundle with current connection settings
	 */
	Bundle getConnectionBundle()
	{
		Bundle connSettings = new Bundle();
		connSettings.putString(keyURL, URLadress);
		// portNumber and fontSize are Integer, and putInt unboxes them, so a null in either field
		// throws NullPointerException here.
		connSettings.putInt(keyPortNumber, portNumber);
		connSettings.putInt(keyFontSize, fontSize);
		connSettings.putString(keyLogin, Login);
		connSettings.putString(keyPassword, Password);
		connSettings.putString(keyPracoviste, Pracoviste);
		connSettings.putString(keyChipCOM, ChipCOM);
		connSettings.putString(keyScannerCOM, ScannerCOM);
		
		return connSettings;
	}
	
	/**
	 * These keys name entries both inside their INI section and in the Bundle, so renaming one
	 * makes files saved earlier lose that value on the next load.
	 */
	static final String configFile = "config";
	static final String keyURL = "IP";
	static final String keyPortNumber = "port";
	static final String keyLogin = "Login";
	static final String keyPassword = "password";
	static final String keyFontSize = "fontSize";
	static final String keyPracoviste = "pracoviste";
	static final String keyChipCOM = "chipCom";
	static final String keyScannerCOM = "scannerCom";
	static final String keyAutoKeyboard = "autoKeyboard";
	static final String keyShowScannerBtn = "autoScannerBtn";
	static final String keyWhiteStyle = "whiteStyle";
	static final String keySettingsBar = "settingsPanel";
	static final String keyActionBar = "actionBar";
	static final String keyAllowSounds = "allowSounds";
}
