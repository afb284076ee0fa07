package cz.garbevio.sdclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cz.garbevio.sdclient.configuration.HeliosConnectionListActivity;
import cz.garbevio.sdclient.configuration.Singleton;

/** The server session, run from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own host, server port and
     * activity controller.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        // Runs after every test, passing or failing.
        host.stop();
    }

    // --- one test per job ---

    @Test
    public void connectsSendsStartClientKeepsServerVersionAndShowsLoginForm() throws Exception {
        start();
        String log = host.serverLog();
        // Each key must appear in the server's log of the StartClient request; an empty value such
        // as "Password=" only proves the key was sent.
        for (String key : new String[]{"Login=novak", "Password=", "DPI=", "SoftwareVersion=3", "ConfigurationVersion=12",
                "FontSize=100", "Width=", "Height="}) {
            assertTrue(key + " in " + log, log.contains(key));
        }
        assertEquals(13, SDServerServiceHolder.ServerVerze());
        assertTrue(AppHost.texts(app().rootLayout).contains("novak"));
    }

    @Test
    public void enterTapHotKeyEscAndBackAnswerTheFormOnceEach() throws Exception {
        start();
        // This back press must send nothing, which the count of two login answers further down
        // confirms.
        app().getOnBackPressedDispatcher().onBackPressed(); // the login form does not allow Esc
        edit(11).setText("Jiří Šťastný");
        EditText password = edit(12);
        password.setText("tajné");
        // Enter, as a down and up pair on the password field, submits the form, which locks until
        // the next form arrives.
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(app().currentForm.isFormLocked());
        // If this click were sent, the log would hold three answers for form 1000010 instead of
        // two.
        app().rootLayout.findViewById(1).performClick(); // locked until the next form: sends nothing
        shows(100);
        assertTrue(AppHost.texts(app().rootLayout).contains("Přihlášen: Jiří Šťastný"));
        // Hotkey 1 opens form 200; Escape there and Back on form 100 are both logged with ExitID
        // 60004.
        press(KeyEvent.KEYCODE_1);
        shows(200);
        press(KeyEvent.KEYCODE_ESCAPE);
        shows(100);
        app().getOnBackPressedDispatcher().onBackPressed();
        shows(1000010);
        app().rootLayout.findViewById(1).performClick();
        // The second login answer carries an empty password (12=) while the name is kept.
        logged("ID=1000010 ExitID=1 ExitCode=0 Data={11=Jiří Šťastný, 12=}");
        String log = host.serverLog();
        // Two answers: the Enter submission and the last click; the Esc, the Back press and the
        // locked click added none.
        assertEquals(log, 2, count(log, "<- DataForm ID=1000010 "));
        assertTrue(log, log.contains("<- DataForm ID=1000010 ExitID=1 ExitCode=0 Data={11=Jiří Šťastný, 12=tajné}"));
        assertTrue(log, log.contains("<- DataForm ID=100 ExitID=101 "));
        assertTrue(log, log.contains("<- DataForm ID=200 ExitID=60004 "));
        assertTrue(log, log.contains("<- DataForm ID=100 ExitID=60004 "));
    }

    @Test
    public void optionsMenuListsFormItemsAboutSetsUpDataWedgeProfilesAndCloseEndTheSession() throws Exception {
        toMenu();
        press(KeyEvent.KEYCODE_3);
        shows(400);
        // Titles are read in menu order, so the form's own item must come before the app's three
        // items.
        Menu menu = new RoboMenu(app());
        app().onCreateOptionsMenu(menu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) titles.add(menu.getItem(i).getTitle().toString());
        assertEquals(List.of("Smazat obsah", "Profily", "Zavřít", "O aplikaci"), titles);
        // Item 45 belongs to form 400, and the click must reach that form's view.
        assertTrue(shadowOf(app()).clickMenuItem(45)); // the DrawBox's own item finds its view

        // Item -1000 opens the about dialog.
        assertTrue(shadowOf(app()).clickMenuItem(-1000));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        String text = AppHost.texts(shadowOf(about).getView());
        // 3.12 joins the SoftwareVersion 3 and ConfigurationVersion 12 that StartClient reported.
        assertTrue(text, text.contains("Verze programu: 3.12\nAndroid verze: 15\nRozlišení: "));
        about.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The condition is always false, so this just runs the loopers for 100 ms so the
        // broadcasts get sent.
        AppHost.runUntil(() -> false, 100);
        List<Intent> configs = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.symbol.datawedge.api.ACTION".equals(i.getAction())) configs.add(i);
        }
        // Exactly three DataWedge broadcasts, the first of which creates the profile.
        assertEquals(3, configs.size());
        Bundle create = configs.get(0).getBundleExtra("com.symbol.datawedge.api.SET_CONFIG");
        assertEquals("CREATE_IF_NOT_EXIST", create.getString("CONFIG_MODE"));
        // The scans must come back as the broadcast MainActivity listens to.
        assertEquals("com.motorola.barcode.RECVR",
                create.getBundle("PLUGIN_CONFIG").getBundle("PARAM_LIST").getString("intent_action"));

        assertTrue(shadowOf(app()).clickMenuItem(2200001));
        assertTrue(app().isFinishing());
        // Clears the finishing flag so the next check proves that item 2200002 finishes the
        // activity on its own.
        shadowOf(app()).resetIsFinishing();
        assertTrue(shadowOf(app()).clickMenuItem(2200002));
        assertEquals(HeliosConnectionListActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app().isFinishing());
        // Driving the activity through its lifecycle ends the session: the client sends ExitClient
        // and the service stops itself.
        host.controller.pause().stop().destroy();
        logged("<- ExitClient");
        assertFalse(SDServerService.running);
        assertTrue(shadowOf(host.service.get()).isStoppedBySelf());
    }

    @Test
    public void patchesChangeTheFormOnScreenAndALatePatchForAnotherFormIsDropped() throws Exception {
        toMenu();
        press(KeyEvent.KEYCODE_6);
        shows(600);
        // Field 62 on form 600 starts disabled and is enabled only by patches the server sends
        // within six seconds.
        View back = app().rootLayout.findViewById(62);
        assertFalse(back.isEnabled());
        assertTrue(AppHost.runUntil(() -> back.isEnabled() && AppHost.texts(app().rootLayout).contains("Hotovo"), 6000));
        back.performClick();
        shows(100);
        // The server sends its patch for form 600 only after the client has moved on to form 100.
        logged("-> DataForm late patch 600");
        // Gives the late patch 500 ms to be applied; field 99 of form 100 must keep its login
        // text.
        AppHost.runUntil(() -> false, 500);
        assertEquals("Přihlášen: novak", ((TextView) app().rootLayout.findViewById(99)).getText().toString());
    }

    @Test
    public void receivedFileIsSavedAndOpenedAndAnEmptyFileOpensItsNameAsLink() throws Exception {
        toMenu();
        press(KeyEvent.KEYCODE_5);
        shows(100);
        // The file is opened through the app's FileProvider as a content URI that grants read
        // access.
        Intent view = opened();
        assertEquals("text/plain", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("cz.garbevio.sdclient.fileprovider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The text is read back from the saved download, byte for byte, with its CRLF line ends.
        assertEquals("Dobrý den, novak!\r\nTento soubor poslal zástupný server.\r\n", downloaded("pozdrav"));
        press(KeyEvent.KEYCODE_9); // a file to print (saved, not opened), then a link
        shows(100);
        // The empty file opens its name as a link, and the file to print is saved under its own
        // prefix.
        assertEquals("http://example.cz/sklad", opened().getDataString());
        assertEquals("Štítek novak\r\n", downloaded("stitek"));
    }

    @Test
    public void workInProgressFormWaitsHalfASecondAutoRefreshSendsMinus5AndTheFormSoundPlays() throws Exception {
        toMenu();
        // The time is taken before the press, so the 500 ms covers the whole wait before the
        // work-in-progress form.
        long pressed = System.currentTimeMillis();
        press(KeyEvent.KEYCODE_7);
        shows(1000001);
        assertTrue(System.currentTimeMillis() - pressed >= 500);
        shows(1000002);
        assertTrue(AppHost.texts(app().rootLayout).contains("Pomalá odpověď je hotová."));
        // Only the ok sound has been played, and only once, for form 1000002.
        assertEquals(List.of(R.raw.ok), AppHost.sounds);
        app().rootLayout.findViewById(2).performClick();
        shows(100);
        press(KeyEvent.KEYCODE_4);
        shows(500);
        // ExitID -5 is what the client sends by itself when form 500 refreshes.
        logged("<- DataForm ID=500 ExitID=-5 ");
    }

    @Test
    public void lostConnectionShowsOverlayThenReconnectsToANewSession() throws Exception {
        start();
        host.stopServer();
        // Overlay view 22001 appears once the client notices the server is gone.
        assertTrue(AppHost.runUntil(() -> app().rootLayout.findViewById(22001) != null, 10000));
        assertEquals(app().getString(R.string.connection_lost),
                ((TextView) app().rootLayout.findViewById(22001)).getText().toString());
        host.startServerOn(host.port);
        // The server is restarted on the same port, and the overlay must go away within 20 s.
        assertTrue(AppHost.runUntil(() -> app().rootLayout.findViewById(22001) == null, 20000));
        shows(1000010);
        // The server log spans both runs, so two StartClient lines prove a fresh session.
        assertEquals(2, count(host.serverLog(), "<- StartClient"));
    }

    // --- rules the jobs rest on ---

    /** Recreating the activity redelivers the unanswered form, and its view model keeps what was typed. */
    @Test
    public void recreatedActivityGetsTheUnansweredFormWithItsInput() throws Exception {
        MainActivity first = start();
        edit(11).setText("Eva");
        // The login form is never answered, so the recreated activity must show it again with the
        // typed name.
        host.controller.recreate();
        assertNotSame(first, app());
        shows(1000010);
        assertEquals("Eva", edit(11).getText().toString());
        app().rootLayout.findViewById(1).performClick();
        shows(100);
        assertTrue(AppHost.texts(app().rootLayout).contains("Přihlášen: Eva"));
    }

    /** A newer form cancels the pending work-in-progress form; input cancels the auto refresh. */
    @Test
    public void newerFormCancelsWorkInProgressAndInputCancelsAutoRefresh() throws Exception {
        // With these server arguments form 1000002 arrives first, and the pending form 1000001
        // must not replace it.
        toMenu("--slow", "0");
        press(KeyEvent.KEYCODE_7);
        shows(1000002);
        // 800 ms passes the 500 ms wait for the work-in-progress form, and form 1000002 is still
        // on screen.
        AppHost.runUntil(() -> false, 800);
        assertEquals(1000002, app().currentForm.getID());
        app().rootLayout.findViewById(2).performClick();
        shows(100);
        press(KeyEvent.KEYCODE_4);
        shows(500);
        // Escape counts as input on form 500 and cancels its auto refresh.
        press(KeyEvent.KEYCODE_ESCAPE);
        shows(100);
        // Four seconds of main-looper time let any refresh timer fire, and the real sleep gives
        // the network thread time to send it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Thread.sleep(300);
        assertFalse(host.serverLog().contains("ExitID=-5"));
    }

    /** The form's own sound (Error for a failed login), and none when the profile turns sounds off. */
    @Test
    public void soundFollowsTheFormAndTheProfile() throws Exception {
        start();
        edit(11).setText("");
        app().rootLayout.findViewById(1).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.texts(app().rootLayout).contains("Jméno je povinné."), 5000));
        assertEquals(List.of(R.raw.error), AppHost.sounds);
        // The profile is changed in place while the app runs, and the logout form's sound must
        // then be skipped.
        Singleton.SDProfileManager.currentProfile().allowSounds = false;
        edit(11).setText("novak");
        app().rootLayout.findViewById(1).performClick();
        shows(100);
        press(KeyEvent.KEYCODE_0);
        assertTrue(AppHost.runUntil(() -> AppHost.texts(app().rootLayout).contains("Odhlášeno."), 5000));
        // The list still holds only the error sound from the failed login.
        assertEquals(List.of(R.raw.error), AppHost.sounds);
    }

    // --- helpers ---

    private MainActivity start(String... serverArgs) throws Exception {
        host.startServer(serverArgs);
        // The connection entry for this port and user novak must exist before launch, or the app
        // has no server to join.
        AppHost.firstStart("127.0.0.1", host.port, "novak");
        host.startMain(AppHost.launch());
        shows(1000010);
        return app();
    }

    private void toMenu(String... serverArgs) throws Exception {
        start(serverArgs);
        // The login form is already filled with novak, so submitting it leads to menu form 100.
        app().rootLayout.findViewById(1).performClick();
        shows(100);
    }

    private MainActivity app() {
        return host.controller.get();
    }

    /** Waits until form id is built and takes input. */
    private void shows(int id) throws Exception {
        // The wait ends only when form id is current, unlocked and the progress bar is gone; the
        // message names the form shown instead.
        assertTrue("form " + id + ", not " + (app().currentForm == null ? null : app().currentForm.getID()),
                AppHost.runUntil(() -> app().currentForm != null && app().currentForm.getID() == id
                        && !app().currentForm.isFormLocked() && app().progressBar.getVisibility() == View.GONE, 10000));
        // Runs the loopers a further 100 ms so work the new form posted has run before the test
        // acts.
        AppHost.runUntil(() -> false, 100);
    }

    private void logged(String text) throws Exception {
        assertTrue(text, AppHost.runUntil(() -> {
            try {
                return host.serverLog().contains(text);
            } catch (java.io.IOException e) {
                // The lambda cannot throw a checked exception, so a failed log read is wrapped and
                // ends the test.
                throw new RuntimeException(e);
            }
        }, 10000));
    }

    private void press(int keyCode) {
        // Sent to the activity rather than to a focused view, so the key acts as a form hotkey.
        app().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        app().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private EditText edit(int id) {
        View view = app().rootLayout.findViewById(id);
        while (!(view instanceof EditText)) view = ((ViewGroup) view).getChildAt(0);
        return (EditText) view;
    }

    /** The one viewer the app opened since the last call. */
    private Intent opened() {
        List<Intent> views = new ArrayList<>();
        // Takes every started activity off the queue, so the next call only sees activities
        // started later.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) views.add(i);
        }
        assertEquals(views.toString(), 1, views.size());
        return views.get(0);
    }

    private String downloaded(String prefix) throws Exception {
        // Exactly one saved file in the app's external Downloads folder may start with the prefix.
        File[] saved = app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles((d, n) -> n.startsWith(prefix));
        assertEquals(1, saved.length);
        return new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8);
    }

    private static int count(String text, String part) {
        int n = 0;
        // The search resumes at i + 1, so overlapping matches count: "aa" in "aaa" gives 2.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) n++;
        return n;
    }
}
