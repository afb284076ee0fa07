/*
 * Robolectric tests for connection profiles, which are stored as a Gson JSON list under
 * "SDProfiles" in the default SharedPreferences and served by Singleton.SDProfileManager. Each
 * test sets up the stored state first. It calls AppHost.firstStart with nulls, then either writes
 * an INI file named config (start) or puts JSON into the preferences directly, and then calls
 * AppHost.launch so the manager loads it. The tests then drive SelectProfileActivity,
 * HeliosConnectionListActivity, SettingsActivity and MainActivity. They check both the screens and
 * the stored JSON. The helpers row, answer and longPress idle the main looper so that dialogs,
 * popups and the RecyclerView have finished their work before the next step reads them.
 */
package cz.garbevio.sdclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.FileOutputStream;
import java.util.List;

import cz.garbevio.sdclient.configuration.HeliosConnectionListActivity;
import cz.garbevio.sdclient.configuration.SDConfigProfile;
import cz.garbevio.sdclient.configuration.SelectProfileActivity;
import cz.garbevio.sdclient.configuration.Singleton;

/** First start, picking a profile, the profile list and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
    /**
     * Only the test that starts MainActivity through host.startMain uses the host.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        // Only needed when a test started the service; the other tests leave it null.
        if (host.service != null) host.service.destroy();
    }

    @Test
    public void firstStartFillsDefaultProfileFromIniAndKeepsItAfterRestart() throws Exception {
        start();
        // 22500 comes from the port= line of the INI written by start.
        assertEquals(22500, (int) Singleton.SDProfileManager.currentProfile().portNumber);
        assertTrue(Singleton.SDProfileManager.currentProfile().whiteStyle);
        // Restart without the INI file: the profile comes back from "SDProfiles".
        AppHost.firstStart(null, 0, null);
        // With the config file gone, the only source left for the profile is the stored JSON.
        RuntimeEnvironment.getApplication().deleteFile("config");
        AppHost.launch();
        SDConfigProfile p = Singleton.SDProfileManager.currentProfile();
        // All four values joined in one string so a single failure shows them together.
        assertEquals("Helios-Default 10.1.2.3 novak true", p.name + " " + p.URLadress + " " + p.Login + " " + p.whiteStyle);
        // Stored profiles that cannot be read give way to a default profile.
        AppHost.firstStart(null, 0, null);
        // "[{" is JSON that cannot be parsed, which makes the stored list unreadable.
        prefs().edit().putString("SDProfiles", "[{").commit();
        AppHost.launch();
        assertEquals("Helios-Default", Singleton.SDProfileManager.currentProfile().name);
    }

    @Test
    public void tappedProfileOfSeveralOpensMainActivityInItsStyle() throws Exception {
        SDConfigProfile first = new SDConfigProfile(), sklad = new SDConfigProfile();
        first.ID = 1;
        first.name = "Helios-Default";
        sklad.ID = 2;
        sklad.URLadress = "127.0.0.1";
        sklad.portNumber = 1;
        sklad.name = "Sklad";
        sklad.whiteStyle = sklad.hideSettingsBar = true;
        sklad.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        AppHost.firstStart(null, 0, null);
        // Two stored profiles, so the select screen must wait for a tap instead of choosing one.
        prefs().edit().putString("SDProfiles", new Gson().toJson(List.of(first, sklad))).commit();
        Activity select = Robolectric.buildActivity(SelectProfileActivity.class).setup().get();
        // Nothing has been started before the tap.
        assertNull(shadowOf(select).getNextStartedActivity());
        row(select, "Sklad").performClick();
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = host.startMain(intent);
        // The title ends with the profile name in brackets.
        assertTrue(main.getSupportActionBar().getTitle().toString().endsWith(" (Sklad)"));
        // Sklad hides its bar, so the action bar is not showing.
        assertFalse(main.getSupportActionBar().isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        TypedValue textColor = new TypedValue();
        main.getTheme().resolveAttribute(R.attr.text_color, textColor, true);
        // White style resolves the text colour to black.
        assertEquals(Color.BLACK, textColor.data);
        // The Profiles menu item opens the profile list.
        shadowOf(main).clickMenuItem(2200002);
        assertEquals(HeliosConnectionListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileListAddsRenamesCopiesDeletesAndOpensSettings() throws Exception {
        // An empty address is given to the first start here.
        AppHost.firstStart("", 22500, "novak");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppHost.launch()).create().get();
        // Only create() has run, yet MainActivity has already started the profile list.
        Intent listIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(HeliosConnectionListActivity.class.getName(), listIntent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(HeliosConnectionListActivity.class, listIntent).setup().get();
        list.findViewById(R.id.fabAddConnection).performClick();
        // A new profile gets the next ID, 2, and its settings are opened with that ID as item_id.
        answer("Sklad");
        assertEquals(2, shadowOf(list).getNextStartedActivity().getIntExtra("item_id", 0));
        longPress(list, "Sklad", R.id.rename_connection);
        answer("Sklad 2");
        // The rename must reach the stored JSON, not only the list on screen.
        assertTrue(prefs().getString("SDProfiles", "").contains("\"Sklad 2\""));
        longPress(list, "Helios-Default", R.id.copy_connection);
        answer("Kopie");
        assertEquals("novak 22500", Singleton.SDProfileManager.getProfileWithID(3).Login + " "
                + Singleton.SDProfileManager.getProfileWithID(3).portNumber);
        View delete = list.findViewById(R.id.fabDelete);
        // Check-all marks every row, which shows the delete button; a second press clears them and
        // hides it.
        list.findViewById(R.id.fabCheckAll).performClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        list.findViewById(R.id.fabCheckAll).performClick();
        assertEquals(View.INVISIBLE, delete.getVisibility());
        row(list, "Sklad 2").findViewById(R.id.logFileCheckbox).performClick();
        // Checking rows one by one shows the delete button again.
        row(list, "Kopie").findViewById(R.id.logFileCheckbox).performClick();
        delete.performClick();
        // Deletion waits for the confirming dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Of the three profiles only Helios-Default is left, both in the manager and in the stored
        // JSON.
        assertEquals(1, Singleton.SDProfileManager.GetProfiles().size());
        assertFalse(prefs().getString("SDProfiles", "").contains("Kopie"));
        row(list, "Helios-Default").performClick();
        Intent settings = shadowOf(list).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Tapping a row opens its settings with the profile ID as item_id, here 1.
        assertEquals(1, settings.getIntExtra("item_id", 0));
    }

    @Test
    public void emptyOrRepeatedProfileNameIsRefused() throws Exception {
        start();
        Activity list = Robolectric.buildActivity(HeliosConnectionListActivity.class).setup().get();
        list.findViewById(R.id.fabAddConnection).performClick();
        // An empty name is refused.
        answer("");
        list.findViewById(R.id.fabAddConnection).performClick();
        // A name already in use is refused, so the list keeps its one profile and no settings
        // screen opens.
        answer("Helios-Default");
        assertEquals(1, Singleton.SDProfileManager.GetProfiles().size());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void settingsShowEveryFieldSaveStoresThemAndHomeDoesNot() throws Exception {
        start();
        Activity list = Robolectric.buildActivity(HeliosConnectionListActivity.class).setup().get();
        row(list, "Helios-Default").performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        SettingsActivity home = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Only fields with text are listed, in layout order: name, address, port, login and font
        // size 100.
        assertEquals("Helios-Default\n10.1.2.3\n22500\nnovak\n100\n", edits(home));
        assertTrue(((CheckBox) home.findViewById(R.id.cbxWhiteStyle)).isChecked());
        assertEquals(1, ((Spinner) home.findViewById(R.id.spinnerLogLevel)).getSelectedItemPosition()); // Log.ERROR
        ((EditText) home.findViewById(R.id.editLoginName)).setText("dvorak");
        // Home finishes the screen without saving, so the edited login is lost.
        shadowOf(home).clickMenuItem(android.R.id.home);
        assertTrue(home.isFinishing());
        assertEquals("novak", Singleton.SDProfileManager.currentProfile().Login);

        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        String[] texts = {"Sklad", "dvorak", "heslo", "db1", "P7", "10.9.8.7", "2300", "250"};
        int[] edits = {R.id.editProfile, R.id.editLoginName, R.id.editPassword, R.id.editDatabase, R.id.editPracoviste,
                R.id.editURL, R.id.editPort, R.id.editFontSize};
        // Pairs texts[i] with edits[i]; the two arrays must stay in the same order.
        for (int i = 0; i < edits.length; i++) ((EditText) s.findViewById(edits[i])).setText(texts[i]);
        int[] boxes = {R.id.cbxKeyboard, R.id.cbxScanner, R.id.cbxWhiteStyle, R.id.cbxHideSettingsBar, R.id.cbxHideActionBar, R.id.cbxAllowSounds,
                R.id.cbxSelectAllOnFocus, R.id.cbxUseSerialChipReader, R.id.cbxPickImageGallery, R.id.cbxBufferScanData};
        // Each click toggles its box, so whiteStyle, which the INI turned on, ends up off, which
        // matches the expected profile leaving it false.
        for (int id : boxes) s.findViewById(id).performClick();
        ((Spinner) s.findViewById(R.id.spinnerOrientation)).setSelection(3);
        ((Spinner) s.findViewById(R.id.spinnerLogLevel)).setSelection(5);
        // Save stores the profile and finishes the screen.
        shadowOf(s).clickMenuItem(R.id.action_save);
        assertTrue(s.isFinishing());
        SDConfigProfile want = new SDConfigProfile();
        want.ID = 1;
        want.name = "Sklad";
        want.Login = "dvorak";
        want.Password = "heslo";
        want.Database = "db1";
        want.Pracoviste = "P7";
        want.URLadress = "10.9.8.7";
        want.portNumber = 2300;
        // The expected profile holds 200 although 250 was typed.
        want.fontSize = 200;
        want.showKeyboardOnFocus = want.showScannerButton = want.hideSettingsBar = want.hideActionBar = want.allowSounds = true;
        want.selectAllOnFocus = want.useSerialPortRFIDreader = want.pickImageGallery = want.bufferScanData = true;
        want.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // The expected values for the spinners: orientation position 3 gives landscape and log
        // level position 5 gives 2.
        want.LogLevel = 2;
        // Restart: the stored profile holds every field.
        AppHost.firstStart(null, 0, null);
        AppHost.launch();
        // Comparing the JSON of both objects checks every field, including the ones this test
        // never set.
        assertEquals(new Gson().toJson(want), new Gson().toJson(Singleton.SDProfileManager.currentProfile()));
        // Settings show the stored choices again; a number field left empty keeps the profile's number.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cbxHideActionBar)).isChecked());
        EditText font = again.findViewById(R.id.editFontSize), port = again.findViewById(R.id.editPort);
        font.requestFocus();
        font.setText("");
        port.requestFocus();
        // Clearing the font field and then moving focus away puts the stored 200 back in it.
        assertEquals("200", font.getText().toString());
        font.setText("");
        port.setText("");
        // Both number fields are empty at save, and the saved profile keeps 2300 and 200.
        shadowOf(again).clickMenuItem(R.id.action_save);
        assertTrue(again.isFinishing());
        assertEquals("2300 200", Singleton.SDProfileManager.currentProfile().portNumber + " " + Singleton.SDProfileManager.currentProfile().fontSize);
    }

    @Test
    public void aCheckedProfileStaysCheckedWhenItsRowIsReusedForAnother() throws Exception {
        List<SDConfigProfile> many = new java.util.ArrayList<>();
        // Twenty profiles make a list longer than the screen, so rows are recycled while
        // scrolling.
        for (int i = 1; i <= 20; i++) {
            SDConfigProfile p = new SDConfigProfile();
            p.ID = i;
            p.name = "P" + i;
            many.add(p);
        }
        AppHost.firstStart(null, 0, null);
        prefs().edit().putString("SDProfiles", new Gson().toJson(many)).commit();
        AppHost.launch();
        Activity list = Robolectric.buildActivity(HeliosConnectionListActivity.class).setup().get();
        row(list, "P1").findViewById(R.id.logFileCheckbox).performClick();
        RecyclerView items = list.findViewById(R.id.item_list);
        // Scrolling down and back reuses P1's row view for other profiles in between.
        items.scrollBy(0, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        items.scrollBy(0, -5000);
        // The checked state must come from the profile, not from the reused view.
        assertTrue(((CheckBox) row(list, "P1").findViewById(R.id.logFileCheckbox)).isChecked());
        // The delete button stays visible because a profile is still checked.
        assertEquals(View.VISIBLE, list.findViewById(R.id.fabDelete).getVisibility());
    }

    /** First start with an INI file "config" (its booleans read "true"), through the launcher. */
    private static void start() throws Exception {
        AppHost.firstStart(null, 0, null);
        // MODE_PRIVATE replaces any earlier config file completely.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("config", Context.MODE_PRIVATE)) {
            out.write("[Connection]\nIP=10.1.2.3\nport=22500\nLogin=novak\n[Application]\nwhiteStyle=true\n".getBytes());
        }
        AppHost.launch();
    }

    private static SharedPreferences prefs() {
        // The same preferences where the manager stores "SDProfiles".
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The texts of the edit fields with a text, in layout order. */
    private static String edits(Activity activity) {
        StringBuilder sb = new StringBuilder();
        // The edit fields are taken to be siblings of editProfile in one parent.
        ViewGroup form = (ViewGroup) activity.findViewById(R.id.editProfile).getParent();
        for (int i = 0; i < form.getChildCount(); i++) {
            // Empty fields, such as the password on a new profile, are left out, so the string
            // depends only on filled fields.
            if (form.getChildAt(i) instanceof EditText && ((EditText) form.getChildAt(i)).length() > 0)
                sb.append(((EditText) form.getChildAt(i)).getText()).append('\n');
        }
        return sb.toString();
    }

    /** The row of the profile list that shows this name, once the list is laid out. */
    private static View row(Activity list, String name) {
        // Lets the RecyclerView finish binding before its children are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = list.findViewById(R.id.item_list);
        // Only rows that are laid out are searched, so a name that has scrolled off screen is not
        // found.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i).findViewById(R.id.id_text)).getText().toString().equals(name))
                return items.getChildAt(i);
        }
        // A missing row fails the test and names the profile it looked for.
        throw new AssertionError("no row " + name);
    }

    /** Types a name into the open name dialog and presses OK. */
    private static void answer(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(name);
        // The dialog's edit field is taken to be the first child of its view.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the OK handler posted, such as refreshing the list or starting settings.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long press on a profile row and a choice in its menu. */
    private static void longPress(Activity list, String name, int choice) {
        row(list, name).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The menu item's listener is called directly, as if the user had picked that choice from
        // the popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(choice));
    }
}
