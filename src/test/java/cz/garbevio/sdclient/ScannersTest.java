package cz.garbevio.sdclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.Menu;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.camera.CameraManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;
import java.util.function.Predicate;

import cz.garbevio.USB.Constants;
import cz.garbevio.USB.SerialService;
import cz.garbevio.sdclient.configuration.SDConfigProfile;
import cz.garbevio.sdclient.configuration.Singleton;
import cz.garbevio.sdclient.views.ScanEdit;

/**
 * Every scanner and reader ends in deliverScan and the DataForm sent to the stand-in server (-2 scan, -4
 * chip); Robolectric's shadows are the devices.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannersTest {
    private static final String PLUGIN = "com.motorolasolutions.emdk.datawedge.api.ACTION_SCANNERINPUTPLUGIN";
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity a;

    @After
    public void tearDown() {
        host.stop();
    }

    /** Launches the app on the stand-in server with the profile as setup leaves it, and waits for the login form. */
    private void start(Consumer<SDConfigProfile> setup) throws Exception {
        host.startServer();
        AppHost.firstStart("127.0.0.1", host.port, "novak");
        Intent intent = AppHost.launch();
        setup.accept(Singleton.SDProfileManager.currentProfile());
        a = host.startMain(intent);
        assertTrue(AppHost.runUntil(() -> formId() == 1000010, 20000));
        host.recordSent();
    }

    private int formId() {
        return a.currentForm == null ? 0 : a.currentForm.getID();
    }

    private void click(int id) throws Exception {
        a.rootLayout.findViewById(id).performClick();
    }

    /** Logs in with the login button and opens form 200 (Scanner=1) from the menu. */
    private void openScanForm() throws Exception {
        click(1);
        assertTrue(AppHost.runUntil(() -> formId() == 100, 5000));
        click(101);
        assertTrue(AppHost.runUntil(() -> formId() == 200, 5000));
    }

    private String edit21() {
        return ((TextView) a.rootLayout.findViewById(21)).getText().toString();
    }

    /** The server echoes a -2 scan into Edit 21 of form 200; the DataForm carried the code and its type. */
    private void assertScanSent(String code, String type) throws Exception {
        assertTrue(AppHost.runUntil(() -> formId() == 200 && code.equals(edit21()), 5000));
        String form = host.lastDataForm();
        assertTrue(form, form.contains("ID=200\r\n") && form.contains("ExitID=-2\r\n")
                && form.contains("ScannerData=" + code + "\r\n") && form.contains("ScannerDataType=" + type + "\r\n"));
    }

    /** The server logs a -4 chip in on the login form and greets it in the menu. */
    private void assertChipLogin(String chip) throws Exception {
        assertTrue(AppHost.runUntil(() -> formId() == 100, 5000));
        assertTrue(AppHost.texts(a.rootLayout).contains("Přihlášen: čip " + chip));
        String form = host.lastDataForm();
        assertTrue(form, form.contains("ID=1000010\r\n") && form.contains("ExitID=-4\r\n")
                && form.contains("ScannerData=" + chip + "\r\n"));
    }

    private List<String> pluginBroadcasts() {
        List<String> states = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (PLUGIN.equals(i.getAction()))
                states.add(i.getStringExtra("com.motorolasolutions.emdk.datawedge.api.EXTRA_PARAMETER"));
        return states;
    }

    @Test
    public void hardwareScannerBroadcastsAnswerScanFormAndSwitchPlugin() throws Exception {
        start(p -> { });
        openScanForm();
        app.sendBroadcast(new Intent("com.motorola.barcode.RECVR")
                .putExtra("com.symbol.datawedge.data_string", "8594000123456")
                .putExtra("com.symbol.datawedge.label_type", "LABEL-TYPE-EAN13"));
        assertScanSent("8594000123456", "EAN 13");
        app.sendBroadcast(new Intent("com.datalogic.decodewedge.decode_action")
                .addCategory("com.datalogic.decodewedge.decode_category")
                .putExtra("com.datalogic.decode.intentwedge.barcode_string", "0108594000123456")
                .putExtra("com.datalogic.decode.intentwedge.barcode_type", "GS1_128"));
        assertScanSent("0108594000123456", "EAN 128");
        host.controller.pause();
        host.controller.resume();
        // Login and menu (Scanner=0) leave it off; each form 200 turns it on, each scan off; pause off, resume on.
        assertEquals(List.of("ENABLE_PLUGIN", "DISABLE_PLUGIN", "ENABLE_PLUGIN", "DISABLE_PLUGIN", "ENABLE_PLUGIN",
                "DISABLE_PLUGIN", "ENABLE_PLUGIN"), pluginBroadcasts());
    }

    @Test
    public void cameraScanAsksForCameraThenBarCodeScannerDecodesAndSends() throws Exception {
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        start(p -> p.showScannerButton = true);
        openScanForm();
        Menu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);

        // Refused before: the rationale dialog's OK opens the app's settings.
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        a.onOptionsItemSelected(menu.findItem(-1001));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = started(i -> Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(i.getAction()));
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Otherwise the camera is asked for (code 10); the grant opens BarCodeScanner.
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        a.onOptionsItemSelected(menu.findItem(-1001));
        assertEquals(10, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        a.onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        started(this::isScanner);

        // With the camera granted the Edit's scan button opens it at once; it decodes the camera's frame.
        ((ScanEdit) a.rootLayout.findViewById(21).getParent()).getScanButton().performClick();
        Intent scan = started(this::isScanner);
        Intent result = decodeWithCamera(scan, "Paleta-0042");
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, result);
        assertScanSent("Paleta-0042", "QRCODE");
    }

    private boolean isScanner(Intent i) {
        return i.getComponent() != null && i.getComponent().getClassName().equals(BarCodeScanner.class.getName());
    }

    /** The next started activity that matches, skipping others (Robolectric lists permission requests too). */
    private Intent started(Predicate<Intent> match) {
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null)
            if (match.test(i)) return i;
        throw new AssertionError("not started");
    }

    /** Runs BarCodeScanner on Robolectric's camera, shows it a QR code and returns the result it finishes with. */
    private Intent decodeWithCamera(Intent intent, String text) throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        ActivityController<BarCodeScanner> controller = Robolectric.buildActivity(BarCodeScanner.class, intent).setup();
        BarCodeScanner scanner = controller.get();
        View root = scanner.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        // The preview's surface: Robolectric draws no TextureView, so it is handed one as drawing would.
        TextureView preview = find(root, TextureView.class);
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, preview.getWidth(), preview.getHeight());
        BarcodeView view = find(root, BarcodeView.class);
        CameraManager camera = ReflectionHelpers.callInstanceMethod(view.getCameraInstance(), "getCameraManager");
        assertTrue(AppHost.runUntil(() -> camera.getCamera() != null && camera.getPreviewSize() != null
                && view.isPreviewActive(), 10000));
        int w = camera.getPreviewSize().width, h = camera.getPreviewSize().height;
        // An NV21 frame: a QR code in the middle of the grey plane, inside the scanner's framing rectangle.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(w, h) / 2, Math.min(w, h) / 2);
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int cx = x - (w - code.getWidth()) / 2, cy = y - (h - code.getHeight()) / 2;
                boolean black = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
                frame[y * w + x] = (byte) (black ? 0 : 255);
            }
        assertTrue(AppHost.runUntil(() -> {
            shadowOf(camera.getCamera()).invokePreviewCallback(frame);
            return scanner.isFinishing();
        }, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        controller.pause().stop().destroy();
        return result;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    @Test
    public void fiscalScannerOnSprdDeviceAnswersScanForm() throws Exception {
        ShadowBuild.setManufacturer("sprd");
        Process fiscal = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/fiscal/FiscalScannerStandIn.java", "8590000987654").redirectErrorStream(true).start();
        try {
            String first = new BufferedReader(new InputStreamReader(fiscal.getInputStream())).readLine();
            assertTrue(first, first != null && first.contains("listening"));
            start(p -> { });
            openScanForm();
            // A long press on the Edit starts the scanner; on this device it is the fiscal scanner service.
            a.rootLayout.findViewById(21).performLongClick();
            assertScanSent("8590000987654", "");
        } finally {
            fiscal.destroy();
        }
    }

    @Test
    public void nfcTagOnLoginFormSendsChipAsLowercaseHex() throws Exception {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        start(p -> { });
        // The tag comes through the foreground dispatch MainActivity enabled in onResume.
        Tag tag = Tag.createMockTag(new byte[]{0x04, (byte) 0xA1, 0x5C, (byte) 0xFF}, new int[0], new Bundle[0], 0L);
        shadowOf(a.nfcAdapter).getIntent()
                .send(a, 0, new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        host.controller.newIntent(started(i -> NfcAdapter.ACTION_TAG_DISCOVERED.equals(i.getAction())));
        assertChipLogin("04a15cff");
    }

    @Test
    public void serialComReaderJoinsChunksIntoOneChipRead() throws Exception {
        start(p -> { });
        File port = File.createTempFile("ttyS", null);
        port.deleteOnExit();
        Files.write(port.toPath(), "00123".getBytes(StandardCharsets.US_ASCII));
        // The setting names a device under /dev; going up from there reaches the file that stands in for it.
        Singleton.SDProfileManager.currentProfile().ScannerCOM = ".." + port.getAbsolutePath();
        // The COM reader exists below API 29 only: initScanner runs as it does there.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            a.initScanner();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        try {
            // The second chunk comes before the flush that the first one scheduled, so both make one read.
            assertTrue(waitForBuffer(5));
            Files.write(port.toPath(), "45678\r\n".getBytes(StandardCharsets.US_ASCII), StandardOpenOption.APPEND);
            assertTrue(waitForBuffer(12));
            assertChipLogin("0012345678");
        } finally {
            a.serialScanner.close();
        }
    }

    /** Waits, without running the main looper (so the buffer is not flushed), until the reader buffered n bytes. */
    private boolean waitForBuffer(int n) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            synchronized (a) {
                if (a.chipBufferLength == n) return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void usbRfidReaderSendsChipAndDetachDropsPort() throws Exception {
        ServiceController<SerialService> serial = Robolectric.buildService(SerialService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SerialService.class),
                new ComponentName(app, SerialService.class), serial.get().onBind(null));
        start(p -> p.useSerialPortRFIDreader = true);
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        UsbDevice reader = rfidReader();
        shadowOf(usb).addOrUpdateUsbDevice(reader, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        assertTrue(AppHost.runUntil(() -> a.usbPort != null && a.usbPort.isOpen(), 5000));
        UsbSerialPort port = a.usbPort;
        UsbDeviceConnection connection = ReflectionHelpers.getField(port, "connection");
        // One packet from the reader, once the port waits for it: the chip is the text before '\r'.
        assertTrue(AppHost.runUntil(() -> {
            try {
                shadowOf(connection).writeIncomingData("A1B2C3D\r".getBytes(StandardCharsets.US_ASCII));
                return true;
            } catch (IllegalStateException notReadingYet) {
                return false;
            }
        }, 5000));
        assertChipLogin("A1B2C3D");

        shadowOf(usb).removeUsbDevice(reader);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        assertTrue(AppHost.runUntil(() -> a.usbPort == null, 5000));
        assertFalse(port.isOpen());
        // Plugged in again, a permission answer connects it.
        shadowOf(usb).addOrUpdateUsbDevice(reader, true);
        app.sendBroadcast(new Intent(Constants.INTENT_ACTION_GRANT_USB)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        assertTrue(AppHost.runUntil(() -> a.usbPort != null && a.usbPort.isOpen(), 5000));
        // An I/O error (the socket's disconnect request) drops the port too.
        UsbSerialPort again = a.usbPort;
        app.sendBroadcast(new Intent(Constants.INTENT_ACTION_DISCONNECT));
        assertTrue(AppHost.runUntil(() -> a.usbPort == null, 5000));
        assertFalse(again.isOpen());
    }

    /** A CDC-ACM RFID reader (vendor 2520, product 1056) whose bulk packets hold 8 bytes. */
    private static UsbDevice rfidReader() {
        UsbInterface comm = new UsbInterface(0, 0, "comm", UsbConstants.USB_CLASS_COMM, 2, 1);
        comm.setEndpoints(new Parcelable[]{new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 8, 16)});
        UsbInterface data = new UsbInterface(1, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        data.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 8, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 8, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "cdc", 0x80, 50);
        config.setInterfaces(new Parcelable[]{comm, data});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 2520, 1056, UsbConstants.USB_CLASS_COMM, 0, 0, "maker",
                "RFID", "1.0", new UsbConfiguration[]{config}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
    }

    @Test
    public void bufferedScanAnswersNextScannerFormAndFormWithoutScannerDropsIt() throws Exception {
        start(p -> p.bufferScanData = true);
        // Each answer waits on its way out, so the scan meets a locked form and goes to the service's queue.
        scanWhileAnswering(1, "QUEUED-1");
        assertTrue(AppHost.runUntil(() -> formId() == 100, 5000));
        scanWhileAnswering(101, "QUEUED-2");
        // The menu (Scanner=0) dropped the first; form 200 is answered with the second before it is shown.
        assertScanSent("QUEUED-2", "");
        assertFalse(String.join("", host.sent).contains("QUEUED-1"));
    }

    private void scanWhileAnswering(int button, String code) throws Exception {
        host.hold = new CountDownLatch(1);
        click(button);
        app.sendBroadcast(new Intent("com.motorola.barcode.RECVR").putExtra("com.symbol.datawedge.data_string", code));
        shadowOf(Looper.getMainLooper()).idle();
        host.hold.countDown();
    }
}
