/*
 * Shows a form for editing one stored profile and writes the edited values back into it. onCreate
 * looks the profile up by the "item_id" extra in AppSettings2.getProfiles(), sets the toolbar
 * title and up button, and fills the serial-port spinners (only below API 29) and the orientation
 * and log-level spinners. It then loads field values from the profile on a fresh start, or from
 * the Bundle that onSaveInstanceState filled under the same keys. The save action in
 * onOptionsItemSelected checks port and font size, encrypts the password, copies the form into the
 * shared profile object and persists the whole list with AppSettings2.saveProfiles(). The profile
 * field is set in onCreate and read by the menu and save code afterwards.
 */
package cz.garbevio.sdclient.activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;

import cz.garbevio.sdclient.R;
import cz.garbevio.sdclient.utils.StringHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import unnamed.AccessibilityUtils;
import unnamed.AppSettings;
import unnamed.AppSettings2;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.FontSizeFocusListener;
import unnamed.OptionAdapter;
import unnamed.SpinnerOption;
import unnamed.ToolbarActionBar;
import unnamed.ToolbarDelegate;
import unnamed.UsbSerialDriver;
import unnamed.UsbServiceFinder;

public class EditProfileActivity extends BaseActivity
{
    //===========================================================================

    public static final int DEFAULT_FLAGS = 0;

    //===========================================================================

    public AppSettings profile;
    public EditText nameField;
    public EditText loginField;
    public EditText passwordField;
    public EditText databaseField;
    public EditText workplaceField;
    public EditText ipField;
    public EditText portField;
    public EditText fontSizeField;
    public Spinner chipComSpinner;
    public Spinner scannerComSpinner;
    public CheckBox keyboardCheck;
    public CheckBox scannerButtonCheck;
    public CheckBox whiteStyleCheck;
    public CheckBox settingsBarCheck;
    public CheckBox soundsCheck;
    public CheckBox selectAllCheck;
    public CheckBox serialRfidCheck;
    public CheckBox galleryCheck;
    public CheckBox bufferCheck;
    public Spinner orientationSpinner;
    public Spinner logLevelSpinner;
    public SpinnerOption[] orientationOptions;
    public SpinnerOption[] logLevelOptions;

    //===========================================================================

    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The ID defaults to 0 when the extra is missing. findFirst returns the object held in the
        // shared list, not a copy, so the assignments made on save change the very entry that
        // saveProfiles later writes out. orElse(null) yields null when no profile has that ID.
        var profID = this.getIntent().getIntExtra("item_id", 0);
        this.profile = AppSettings2.getProfiles().stream().filter(csp -> csp.ID == profID).findFirst().orElse(null);

        setContentView(R.layout.activity_edit_profile);

