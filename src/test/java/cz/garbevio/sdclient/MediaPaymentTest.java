/*
 * Robolectric tests that run MainActivity against the local server hosted by AppHost and check
 * what the screen shows once the server has answered. Each test logs in through form 1000010,
 * opens a form from menu form 100, taps one of its controls and then plays the outside party
 * itself. That party is the camera app, the gallery, the location service, the payment service or
 * a crashing thread. The fields host and app are shared by the helpers in one test, and JUnit
 * makes a new instance for each test. freshProcess runs before every test and tearDown after it,
 * so no FileProvider roots and no server outlive a test.
 */
package cz.garbevio.sdclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.globalpayments.atom.data.external.api.DorvovanAPIService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cz.garbevio.sdclient.utils.globalpayments.PaymentOperationRequest;

/** Photo from camera or gallery, location in the answer, card payment, logging and crashes. */
@RunWith(RobolectricTestRunner.class)
public class MediaPaymentTest {
    /**
     * Holds the server, the activity controller and the sent-data log for one test; tearDown stops
     * it.
     */
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so the FileProvider roots for the camera Uri are read again for this
     * test's directories.
     */
    @Before
    public void freshProcess() throws Exception {
        // FileProvider keeps the roots it read (an earlier test's directories) in a static cache; a new process has none.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it must be made accessible, and get(null) reads it
        // without an instance.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Stops the server and the activity so the next test's port and activity start fresh.
        host.stop();
    }

    /** Starts the server and the app (with extra [Application] lines in the first-start INI) and logs in. */
    private MainActivity start(String... application) throws Exception {
        // The server must run first because firstStart writes host.port into the profile.
        host.startServer();
        AppHost.firstStart("127.0.0.1", host.port, "novak");
        // MODE_APPEND keeps the INI that firstStart wrote and adds the caller's lines at its end.
        try (FileOutputStream out = app.openFileOutput("config", Context.MODE_APPEND)) {
            // Each line gets its own newline; with no arguments nothing is added.
            for (String line : application) out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        }
        MainActivity main = host.startMain(AppHost.launch());
        // Control 1 on form 1000010 is the login button, so every test starts logged in.
        tap(main, 1000010, 1);
        return main;
    }

    /** Waits until the form is on screen and open for input, then taps its control (which must be enabled). */
    private static void tap(MainActivity main, int form, int id) throws InterruptedException {
        // Polls for up to 20000 ms; a locked form is still waiting for the server and could ignore
        // the click.
        assertTrue("form " + form, AppHost.runUntil(() -> main.currentForm != null && main.currentForm.getID() == form
                && !main.currentForm.isFormLocked() && main.rootLayout.findViewById(id) != null, 20000));
        // Checked before the click, so a disabled control fails the test instead of doing nothing
        // unnoticed.
        assertTrue(main.rootLayout.findViewById(id).isEnabled());
        main.rootLayout.findViewById(id).performClick();
    }

