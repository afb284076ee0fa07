/*
 * Lets the user edit one connection profile, chosen by the "item_id" intent extra, and writes the
 * edits back through Singleton.SDProfileManager. onCreate binds the views and fills the
 * serial-port, orientation and log-level spinners. It then loads field values from the profile on
 * a fresh start, or from the Bundle that onSaveInstanceState wrote after recreation. The Save menu
 * item, added in onCreateOptionsMenu, checks the port and font size, copies each widget into the
 * profile, persists the profiles and closes the activity. The configuration field and the widget
 * fields are shared by all these methods, so onCreate must run before any of the others.
 */
package cz.garbevio.sdclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import cz.garbevio.sdclient.configuration.SDConfigProfile;
import cz.garbevio.sdclient.configuration.Singleton;
import cz.garbevio.sdclient.utils.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SettingsActivity extends BaseActivity {

    private Activity context;
    /**
     * Holds a spinner label together with the integer stored in the profile. It has no toString
     * override, so the adapter below sets the shown text itself.
     */
    private class PairNameAndValue
    {
        private String Name;
        private Integer Value;

        public PairNameAndValue()
        {
            super();
        }

        public void setName(String name) {
            this.Name = name;
        }

        public void setValue(Integer value) {
            this.Value = value;
        }

        public String getName() {
            return Name;
        }

        public Integer getValue() {
            return Value;
        }
    }

    /**
     * Adapter over a fixed PairNameAndValue array. getCount and getItem read the array directly
     * and getItemId is just the position, so the order of the array passed in is the order shown
     * in the spinner.
     */
    private class  SpinnerNameAndValueAdapter extends ArrayAdapter<PairNameAndValue>
    {
        private Context context;
        private PairNameAndValue[] values;
        public SpinnerNameAndValueAdapter(Context context, int textViewResourceId, PairNameAndValue[] objects)
        {
            super(context, textViewResourceId, objects);
            this.context = context;
            this.values = objects;
        }

        @Override
        public int getCount(){
            return values.length;
        }

        @Override
        public PairNameAndValue getItem(int position){
            return values[position];
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // super.getView inflates or reuses the TextView from the given layout and fills it
            // with the item's toString, which for PairNameAndValue is the default object text. The
            // next lines replace that with the label and with the colour of the theme attribute
            // text_color, fetched through getColorByAttr.
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setTextColor(getColorByAttr(R.attr.text_color));
            view.setText(values[position].getName());
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            // Does the same as getView for the open drop-down list, so the closed and open spinner
            // show the same label and colour.
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setTextColor(getColorByAttr(R.attr.text_color));
            view.setText(values[position].getName());
            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Intent intent = getIntent();
        // Looks up the profile whose ID is in the "item_id" extra, using 0 when the extra is
        // missing. The title, the focus listener, the initial field values and the save handler
        // all read this object.
        configuration = Singleton.SDProfileManager.getProfileWithID(intent.getIntExtra("item_id", 0));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(configuration.getName());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        edtProfile = findViewById(R.id.editProfile);
        edtLogin = findViewById(R.id.editLoginName);
        edtPassword = findViewById(R.id.editPassword);
        editDatabase = findViewById(R.id.editDatabase);
        edtPracoviste= findViewById(R.id.editPracoviste);
        edtIP = findViewById(R.id.editURL);
        edtPort = findViewById(R.id.editPort);
        edtFontSize = findViewById(R.id.editFontSize);
        cbxKeyBoard = findViewById(R.id.cbxKeyboard);
        cbxScanner = findViewById(R.id.cbxScanner);
        cbxWhiteStyle = findViewById(R.id.cbxWhiteStyle);
        cbxHideSettingsBar = findViewById(R.id.cbxHideSettingsBar);
        cbxHideActionBar = findViewById(R.id.cbxHideActionBar);
        cbxAllowSounds = findViewById(R.id.cbxAllowSounds);
        cbxSelectAllOnFocus = findViewById(R.id.cbxSelectAllOnFocus);
        spinChip = findViewById(R.id.spinnerChip);
        spinScanner = findViewById(R.id.spinnerScanner);
        cbxUseRFIDreader = findViewById(R.id.cbxUseSerialChipReader);
        cbxPickImageGalleryEnabled = findViewById(R.id.cbxPickImageGallery);
        cbxBufferScanData = findViewById(R.id.cbxBufferScanData);

        // Serial device names are listed only below Android 10 (API 29, Q). On newer systems the
        // array stays empty, which leaves both COM spinners with no items and hides the ports
        // layout at the end of onCreate.
        String[] devices = new String[0];

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            SerialPortFinder finder = new SerialPortFinder();
            devices = finder.getAllDevices();
        }

        // One adapter is shared by the chip and scanner spinners, so both offer the same device
        // list, and getPosition below looks up either saved port name in it.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, devices);
        spinChip.setAdapter(adapter);
        spinScanner.setAdapter(adapter);

        // The order of this array is the order in the spinner. Each value is an ActivityInfo
        // screen orientation constant, which the save handler stores in the profile's orientation
        // field.
        orientationValues = new PairNameAndValue[8];
        orientationValues[0] = new PairNameAndValue();
        orientationValues[0].setValue(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        orientationValues[0].setName("podle systému");
        orientationValues[1] = new PairNameAndValue();
        orientationValues[1].setValue(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        orientationValues[1].setName("na výšku");
        orientationValues[2] = new PairNameAndValue();
        orientationValues[2].setValue(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        orientationValues[2].setName("na výšku s překlopením");
        orientationValues[3] = new PairNameAndValue();
        orientationValues[3].setValue(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        orientationValues[3].setName("na šířku");
        orientationValues[4] = new PairNameAndValue();
        orientationValues[4].setValue(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        orientationValues[4].setName("na šířku s překlopením");
        orientationValues[5] = new PairNameAndValue();
        orientationValues[5].setValue(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        orientationValues[5].setName("otáčet dle sensoru");
        orientationValues[6] = new PairNameAndValue();
        orientationValues[6].setValue(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        orientationValues[6].setName("na výšku dle sensoru");
        orientationValues[7] = new PairNameAndValue();
        orientationValues[7].setValue(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        orientationValues[7].setName("na šířku dle sensoru");

        spinOrientation = findViewById(R.id.spinnerOrientation);
        SpinnerNameAndValueAdapter orientationAdapter = new SpinnerNameAndValueAdapter(this, android.R.layout.simple_spinner_dropdown_item, orientationValues);
        spinOrientation.setAdapter(orientationAdapter);

        // Index 0 uses Integer.MAX_VALUE, which is above every android.util.Log priority (VERBOSE
        // 2 up to ASSERT 7). The other entries step down from ERROR to VERBOSE, and each label
        // lists the levels it includes.
        logLevelValues = new PairNameAndValue[6];
        logLevelValues[0] = new PairNameAndValue();
        logLevelValues[0].setValue(Integer.MAX_VALUE);
        logLevelValues[0].setName("Žádné");
        logLevelValues[1] = new PairNameAndValue();
        logLevelValues[1].setValue(Log.ERROR);
        logLevelValues[1].setName("Chyby");
        logLevelValues[2] = new PairNameAndValue();
        logLevelValues[2].setValue(Log.WARN);
        logLevelValues[2].setName("Varování, Chyby");
        logLevelValues[3] = new PairNameAndValue();
        logLevelValues[3].setValue(Log.INFO);
        logLevelValues[3].setName("Info, Varování, Chyby");
        logLevelValues[4] = new PairNameAndValue();
        logLevelValues[4].setValue(Log.DEBUG);
        logLevelValues[4].setName("Debug, Info, Varování, Chyby");
        logLevelValues[5] = new PairNameAndValue();
        logLevelValues[5].setValue(Log.VERBOSE);
        logLevelValues[5].setName("Verbose, Debug, Info, Varování, Chyby");

        spinLogLevel = findViewById(R.id.spinnerLogLevel);
        SpinnerNameAndValueAdapter logLevelAdapter = new SpinnerNameAndValueAdapter(this, android.R.layout.simple_spinner_dropdown_item, logLevelValues);
        spinLogLevel.setAdapter(logLevelAdapter);

        // Clamps the font size to 50..200 when the field loses focus, for example 30 becomes "50"
        // and 250 becomes "200". A field that holds no number gets the profile's size back.
        edtFontSize.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    EditText txt = (EditText) v;
                    if (StringHelper.toIntegerSafe(txt.getText().toString()) == null)
                        txt.setText(configuration.fontSize.toString());
                    if (Integer.valueOf(txt.getText().toString()) < 50)
                        txt.setText("50");
                    if (Integer.valueOf(txt.getText().toString()) > 200)
                        txt.setText("200");
                }
            }
        });

        // These two boxes only show the change_settings_info toast on click; their checked state
        // is read later, by the save handler.
        cbxWhiteStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), R.string.change_settings_info, Toast.LENGTH_LONG).show();
            }
        });

        cbxHideActionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), R.string.change_settings_info, Toast.LENGTH_LONG).show();
            }
        });

        // isChecked already reflects the click here. Checking the box appends
        // change_hide_settings_bar to the general message, while unchecking shows the general
        // message alone.
        cbxHideSettingsBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox)v).isChecked()) {
                    String info = getResources().getString(R.string.change_settings_info);
                    info += " " + getResources().getString(R.string.change_hide_settings_bar);
                    Toast.makeText(getApplicationContext(), info, Toast.LENGTH_LONG).show();
                }
                else
                    Toast.makeText(getApplicationContext(), R.string.change_settings_info, Toast.LENGTH_LONG).show();
            }
        });

        // A null Bundle means a fresh start, so the fields come from the profile. After recreation
        // they come instead from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            edtProfile.setText(configuration.getName());
            edtLogin.setText(configuration.Login);
            edtPassword.setText(configuration.Password);
            editDatabase.setText(configuration.Database);
            edtPracoviste.setText(configuration.Pracoviste);
            edtIP.setText(configuration.URLadress);
            edtPort.setText(configuration.portNumber.toString());
            edtFontSize.setText(configuration.fontSize.toString());

            // ArrayAdapter.getPosition returns -1 when the stored port name is not in the device
            // list, for example when that list is empty on Android 10 and newer.
            spinChip.setSelection(adapter.getPosition(configuration.ChipCOM));
            spinScanner.setSelection(adapter.getPosition(configuration.ScannerCOM));

            cbxKeyBoard.setChecked(configuration.showKeyboardOnFocus);
            cbxScanner.setChecked(configuration.showScannerButton);
            cbxWhiteStyle.setChecked(configuration.whiteStyle);
            cbxHideSettingsBar.setChecked(configuration.hideSettingsBar);
            cbxHideActionBar.setChecked(configuration.hideActionBar);
            cbxAllowSounds.setChecked(configuration.allowSounds);
            cbxSelectAllOnFocus.setChecked(configuration.selectAllOnFocus);
            cbxUseRFIDreader.setChecked(configuration.useSerialPortRFIDreader);
            cbxPickImageGalleryEnabled.setChecked(configuration.pickImageGallery);
            cbxBufferScanData.setChecked(configuration.bufferScanData);
            // Finds the pair whose value matches the stored orientation and selects its index.
            // getPosition finds that same instance in the adapter. If no pair matches, the loop
            // selects nothing and the spinner keeps its default item.
            for (PairNameAndValue pair : orientationValues)
            {
                if (pair.getValue() == configuration.orientation)
                {
                    spinOrientation.setSelection(orientationAdapter.getPosition(pair));
                    break;
                }
            }
            // Same lookup for the log level. For example, a stored Log.WARN (5) selects index 2.
            for (PairNameAndValue pair : logLevelValues)
            {
                if (pair.getValue() == configuration.LogLevel)
                {
                    spinLogLevel.setSelection(logLevelAdapter.getPosition(pair));
                    break;
                }
            }
        }
        else
        {
            // Each getString default applies only when the key is absent from the Bundle, and
            // getBoolean without a default returns false for a missing key.
            edtProfile.setText(savedInstanceState.getString("profile",""));
            edtLogin.setText(savedInstanceState.getString("Login",""));
            edtPassword.setText(savedInstanceState.getString("password",""));
            edtPracoviste.setText(savedInstanceState.getString("pracoviste",""));
            edtIP.setText(savedInstanceState.getString("IP", "..."));
            edtPort.setText(savedInstanceState.getString("port", "22425"));
            edtFontSize.setText(savedInstanceState.getString("fontSize", "100"));
            cbxKeyBoard.setChecked(savedInstanceState.getBoolean("autoKeyboard"));
            cbxScanner.setChecked(savedInstanceState.getBoolean("autoScannerBtn"));
            cbxWhiteStyle.setChecked(savedInstanceState.getBoolean("whiteStyle"));
            cbxHideSettingsBar.setChecked(savedInstanceState.getBoolean("settingsPanel"));
            cbxHideActionBar.setChecked(savedInstanceState.getBoolean("actionBar"));
            cbxAllowSounds.setChecked(savedInstanceState.getBoolean(("allowSounds")));
            cbxUseRFIDreader.setChecked(savedInstanceState.getBoolean("serialRFID", false ));
            cbxPickImageGalleryEnabled.setChecked(savedInstanceState.getBoolean("pickImageGallery", false ));
            cbxBufferScanData.setChecked(savedInstanceState.getBoolean("ScanBuffer", false ));
        }

        // Shows the COM port section only if there is at least one device name other than "-". For
        // example, {"-"} becomes an empty list and the layout is made INVISIBLE, which still keeps
        // its space in the screen.
        LinearLayout comport = findViewById(R.id.comports);
        List<String> platformList = new ArrayList<String>(Arrays.asList(devices));
        platformList.removeAll(Collections.singleton("-"));
        comport.setVisibility(platformList.size() == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The keys written here have to match those read in onCreate's restore branch. A key
        // renamed on only one side makes the restore quietly fall back to that branch's default.
        super.onSaveInstanceState(outState);
        outState.putString("profile", edtProfile.getText().toString());
        outState.putString("Login",edtLogin.getText().toString());
        outState.putString("password",edtPassword.getText().toString());
        outState.putString("pracoviste",edtPracoviste.getText().toString());
        outState.putString("IP", edtIP.getText().toString());
        outState.putString("port", edtPort.getText().toString());
        outState.putString("fontSize", edtFontSize.getText().toString());
        // Goes through getSelectedSpinnerItemOrNull so that a spinner with no devices stores null
        // rather than failing.
        outState.putString("chipCom", getSelectedSpinnerItemOrNull(spinChip));
        outState.putString("scannerCom", getSelectedSpinnerItemOrNull(spinScanner));
        outState.putBoolean("autoKeyboard", cbxKeyBoard.isChecked());
        outState.putBoolean("autoScannerBtn", cbxScanner.isChecked());
        outState.putBoolean("whiteStyle", cbxWhiteStyle.isChecked());
        outState.putBoolean("settingsPanel", cbxHideSettingsBar.isChecked());
        outState.putBoolean("actionBar", cbxHideActionBar.isChecked());
        outState.putBoolean("allowSounds", cbxAllowSounds.isChecked());
        outState.putString("orientation", spinOrientation.getSelectedItem().toString());
        outState.putString("logLevel", spinLogLevel.getSelectedItem().toString());
        outState.putBoolean("serialRFID", cbxUseRFIDreader.isChecked());
        outState.putBoolean("pickImageGallery", cbxPickImageGalleryEnabled.isChecked());
        outState.putBoolean("ScanBuffer", cbxBufferScanData.isChecked());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both branches add the same always-visible Save item with the system save icon. Only when
        // whiteStyle is false is the title tinted with R.color.text_color, through a span that
        // covers the whole text.
        if (!configuration.whiteStyle)
        {
            MenuItem item = menu.add(0, R.id.action_save, Menu.NONE, R.string.action_save);
            SpannableString spanString = new SpannableString(item.getTitle());
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color, getTheme())), 0, spanString.length(), 0);
            item.setTitle(spanString);
            item.setIcon(getDrawable(android.R.drawable.ic_menu_save));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }
        else
        {
            MenuItem item = menu.add(0, R.id.action_save, Menu.NONE, R.string.action_save);
            item.setIcon(getDrawable(android.R.drawable.ic_menu_save));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

    }

    /**
     * Returns the selected item's text, or null when the spinner has no adapter, an empty adapter
     * or no selection. For the device spinners on Android 10 and newer this yields null, and the
     * save handler then stores null as ChipCOM and ScannerCOM.
     */
    public static String getSelectedSpinnerItemOrNull(Spinner spinner) {
        SpinnerAdapter adapter = spinner.getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            Object selected = spinner.getSelectedItem();
            if (selected != null) {
                return selected.toString();
            }
        }

        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The clamp is repeated here because the focus listener runs only when the field loses
        // focus. Pressing Save while the font size field still has focus would otherwise store an
        // unclamped value. A port or font size field that holds no number keeps the profile's
        // value.
        if (id == R.id.action_save) {
            // Replacing non-numeric text first means the Integer.valueOf calls below parse either
            // the typed number or one taken from the profile. The clamp then keeps the font size
            // within 50..200, so for example 10 is saved as 50.
            if (StringHelper.toIntegerSafe(edtFontSize.getText().toString()) == null)
                edtFontSize.setText(configuration.fontSize.toString());
            if (StringHelper.toIntegerSafe(edtPort.getText().toString()) == null)
                edtPort.setText(configuration.portNumber.toString());
            if (Integer.valueOf(edtFontSize.getText().toString()) < 50)
                edtFontSize.setText("50");
            if (Integer.valueOf(edtFontSize.getText().toString()) > 200)
                edtFontSize.setText("200");
            // Each widget value is copied into the profile before saving. Orientation and log
            // level take the integer from the selected PairNameAndValue, not its label.
            configuration.setName(edtProfile.getText().toString());
            configuration.Login = edtLogin.getText().toString();
            configuration.Password = edtPassword.getText().toString();
            configuration.Database = editDatabase.getText().toString();
            configuration.Pracoviste = edtPracoviste.getText().toString();
            configuration.URLadress = edtIP.getText().toString();
            configuration.portNumber = Integer.valueOf(edtPort.getText().toString());
            configuration.fontSize = Integer.valueOf(edtFontSize.getText().toString());
            configuration.ChipCOM = getSelectedSpinnerItemOrNull(spinChip);
            configuration.ScannerCOM = getSelectedSpinnerItemOrNull(spinScanner);
            configuration.showKeyboardOnFocus = cbxKeyBoard.isChecked();
            configuration.showScannerButton = cbxScanner.isChecked();
            configuration.whiteStyle = cbxWhiteStyle.isChecked();
            configuration.hideSettingsBar = cbxHideSettingsBar.isChecked();
            configuration.hideActionBar = cbxHideActionBar.isChecked();
            configuration.allowSounds = cbxAllowSounds.isChecked();
            configuration.selectAllOnFocus = cbxSelectAllOnFocus.isChecked();
            configuration.orientation = ((PairNameAndValue)spinOrientation.getSelectedItem()).getValue();
            configuration.LogLevel = ((PairNameAndValue)spinLogLevel.getSelectedItem()).getValue();
            configuration.useSerialPortRFIDreader = cbxUseRFIDreader.isChecked();
            configuration.pickImageGallery = cbxPickImageGalleryEnabled.isChecked();
            configuration.bufferScanData = cbxBufferScanData.isChecked();

            // Persists the profiles through the manager only after all fields are set, then closes
            // the activity without setting a result.
            Singleton.SDProfileManager.saveToSharedPreferences();
            finish();
            return true;
        }
        // The action-bar Up arrow, enabled in onCreate, arrives as android.R.id.home.
        if (id == android.R.id.home) {
            // finish the settings activity and return to the main
            finish();
            return true;
        }

        // Any other item is left to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The profile being edited. It is set in onCreate and changed only by the save handler.
     */
    private SDConfigProfile configuration;
    /**
     * Text fields bound in onCreate; the save handler copies each into one profile field.
     */
    EditText edtProfile;
    EditText edtLogin;
    EditText edtPassword;
    EditText editDatabase;
    EditText edtPracoviste;
    EditText edtIP;
    EditText edtPort;
    EditText edtFontSize;

    /**
     * spinChip and spinScanner share the device adapter, while the other two use
     * SpinnerNameAndValueAdapter over the arrays below.
     */
    Spinner spinChip;
    Spinner spinScanner;
    Spinner spinOrientation;
    Spinner spinLogLevel;

    /**
     * Both arrays are built in onCreate, and the index in each is the spinner position.
     */
    PairNameAndValue[] orientationValues;
    PairNameAndValue[] logLevelValues;

    /**
     * Checkboxes bound in onCreate; the save handler copies each into one boolean profile field.
     */
    CheckBox cbxKeyBoard;
    CheckBox cbxScanner;
    CheckBox cbxWhiteStyle;
    CheckBox cbxHideSettingsBar;
    CheckBox cbxHideActionBar;
    CheckBox cbxAllowSounds;
    CheckBox cbxSelectAllOnFocus;
    CheckBox cbxUseRFIDreader;
    CheckBox cbxPickImageGalleryEnabled;
    CheckBox cbxBufferScanData;
}