        var supportBar = this.getSupportActionBar();
        if (supportBar != null) {
            // Title of the profile and the "up" button in the toolbar
            var title = this.profile.name;
            // The title is set through the toolbar delegate's fields rather than through the
            // ActionBar API. The toolbar text and the accessibility pane title are only updated
            // while the title-display flag is on.
            var toolbarBar = (ToolbarActionBar) supportBar;
            var decor = (ToolbarDelegate) toolbarBar.decorToolbar;
            decor.titleSet = true;
            Toolbar toolbar = decor.toolbar;
            decor.title = title;
            if ((decor.displayOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                toolbar.setTitle(title);
                if (decor.titleSet) {
                    AccessibilityUtils.setPaneTitle(toolbar.getRootView(), title);
                }
            }
            var optionsDecor = (ToolbarDelegate) toolbarBar.decorToolbar;
            int options = optionsDecor.displayOptions;
            toolbarBar.homeAsUpSet = true;
            // Clearing the up flag and then OR-ing it back in turns it on and leaves the other
            // flags alone. With DISPLAY_SHOW_TITLE (8) set, 8 & ~4 = 8 and 8 | 4 = 12.
            optionsDecor.setDisplayOptions(options & ~ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_HOME_AS_UP);
        }

        this.nameField = findViewById(R.id.txt_prof_Name);
        this.loginField = findViewById(R.id.txt_prof_Login);
        this.passwordField = findViewById(R.id.txt_prof_password);
        this.databaseField = findViewById(R.id.txt_prof_database);
        this.workplaceField = findViewById(R.id.txt_prof_Pracoviste);
        this.ipField = findViewById(R.id.txt_prof_IP);
        this.portField = findViewById(R.id.txt_prof_Port);
        this.fontSizeField = findViewById(R.id.edit_font_size);
        this.keyboardCheck = findViewById(R.id.chk_showKeyboardOnFocus);
        this.scannerButtonCheck = findViewById(R.id.chk_showScannerBtn);
        this.whiteStyleCheck = findViewById(R.id.chk_whiteStyle);
        this.settingsBarCheck = findViewById(R.id.chk_hideSettingsBar);
        this.soundsCheck = findViewById(R.id.chk_allowSounds);
        this.selectAllCheck = findViewById(R.id.chk_selectAllOnFocus);

        this.chipComSpinner = findViewById(R.id.spn_chipCOM);
        this.scannerComSpinner = findViewById(R.id.spn_ScannerCOM);
        this.serialRfidCheck = findViewById(R.id.chk_serialRFIDreader);

        // Stays empty on API 29 and above, so both port spinners then have no items and the
        // scanner port row is hidden at the end of onCreate.
        String[] CPorts = {};
        if (Build.VERSION.SDK_INT < 29) {
            final UsbServiceFinder finder = new UsbServiceFinder((byte) 0, false);
            // Drop the cached driver list so that it is read again
            finder.drivers = null;
            Vector<String> tmp = new Vector<>();
            try {
                // A read failure is only logged. Port names collected before the failure stay in
                // the list, and the "-" entry is still added after it.
                Vector<UsbSerialDriver> drivers = finder.readSerialDrivers();
                for (UsbSerialDriver driver : drivers) {
                    List<File> ports = driver.getDevices();
                    // Each port is offered in the list by its name
                    for (File port : ports) {
                        tmp.add(port.getName());
                        driver.name.equals("sw_serial");
                    }
                }
            } catch (IOException io) {
                io.printStackTrace();
                XLog.e(io.getMessage(), io);
            } catch (Exception e) {
                XLog.e(e.getMessage(), e);
            }

            // "-" is appended after the real ports, so below API 29 the list always has at least
            // this one item.
            tmp.add("-");
            CPorts = tmp.toArray(new String[tmp.size()]);
        }

        // Both port spinners share one adapter, so a port name has the same position in each, and
        // adapter.getPosition serves both when the stored values are selected.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, CPorts);
        this.chipComSpinner.setAdapter(adapter);
        this.scannerComSpinner.setAdapter(adapter);

        // The array order is the order shown in the spinner. Each value is an ActivityInfo
        // orientation constant that is stored in profile.orientation on save.
        this.orientationOptions = new SpinnerOption[8];

        this.orientationOptions[0] = new SpinnerOption();
        this.orientationOptions[0].value = ActivityInfo.SCREEN_ORIENTATION_FULL_USER;
        this.orientationOptions[0].label = "podle systému";

        this.orientationOptions[1] = new SpinnerOption();
        this.orientationOptions[1].value = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        this.orientationOptions[1].label = "na výšku";

        this.orientationOptions[2] = new SpinnerOption();
        this.orientationOptions[2].value = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        this.orientationOptions[2].label = "na výšku s překlopením";

        this.orientationOptions[3] = new SpinnerOption();
        this.orientationOptions[3].value = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        this.orientationOptions[3].label = "na šířku";

        this.orientationOptions[4] = new SpinnerOption();
        this.orientationOptions[4].value = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        this.orientationOptions[4].label = "na šířku s překlopením";

        this.orientationOptions[5] = new SpinnerOption();
        this.orientationOptions[5].value = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
        this.orientationOptions[5].label = "otáčet dle sensoru";

        this.orientationOptions[6] = new SpinnerOption();
        this.orientationOptions[6].value = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
        this.orientationOptions[6].label = "na výšku dle sensoru";

        this.orientationOptions[7] = new SpinnerOption();
        this.orientationOptions[7].value = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        this.orientationOptions[7].label = "na šířku dle sensoru";

        this.orientationSpinner = findViewById(R.id.spn_orientation);
        ArrayAdapter<SpinnerOption> orientAdapter = new OptionAdapter(this, this, this.orientationOptions);
        this.orientationSpinner.setAdapter(orientAdapter);

        // The first option uses Integer.MAX_VALUE, which is larger than every LogLevel value
        // listed after it. The remaining options run from ERROR down to VERBOSE.
        this.logLevelOptions = new SpinnerOption[6];

        this.logLevelOptions[0] = new SpinnerOption();
        this.logLevelOptions[0].value = Integer.MAX_VALUE;
        this.logLevelOptions[0].label = "Žádné";

        this.logLevelOptions[1] = new SpinnerOption();
        this.logLevelOptions[1].value = LogLevel.ERROR;
        this.logLevelOptions[1].label = "Chyby";

        this.logLevelOptions[2] = new SpinnerOption();
        this.logLevelOptions[2].value = LogLevel.WARN;
        this.logLevelOptions[2].label = "Varování, Chyby";

        this.logLevelOptions[3] = new SpinnerOption();
        this.logLevelOptions[3].value = LogLevel.INFO;
        this.logLevelOptions[3].label = "Info, Varování, Chyby";

        this.logLevelOptions[4] = new SpinnerOption();
        this.logLevelOptions[4].value = LogLevel.DEBUG;
        this.logLevelOptions[4].label = "Debug, Info, Varování, Chyby";

        this.logLevelOptions[5] = new SpinnerOption();
        this.logLevelOptions[5].value = LogLevel.VERBOSE;
        this.logLevelOptions[5].label = "Verbose, Debug, Info, Varování, Chyby";

        this.logLevelSpinner = findViewById(R.id.spn_log_level);
        ArrayAdapter<SpinnerOption> logAdapter = new OptionAdapter(this, this, this.logLevelOptions);
        this.logLevelSpinner.setAdapter(logAdapter);

        this.galleryCheck = findViewById(R.id.chk_show_image_gallery);
        this.bufferCheck = findViewById(R.id.chk_buffer_scan_data);

        // The listener is attached to the font size field when it loses or gains focus; save then
        // clamps its value again.
        this.fontSizeField.setOnFocusChangeListener(new FontSizeFocusListener());

        // A null Bundle means a fresh start, so the values come from the profile. Otherwise the
        // activity is being recreated and the values come from the keys written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            this.nameField.setText(this.profile.name);
            this.loginField.setText(this.profile.Login);
            // The profile keeps the password in encrypted form. It is decrypted only for display
            // and is encrypted again when saved.
            this.passwordField.setText(AppUtils.decrypt(this.profile.Password));
            this.databaseField.setText(this.profile.Database);
            this.workplaceField.setText(this.profile.Pracoviste);
            this.ipField.setText(this.profile.URLadress);
            this.portField.setText(this.profile.portNumber.toString());
            this.fontSizeField.setText(this.profile.fontSize.toString());
            this.chipComSpinner.setSelection(adapter.getPosition(this.profile.ChipCOM));
            this.scannerComSpinner.setSelection(adapter.getPosition(this.profile.ScannerCOM));
            this.keyboardCheck.setChecked(profile.showKeyboardOnFocus);
            this.scannerButtonCheck.setChecked(this.profile.showScannerButton);
            this.whiteStyleCheck.setChecked(this.profile.whiteStyle);
            this.settingsBarCheck.setChecked(this.profile.hideSettingsBar);
            this.soundsCheck.setChecked(this.profile.allowSounds);
            this.selectAllCheck.setChecked(this.profile.selectAllOnFocus);
            this.serialRfidCheck.setChecked(this.profile.useSerialPortRFIDreader);
            this.galleryCheck.setChecked(this.profile.pickImageGallery);
            this.bufferCheck.setChecked(this.profile.bufferScanData);
            // The first option whose value equals the stored orientation is selected. With no
            // match the spinner stays on its first item, the system-default orientation.
            for (SpinnerOption option : this.orientationOptions) {
                if (Objects.equals(option.value, this.profile.orientation)) {
                    this.orientationSpinner.setSelection(orientAdapter.getPosition(option));
                    break;
                }
            }
            for (SpinnerOption option : this.logLevelOptions) {
                if (option.value == this.profile.LogLevel) {
                    this.logLevelSpinner.setSelection(logAdapter.getPosition(option));
                    break;
                }
            }
        }
        else {
            // Each getString default applies only when the key is absent. For example, a missing
            // "port" key puts 22425 in the field.
            this.nameField.setText(savedInstanceState.getString("profile", ""));
            this.loginField.setText(savedInstanceState.getString("Login", ""));
            this.passwordField.setText(savedInstanceState.getString("password", ""));
            this.workplaceField.setText(savedInstanceState.getString("pracoviste", ""));
            this.ipField.setText(savedInstanceState.getString("IP", "..."));
            this.portField.setText(savedInstanceState.getString("port", "22425"));
            this.fontSizeField.setText(savedInstanceState.getString("fontSize", "100"));
            this.keyboardCheck.setChecked(savedInstanceState.getBoolean("autoKeyboard"));
            this.scannerButtonCheck.setChecked(savedInstanceState.getBoolean("autoScannerBtn"));
            this.whiteStyleCheck.setChecked(savedInstanceState.getBoolean("whiteStyle"));
            this.settingsBarCheck.setChecked(savedInstanceState.getBoolean("settingsPanel"));
            this.soundsCheck.setChecked(savedInstanceState.getBoolean("allowSounds"));
            this.serialRfidCheck.setChecked(savedInstanceState.getBoolean("serialRFID", false));
            this.galleryCheck.setChecked(savedInstanceState.getBoolean("pickImageGallery", false));
            this.bufferCheck.setChecked(savedInstanceState.getBoolean("ScanBuffer", false));
        }