    private void assertShows(MainActivity main, String regex) throws Exception {
        // The (?s) flag lets . match line breaks and the .* on both ends let the pattern match
        // anywhere in the screen's joined texts.
        boolean shown = AppHost.runUntil(() -> AppHost.texts(main.rootLayout).matches("(?s).*" + regex + ".*"), 10000);
        // On failure the message holds both the screen texts and the server log.
        assertTrue(AppHost.texts(main.rootLayout) + "\n" + host.serverLog(), shown);
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8×8 bitmap compressed at quality 90 gives a small non-empty JPEG, enough to give a
        // size above zero.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void cameraButtonAsksForCameraAndSendsThePhotoAsHexJpeg() throws Exception {
        // Without the camera feature the app would have no camera to ask for.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MainActivity main = start();
        tap(main, 100, 101);
        // Control 203 on form 200 asks for a photo; the permission is not yet granted, so a
        // request with code 12 comes first.
        tap(main, 200, 203);
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(12, ask.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, ask.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer permission requests, so the grant is delivered by calling
        // the callback directly.
        main.onRequestPermissionsResult(12, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("cz.garbevio.sdclient.fileprovider", photo.getAuthority());
        // The camera app writes the photo to the file behind the Uri and answers OK.
        File file = new File(main.imagePath);
        // The Uri path is the FileProvider root name pictures followed by the file name that the
        // app chose in imagePath.
        assertEquals("/pictures/" + file.getName(), photo.getPath());
        // The file is written before the result arrives, as a camera app would.
        Files.write(file.toPath(), jpeg());
        // The data intent is null because the photo travels in the file, not in the result.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        // The stand-in server answers ExitID -3 with the size of the hex JPEG in ExitParam.
        assertShows(main, "Foto přijato: [1-9][0-9]* bajtů");
    }

    @Test
    public void galleryOptionOffersTheImageSourceDialogAndSendsThePickedPicture() throws Exception {
        // Granted up front, so no permission request gets in the way of the source dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = start("pickImageGallery=true");
        tap(main, 100, 101);
        tap(main, 200, 203);
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        // The file button chooses the gallery and must close the dialog.
        choice.findViewById(R.id.fileButton).performClick();
        assertFalse(choice.isShowing());

        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // When the app opens this Uri, the content resolver hands it the JPEG bytes.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));
        // The picked picture's Uri comes back as the result's data.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertShows(main, "Foto přijato: [1-9][0-9]* bajtů");
    }

    @Test
    @Config(shadows = ShadowLocationServices.class)
    public void gpsFormAnswersWithEachDeviceLocationOnlyWithPermissionAndUpdatesFollowStartAndStop() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        // The updates list is static and would still hold registrations from an earlier test.
        ShadowLocationServices.updates.clear();
        ShadowLocationServices.location = at(12f, 50.1, 14.4);
        MainActivity main = start();
        // Without the permission the GPS form is answered with an empty GPS.
        tap(main, 100, 101);
        tap(main, 200, 201);
        // Nothing follows GPS: on its line, which is the answer when the permission is missing.
        assertShows(main, "GPS:\n");
        assertTrue(ShadowLocationServices.updates.isEmpty());
        // The user grants what the app asked for at its start: updates begin, and each GPS form gets where the device is.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(11, ask.requestCode);
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every permission asked for
        // counts as granted.
        main.onRequestPermissionsResult(11, ask.requestedPermissions, new int[ask.requestedPermissions.length]);
        // Exactly one update registration after the grant, not one per GPS form.
        assertEquals(1, ShadowLocationServices.updates.size());
        for (Location here : new Location[]{at(12f, 50.1, 14.4), at(4.5f, 49.2, 16.6)}) {
            ShadowLocationServices.location = here;
            // Control 2 on the answer form 1000002 goes back to form 200, which only counts once
            // it holds a location string.
            tap(main, 1000002, 2);
            assertTrue(AppHost.runUntil(() -> main.currentForm.getID() == 200 && !main.currentForm.GPS_Location_String.isEmpty(), 10000));
            tap(main, 200, 201);
            // Pattern.quote keeps the dots and signs of the location text from acting as regex
            // syntax.
            assertShows(main, "GPS: " + java.util.regex.Pattern.quote(GPSLocator.LocationToString(here)) + "\n");
        }
        // Pausing and stopping the activity must drop the registration and leave no location
        // available.
        host.controller.pause().stop();
        assertTrue(ShadowLocationServices.updates.isEmpty());
        assertFalse(main.locationHelper.LocationAvailable());
        // Starting and resuming registers exactly one update again.
        host.controller.start().resume();
        assertEquals(1, ShadowLocationServices.updates.size());
    }

    private static Location at(float accuracy, double latitude, double longitude) {
        // A provider name is required by Location; the test reads only accuracy, latitude and
        // longitude.
        Location location = new Location("fused");
        location.setAccuracy(accuracy);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void payCardSaleResultReachesTheFormAndIsSent() throws Exception {
        // The payment app, as a test "installs" it: its package and its service's binder.
        PackageInfo payApp = new PackageInfo();
        payApp.packageName = "com.globalpayments.atom";
        payApp.applicationInfo = new ApplicationInfo();
        payApp.applicationInfo.packageName = payApp.packageName;
        // Makes the package manager report the payment app as installed.
        shadowOf(app.getPackageManager()).installPackage(payApp);
        ComponentName terminal = new ComponentName("com.globalpayments.atom", DorvovanAPIService.class.getName());
        // Any bind to this component is given the binder of a freshly set-up DorvovanAPIService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(terminal), terminal,
                Robolectric.setupService(DorvovanAPIService.class).onBind(null));
        MainActivity main = start();
        tap(main, 100, 103);
        // Control 103 of the menu opens form 400, and control 403 starts the card payment.
        tap(main, 400, 403);
        // ExitID 403, ExitCode -7; ExitParam.. = result code, message, transaction id, approval code, masked card.
        assertShows(main, "Platba kartou, kód -7\r\n0\r\nSchváleno 249\\.90, Objednávka 400\r\n[0-9a-f-]{36}\r\n[0-9]{6}\r\n"
                + "\\*{12}0119\n");
        // Two payments that both end before the main thread runs: each outcome reaches the observers.
        List<Object> outcomes = new ArrayList<>();
        // Records every value the payment result emits.
        main.paymentViewModel.getPaymentResult().observeForever(outcomes::add);
        // LiveData hands a new observer its current value at once, and that earlier payment's
        // value must not be counted.
        outcomes.clear();
        // The count of bound connections before the two payments; each payment adds one.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        main.paymentViewModel.startPayment(new PaymentOperationRequest(new java.math.BigDecimal("1.50")), 1);
        main.paymentViewModel.startPayment(new PaymentOperationRequest(new java.math.BigDecimal("2.50")), 2);
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(app).getBoundServiceConnections().size() < bound + 2 && System.currentTimeMillis() < end) Thread.sleep(10);
        // Both results must arrive; if only the later value were kept, outcomes would stay at one.
        assertTrue(AppHost.runUntil(() -> outcomes.size() == 2, 5000));
    }

