/*
 * Shows forms received through SDServerService and sends user input back as exit codes. Forms
 * arrive through scheduleState and applyState, which swap currentForm, set scanner and chip state
 * in the shared TermFormViewModel and rebuild the views on the main thread. Many input sources
 * funnel into deliverScan: hot keys, view events, context and option menus, camera and broadcast
 * barcode scans, NFC tags, a serial chip reader below API 29, a USB serial reader through
 * SerialService, photos and card payments. deliverScan records the code in scanState, locks the
 * form and sends it, or queues buffered scanner data while no form can take it. Lifecycle
 * callbacks switch the scanner plugin, NFC dispatch, receivers, location updates and service
 * bindings on and off in pairs (onStart/onStop, onResume/onPause), and launchingScanner keeps the
 * service bound while a camera or picker activity is in front.
 */
package cz.garbevio.sdclient;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.WorkSource;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Size;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.view.inputmethod.BaseInputConnection;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.elvishew.xlog.XLog;
import com.google.android.gms.common.util.Hex;
import com.google.android.gms.tasks.Task;
import com.hoho.android.usbserial.driver.CdcAcmSerialDriver;
import com.hoho.android.usbserial.driver.ProbeTable;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import cz.garbevio.USB.SerialListener;
import cz.garbevio.USB.SerialService;
import cz.garbevio.USB.SerialSocket;
import cz.garbevio.sdclient.configuration.HeliosConnectionListActivity;
import cz.garbevio.sdclient.configuration.SDConfigProfile;
import cz.garbevio.sdclient.configuration.Singleton;
import cz.garbevio.sdclient.events.IViewEventsListener;
import cz.garbevio.sdclient.factories.ViewBuilderFactory;
import cz.garbevio.sdclient.models.TBrowser;
import cz.garbevio.sdclient.models.TButton;
import cz.garbevio.sdclient.models.TEdit;
import cz.garbevio.sdclient.models.TFControl;
import cz.garbevio.sdclient.models.TFile;
import cz.garbevio.sdclient.models.TImage;
import cz.garbevio.sdclient.models.TMenuItem;
import cz.garbevio.sdclient.models.TermForm;
import cz.garbevio.sdclient.models.TermFormViewModel;
import cz.garbevio.sdclient.models.TypFileAkce;
import cz.garbevio.sdclient.models.UpdateTermForm;
import cz.garbevio.sdclient.utils.FocusSourceTracker;
import cz.garbevio.sdclient.utils.FontScaler;
import cz.garbevio.sdclient.utils.InputModeTracker;
import cz.garbevio.sdclient.utils.globalpayments.ErrorData;
import cz.garbevio.sdclient.utils.globalpayments.PaymentOperationRequest;
import cz.garbevio.sdclient.utils.globalpayments.PaymentResultWithMetaData;
import cz.garbevio.sdclient.utils.globalpayments.PaymentViewModel;
import cz.garbevio.sdclient.views.DrawBox;

import cn.dorvovan.smartconnect.model.TransactionResultV2Entity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements the view-event, scanner and serial callbacks itself, so view builders, the scanner
 * model and SerialService all call back into this one activity, and the work they trigger ends in
 * deliverScan.
 */
public class MainActivity extends BaseActivity implements IViewEventsListener, IScannerListener, SerialListener {

    public static final int NONE = 0;

    /**
     * Set just before another activity (barcode scanner, camera or gallery) is launched. onStop
     * then keeps the SDServerService binding, onStart skips rebinding, and onStart clears the flag
     * at its end.
     */
    public boolean launchingScanner = false;
    public ServiceConnection serviceConnection = null;
    public SDServerService serverService;
    public Intent serviceIntent;
    public SoundPlayer soundPlayers;
    public NfcAdapter nfcAdapter;
    public TermForm currentForm;
    public TermFormViewModel scanState;
    public Handler uiHandler;
    public ProgressBar progressBar;
    public Timer timer = null;
    public PackageManager packageManager;
    public boolean resultPending = false;
    /**
     * Path of the temporary file a camera capture writes to. It is kept in the saved state, so the
     * capture result can still be decoded after the activity is recreated. It stays empty until
     * pickImage sets it.
     */
    public String imagePath = "";

    public RelativeLayout rootLayout;
    public ViewBuilderFactory viewBuilder;
    public TextView overlayText;

    public ActivityResultLauncher<Intent> barcodeLauncher;
    public ActivityResultLauncher<String> galleryLauncher;
    public ActivityResultLauncher<Intent> captureLauncher;
    public ActivityResultLauncher<Intent> profileLauncher;

    public PaymentViewModel paymentViewModel;
    public FiskalScannerModel sprdViewModel;
    public GPSLocator locationHelper;

    public ForegroundColorSpan titleColorSpan;
    public SerialService serialService;
    public ServiceConnection serialConnection = null;
    public UsbSerialPort usbPort;

    /**
     * Lets only the first SerialService connection attempt a USB connect; later connections just
     * reattach the listener.
     */
    public boolean firstSerialConnection = true;

    /**
     * The two broadcast scanner receivers are registered in onStart and removed in onStop; each
     * ScanBroadcastReceiver here gets a different byte tag.
     */
    public final ScanBroadcastReceiver motorolaReceiverInstance = new ScanBroadcastReceiver(this, (byte) 1);
    public final ScanBroadcastReceiver datalogicReceiverInstance = new ScanBroadcastReceiver(this, (byte) 2);

    /**
     * Last state broadcast by setScannerPlugin. An unforced call with the same value sends
     * nothing. The flag also gates the camera scan menu entry.
     */
    public boolean scannerPluginEnabled;

    public SerialPortReader serialScanner;

    /**
     * Runs the delayed work-in-progress window from scheduleState on its own thread, so applyState
     * can run off the main thread; its view work is posted with runOnUiThread.
     */
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * The delayed work-in-progress apply, if any; a newer form cancels it before it runs.
     */
    public ScheduledFuture pendingUpdate;

    /**
     * Posted by applyState when the form has an AutoRefreshInterval. It is removed at the start of
     * every deliverScan, so it fires only when the form sees no input for that long.
     */
    public final Runnable timeoutRunnable = () -> dispatchCode(TermForm.ExitIDAutoRefresh);

    /**
     * Serial chip reader state below API 29. It holds the bytes collected between the first chunk
     * and the delayed chipRunnable and is guarded by synchronizing on the activity.
     * chipReadPending is true while chipRunnable is posted.
     */
    public byte[] chipBuffer;
    public int chipBufferLength;
    public Runnable chipRunnable;
    public Handler chipHandler;
    public boolean chipReadPending;


    public byte[] scannerBuffer;
    public int scannerBufferLength;
    public Handler scannerHandler;

    // The button whose card payment is in progress; a payment error is sent for it.
    public int paymentButtonId;

    /**
     * Static, so the handler chain is set up once per process even though onCreate runs again
     * after every recreation.
     */
    public static boolean crashHandlerInstalled;