        // The scanner port row is visible only if a real port remains once "-" is removed. For
        // example, ["ttyS1", "-"] leaves ["ttyS1"] and shows the row, while an empty array hides
        // it. INVISIBLE still keeps the row's space in the layout.
        LinearLayout serialOptions = findViewById(R.id.table_row_ScannerCom);
        List<String> portsList = new ArrayList<>(Arrays.asList(CPorts));
        portsList.removeAll(Collections.singleton("-"));
        serialOptions.setVisibility(portsList.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Saves the form under the keys onCreate reads back. The password is stored here as typed, not
     * encrypted.
     */
    @Override
    public final void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("profile", this.nameField.getText().toString());
        outState.putString("Login", this.loginField.getText().toString());
        outState.putString("password", this.passwordField.getText().toString());
        outState.putString("pracoviste", this.workplaceField.getText().toString());
        outState.putString("IP", this.ipField.getText().toString());
        outState.putString("port", this.portField.getText().toString());
        outState.putString("fontSize", this.fontSizeField.getText().toString());
        outState.putString("chipCom", selectedSpinnerText(this.chipComSpinner));
        outState.putString("scannerCom", selectedSpinnerText(this.scannerComSpinner));
        outState.putBoolean("autoKeyboard", this.keyboardCheck.isChecked());
        outState.putBoolean("autoScannerBtn", this.scannerButtonCheck.isChecked());
        outState.putBoolean("whiteStyle", this.whiteStyleCheck.isChecked());
        outState.putBoolean("settingsPanel", this.settingsBarCheck.isChecked());
        outState.putBoolean("allowSounds", this.soundsCheck.isChecked());
        // The orientation and log-level spinners hold SpinnerOption objects, so their toString()
        // result is what gets stored.
        outState.putString("orientation", this.orientationSpinner.getSelectedItem().toString());
        outState.putString("logLevel", this.logLevelSpinner.getSelectedItem().toString());
        outState.putBoolean("serialRFID", this.serialRfidCheck.isChecked());
        outState.putBoolean("pickImageGallery", this.galleryCheck.isChecked());
        outState.putBoolean("ScanBuffer", this.bufferCheck.isChecked());
    }