    @Test
    public void payCardWithoutThePaymentAppSendsError100() throws Exception {
        MainActivity main = start();
        tap(main, 100, 103);
        tap(main, 400, 403);
        // The -100 line is sent when no package of the payment app is installed.
        assertShows(main, "Platba kartou, kód -7\r\n-100\r\nPlatební aplikace není nainstalována\n");
    }

    @Test
    public void logFileFollowsTheProfileLevelAndAnUncaughtExceptionIsLoggedThenHandedOn() throws Exception {
        // Port 1 has no server; this test needs only the app's start and its log.
        AppHost.firstStart("127.0.0.1", 1, "novak");
        try (FileOutputStream out = app.openFileOutput("config", Context.MODE_APPEND)) {
            out.write("logLevel=3\n".getBytes(StandardCharsets.UTF_8));
        }
        // Kept so the JVM-wide handler is restored in finally, even when an assertion fails.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // Set before MainActivity starts, so the app's handler finds this one as the handler to
        // pass exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            MainActivity main = host.startMain(AppHost.launch());
            File logs = new File(main.getExternalFilesDir(null), "SDLogs");
            RuntimeException crash = new IllegalStateException("pád v testu");
            // Calls the handler that is in place after start, which is the app's own.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // The exception must be passed on exactly once, and the same object.
            assertEquals(List.of(crash), handedOn);
            // Polls for up to 5000 ms until the message shows up in the log files.
            assertTrue(AppHost.runUntil(() -> read(logs).contains("pád v testu"), 5000));
            String log = read(logs);
            assertTrue(log.contains("Uncaught exception"));
            // Debug entries are written because the profile says DEBUG (its default is ERROR).
            assertTrue(log.contains("Activity onStart"));
            // The log file name has the form of a date, yyyy-MM-dd.txt.
            assertTrue(logs.list()[0].matches("\\d{4}-\\d{2}-\\d{2}\\.txt"));
        } finally {
            // Other tests in the same JVM would otherwise keep the recording handler.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    private static String read(File dir) {
        StringBuilder sb = new StringBuilder();
        File[] files = dir.listFiles();
        // Before the directory exists there is nothing to read, so the caller keeps polling.
        if (files == null) return "";
        try {
            // Joins all log files, so the check does not depend on which day's file holds the
            // entry.
            for (File f : files) sb.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            // A failed read counts as empty, and runUntil just tries again.
            return "";
        }
        return sb.toString();
    }
}