    /**
     * From API 26 the IMEI is tried first, then the MEID, then ANDROID_ID. Each lookup that
     * throws, for example for lack of READ_PHONE_STATE, counts as absent. Below 26 getDeviceId is
     * used, with ANDROID_ID as the fallback. Any other failure also ends in ANDROID_ID, so a
     * missing telephony service still yields a value.
     */
    public static String getDeviceId(MainActivity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(TELEPHONY_SERVICE);
        String deviceId;
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                String meid = null;
                deviceId = null;
                try {
                    deviceId = telephonyManager.getImei();
                } catch (Exception e) {
                }
                try {
                    meid = telephonyManager.getMeid();
                } catch (Exception e) {
                }
                if (deviceId == null || deviceId.isEmpty()) {
                    if (meid != null && !meid.isEmpty()) {
                        deviceId = meid;
                    } else {
                        deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                }
            } else {
                deviceId = telephonyManager.getDeviceId();
                if (deviceId == null || deviceId.isEmpty()) {
                    deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
        } catch (Exception e) {
            deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    /**
     * API 33 added the PackageInfoFlags overload; older releases take the int flags form.
     */
    public final PackageInfo getAppPackageInfo() throws PackageManager.NameNotFoundException {
        if (Build.VERSION.SDK_INT >= 33) {
            return getPackageManager().getPackageInfo(getPackageName(), PackageManager.PackageInfoFlags.of(0));
        }
        return getPackageManager().getPackageInfo(getPackageName(), 0);
    }

    /**
     * Returns the usable size for form layout in pixels: the window minus system bars, display
     * cutout and a shown action bar.
     */
    public final Size getScreenSize() {
        ActionBar actionBar = getSupportActionBar();
        int toolbarHeight = actionBar.getHeight();

        int shownToolbarHeight = 0;
        // The bar counts when it is showing and either not laid out yet (height 0) or not fully
        // hidden by scrolling (hide offset below its height).
        if (actionBar.isShowing() && (toolbarHeight == 0 || actionBar.getHideOffset() < toolbarHeight)) {
            shownToolbarHeight = getSupportActionBar().getHeight();
        }

        int screenWidth;
        int screenHeight;

        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
            WindowInsets windowInsets = metrics.getWindowInsets();
            int insetFlags = WindowInsets.Type.displayCutout() | WindowInsets.Type.systemBars();
            Insets insets = windowInsets.getInsetsIgnoringVisibility(insetFlags);
            // For example, bounds of 1080x2340, insets of 80 at the top and 48 at the bottom, and
            // a 168 px bar give 1080 x 2044.
            screenWidth = metrics.getBounds().width() - (insets.left + insets.right);
            screenHeight = metrics.getBounds().height() - (insets.top + insets.bottom) - shownToolbarHeight;
        } else {
            Rect rect = new Rect();
            Point point = new Point();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            getWindowManager().getDefaultDisplay().getSize(point);
            // Below API 30 the visible frame's left and top offsets stand in for the insets; right
            // and bottom are not subtracted.
            screenWidth = point.x - rect.left;
            screenHeight = point.y - shownToolbarHeight - rect.top;
        }

        return new Size(screenWidth, screenHeight);
    }

    /**
     * Returns the scanner view model only on devices that match the two hard-coded build values
     * (compared case-insensitively) and null elsewhere. A null result makes startCameraScan use
     * the camera scanner activity instead.
     */
    public final FiskalScannerModel getSprdViewModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        final boolean isSprdDevice =
                manufacturer.equalsIgnoreCase("sprd") || model.equalsIgnoreCase("N86");

        FiskalScannerModel vm;
        if (isSprdDevice) {
            vm = new ViewModelProvider(this).get(FiskalScannerModel.class);
        } else {
            vm = null;
        }

        return vm;
    }

    /**
     * Launch failures are only logged, and then no image is sent.
     */
    public final void launchGallery() {
        try {
            galleryLauncher.launch("image/*");
        } catch (Exception e) {
            XLog.e("launch Gallery failed", e);
        }

    }

    public final void onUsbConnected() {
        logUsb("connected");
    }

    /**
     * Receives the USB grant, attach and detach broadcasts that onStart registers when the profile
     * uses the serial RFID reader; releaseConnections unregisters it.
     */
    public final ScanBroadcastReceiver usbReceiver = new ScanBroadcastReceiver(this, (byte) 0);

    public static void logUsb(String text) {
        Log.d("USB RFID", text);
    }

    /**
     * Disconnects the serial service and drops the port reference, so the next connectUsbSerial
     * looks the port up again.
     */
    public final void onConnectionFailed(Exception e) {
        logUsb(("connection failed: " + e.getMessage()));
        SerialService service = serialService;
        if (service != null) {
            service.disconnect();
        }
        usbPort = null;
    }

    public final void onConnectionLost(Exception e) {
        logUsb(("connection lost: " + e.getMessage()));
        SerialService service = serialService;
        if (service != null) {
            service.disconnect();
        }
        usbPort = null;
    }

    /**
     * Each chunk is handled on its own. Only the text before the first carriage return is sent as
     * a chip code, so "AB12\r\n" sends "AB12", and a chunk without '\r' is dropped. Nothing
     * happens while chip input is not allowed.
     */
    public final void onSerialData(byte[] data) {
        if (scanState.isUserChipAllowed()) {
            try {
                String s = new String(data);
                int end = s.indexOf('\r');
                if (end > -1) {
                    String code = s.substring(0, end);
                    deliverScan(TermForm.ExitIdUserChip, ScannerDataType.Nic, code, 0, null);
                    Log.d("hex", s);
                }
            } catch (Exception e) {
                e.printStackTrace();
                XLog.e(e.getMessage(), e);
            }
        }
    }


    /**
     * Below API 29 only, opens the profile's ScannerCOM serial port as a chip reader. A null name,
     * or one made only of dashes such as "---", means there is no reader. Buffers, handler and
     * chipRunnable are created once and reused when the reader is reopened after
     * closeSerialThread.
     */
    public final void initScanner() {
        if (Build.VERSION.SDK_INT < 29) {
            try {
                if (Singleton.SDProfileManager.currentProfile().ScannerCOM == null || Singleton.SDProfileManager.currentProfile().ScannerCOM.replace("-", "").isEmpty()) return;

                /* Initialization of the chip and scanner buffers */
                if (chipRunnable == null) {
                    chipBuffer = new byte[1000];
                    chipBufferLength = 0;
                    chipHandler = new Handler(Looper.getMainLooper());
                    // Sends what the reader collected as one chip read and empties the buffer.
                    chipRunnable = () -> {
                        String code;
                        synchronized (MainActivity.this) {
                            // Trimming strips line endings and spaces, so the bytes "1234\r\n"
                            // become "1234"; an all-blank read sends nothing.
                            code = new String(chipBuffer, 0, chipBufferLength).trim();
                            chipBufferLength = 0;
                            chipReadPending = false;
                        }
                        if (!code.isEmpty() && scanState.isUserChipAllowed()) {
                            deliverScan(TermForm.ExitIdUserChip, ScannerDataType.Nic, code, 0, null);
                        }
                    };
                    scannerBuffer = new byte[1000];
                    scannerBufferLength = 0;
                    scannerHandler = new Handler(Looper.getMainLooper());
                }

                // A new reader is created on each call. An IOException or SecurityException while
                // opening leaves serialScanner null, so closeSerialThread skips it.
                serialScanner = new SerialPortReader(Singleton.SDProfileManager.currentProfile().ScannerCOM) {
                    // A chunk that would bring the buffer to 1000 bytes or more is dropped whole.
                    // The first chunk of a read posts chipRunnable, which sends the text 100 ms
                    // later, so the rest of the code can arrive in further chunks.
                    @Override
                    protected void onDataReceived(byte[] buffer, int size) {
                        synchronized (MainActivity.this) {
                            if (chipBufferLength + size < 1000) {
                                System.arraycopy(buffer, 0, chipBuffer, chipBufferLength, size);
                                chipBufferLength += size;
                            }
                            if (!chipReadPending) {
                                chipReadPending = true;
                                chipHandler.postDelayed(chipRunnable, 100);
                            }
                        }
                    }
                };
            } catch (IOException | SecurityException e) {
                serialScanner = null;

                e.printStackTrace();
                XLog.e(e.getMessage(), e);
            } catch (Exception e) {
                e.printStackTrace();
                XLog.e(e.getMessage(), e);
            }
        }
    }

    /**
     * Sends a code from a button, hot key, menu or timeout, with type Nic, no action and no
     * parameters.
     */
    public final void dispatchCode(int code) {
        deliverScan(code, ScannerDataType.Nic, "", 0, null);
    }

    /**
     * Single exit for input. code names the source or control, codeId and codeTxt carry scanned
     * data, actionCode carries a menu or payment action, and codeTab carries extra parameters. It
     * runs on the caller's thread. Any exception is shown in a dialog instead of propagating.
     */
    public final void deliverScan(int code, ScannerDataType codeId, String codeTxt, int actionCode, String[] codeTab) {
        try {
            // Any input cancels a pending auto-refresh, so the timeout counts only idle time.
            uiHandler.removeCallbacks(timeoutRunnable);

            // A scan is buffered only when it comes from the scanner, carries no action and the
            // profile enables bufferScanData. For example, a barcode with actionCode 0 qualifies,
            // but a context-menu choice does not.
            boolean bufferScan = !(code != TermForm.ExitIdScanner || actionCode != 0 || !Singleton.SDProfileManager.currentProfile().bufferScanData);
            boolean formOpen = currentForm != null && !currentForm.IsWorkInProgressWindow() && !currentForm.isFormLocked();
            // A locked form has already been sent. Buffered scans go to the service queue, and all
            // other input is dropped.
            if (currentForm != null && currentForm.isFormLocked()) {
                if (bufferScan) {
                    serverService.queueMessage(codeId, codeTxt);
                }
                return;
            }

            // Unbuffered input turns the scanner off at once, so further scans are not taken for
            // this form; the next form's applyState turns it back on.
            if (!bufferScan) {
                setScannerPlugin(false, false);
                scanState.setScannerEnabled(false);
            } else if (!formOpen) {
                serverService.queueMessage(codeId, codeTxt);
                return;
            }


            // actionCode and codeTable overwrite the stored values only when supplied, so an
            // earlier context-menu choice or table survives a plain code.
            // Empty text does not clear earlier text. dispatchCode therefore sends a bare code
            // with whatever text was scanned before, unless the code is -2.
            scanState.setFormSendData(code, codeId, codeTxt, actionCode, codeTab);
            // Chip input and the form drop here, before sending, so NFC, serial or broadcast input
            // arriving during the send is ignored until the next form turns them on again.
            scanState.setUserChipEnabled(false);
            if (currentForm != null) currentForm.lockForm();
            // Only an open form is sent. With no form or a work-in-progress window, unbuffered
            // input is still recorded in scanState and still disables chip input, but nothing is
            // sent.
            if (formOpen) {
                runOnUiThread(() -> {
                    if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
                });
                try {
                    // scanState's send data is cleared in finally, even when the send throws.
                    serverService.sendDataForm(currentForm);
                } finally {
                    scanState.clearFormData();
                }
            }
        } catch (Exception e) {
            // runOnUiThread lets the dialog be shown whichever thread deliverScan ran on.
            runOnUiThread(() -> {
                XLog.e(e.getMessage(), e);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(e.toString());
                builder.show();
            });
        }
    }

    /**
     * Reports screen size, density and the two parts of the version name to the server, so
     * serverService must already be bound. For example, versionName "3.12" gives software "3" and
     * configuration "12". A name without a dot throws ArrayIndexOutOfBoundsException, which this
     * method does not catch.
     */
    public final void sendInitMessage() {
        XLog.d("Activity - sendInitMessageToserver");
        try {
            int dpiDensity = getResources().getDisplayMetrics().densityDpi;
            String versionString = getAppPackageInfo().versionName;
            String[] versionParts = versionString.split("\\.");
            String softwareVersion = versionParts[0];
            String configurationVersion = versionParts[1];
            Size screenSize = getScreenSize();

            serverService.sendStartClient(screenSize.getWidth(), screenSize.getHeight(), dpiDensity, softwareVersion, configurationVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            XLog.e(e.getMessage(), e);
        }
    }

    /**
     * force resends even when the cached state already matches. onPause and onResume use it, so
     * each visit to the foreground starts from a known plugin state.
     */
    public final void setScannerPlugin(boolean enabled, boolean force) {
        if (this.scannerPluginEnabled == enabled && !force) {
            return;
        }
        // Switch the DataWedge scanner input plugin on or off
        Intent intent = new Intent();
        intent.setAction("com.motorolasolutions.emdk.datawedge.api.ACTION_SCANNERINPUTPLUGIN");
        intent.putExtra("com.motorolasolutions.emdk.datawedge.api.EXTRA_PARAMETER",
                enabled ? "ENABLE_PLUGIN" : "DISABLE_PLUGIN");
        sendBroadcast(intent);
        this.scannerPluginEnabled = enabled;
        XLog.tag("scanner").d(enabled ? "ENABLE_PLUGIN" : "DISABLE_PLUGIN");
    }


    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are counted. Tab and arrow keys are also reported to
        // FocusSourceTracker. The event is always passed on.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_TAB || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                FocusSourceTracker.onKey();
            }

            InputModeTracker.onKey();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is reported to InputModeTracker, and the event is always
        // passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            InputModeTracker.onTouch();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Items built in onCreateContextMenu carry the owning control's id in an "owner" extra. A
     * positive owner sends that control's code, with the chosen item id as actionCode; otherwise
     * default handling applies.
     */
    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // Get the context menu item's associated intent
        Intent intent = item.getIntent();

        // Get the owner ID from the intent
        int ownerId = intent.getIntExtra("owner", 0);

        if (ownerId > 0) {
            // Process the scan for the selected list item context menu item
            deliverScan(ownerId, ScannerDataType.Nic, "", item.getItemId(), null);
            return true;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Builds the view tree, launchers, view models and service connection. Most steps sit in one
     * try, so a failure there is logged and the rest of that block is skipped.
     */
    @Override
    public final void onCreate(Bundle savedInstance) {
        // The crash handler is installed before super.onCreate so failures during the rest of
        // start-up are caught too. It is installed once per process, not on every recreation.
        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!crashHandlerInstalled) Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            try {
                XLog.e("Uncaught exception", ex);
            } finally {
                if (previousHandler != null) previousHandler.uncaughtException(thread, ex);
            }
        });
        crashHandlerInstalled = true;