    /**
     * Adds a single save action that is always shown in the bar. When whiteStyle is off, its title
     * is tinted with a dark-theme text colour. This method needs profile, so it runs only after
     * onCreate has set it.
     */
    @Override
    public final boolean onCreateOptionsMenu(final Menu menu)
    {
        MenuItem menuItem;
        if (!this.profile.whiteStyle) {
            menuItem = menu.add(Menu.NONE, R.id.action_save, Menu.NONE, R.string.action_save);
            SpannableString spannableString = new SpannableString(menuItem.getTitle());
            spannableString.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.abc_primary_text_disable_only_material_dark, this.getTheme())), 0, spannableString.length(), 0);
            menuItem.setTitle(spannableString);
            menuItem.setIcon(getDrawable(android.R.drawable.ic_menu_save));
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        else {
            menuItem = menu.add(Menu.NONE, R.id.action_save, Menu.NONE, R.string.action_save);
            menuItem.setIcon(getDrawable(android.R.drawable.ic_menu_save));
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            // The up button closes the form without writing anything to the profile.
            case android.R.id.home:
                this.finish();
                return true;
            case R.id.action_save:
                // A port or font size field that holds no number keeps the profile's value
                if (StringHelper.toIntegerSafe(this.fontSizeField.getText().toString()) == null)
                    this.fontSizeField.setText(this.profile.fontSize.toString());
                if (StringHelper.toIntegerSafe(this.portField.getText().toString()) == null)
                    this.portField.setText(this.profile.portNumber.toString());
                int fontInt = Integer.valueOf(this.fontSizeField.getText().toString());
                if (fontInt < 50) {
                    this.fontSizeField.setText("50");
                }
                if (fontInt > 200) {
                    this.fontSizeField.setText("200");
                }
                this.profile.name = this.nameField.getText().toString();
                this.profile.Login = this.loginField.getText().toString();
                // The password is stored encrypted; on an encryption error it stays as entered
                String password = this.passwordField.getText().toString();
                // toString() on Editable gives "" rather than null for an empty field. An empty
                // password is stored as "" and skips encryption.
                if (password != null && !password.isEmpty()) {
                    try {
                        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                        Charset charset = StandardCharsets.UTF_8;
                        // The cipher is AES in ECB mode with PKCS5 padding. The key is the UTF-8
                        // bytes of the constant, cut or zero-padded to 16 bytes, which gives
                        // AES-128. The result is stored as Base64 without line breaks.
                        byte[] key = Arrays.copyOf("AES_KEY_PLACEHOLDER".getBytes(charset), 16);
                        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
                        password = Base64.encodeToString(cipher.doFinal(password.getBytes(charset)), Base64.NO_WRAP);
                    } catch (Exception e) {
                        XLog.e("Chyba pri sifrovani hesla", e);
                    }
                }
                else {
                    password = "";
                }
                // If encryption failed, the plain text entered in the field is what gets stored.
                this.profile.Password = password;
                this.profile.Database = this.databaseField.getText().toString();
                this.profile.Pracoviste = this.workplaceField.getText().toString();
                this.profile.URLadress = this.ipField.getText().toString();
                this.profile.portNumber = Integer.valueOf(this.portField.getText().toString());
                this.profile.fontSize = Integer.valueOf(this.fontSizeField.getText().toString());
                // Stores the selected port name, or null when the port spinner has no items, as on
                // API 29 and above.
                this.profile.ChipCOM = selectedSpinnerText(this.chipComSpinner);
                this.profile.ScannerCOM = selectedSpinnerText(this.scannerComSpinner);
                this.profile.showKeyboardOnFocus = this.keyboardCheck.isChecked();
                this.profile.showScannerButton = this.scannerButtonCheck.isChecked();
                this.profile.whiteStyle = this.whiteStyleCheck.isChecked();
                this.profile.hideSettingsBar = this.settingsBarCheck.isChecked();
                this.profile.allowSounds = this.soundsCheck.isChecked();
                this.profile.selectAllOnFocus = this.selectAllCheck.isChecked();
                // The value stored is the selected option's numeric constant, not its label.
                this.profile.orientation = ((SpinnerOption) this.orientationSpinner.getSelectedItem()).value;
                this.profile.LogLevel = ((SpinnerOption) this.logLevelSpinner.getSelectedItem()).value;
                this.profile.useSerialPortRFIDreader = this.serialRfidCheck.isChecked();
                this.profile.pickImageGallery = this.galleryCheck.isChecked();
                this.profile.bufferScanData = this.bufferCheck.isChecked();
                // saveProfiles writes out the whole shared list, which contains this edited
                // object. After that the form closes.
                AppSettings2.saveProfiles();
                this.finish();
                return true;
        }

        // Other menu items, such as those added by the base class, are passed on to it.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Return the selected item from the given option spinner.
     *
     * @param spinner the spinner to query, SHOULD NOT BE <code>NULL</code>
     * @return the item selected from the given spinner, or <code>NULL</code> if the given
     * <code>spinner</code> is empty or no item is selected.
     */
    public static String selectedSpinnerText(final Spinner spinner)
    {
        var spinnerAdapter = spinner.getAdapter();
        if (spinnerAdapter == null || spinnerAdapter.getCount() <= 0)
        {
            // The spinner has no options to check!
            return null;
        }

        var selectedObject = spinner.getSelectedItem();
        // With the port spinners' String adapter, this returns the port name itself.
        return selectedObject == null ? null : selectedObject.toString();
    }
}