        super.onCreate(savedInstance);

        FontScaler.init(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);

        actionBar.setIcon(2131165350);

        // A finished card payment answers the form for the button that started it, with ExitCode
        // PayCard and the result code, message, transaction id, approval code and masked card
        // number as ExitParam, ExitParam2...
        this.paymentViewModel = new ViewModelProvider(this).get(PaymentViewModel.class);
        this.paymentViewModel.getPaymentResult().observe(this, event -> {
            PaymentResultWithMetaData payment = event.getContentIfNotHandled();
            if (payment != null) {
                TransactionResultV2Entity result = payment.getResult();
                String[] params = result == null ? null : new String[]{
                        String.valueOf(result.getResultCode()), result.getResponseMessage(), result.getTransactionId(),
                        result.getApprovalCode(), result.getMaskedCardNumber()};
                deliverScan(payment.getExitObjId(), ScannerDataType.Nic, "", TermForm.PayCard, params);
            }
        });

        // A payment error gives ExitParam = error code and ExitParam2 = message.
        this.paymentViewModel.getError().observe(this, event -> {
            ErrorData error = event.getContentIfNotHandled();
            if (error != null) {
                deliverScan(paymentButtonId, ScannerDataType.Nic, "", TermForm.PayCard,
                        new String[]{String.valueOf(error.getCode()), error.getMessage()});
            }
        });

        // scanState comes from ViewModelProvider, so it outlives rotation while the activity and
        // its views are recreated.
        this.scanState = new ViewModelProvider(this).get(TermFormViewModel.class);
        packageManager = getPackageManager();
        if (savedInstance != null) {
            // Restoring imagePath lets captureLauncher decode the photo even if the activity was
            // recreated during the capture.
            imagePath = savedInstance.getString("imagePath", "");
        }

        rootLayout = new RelativeLayout(this);

        locationHelper = new GPSLocator(this, 10);
        soundPlayers = new SoundPlayer(this);
        // The barcode activity returns the text and type; a missing type becomes Nic. A cancelled
        // scan sends nothing.
        barcodeLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent data = result.getData();
            if (result.getResultCode() == RESULT_OK && data != null) {
                ScannerDataType type = (ScannerDataType) data.getSerializableExtra(BarCodeScanner.EXTRA_TYPE);
                deliverScan(TermForm.ExitIdScanner, type == null ? ScannerDataType.Nic : type,
                        data.getStringExtra(BarCodeScanner.EXTRA_TEXT), 0, null);
            }
        });
        // The photo is read back from imagePath, where pickImage told the camera to write it. A
        // picture that fails to decode is dropped in sendImage.
        captureLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                sendImage(BitmapFactory.decodeFile(imagePath));
            }
        });
        galleryLauncher = this.registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            if (uri != null) {
                try (java.io.InputStream in = getContentResolver().openInputStream(uri)) {
                    sendImage(BitmapFactory.decodeStream(in));
                } catch (IOException e) {
                    XLog.e(e.getMessage(), e);
                }
            }
        });
        // The result is ignored because both launch sites finish this activity right after
        // launching.
        profileLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        });

        // The title colour follows the profile's whiteStyle, and applyTitleSpan applies it to
        // every options menu title.
        if (Singleton.SDProfileManager.currentProfile() != null) {
            if (Singleton.SDProfileManager.currentProfile().whiteStyle) {
                titleColorSpan = new ForegroundColorSpan(getResources().getColor(2131035109, getTheme()));
            } else {
                titleColorSpan = new ForegroundColorSpan(getResources().getColor(2131035108, getTheme()));
            }
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.setFocusable(false);

        try {
            if (Singleton.SDProfileManager.currentProfile().hideSettingsBar) {
                getSupportActionBar().hide();
            }

            // On Android 4 releases the form layout is the content view itself, with no scroll
            // view or progress bar. progressBar therefore stays null there, and every use of it
            // checks for null.
            if (Build.VERSION.RELEASE.substring(0, 1).equals("4")) {
                setContentView(rootLayout);
            } else {
                scrollView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                LinearLayout ll = new LinearLayout(this);

                ll.setFitsSystemWindows(true);

                ll.setFocusable(false);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                ll.setLayoutParams(layoutParams);
                ll.setOrientation(LinearLayout.VERTICAL);
                progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
                progressBar.setScaleY(1.5f);
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.GONE);
                ll.addView(progressBar);
                // rootLayout sits inside the scroll view, so tall forms scroll below the progress
                // bar.
                scrollView.addView(rootLayout);
                ll.addView(scrollView);
                setContentView(ll);
            }
            // A touch on the form background hides the soft keyboard.
            rootLayout.setOnTouchListener((v, event) -> {
                ((android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            });

            viewBuilder = new ViewBuilderFactory(this, rootLayout);
            timer = new Timer();
            uiHandler = new Handler(Looper.getMainLooper());

            // Without a server address the profile list is opened and this activity ends.
            // Returning here leaves serviceConnection and serviceIntent null, so onStart starts
            // and binds nothing.
            if (Singleton.SDProfileManager.currentProfile().URLadress.equals("")) {
                profileLauncher.launch(new Intent(
                        this, HeliosConnectionListActivity.class
                ));
                finish();
                return;
            }

            // Once bound, the activity registers itself as a service listener;
            // bindSdService(false) and onDestroy remove it again.
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    serverService = ((SDServerService.LocalBinder) binder).getService();
                    serverService.addListener(MainActivity.this);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    serverService = null;
                }
            };
            serviceIntent = new Intent(this, SDServerService.class);

            sprdViewModel = getSprdViewModel();

            if (sprdViewModel != null) {
                sprdViewModel.setListener(this);
                sprdViewModel.getIsScannerRunning().observe(this, running -> XLog.tag("scanner").d("running " + running));
            }

            // Back acts as Esc on forms that allow it and is consumed on the others.
            this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (currentForm != null && currentForm.isEscapeToExit()) {
                        dispatchCode(TermForm.ExitIDEscape);
                    }
                }
            });
            initScanner();
        } catch (UnsatisfiedLinkError | Exception e) {
            e.printStackTrace();
            XLog.e(e.getMessage(), e);
        }

        // Permissions are asked only on a fresh start, not after recreation. The answer arrives as
        // request code 11, where a granted coarse location starts location updates.
        if (savedInstance == null) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.READ_PHONE_STATE);
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA))
                permissions.add(Manifest.permission.CAMERA);
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION))
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            List<String> requestPermissions = new ArrayList<>();
            for (String perm : permissions) {
                if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED)
                    requestPermissions.add(perm);
            }
            if (!requestPermissions.isEmpty())
                ActivityCompat.requestPermissions(this, requestPermissions.toArray(new String[requestPermissions.size()]), 11);
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Finds the form control for the long-pressed view, first by view id and then by its
        // Integer tag. Only a TBrowser gets menu items.
        TermForm form = currentForm;

        if (form != null) {
            Integer id = view.getId();
            TFControl item = null;
            // Look for the element whose id matches the view id
            for (TFControl element : form) {
                if (element.getID().equals(id)) {
                    item = element;
                    break;
                }
            }

            if (item == null) {
                // Search for the item again using the view tag
                Integer tag = (Integer) view.getTag();
                for (TFControl element : form) {
                    if (element.getID().equals(tag)) {
                        item = element;
                        break;
                    }
                }
            }

            // Check if the item is an instance of TBrowser
            if (item instanceof TBrowser) {
                // Cast the item to TBrowser
                TBrowser browser = (TBrowser) item;

                // Get the list of context menu items from the TBrowser
                ArrayList<TMenuItem> specs = browser.ContextMenu.Items;

                // Ids already in the menu are skipped, so the first spec with a given ID wins.
                specs.forEach(spec -> {
                    MenuItem menuItem = null;

                    // Check if the menu item with the given item id exists
                    if (menu.findItem(spec.ID) == null) {
                        // Add the menu item with its title
                        menuItem = menu.add(Menu.NONE, spec.ID, Menu.NONE, spec.Nazev);

                        // Create an Intent to store the owner information
                        Intent intent = new Intent();
                        // ownerID travels in the item's intent and is read back as "owner" in
                        // onContextItemSelected.
                        intent.putExtra("owner", spec.ownerID);

                        // Set the Intent in the menu item
                        menuItem.setIntent(intent);
                        menuItem.setEnabled(spec.Enabled);
                        menuItem.setVisible(spec.Visible);
                        menuItem.setChecked(spec.Checked);
                        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

                        // If the title is a separator, set it to the line character with alignment
                        if (spec.Nazev.equals("-") || spec.Nazev.startsWith("_")) {
                            spec.Nazev = "______________";
                            SpannableString s = new SpannableString(spec.Nazev);
                            s.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, s.length(), 0);
                            menuItem.setTitle(s);
                            menuItem.setEnabled(false);
                        }
                    }
                });
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The form's own items come first. Then come the fixed entries that onOptionsItemSelected
        // handles: 2200002 for profiles, -1001 for camera scan (only on scanner forms with a
        // camera), 2200001 for close and -1000 for about.
        if (currentForm != null) {
            // Get the list of TMenuItem from the current session
            List<TMenuItem> specs = currentForm.OptionMenu.Items;

            for (TMenuItem spec : specs) {
                // Add each menu item with the corresponding title and item id
                MenuItem item = menu.add(Menu.NONE, spec.ID, Menu.NONE, spec.Nazev);
                applyTitleSpan(item);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }

        // Add the profiles menu item
        MenuItem item = menu.add(Menu.NONE, 2200002, Menu.NONE, 2131755037);
        applyTitleSpan(item);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        if (currentForm != null && currentForm.isScanner() && packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            item = menu.add(Menu.NONE, -1001, Menu.NONE, 2131755045);
            applyTitleSpan(item);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            item.setIcon(2131165374);
        }

        // Add the close menu item
        item = menu.add(Menu.NONE, 2200001, Menu.NONE, 2131755043);
        applyTitleSpan(item);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        item.setIcon(2131165374);

        // Add the about menu item
        item = menu.add(Menu.NONE, -1000, Menu.NONE, 2131755041);
        applyTitleSpan(item);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        item.setIcon(2131165374);

        return true;
    }

    @Override
    public final void onDestroy() {
        // closeSerialThread runs on every destroy, including rotation, so the next onCreate's
        // initScanner reopens the port.
        closeSerialThread();
        // Only a real finish unbinds and tells the service to end the client session. On
        // recreation the service keeps running and the new instance binds again.
        if (isFinishing()) {
            XLog.d("Activity - Closing app");
            bindSdService(false);
            if (serverService != null) {
                XLog.tag("Activity").d("Stopping SDService");
                serverService.removeListener(this);
                serverService.exitClient();
            }
        }

        SDServerService service = serverService;
        if (service != null) {
            service.removeListener(this);
        }

        // The timer is cancelled, and the scheduler stops taking new work.
        if (timer != null) {
            timer.cancel();
        }
        scheduler.shutdown();

        // SerialService is stopped here only when finishing or when the profile no longer uses the
        // reader.
        releaseConnections();
        super.onDestroy();
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Keys are handled on release. Escape counts only on forms with isEscapeToExit set;
        // otherwise it goes to the default handling.
        if (currentForm != null) {
            if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                if (currentForm.isEscapeToExit()) {
                    dispatchCode(TermForm.ExitIDEscape);
                    return true;
                }
            } else if (((keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) ||
                    (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9))
                    // Ignore Numbers for TEdit
                    && !(currentForm.getFocusedControl() instanceof TEdit)) {
                // Map the key codes of both digit rows to the character codes '0'..'9'
                int hotKey = keyCode >= KeyEvent.KEYCODE_NUMPAD_0 ? keyCode - 96 : keyCode + 41;
                // Digit keys pick the TButton whose HotKey equals the character code of the
                // digit. For example, KEYCODE_0 (7) + 41 = 48 ('0'), NUMPAD_0 (144) - 96 = 48, and
                // KEYCODE_9 (16) + 41 = NUMPAD_9 (153) - 96 = 57 ('9'). Digits are left alone
                // while a TEdit is active.
                TButton hotKeyButton = (TButton) currentForm.getHotKeyButton(hotKey);
                // Digits with no matching button fall through to the default handling.
                if (hotKeyButton != null) {
                    hotKeyButton.setFocused();
                    dispatchCode(hotKeyButton.getID());
                    return true;
                }
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onNewIntent(Intent startIntent) {
        super.onNewIntent(startIntent);

        // Tag intents arrive here through the foreground dispatch set up in onResume; SINGLE_TOP
        // reuses this instance. The tag id becomes lowercase hex with two digits per byte, so the
        // bytes 0x04 0xA1 give "04a1".
        String nfcAction = startIntent.getAction();
        // NFC enabled
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(nfcAction) && scanState.isUserChipAllowed()) {
            Tag nfcTag;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                nfcTag = startIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            } else {
                nfcTag = startIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG, Tag.class);
            }
            StringBuilder builder = new StringBuilder(2 * nfcTag.getId().length);
            for (byte b : nfcTag.getId()) {
                builder.append(String.format("%02x", b));
            }

            deliverScan(TermForm.ExitIdUserChip, ScannerDataType.Nic, builder.toString(), 0, null);
            XLog.d("hex", builder.toString());

        }

        // setIntent keeps getIntent in step with the latest intent.
        setIntent(startIntent);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case 2200001:
                finish();
                return true;
            // Switching profiles opens the profile list and finishes, so onDestroy ends the client
            // session for the old profile.
            case 2200002:
                profileLauncher.launch(new Intent(
                        this, HeliosConnectionListActivity.class
                ));
                finish();
                return true;
            // The camera scan starts only while the scanner plugin is on, which applyState sets
            // for scanner forms. Otherwise the selection is consumed and nothing happens.
            case -1001:
                if (currentForm != null && currentForm.isScanner()) {
                    try {
                        if (scannerPluginEnabled) {
                            startCameraScan();
                            return true;
                        }
                    } catch (ActivityNotFoundException anfe) {
                        XLog.e(anfe.getMessage(), anfe);
                        return false;
                    }
                }
                return true;
            // Shows the app version, Android release, getScreenSize result and device id. A second
            // button opens the plugin configuration listener.
            case -1000:
                try {
                    PackageInfo info = getAppPackageInfo();
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(2131755044);
                    String deviceId = getDeviceId(this);
                    Size size = getScreenSize();
                    String message = "Verze programu: " + info.versionName + "\nAndroid verze: " + Build.VERSION.RELEASE
                            + "\nRozli\u0161en\u00ed: " + size.getWidth() + " x " + size.getHeight() + "\n" + deviceId;
                    builder.setPositiveButton("OK", null);
                    builder.setNegativeButton("Nastav DataWedge", new DataWedgeConfigListener(this));
                    TextView textView = new TextView(this);
                    textView.setText(message);
                    ViewGroup group = new LinearLayout(this);
                    group.addView(textView);
                    builder.setView(group);
                    builder.create();
                    builder.show();
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    XLog.e(e.getMessage(), e);
                    return true;
                }
            default:
                // Any other id is taken to be a view id inside the form. A DrawBox with that
                // id has its drawing cleared.
                View view = rootLayout.findViewById(item.getItemId());
                if (view != null) {
                    if (view instanceof DrawBox) {
                        ((DrawBox) view).clear();
                    }
                    return true;
                }
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Foreground NFC dispatch ends here, matching its start in onResume. The plugin is forced off
     * unless the pause is only for a configuration change such as rotation; onResume then forces
     * it back to the form's state.
     */
    @Override
    public final void onPause() {
        super.onPause();
        XLog.d("onPause");

        if (soundPlayers != null) {
            soundPlayers.ReleaseResources();
        }

        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }

        if (!isChangingConfigurations()) {
            setScannerPlugin(false, true);
        } else {
            XLog.tag("Activity").d("Rotate display");
        }

    }


    /**
     * Request code 12 comes from takeFromCamerOrPickFromGalleryImageEvent and opens pickImage
     * whatever the answer, because pickImage checks the camera permission itself and falls back to
     * the gallery. Code 10 comes from startCameraScan, and code 11 from onCreate.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 12) {
            pickImage();
            return;
        }
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // launchingScanner keeps the service bound while the barcode activity covers this
                // one.
                launchingScanner = true;
                barcodeLauncher.launch(new Intent(this, BarCodeScanner.class));
            }
            return;
        }
        if (requestCode == 11) {
            // Location updates start only if coarse location is among the granted permissions.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED &&
                        permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    locationHelper.locationWizardry();
                    locationHelper.startLocationUpdates();
                }
            }
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i("RESTOREINSTANCE", "provedeno");
    }

    @Override
    public final void onResume() {
        super.onResume();
        XLog.d("Activity onResume");
        // FLAG_MUTABLE lets the system add the tag extras to this intent. With no filters or tech
        // lists, every tag found while this activity is in front arrives as ACTION_TAG_DISCOVERED
        // in onNewIntent.
        PendingIntent pendingNfcIntent = PendingIntent.getActivity(
                this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_MUTABLE);
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingNfcIntent, null, null);
        }

        // The plugin is forced to match the form: on for an unlocked scanner form, off otherwise.
        if (currentForm != null)
            this.setScannerPlugin(currentForm.isScanner() && !currentForm.isFormLocked(), true);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Log.i("SAVEINSTANCE", "provedeno");

        // An unlocked form is recycled and dropped when the activity is finishing or being
        // recreated. A locked form has already been sent and is kept.
        if (currentForm != null && !currentForm.isFormLocked() && (isFinishing() || isChangingConfigurations())) {
            currentForm.Recycle();
            currentForm = null;
        }

        if (imagePath != null) {
            outState.putString("imagePath", imagePath);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        // Registers both broadcast scanner receivers, starts SDServerService with the profile's
        // connection settings if it is not running, binds to it, sets up the USB serial reader
        // when the profile asks for it, and starts location updates. onStop undoes the receivers,
        // the binding and the location updates.
        super.onStart();
        this.scanState.setActivityInForeground(true);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            String title = " " + this.getResources().getString(2131755044);
            // The profile name is appended only when more than one profile exists.
            if (Singleton.SDProfileManager.GetProfiles().size() > 1) {
                title += " (" + Singleton.SDProfileManager.currentProfile().name + ")";
            }
            actionBar.setTitle(title);
        }


        IntentFilter motorolaFilter = new IntentFilter();
        motorolaFilter.addAction("com.motorola.barcode.RECVR");
        motorolaFilter.addCategory("android.intent.category.DEFAULT");

        IntentFilter datalogicFilter = new IntentFilter();
        datalogicFilter.addAction("com.datalogic.decodewedge.decode_action");
        datalogicFilter.addCategory("com.datalogic.decodewedge.decode_category");

        int sdkVersion = Build.VERSION.SDK_INT;

        // From API 34 on, receivers are registered with RECEIVER_EXPORTED, because registering
        // without an export flag is rejected there.
        if (sdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(motorolaReceiverInstance, motorolaFilter, RECEIVER_EXPORTED);
            registerReceiver(datalogicReceiverInstance, datalogicFilter, RECEIVER_EXPORTED);
        } else {
            this.registerReceiver(motorolaReceiverInstance, motorolaFilter);
            this.registerReceiver(datalogicReceiverInstance, datalogicFilter);
        }

        XLog.d("Activity onStart");
        // The service is started only when it is not already running. It is then bound on every
        // onStart. The password is forwarded as the profile stores it.
        if (serviceIntent != null && !SDServerService.running) {
            SDConfigProfile settings = Singleton.SDProfileManager.currentProfile();

            Bundle forwardedParams = new Bundle();

            forwardedParams.putString("IP", settings.URLadress);
            forwardedParams.putInt("port", settings.portNumber);
            forwardedParams.putInt("fontSize", settings.fontSize);
            forwardedParams.putString("Login", settings.Login);
            forwardedParams.putString("password", settings.Password);
            forwardedParams.putString("pracoviste", settings.Pracoviste);

            forwardedParams.putString("database", settings.Database);

            forwardedParams.putString("chipCOM", settings.ChipCOM);
            forwardedParams.putString("scannerCOM", settings.ScannerCOM);

            serviceIntent.putExtras(forwardedParams);
            XLog.tag("Activity").d("Starting SDService");
            startService(serviceIntent);
        }
        // Skipped when returning from an activity this one launched, because onStop left the
        // binding in place.
        if (!launchingScanner) {
            this.bindSdService(true);
        }

        if (Singleton.SDProfileManager.currentProfile().useSerialPortRFIDreader) {
            try {
                String grantAction = "cz.garbevio.sdclient.GRANT_USB";
                IntentFilter filter = new IntentFilter();
                filter.addAction(grantAction);
                filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                if (sdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    registerReceiver(usbReceiver, filter, RECEIVER_EXPORTED);
                } else {
                    registerReceiver(usbReceiver, filter);
                }
            } catch (Exception ex) {
            }
            // The first connection to the service also makes the first USB connect attempt. The
            // connection is made once, so the binding it holds can be released.
            if (serialConnection == null) serialConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    serialService = ((SerialService.SerialBinder) binder).getService();
                    serialService.attach(MainActivity.this);
                    if (firstSerialConnection) {
                        firstSerialConnection = false;
                        connectUsbSerial(null);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    serialService = null;
                }
            };
            // A service that is still known is only reattached. Otherwise binding leads to
            // onServiceConnected, which attaches and, on the very first connection, tries
            // connectUsbSerial.
            if (serialService != null) {
                serialService.attach(this);
            } else {
                bindService(new Intent(this, SerialService.class), serialConnection, BIND_AUTO_CREATE);
            }
        } else {
            // With the reader off in the profile, any earlier serial connection, service and
            // receiver are released.
            releaseConnections();
        }

        locationHelper.locationWizardry();
        locationHelper.startLocationUpdates();
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        // Reset last, after the bind decision above has used it.
        launchingScanner = false;
    }


    @Override
    public final void onStop() {
        // Leaving the foreground stops NFC and serial chip input while the activity is not visible.
        scanState.setActivityInForeground(false);
        // Unregister the location updates listener
        locationHelper.stopLocationUpdates();

        // unregisterReceiver throws for a receiver that is not registered, so failures are only
        // logged.
        try {
            unregisterReceiver(motorolaReceiverInstance);
            unregisterReceiver(datalogicReceiverInstance);
        } catch (Exception ex) {
            XLog.e("onPause unregisterReciever failed", ex);
        }

        XLog.d("Activity onStop");
        // While another activity launched from here is in front, the service binding is kept.
        if (!launchingScanner) {
            this.bindSdService(false);
        }

        super.onStop();
    }


    @Override
    public final void openOptionsMenu() {
        // Opens the overflow menu by injecting a MENU key press and release through an input
        // connection on the decor view, instead of using the default implementation.
        View rootView = getWindow().getDecorView().getRootView();
        BaseInputConnection inputConnection = new BaseInputConnection(rootView, true);

        KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU);

        inputConnection.sendKeyEvent(keyDownEvent);
        inputConnection.sendKeyEvent(keyUpEvent);
    }

    /**
     * Makes curr the displayed form. success false plays the form's sound, and true delivers an
     * empty code 0 once the form is set up.
     */
    public final void applyState(TermForm curr, boolean success) {
        // Runs on the main thread or, for delayed work-in-progress windows, on the scheduler
        // thread. View changes at the end go through runOnUiThread.
        resultPending = false;
        // The replaced form is recycled before the new one takes its place.
        if (currentForm != null) {
            currentForm.Recycle();
        }
        currentForm = curr;
        // Work-in-progress windows stay detached from scanState, and below they change neither
        // scanner nor chip state.
        if (!curr.IsWorkInProgressWindow()) {
            curr.setViewModel(scanState);
        }
        // A form that arrives with a non-zero ExitObjID is answered at once instead of being
        // shown. A send failure is rethrown as RuntimeException after the send data is cleared.
        if (currentForm.getExitObjID() != 0) {
            try {
                serverService.sendDataForm(currentForm);
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                scanState.clearFormData();
            }
            return;
        }

        // A sound plays only for a non-success form, and only when the profile allows sounds.
        if (!success && Singleton.SDProfileManager.currentProfile().allowSounds) {
            if (this.soundPlayers != null) {
                // Nic plays nothing. Players are created on first use because onPause releases
                // them.
                soundPlayers.PlaySound(currentForm.Zvuk);
            }
        }
        // deliverScan removes this delayed task, so it only fires when no input arrives within
        // AutoRefreshInterval.
        if (currentForm.AutoRefreshInterval.intValue() > 0) {
            uiHandler.postDelayed(timeoutRunnable, currentForm.AutoRefreshInterval.intValue());
        }
        // A location is requested only when the form needs it, coarse permission is granted and a
        // location source is available.
        if (currentForm.isGPSRequired() && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && locationHelper.LocationAvailable()) {
            // Request a single location update for the form
            TermForm form = currentForm;
            form.locationTask = locationHelper.getCurrentLocationAsyncTask();
            Task<android.location.Location> pending = currentForm.locationTask;
            if (pending != null) {
                pending.addOnSuccessListener(location -> {
                    // The identity check lets only the newest request write GPS_Location_String,
                    // so a late answer to an older request on the same form is ignored.
                    if (form.locationTask == pending) {
                        form.GPS_Location_String = GPSLocator.LocationToString(location);
                    }
                });
            }
        }

        if (!currentForm.IsWorkInProgressWindow()) {
            this.setScannerPlugin(currentForm.isScanner(), false);
            scanState.setUserChipEnabled(currentForm.UserChip);
            // The empty code 0 is sent right away, before the views below are built on the main
            // thread.
            if (success) dispatchCode(0);
        }

        // invalidateOptionsMenu makes onCreateOptionsMenu rebuild the menu from the new form's
        // OptionMenu.
        runOnUiThread(() -> {
            viewBuilder.createControlsForTermForm(currentForm);
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            invalidateOptionsMenu();
        });

    }

    /**
     * Work-in-progress windows wait 500 ms on the scheduler, and any form that arrives before then
     * cancels them, so quick replies never show the waiting window. cancel(false) does not stop an
     * applyState that has already started. Other forms are applied at once on the calling thread,
     * with hasSound passed on as applyState's success flag.
     */
    public final void scheduleState(TermForm curr, boolean hasSound) {
        if (curr.IsWorkInProgressWindow()) {
            if (pendingUpdate != null && !pendingUpdate.isDone()) {
                pendingUpdate.cancel(false);
            }
            Runnable r = () -> applyState(curr, false);
            pendingUpdate = scheduler.schedule(r, 500, TimeUnit.MILLISECONDS);
        } else {

            if (pendingUpdate != null && !pendingUpdate.isDone()) {
                pendingUpdate.cancel(false);
            }
            applyState(curr, hasSound);
        }
    }

    public final void openReceivedFile(TFile pb) {
        // If file doesn't exist we're provided with link
        if (pb.fileData == null) {
            try {
                if (!pb.fileName.startsWith("http://") && !pb.fileName.startsWith("https://")) {
                    pb.fileName = "http://" + pb.fileName;
                }
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pb.fileName));
                startActivity(viewIntent);

            } catch (Exception e) {
                XLog.e("OnFileReceived", e);
            }
        } else {
            // File exists
            try {
                File tempFile;
                try {
                    // The file goes into the app's external Downloads directory. A name without a
                    // dot gets ".tmp" as its extension.
                    File outputDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (!pb.fileName.contains(".")) {
                        pb.fileName = pb.fileName + ".tmp";
                    }
                    // The last dot splits prefix and suffix, and any other dots in the prefix
                    // become underscores. For example, "report.v2.pdf" gives prefix "report_v2"
                    // and suffix ".pdf", and createTempFile adds its own digits between them. A
                    // prefix shorter than three characters makes createTempFile throw
                    // IllegalArgumentException, which the outer catch logs.
                    int index = pb.fileName.lastIndexOf(".");
                    tempFile = File.createTempFile(pb.fileName.substring(0, index).replace('.', '_'),
                            pb.fileName.substring(index), outputDir);
                } catch (IOException e) {
                    e.printStackTrace();
                    XLog.e(e.getMessage(), e);
                    return;
                }

                // Write the file data to the temporary file
                byte[] fileData = Hex.stringToBytes(pb.fileData);
                try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                    // A leading zero byte is dropped, so [0,1,2,3] writes [1,2,3]. Empty data
                    // throws here, closes the file and is logged by the outer catch.
                    if (fileData[0] == 0) {
                        // Skip the leading zero byte
                        fos.write(Arrays.copyOfRange(fileData, 1, fileData.length));
                    } else {
                        fos.write(fileData);
                    }
                }

                // The file is always written, but it is opened in a viewer only when the action
                // is Open.
                if (pb.akce == TypFileAkce.Open) {
                    // Prepare an intent to open the file
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // The file is shared through the app's FileProvider with read permission
                    // granted, because a plain file URI cannot be handed to another app on current
                    // Android.
                    Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", tempFile);

                    String extension = new StringBuilder(tempFile.getAbsolutePath()).reverse().toString();
                    if (extension.indexOf(".") > 0) {
                        extension = new StringBuilder(extension.substring(0, extension.indexOf("."))).reverse().toString().toLowerCase();
                    }

                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (mimeType != null) {
                        intent.setDataAndType(uri, mimeType);
                    } else {
                        intent.setDataAndType(uri, "*/*");
                    }


                    this.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                XLog.e(e.getMessage(), e);
            }
        }
    }

    public final void onMessageReceived(UpdateTermForm message) {
        // Partial updates apply only to the form with the same ID; updates for any other form are
        // dropped.
        if (currentForm != null && currentForm.getID() == message.getID()) {
            runOnUiThread(() -> viewBuilder.refreshForm(message));
        }
    }

    public final void showOverlayMessage() {
        // View id 22001 marks the overlay, so repeated calls add it only once. It covers the whole
        // form and is raised above the other children by bring-to-front and a high elevation.
        if (rootLayout.findViewById(22001) == null) {
            overlayText = new TextView(this);
            overlayText.setText(2131755243);
            overlayText.setBackgroundColor(0xffff0000);
            overlayText.setTextColor(Color.BLACK);
            overlayText.setGravity(Gravity.CENTER);
            overlayText.setId(22001);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            p.topMargin = 0;
            p.leftMargin = 0;
            rootLayout.addView(overlayText, p);
            overlayText.bringToFront();
            overlayText.setElevation(1000);
            overlayText.invalidate();
        }
    }

    public final void applyTitleSpan(MenuItem item) {
        // Every options item gets the same titleColorSpan. A null title makes the SpannableString
        // constructor throw NullPointerException, which is printed and leaves the item unstyled.
        try {
            CharSequence t = item.getTitle();
            SpannableString s = new SpannableString(t);
            s.setSpan(titleColorSpan, 0, s.length(), 0);
            item.setTitle(s);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    public final void bindSdService(boolean bind) {
        // Binding needs both the intent and the connection from onCreate. Unbinding when not bound
        // throws IllegalArgumentException, which is swallowed, and the activity is removed from
        // the service's listeners either way.
        if (bind) {
            if (serviceIntent != null && serviceConnection != null) {
                bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
                XLog.d("Activity - bind SDService");
            }
        } else {
            try {
                if (serviceConnection != null) {
                    XLog.d("Activity - unbind SDService");
                    unbindService(serviceConnection);
                }
            } catch (Exception e) {
            }

            if (serverService != null) {
                serverService.removeListener(this);
            }
        }
    }

    public final void closeSerialThread() {
        // Counterpart of initScanner, also only below API 29. The chip buffer is replaced and a
        // posted chipRunnable is removed, so a half-read code from the closed port is never sent.
        if (Build.VERSION.SDK_INT >= 29) {
            return;
        }

        if (serialScanner != null) {
            serialScanner.close();
            serialScanner = null;
            chipBuffer = new byte[1000];
            chipBufferLength = 0;
            if (chipReadPending) {
                chipHandler.removeCallbacks(chipRunnable);
            }
        }
    }

    public final void releaseConnections() {
        // Unbind and unregister failures are swallowed, so repeated calls from onStart and
        // onDestroy do not throw. SerialService is stopped only when finishing or when the profile
        // no longer uses the reader.
        if (serialService != null) {
            serialService.disconnect();
        }
        usbPort = null;

        if (isFinishing() || !Singleton.SDProfileManager.currentProfile().useSerialPortRFIDreader) {
            stopService(new Intent(this, SerialService.class));
        }
        if (serialConnection != null) {
            try {
                unbindService(serialConnection);
            } catch (Exception e) {
            }
        }
        try {
            unregisterReceiver(usbReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    public final void connectUsbSerial(Boolean permissionGranted) {
        // Looks for the first attached device with vendor id 2520. It finds a driver with the
        // default prober or, failing that, a table mapping two vendor/product pairs to the CDC ACM
        // driver. It then opens the driver's last port at 19200 baud with 8 data bits, 1 stop bit
        // and no parity. permissionGranted is only tested for null: null allows one permission
        // request, answered by the GRANT_USB broadcast, while a non-null value means permission
        // was already asked, so a failed open is logged instead.
        final UsbManager usbManager = (UsbManager) getSystemService(USB_SERVICE);
        UsbDevice device = null;
        for (UsbDevice v : usbManager.getDeviceList().values())
            if (v.getVendorId() == 2520) {
                device = v;
                break;
            }
        if (device == null) {
            logUsb("connection failed: device not found");
            return;
        }
        UsbSerialDriver driver = UsbSerialProber.getDefaultProber().probeDevice(device);
        if (driver == null) {
            ProbeTable customTable = new ProbeTable();
            customTable.addProduct(5840, 2174, CdcAcmSerialDriver.class);
            customTable.addProduct(2520, 1056, CdcAcmSerialDriver.class);
            driver = new UsbSerialProber(customTable).probeDevice(device);
        }
        if (driver == null) {
            logUsb("connection failed: no driver for device");
            return;
        }
        int i = 0;
        // The loop leaves i at the last port index. With no ports i stays 0, and the check below
        // fails.
        for (int v = 0; v < driver.getPorts().size(); v++) i = v;
        if (driver.getPorts().size() <= i) {
            logUsb("connection failed: not enough ports at device");
            return;
        }
        usbPort = driver.getPorts().get(i);
        // A port that is already open is left as it is.
        if (usbPort.isOpen()) return;

        UsbDeviceConnection usbConnection = usbManager.openDevice(driver.getDevice());
        if (usbConnection == null && permissionGranted == null && !usbManager.hasPermission(driver.getDevice())) {
            PendingIntent usbPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent("cz.garbevio.sdclient.GRANT_USB"), PendingIntent.FLAG_IMMUTABLE);
            usbManager.requestPermission(driver.getDevice(), usbPermissionIntent);
            return;
        }
        if (usbConnection == null) {
            if (!usbManager.hasPermission(driver.getDevice()))
                logUsb("connection failed: permission denied");
            else
                logUsb("connection failed: open failed");
            return;
        }

        try {
            usbPort.open(usbConnection);
            usbPort.setParameters(19200, 8, 1, UsbSerialPort.PARITY_NONE);
            SerialSocket socket = new SerialSocket(getApplicationContext(), usbConnection, usbPort);
            // serialService must be bound at this point; the first call comes from its
            // onServiceConnected.
            serialService.connect(socket);
            onUsbConnected();
        } catch (Exception e) {
            // On failure the device connection is closed, and onConnectionFailed disconnects the
            // service and clears the port reference.
            usbConnection.close();
            onConnectionFailed(e);
            XLog.e(e.getMessage(), e);
        }
    }

    public final void startCameraScan() {
        // Handle Sprd devices
        if (sprdViewModel != null) {
            // Scan returns at once while a scan is running, so repeated requests do not start a
            // second worker.
            sprdViewModel.Scan();
        } else if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            // Without camera permission, a rationale dialog leads to the app's settings page;
            // otherwise the permission is requested with code 10, whose grant launches the scanner
            // in onRequestPermissionsResult. Devices with no camera at all do nothing.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat
                        .shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setMessage("Pro skenovani kodu je nutny pristp ke kamere")
                            .setPositiveButton("OK", (d, which) -> startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null)))).create().show();

                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
                }
            } else {
                launchingScanner = true;
                barcodeLauncher.launch(new Intent(this, BarCodeScanner.class));
            }
        }
    }

    public final void pickImage() {
        Intent captureIntent = null;
        // With camera permission, a capture intent is prepared that writes to a new temporary JPEG
        // in the app's Pictures directory. Its path is kept in imagePath for captureLauncher.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            try {
                File photoFile = File.createTempFile(
                        "IMAGE",  /* prefix */
                        ".jpg",         /* suffix */
                        getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
                );
                imagePath = photoFile.getAbsolutePath();
                Uri photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            } catch (
                    IOException ex) {
                ex.printStackTrace();
                XLog.e(ex.getMessage(), ex);
            }

        }

        // Set whenever a capture or gallery activity may start, so the service stays bound across
        // it. A cancelled choice dialog leaves it set until the next onStart clears it.
        launchingScanner = captureIntent != null || Singleton.SDProfileManager.currentProfile().pickImageGallery;

        if (captureIntent != null) {
            if (Singleton.SDProfileManager.currentProfile().pickImageGallery) {
                int style = Singleton.SDProfileManager.currentProfile().whiteStyle ? 2131820856 : 2131820855;
                Dialog picker = new Dialog(this, style);
                picker.setContentView(2131427360);
                Button galleryButton = picker.findViewById(R.id.galleryButton);
                Button fileButton = picker.findViewById(R.id.fileButton);
                Button cancelButton = picker.findViewById(R.id.cancelButton);
                final Intent capture = captureIntent;
                // galleryButton starts the camera capture, and fileButton opens the gallery
                // picker.
                galleryButton.setOnClickListener(v -> {
                    picker.dismiss();
                    captureLauncher.launch(capture);
                });
                fileButton.setOnClickListener(v -> {
                    picker.dismiss();
                    launchGallery();
                });
                cancelButton.setOnClickListener(v -> picker.dismiss());
                picker.show();
            } else {
                captureLauncher.launch(captureIntent);
            }
        } else if (Singleton.SDProfileManager.currentProfile().pickImageGallery) {
            launchGallery();
        }
    }

    /**
     * A photo or a gallery picture goes to the form as code -3 with the picture as JPEG hex in
     * the first parameter. A picture that cannot be decoded is dropped.
     */
    public final void sendImage(Bitmap bitmap) {
        if (bitmap == null) {
            XLog.e("sendImage: no picture");
            return;
        }
        // The bitmap is recycled right after encoding, so callers must not reuse it.
        String encodedString = TImage.Bitmap2HexString(bitmap);
        bitmap.recycle();
        deliverScan(TermForm.ExitIdCameraImage, ScannerDataType.Nic, "", 0, new String[]{encodedString});
    }

    @Override
    public void onViewAction(int ID) {
        // View events report a control id here, and it is sent as the exit code.
        dispatchCode(ID);
    }

    @Override
    public void startPaymentRequest(PaymentOperationRequest request, int resultCode) {
        // The id is kept for the error observer in onCreate, because an error event carries no
        // button; a result carries its own ExitObjId.
        paymentButtonId = resultCode;
        paymentViewModel.startPayment(request, resultCode);
    }

    /**
     * The camera permission is asked first. Its answer, request code 12, opens pickImage.
     */
    @Override
    public void takeFromCamerOrPickFromGalleryImageEvent() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 12);
        } else {
            pickImage();
        }
    }

    @Override
    public void startScannerActivity() {
        startCameraScan();
    }

    @Override
    public void onMessageReceived(String message, ScannerDataType dataType) {
        // Device and broadcast scanners report here. The data goes through deliverScan as a
        // scanner code, so it may be buffered.
        deliverScan(TermForm.ExitIdScanner, dataType, message, 0, null);
    }

    @Override
    public void onError(Exception e) {
        XLog.e(e.getMessage(), e);
    }

    /**
     * SerialService callbacks map onto the same connect, failure, loss and data handlers that
     * connectUsbSerial uses.
     */
    @Override
    public void onSerialConnect() {
        onUsbConnected();
    }

    @Override
    public void onSerialConnectError(Exception e) {
        onConnectionFailed(e);
    }

    @Override
    public void onSerialIoError(Exception e) {
        onConnectionLost(e);
    }

    @Override
    public void onSerialRead(byte[] data) {
        onSerialData(data);
    }

}
