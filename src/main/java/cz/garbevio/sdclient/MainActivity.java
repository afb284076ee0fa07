package cz.garbevio.sdclient;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.b;

import com.elvishew.xlog.XLog;
import com.hoho.android.usbserial.driver.CdcAcmSerialDriver;
import com.hoho.android.usbserial.driver.ProbeTable;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import cz.garbevio.USB.SerialService;
import cz.garbevio.sdclient.activities.ProfilesActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.LocationRequestParams;
import unnamed.UnregisterRequest;
import unnamed.SdServiceConnection;
import unnamed.InputItem;
import unnamed.ScannerController;
import unnamed.AppState;
import unnamed.SerialServiceConnection;
import unnamed.ActionBarDelegate;
import unnamed.TaskDispatcher;
import unnamed.FormElement;
import unnamed.TouchListener;
import unnamed.ReceiverCompat;
import unnamed.SerialReaderThread;
import unnamed.PickerOptionsDefault;
import unnamed.MainViewModel;
import unnamed.VersionUtils;
import unnamed.PickVisualMediaType;
import unnamed.SerialHolder;
import unnamed.ViewBuilder;
import unnamed.PickRequest;
import unnamed.ApiCompat;
import unnamed.ActivityResultContract2;
import unnamed.BaseActivity;
import unnamed.AppUtils;
import unnamed.MenuItemSpec;
import unnamed.ToolbarDelegate;
import unnamed.ListenerHolderRequest;
import unnamed.ActionHandler;
import unnamed.SwitchTask;
import unnamed.GestureView;
import unnamed.DialogCancelListener;
import unnamed.ApiClientCore;
import unnamed.ConfigReader;
import unnamed.ResultLauncher;
import unnamed.MainThreadExecutor;
import unnamed.GradientColors;
import unnamed.MiscUtils;
import unnamed.AppSettings;
import unnamed.GradientColorHolder;
import unnamed.GalleryMode;
import unnamed.TaskBuilder;
import unnamed.ResultCallback2;
import unnamed.TaskCompletion;
import unnamed.BitmapLoader;
import unnamed.ToolbarActionBar;
import unnamed.BackPressedCallback;
import unnamed.MainRunnable;
import unnamed.AppSettings2;
import unnamed.Executors2;
import unnamed.LocationClient;
import unnamed.ListenerTask;
import unnamed.DialogOkListener;
import unnamed.ListTableConfig;
import unnamed.ListenerKey;
import unnamed.DismissListener;
import unnamed.MainExecutor;
import unnamed.ListenerCallback;
import unnamed.ListenerHolderKey;
import unnamed.OpenSettingsListener;
import unnamed.ActivityCallbacks;
import unnamed.Assertions;
import unnamed.FormScreen;
import unnamed.AccessibilityUtils;
import unnamed.ScannerRunnable;
import unnamed.PrintItem;
import unnamed.ConfigStore;
import unnamed.PermissionHelper;
import unnamed.ScanBroadcastReceiver;
import unnamed.AlignmentUtils;
import unnamed.CrashHandler;
import unnamed.ViewModelProviderCompat;
import unnamed.Logger2;
import unnamed.SoundPlayers;
import unnamed.NoOpClickListener;
import unnamed.SprdViewModel;
import unnamed.DataWedgeConfigListener;

public class MainActivity extends BaseActivity implements ActivityCallbacks {

    public static final int NONE = 0;

    public boolean launchingScanner = false;
    public SdServiceConnection serviceConnection = null;
    public SDServerService serverService;
    public Intent serviceIntent;
    public SoundPlayers soundPlayers;
    public NfcAdapter nfcAdapter;
    public FormScreen currentSession;
    public ConfigStore scanState;
    public Handler uiHandler;
    public ProgressBar progressBar;
    public Timer timer = null;
    public PackageManager packageManager;
    public boolean resultPending = false;
    public String imagePath = "";

    public RelativeLayout rootLayout;
    public ViewBuilder touchOverlay;
    public TextView overlayText;

    public ResultLauncher barcodeLauncher;
    public ResultLauncher galleryLauncher;
    public ResultLauncher captureLauncher;
    public ResultLauncher profileLauncher;

    public MainViewModel dataViewModel;
    public SprdViewModel sprdViewModel;
    public ScannerController locationHelper;

    public ForegroundColorSpan titleColorSpan;
    public SerialService serialService;
    public SerialServiceConnection serialConnection = null;
    public UsbSerialPort usbPort;

    public boolean readyFlag = true;

    public final ScanBroadcastReceiver motorolaReceiverInstance = new ScanBroadcastReceiver(this, (byte) 1);
    public final ScanBroadcastReceiver datalogicReceiverInstance = new ScanBroadcastReceiver(this, (byte) 2);

    public boolean scannerPluginEnabled;

    public ScannerController serialScanner;

    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public ScheduledFuture pendingUpdate;

    public final MainRunnable timeoutRunnable = new MainRunnable(this, (byte) 1);

    public byte[] chipBuffer;
    public int chipBufferLength;
    public ScannerRunnable chipRunnable;
    public Handler chipHandler;
    public boolean scannerActive;


    public byte[] scannerBuffer;
    public int scannerBufferLength;
    public Handler scannerHandler;


    /**
     * Tries the IMEI, then the MEID, then ANDROID_ID. Each getter is guarded on its own, so a
     * SecurityException without READ_PHONE_STATE falls through to the next one. getImei and
     * getMeid exist only from API 26.
     */
    public static String getDeviceId(MainActivity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService("phone");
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
                        deviceId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
                    }
                }
            } else {
                deviceId = telephonyManager.getDeviceId();
                if (deviceId == null || deviceId.isEmpty()) {
                    deviceId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
                }
            }
        } catch (Exception e) {
            deviceId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
        }
        return deviceId;
    }

    /**
     * From API 33 the flags-object overload is used. Older releases take the int overload.
     */
    public final PackageInfo getAppPackageInfo() throws PackageManager.NameNotFoundException {
        if (Build.VERSION.SDK_INT >= 33) {
            return getPackageManager().getPackageInfo(getPackageName(), ApiCompat.packageInfoFlags());
        }
        return getPackageManager().getPackageInfo(getPackageName(), 0);
    }

    /**
     * Returns the usable area below the toolbar. From API 30, system-bar and cutout insets are
     * taken from the window bounds. For example, 1080x2400 with top 80, bottom 48 and a 150 px
     * toolbar gives 1080x2122. Older releases use the visible display frame.
     */
    public final Size getScreenSize() {
        ToolbarActionBar actionBar = (ToolbarActionBar) getActionBarDelegate();
        int toolbarHeight = actionBar.containerView.getHeight();

        int statusBarHeight = 0;
        if (actionBar.nowShowing && (toolbarHeight == 0 || actionBar.overlayLayout.getActionBarHideOffset() < toolbarHeight)) {
            statusBarHeight = ((ToolbarActionBar) getActionBarDelegate()).containerView.getHeight();
        }

        int screenWidth;
        int screenHeight;

        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
            WindowInsets windowInsets = metrics.getWindowInsets();
            int insetFlags = WindowInsets.Type.displayCutout() | WindowInsets.Type.systemBars();
            Insets insets = windowInsets.getInsetsIgnoringVisibility(insetFlags);
            screenWidth = metrics.getBounds().width() - (insets.left + insets.right);
            screenHeight = metrics.getBounds().height() - (insets.top + insets.bottom) - statusBarHeight;
        } else {
            Rect rect = new Rect();
            Point point = new Point();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            getDisplay().getSize(point);
            screenWidth = point.x - rect.left;
            screenHeight = point.y - statusBarHeight - rect.top;
        }

        return new Size(screenWidth, screenHeight);
    }

    public final SprdViewModel getSprdViewModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String device = Build.DEVICE;
        String brand = Build.BRAND;

        // The camera decoding view model exists only on these devices. With null, startCameraScan
        // uses the camera scanner activity instead.
        final boolean isSprdDevice =
                manufacturer.equalsIgnoreCase("sprd") || model.equalsIgnoreCase("N86");

        SprdViewModel vm;
        if (isSprdDevice) {
            vm = (SprdViewModel) new ViewModelProviderCompat(this).get(SprdViewModel.class);
        } else {
            vm = null;
        }

        return vm;
    }

    public final void launchGallery() {
        GalleryMode mode = GalleryMode.INSTANCE;

        try {
            ResultLauncher launcher = this.galleryLauncher;
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= 33 || sdkVersion >= 30 && VersionUtils.extensionVersion() >= 2) {
                MediaStore.getPickImagesMaxLimit();
            }
            PickVisualMediaType mediaType = PickVisualMediaType.INSTANCE;
            PickRequest request = new PickRequest();
            request.mediaType = PickerOptionsDefault.INSTANCE;
            if (sdkVersion >= 33 || sdkVersion >= 30 && VersionUtils.extensionVersion() >= 2) {
                MediaStore.getPickImagesMaxLimit();
            }
            request.mediaType = mediaType;
            request.mode = mode;
            launcher.launch(request);
        } catch (Exception e) {
            XLog.e("launch Gallery failed", e);
        }

    }

    public final void onUsbConnected() {
        logUsb("connected");
    }

    public final ScanBroadcastReceiver usbReceiver = new ScanBroadcastReceiver(this, (byte) 0);

    public static void logUsb(String text) {
        Log.d("USB RFID", text);
    }

    /**
     * The port is dropped so the next connectUsbSerial opens it again instead of returning early
     * on an open port.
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
     * A serial chip read is the text before the first '\r', decoded with the platform charset.
     * "12AB\r\n" gives "12AB", and data with no '\r' is dropped. It is ignored unless chip input
     * is enabled and the activity is started.
     */
    public final void onSerialData(byte[] data) {
        if (scanState.chipEnabled && scanState.started) {
            try {
                String s = new String(data);
                int end = s.indexOf('\r');
                if (end > -1) {
                    String code = s.substring(0, end);
                    deliverScan(-4, 11, code, 0, null);
                    Log.d("hex", s);
                }
            } catch (Exception e) {
                e.printStackTrace();
                XLog.e(e.getMessage(), e);
            }
        }
    }


    /**
     * The serial scanner is used only below API 29. A port setting that is null or only dashes,
     * such as "--", disables it. The buffers are made once. An I/O or permission failure leaves
     * serialScanner null.
     */
    public final void initScanner() {
        if (Build.VERSION.SDK_INT < 29) {
            try {
                if (AppSettings2.getCurrent().ScannerCOM == null || AppSettings2.getCurrent().ScannerCOM.replace("-", "").isEmpty()) return;

                /* Initialization of the chip and scanner buffers */
                if (chipRunnable == null) {
                    chipBuffer = new byte[1000];
                    chipBufferLength = 0;
                    chipHandler = new Handler(Looper.getMainLooper());
                    chipRunnable = new ScannerRunnable(this, (byte) 1);
                    scannerBuffer = new byte[1000];
                    scannerBufferLength = 0;
                    scannerHandler = new Handler(Looper.getMainLooper());
                    new ScannerRunnable(this, (byte) 0);
                }

                serialScanner = new ScannerController(this, AppSettings2.getCurrent().ScannerCOM);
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

    public final void dispatchCode(int code) {
        deliverScan(code, 11, "", 0, null);
    }

    /**
     * Routes one scan result into the shared scan state and, when a form is open and accepting
     * input, sends that form to the server. Code -2 with no action is queued to the server instead
     * of dropped only when the bufferScanData setting is on. Any other input that arrives while
     * input is disabled is discarded.
     */
    public final void deliverScan(int code, int codeId, String codeTxt, int actionCode, String[] codeTab) {
        try {
            // Any scan cancels the pending auto-refresh that applyState posted, so a refresh
            // cannot replace the form while its answer is in flight.
            uiHandler.removeCallbacks(timeoutRunnable);

            // True only for code -2 with actionCode 0 and buffering enabled. Everything else is
            // treated as a direct answer to the form on screen.
            boolean isNfc = !(code != -2 || actionCode != 0 || !AppSettings2.getCurrent().bufferScanData);
            boolean isScanner = currentSession != null && !currentSession.isMainScreen() && scanState.inputEnabled;
            if (!scanState.inputEnabled) {
                if (isNfc) {
                    serverService.queueMessage(codeId, codeTxt);
                }
                return;
            }

            // A direct answer turns the scanner plugin off so a second scan cannot arrive before
            // the next form. A buffered scan with no open form is queued and goes no further.
            if (!isNfc) {
                setScannerPlugin(false, false);
                scanState.scannerEnabled = false;
            } else if (!isScanner) {
                serverService.queueMessage(codeId, codeTxt);
                return;
            }


            scanState.code = code;
            // actionCode and codeTable overwrite the stored values only when supplied, so an
            // earlier context-menu choice or table survives a plain code.
            if (scanState.inputEnabled && actionCode != 0) {
                scanState.actionCode = actionCode;
            }
            if (codeTab != null) {
                scanState.codeTable = codeTab;
            }
            // Empty text does not clear earlier text. dispatchCode therefore sends a bare code
            // with whatever text was scanned before, unless the code is -2.
            if (code == -2 || !codeTxt.isEmpty()) {
                scanState.codeText = codeTxt;
                scanState.codeId = codeId;
            }
            // Both flags drop here, before sending, so NFC, serial or broadcast input arriving
            // during the send is ignored until the next form turns them on again.
            scanState.chipEnabled = false;
            scanState.inputEnabled = false;
            if (isScanner) {
                runOnUiThread(new MainRunnable(this, (byte) 2));
                try {
                    serverService.sendDataForm(currentSession);
                } finally {
                    scanState.reset();
                }
            }
        } catch (Exception e) {
            runOnUiThread(new SwitchTask(this, e, (byte) 8));
        }
    }

    public final void sendInitMessage() {
        XLog.d("Activity - sendInitMessageToserver");
        try {
            int dpiDensity = getResources().getDisplayMetrics().densityDpi;
            String versionString = getAppPackageInfo().versionName;
            // versionName must contain a dot. "3.12" gives software "3" and configuration "12". A
            // name without a dot throws ArrayIndexOutOfBoundsException, which is not caught here.
            String[] versionParts = versionString.split("\\.");
            String softwareVersion = versionParts[0];
            String configurationVersion = versionParts[1];
            Size screenSize = getScreenSize();

            SDServerService service = serverService;

            service.sendStartClient(screenSize.getWidth(), screenSize.getHeight(), dpiDensity, softwareVersion, configurationVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            XLog.e(e.getMessage(), e);
        }
    }

    /**
     * Sends the plugin broadcast only when the state changes, unless force is set. force is used
     * where the scanner's real state may differ from scannerPluginEnabled, as after a pause.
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


    /**
     * Any key press sets input mode 2, and navigation keys also set focus mode 2. A touch sets
     * input mode 1.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_TAB || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                BitmapLoader.focusMode = 2;
            }

            PermissionHelper.inputMode = 2;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            PermissionHelper.inputMode = 1;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // Get the context menu item's associated intent
        Intent intent = item.getIntent();

        // Get the owner ID from the intent
        int ownerId = intent.getIntExtra("owner", 0);

        // Only items built in onCreateContextMenu carry a positive owner. The owner becomes the
        // code, and the item id becomes the actionCode.
        if (ownerId > 0) {
            // Process the scan for the selected list item context menu item
            deliverScan(ownerId, 11, "", item.getItemId(), null);
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        // The crash handler is installed before super.onCreate so failures during the rest of
        // start-up are caught too.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());


        super.onCreate(savedInstance);

        if (!AppUtils.densityInitialized) {
            float scale = this.getResources().getDisplayMetrics().density;
            AppUtils.densityInitialized = true;
        }

        ToolbarActionBar actionBar = (ToolbarActionBar) getActionBarDelegate();
        ToolbarDelegate displayDelegate = (ToolbarDelegate) actionBar.decorToolbar;
        displayDelegate.setDisplayOptions(displayDelegate.displayOpts & ~2 | 2);

        ToolbarDelegate toolbarDelegate = (ToolbarDelegate) ((ToolbarActionBar) getActionBarDelegate()).decorToolbar;
        toolbarDelegate.icon = PermissionHelper.getDrawable(toolbarDelegate.toolbar.getContext(), 2131165350);
        toolbarDelegate.applyIcon();

        this.dataViewModel = (MainViewModel) new ViewModelProviderCompat(this).get(MainViewModel.class);
        this.dataViewModel.mainData.d(this, new Assertions(this));

        this.dataViewModel.eventData.d(this, new ResultCallback2(this, (byte) 1));

        this.scanState = (ConfigStore) new ViewModelProviderCompat(this).get(ConfigStore.class);
        packageManager = getPackageManager();
        if (savedInstance != null) {
            imagePath = savedInstance.getString("imagePath", "");
        }

        rootLayout = new RelativeLayout(this);

        ScannerController helper = new ScannerController();
        helper.activity = this;
        locationHelper = helper;
        SoundPlayers players = new SoundPlayers();
        players.activity = this;
        soundPlayers = players;
        barcodeLauncher = (ResultLauncher) this.registerForResult(new ActivityResultContract2((byte) 2), new ResultCallback2(this, (byte) 2));
        captureLauncher = (ResultLauncher) this.registerForResult(new ActivityResultContract2((byte) 2), new ResultCallback2(this, (byte) 3));
        galleryLauncher = (ResultLauncher) this.registerForResult(new ActivityResultContract2((byte) 0), new ResultCallback2(this, (byte) 4));
        profileLauncher = (ResultLauncher) this.registerForResult(new ActivityResultContract2((byte) 2), new ResultCallback2(this, (byte) 5));

        if (AppSettings2.getCurrent() != null) {
            if (AppSettings2.getCurrent().whiteStyle) {
                titleColorSpan = new ForegroundColorSpan(getResources().getColor(2131035109, getTheme()));
            } else {
                titleColorSpan = new ForegroundColorSpan(getResources().getColor(2131035108, getTheme()));
            }
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.setFocusable(false);

        try {
            if (AppSettings2.getCurrent().hideSettingsBar) {
                ActionBarDelegate barDelegate = this.getActionBarDelegate();
                Objects.requireNonNull(barDelegate);
                ToolbarActionBar settingsBar = (ToolbarActionBar) barDelegate;
                if (!settingsBar.hiddenByApp) {
                    settingsBar.hiddenByApp = true;
                    settingsBar.updateVisibility(false);
                }
            }

            // On Android 4 the root layout is used directly, with no progress bar or scroll view,
            // so progressBar stays null there.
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
                scrollView.addView(rootLayout);
                ll.addView(scrollView);
                setContentView(ll);
            }
            rootLayout.setOnTouchListener(new TouchListener(this, this));

            touchOverlay = new ViewBuilder(this, rootLayout);
            timer = new Timer();
            uiHandler = new Handler(Looper.getMainLooper());

            // With no server address, the profiles screen opens and this activity finishes before
            // serviceIntent is created. finish() in onCreate goes straight to onDestroy, so
            // onStart never tries to start the service.
            if (AppSettings2.getCurrent().URLadress.equals("")) {
                profileLauncher.launch(new Intent(
                        this, ProfilesActivity.class
                ));
                finish();
                return;
            }

            serviceConnection = new SdServiceConnection(this, this);
            serviceIntent = new Intent(this, SDServerService.class);

            sprdViewModel = getSprdViewModel();

            if (sprdViewModel != null) {
                sprdViewModel.listener = this;
                sprdViewModel.decoding.d(this, new ResultCallback2(this, (byte) 0));
            }

            // The background start-up task and the permission request below run only on first
            // creation, not after a configuration change.
            if (savedInstance == null) {
                new Thread(new MainRunnable(this, (byte) 0)).start();
            }

            this.getOnBackPressedDispatcher().a(new BackPressedCallback(this), this);
            initScanner();
        } catch (UnsatisfiedLinkError | Exception e) {
            e.printStackTrace();
            XLog.e(e.getMessage(), e);
        }

        if (savedInstance == null) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.READ_PHONE_STATE);
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA))
                permissions.add(Manifest.permission.CAMERA);
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION))
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            List<String> requestPermissions = new ArrayList<>();
            for (String perm : permissions) {
                if (PermissionHelper.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED)
                    requestPermissions.add(perm);
            }
            // Request code 11 is answered in onRequestPermissionsResult, which starts location
            // updates when coarse location is granted.
            if (!requestPermissions.isEmpty())
                PermissionHelper.requestPermissions(this, requestPermissions.toArray(new String[requestPermissions.size()]), 11);
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        FormScreen form = currentSession;

        if (form != null) {
            ArrayList<?> items = form;
            Integer id = view.getId();
            FormElement item = null;
            // Look for the element whose id matches the view id
            for (Object element : items) {
                if (((FormElement) element).id.equals(id)) {
                    item = (FormElement) element;
                    break;
                }
            }

            if (item == null) {
                // Search for the item again using the view tag
                Integer tag = (Integer) view.getTag();
                for (Object element : items) {
                    if (((FormElement) element).id.equals(tag)) {
                        item = (FormElement) element;
                        break;
                    }
                }
            }

            // Check if the item is an instance of ListTableConfig
            if (item instanceof ListTableConfig) {
                // Cast the item to ListTableConfig
                ListTableConfig listTableItem = (ListTableConfig) item;

                // Get the list of context menu items from the ListTableConfig
                ArrayList<MenuItemSpec> columns = (ArrayList<MenuItemSpec>) listTableItem.contextMenu.items;

                columns.forEach(col -> {
                    MenuItem scanCode = null;

                    // Check if the menu item with the given item id exists
                    if (menu.findItem(col.itemId) == null) {
                        // Add the menu item with its title
                        scanCode = menu.add(0, col.itemId, 0, col.title);

                        // Create an Intent to store the owner information
                        Intent intent = new Intent();
                        intent.putExtra("owner", col.owner);

                        // Set the Intent in the menu item
                        scanCode.setIntent(intent);
                        scanCode.setEnabled(col.enabled);
                        scanCode.setVisible(col.visible);
                        scanCode.setChecked(col.checked);
                        scanCode.setShowAsAction(0);

                        // If the title is a separator, set it to the line character with alignment
                        if (col.title.equals("-") || col.title.charAt(0) == '_') {
                            col.title = "______________";
                            SpannableString s = new SpannableString(col.title);
                            s.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, s.length(), 0);
                            scanCode.setTitle(s);
                            scanCode.setEnabled(false);
                        }
                    }
                });
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (currentSession != null) {
            // Get the list of MenuItemSpec from the current session
            List<MenuItemSpec> specs = (ArrayList<MenuItemSpec>) currentSession.optionsMenu.items;

            for (MenuItemSpec spec : specs) {
                // Add each menu item with the corresponding title and item id
                MenuItem item = menu.add(Menu.NONE, spec.itemId, Menu.NONE, spec.title);
                applyTitleSpan(item);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }

        // Add the profiles menu item
        MenuItem item = menu.add(Menu.NONE, 2200002, Menu.NONE, 2131755037);
        applyTitleSpan(item);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        // The camera scan entry appears only on forms that accept scans and on devices with a
        // camera.
        if (currentSession != null && currentSession.isScannerActive() && packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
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

    /**
     * The listener is removed on every destroy, including rotation, so the service never calls
     * back into a dead activity. The client is told to exit only when the activity is really
     * finishing.
     */
    @Override
    public final void onDestroy() {
        closeSerialThread();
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

        if (timer != null) {
            timer.purge();
        }

        releaseConnections();
        super.onDestroy();
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (currentSession != null) {
            if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                if (currentSession.escapeEnabled) {
                    // Escape is consumed only when the form allows it. Otherwise it falls through
                    // to the default handling.
                    dispatchCode(60004);
                    return true;
                }
            } else if (((keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) ||
                    (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9))
                    // Ignore Numbers for InputItem
                    && !(currentSession.findActiveItem() instanceof InputItem)) {
                // Map the key codes of both digit rows to the character codes '0'..'9'
                int printerButtonValue = keyCode >= KeyEvent.KEYCODE_NUMPAD_0 ? keyCode - 96 : keyCode + 41;
                // Digit keys pick the PrintItem whose keyNumber equals the character code of the
                // digit. For example, KEYCODE_0 (7) + 41 = 48 ('0'), NUMPAD_0 (144) - 96 = 48, and
                // KEYCODE_9 (16) + 41 = NUMPAD_9 (153) - 96 = 57 ('9'). Digits are left alone
                // while an InputItem is active.
                PrintItem printCommand = (PrintItem) currentSession.stream()
                        .filter(item -> item instanceof PrintItem && ((PrintItem) item).keyNumber == printerButtonValue)
                        .findFirst().orElse(null);
                if (printCommand != null) {
                    printCommand.click();
                    dispatchCode(printCommand.id);
                    return true;
                }
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onNewIntent(Intent startIntent) {
        super.onNewIntent(startIntent);

        String nfcAction = startIntent.getAction();
        // NFC enabled
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(nfcAction) && scanState.chipEnabled && scanState.started) {
            Tag nfcTag;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                nfcTag = (Tag) startIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            } else {
                nfcTag = (Tag) ApiCompat.getTag(startIntent);
            }
            // Each ID byte becomes two lowercase hex digits, with negative bytes taken as
            // unsigned. For example, {0x04, 0xA1} gives "04a1".
            StringBuilder builder = new StringBuilder(2 * nfcTag.getId().length);
            for (byte b : nfcTag.getId()) {
                builder.append(String.format("%02x", b));
            }

            // NFC and serial chip reads share code -4, so the form cannot tell which reader
            // produced them.
            deliverScan(-4, 11, builder.toString(), 0, null);
            XLog.d("hex", builder.toString());

        }

        setIntent(startIntent);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case 2200001:
                finish();
                return true;
            case 2200002:
                profileLauncher.launch(new Intent(
                        this, ProfilesActivity.class
                ));
                finish();
                return true;
            case -1001:
                // The camera scan starts only while the plugin is enabled. Otherwise the selection
                // is consumed without doing anything.
                if (currentSession != null && currentSession.isScannerActive()) {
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
            case -1000:
                try {
                    PackageInfo info = getAppPackageInfo();
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(2131755044);
                    String deviceId = getDeviceId(this);
                    Size size = getScreenSize();
                    String message = "Verze programu: " + info.versionName + "\nAndroid verze: " + Build.VERSION.RELEASE
                            + "\nRozli\u0161en\u00ed: " + size.getWidth() + " x " + size.getHeight() + "\n" + deviceId;
                    builder.setPositiveButton("OK", new NoOpClickListener());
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
                // Any other id is taken to be a view id inside the form. A GestureView with that
                // id has its drawing cleared.
                View view = rootLayout.findViewById(item.getItemId());
                if (view != null) {
                    if (view instanceof GestureView) {
                        GestureView gestureView = (GestureView) view;
                        gestureView.path.reset();
                        gestureView.invalidate();
                    }
                    return true;
                }
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        XLog.d("onPause");

        if (soundPlayers != null) {
            MediaPlayer defaultPlayer = (MediaPlayer) soundPlayers.defaultSound;
            if (defaultPlayer != null) {
                defaultPlayer.release();
                soundPlayers.defaultSound = null;
            }
            MediaPlayer fourthPlayer = (MediaPlayer) soundPlayers.fourthSound;
            if (fourthPlayer != null) {
                fourthPlayer.release();
                soundPlayers.fourthSound = null;
            }
            MediaPlayer thirdPlayer = (MediaPlayer) soundPlayers.thirdSound;
            if (thirdPlayer != null) {
                thirdPlayer.release();
                soundPlayers.thirdSound = null;
            }
            MediaPlayer secondPlayer = (MediaPlayer) soundPlayers.secondSound;
            if (secondPlayer != null) {
                secondPlayer.release();
                soundPlayers.secondSound = null;
            }
        }

        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }

        // The plugin is forced off on a real pause but left as it is during rotation, so a scan in
        // progress is not cut off by a configuration change.
        if (!isChangingConfigurations()) {
            setScannerPlugin(false, true);
        } else {
            XLog.tag("Activity").d("Rotate display");
        }

    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 12 reopens the image picker whatever the answer was. Request 10 launches the
        // barcode scanner only when the camera was granted.
        if (requestCode == 12) {
            pickImage();
            return;
        }
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchingScanner = true;
                barcodeLauncher.launch(new Intent(this, BarCodeScanner.class));
            }
            return;
        }
        if (requestCode == 11) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED &&
                        permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    locationHelper.startUpdates();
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
        // SINGLE_TOP sends tag intents to this instance's onNewIntent. The intent must be mutable
        // so the system can add the tag extras.
        PendingIntent pendingNfcIntent = PendingIntent.getActivity(
                this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_MUTABLE);
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingNfcIntent, null, null);
        }

        // force is true because the plugin was switched off in onPause without updating the saved
        // state for a configuration change.
        if (currentSession != null)
            this.setScannerPlugin(currentSession.isScannerActive() && scanState.inputEnabled, true);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Log.i("SAVEINSTANCE", "provedeno");

        // A form still waiting for input is dropped when leaving or recreating, so it is not
        // restored half answered. imagePath is kept and read back in onCreate.
        if (currentSession != null && scanState.inputEnabled && (isFinishing() || isChangingConfigurations())) {
            currentSession.refreshItems();
            currentSession = null;
        }

        if (imagePath != null) {
            outState.putString("imagePath", imagePath);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.scanState.started = true;
        ActionBarDelegate delegate = getActionBarDelegate();
        if (delegate != null) {
            String title = " " + this.getResources().getString(2131755044);
            if (AppSettings2.getProfiles().size() > 1) {
                title += " (" + AppSettings2.getCurrent().name + ")";
            }
            ToolbarDelegate toolbarDelegate = (ToolbarDelegate) ((ToolbarActionBar) delegate).decorToolbar;
            toolbarDelegate.titleSet = true;
            Toolbar toolbar = toolbarDelegate.toolbar;
            toolbarDelegate.title = title;
            if ((toolbarDelegate.displayOpts & 8) != 0) {
                toolbar.setTitle(title);
                if (toolbarDelegate.titleSet) {
                    AccessibilityUtils.setPaneTitle(toolbar.getRootView(), title);
                }
            }
        }


        IntentFilter motorolaFilter = new IntentFilter();
        motorolaFilter.addAction("com.motorola.barcode.RECVR");
        motorolaFilter.addCategory("android.intent.category.DEFAULT");

        IntentFilter datalogicFilter = new IntentFilter();
        datalogicFilter.addAction("com.datalogic.decodewedge.decode_action");
        datalogicFilter.addCategory("com.datalogic.decodewedge.decode_category");

        int sdkVersion = Build.VERSION.SDK_INT;
        ScanBroadcastReceiver motorolaReceiver = motorolaReceiverInstance;
        ScanBroadcastReceiver datalogicReceiver = datalogicReceiverInstance;

        // From API 34 on, receivers go through ReceiverCompat, because registering without an
        // export flag is rejected there.
        if (sdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ReceiverCompat.registerScanReceiver(this, motorolaReceiver, motorolaFilter);
            ReceiverCompat.registerDecodeReceiver(this, datalogicReceiver, datalogicFilter);
        } else {
            this.registerReceiver(motorolaReceiver, motorolaFilter);
            this.registerReceiver(datalogicReceiver, datalogicFilter);
        }

        XLog.d("Activity onStart");
        // The service is started only when it is not already running. It is then bound on every
        // onStart. The password is decoded before it is forwarded.
        if (serviceIntent != null && !SDServerService.running) {
            AppSettings settings = AppSettings2.getCurrent();

            Bundle forwardedParams = new Bundle();

            forwardedParams.putString("IP", settings.URLadress);
            forwardedParams.putInt("port", settings.portNumber);
            forwardedParams.putInt("fontSize", settings.fontSize);
            forwardedParams.putString("Login", settings.Login);
            forwardedParams.putString("password", AppUtils.decodePassword(settings.Password));
            forwardedParams.putString("pracoviste", settings.Pracoviste);

            forwardedParams.putString("database", settings.Database);

            forwardedParams.putString("chipCOM", settings.ChipCOM);
            forwardedParams.putString("scannerCOM", settings.ScannerCOM);

            serviceIntent.putExtras(forwardedParams);
            XLog.tag("Activity").d("Starting SDService");
            startService(serviceIntent);
        }
        // While a scanner or camera activity is being launched, the binding is kept. onStop skips
        // the unbind under the same flag, and the flag is cleared at the end of onStart.
        if (!launchingScanner) {
            this.bindSdService(true);
        }

        // Registration errors for the USB receiver are ignored. An existing serial service is
        // re-attached rather than bound a second time.
        if (AppSettings2.getCurrent().useSerialPortRFIDreader) {
            try {
                String grantAction = "cz.garbevio.sdclient.GRANT_USB";
                IntentFilter filter = new IntentFilter();
                filter.addAction(grantAction);
                filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
                filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
                ScanBroadcastReceiver receiver = usbReceiver;
                if (sdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ReceiverCompat.registerUsbReceiver(this, receiver, filter);
                } else {
                    registerReceiver(receiver, filter);
                }
            } catch (Exception ex) {
            }
            serialConnection = new SerialServiceConnection(this, this);
            if (serialService != null) {
                serialService.attach(this);
            } else {
                bindService(new Intent(this, SerialService.class), serialConnection, BIND_AUTO_CREATE);
            }
        } else {
            releaseConnections();
        }

        locationHelper.startUpdates();
        PermissionHelper.checkSelfPermission((MainActivity) locationHelper.activity, Manifest.permission.ACCESS_COARSE_LOCATION);

        launchingScanner = false;
    }


    @Override
    public final void onStop() {
        // Clearing started stops NFC and serial chip input while the activity is not visible.
        scanState.started = false;
        ScannerController helper = locationHelper;
        LocationClient client = (LocationClient) helper.primary;
        if (client != null) {
            ListenerKey callback = (ListenerKey) helper.secondary;
            if (callback != null) {
                // Unregister the location updates listener
                String listenerType = AppState.class.getSimpleName();
                if (TextUtils.isEmpty(listenerType)) {
                    Logger2.fail("Listener type must not be empty");
                    return;
                }
                ListenerHolderKey key = new ListenerHolderKey(callback, listenerType);
                AppUtils.checkNotNull(key, "Listener key cannot be null.");
                ApiClientCore core = client.apiCore;
                TaskCompletion completion = new TaskCompletion();
                core.registerCall(completion, 2418, client);
                ListenerHolderRequest holderRequest = new ListenerHolderRequest(key, completion);
                AtomicInteger counter = core.requestCounter;
                UnregisterRequest unregisterRequest = new UnregisterRequest(holderRequest, counter.get(), client);
                Handler handler = core.handler;
                handler.sendMessage(handler.obtainMessage(13, unregisterRequest));
                ActionHandler task = completion.task;
                ActionHandler continuation = new ActionHandler();
                ListenerCallback listener = new ListenerCallback(MainThreadExecutor.INSTANCE, continuation);
                task.listeners.add(listener);
                task.flushListeners();
            }
        }
        helper.secondary = null;
        helper.primary = null;

        // Unregistering throws when a receiver was never registered, for example when onStart
        // failed. That is logged and stop continues.
        try {
            unregisterReceiver(motorolaReceiverInstance);
            unregisterReceiver(datalogicReceiverInstance);
        } catch (Exception ex) {
            XLog.e("onPause unregisterReciever failed", ex);
        }

        XLog.d("Activity onStop");
        if (!launchingScanner) {
            this.bindSdService(false);
        }

        super.onStop();
    }


    /**
     * The menu is opened by sending a MENU key press and release to the window.
     */
    @Override
    public final void openOptionsMenu() {
        View rootView = getWindow().getDecorView().getRootView();
        BaseInputConnection inputConnection = new BaseInputConnection(rootView, true);

        final int KEYCODE_MENU = 82; // KeyEvent.KEYCODE_MENU

        KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_MENU);
        KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KEYCODE_MENU);

        inputConnection.sendKeyEvent(keyDownEvent);
        inputConnection.sendKeyEvent(keyUpEvent);
    }

    /**
     * Makes curr the displayed form. s is the success flag: false plays the form's sound, and true
     * delivers an empty code 0 once the form is set up.
     */
    public final void applyState(FormScreen curr, boolean s) {
        resultPending = false;
        if (currentSession != null) {
            currentSession.refreshItems();
        }
        currentSession = curr;
        ConfigStore sc = scanState;
        // Scan state is kept while the same formId is redrawn and cleared only when a different
        // form arrives. The main screen never takes over the state.
        if (!curr.isMainScreen()) {
            curr.settings = sc;
            int formId = curr.formId;
            if (formId != sc.formId) {
                sc.reset();
                sc.formId = formId;
            }
        }
        // A nonzero code means an answer is already recorded for this form, so it is sent straight
        // back. Sound, refresh, GPS and scanner setup are all skipped. A send failure still resets
        // the state before it is rethrown unchecked.
        if (currentSession.getSettings().code != 0) {
            try {
                serverService.sendDataForm(currentSession);
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                scanState.reset();
            }
            return;
        }

        boolean success = s;
        if (!success && AppSettings2.getCurrent().allowSounds) {
            if (this.soundPlayers != null) {
                int soundType = currentSession.sound;
                // Sound type 1 plays nothing. Index 2, 3 and 4 pick their own player, and any
                // other value uses the default one. Players are created on first use because
                // onPause releases them and sets them to null.
                if (soundType != 1) {

                    SoundPlayers players = soundPlayers;
                    MainActivity owner = (MainActivity) players.activity;
                    int mediaPlayerIndex = AlignmentUtils.ordinal(soundType);

                    MediaPlayer player;
                    switch (mediaPlayerIndex) {
                        case 2:
                            player = (MediaPlayer) players.secondSound;
                            if (player == null) {
                                player = MediaPlayer.create(owner, 2131689473);
                                players.secondSound = player;
                            }
                            break;
                        case 3:
                            player = (MediaPlayer) players.thirdSound;
                            if (player == null) {
                                player = MediaPlayer.create(owner, 2131689475);
                                players.thirdSound = player;
                            }
                            break;
                        case 4:
                            player = (MediaPlayer) players.fourthSound;
                            if (player == null) {
                                player = MediaPlayer.create(owner, 2131689472);
                                players.fourthSound = player;
                            }
                            break;
                        default:
                            player = (MediaPlayer) players.defaultSound;
                            if (player == null) {
                                player = MediaPlayer.create(owner, 2131689474);
                                players.defaultSound = player;
                            }
                            break;
                    }

                    player.start();
                }
            }
        }
        // deliverScan removes this delayed task, so it only fires when no input arrives within
        // autoRefreshMillis.
        if (currentSession.autoRefreshMillis.intValue() > 0) {
            uiHandler.postDelayed(timeoutRunnable, currentSession.autoRefreshMillis.intValue());
        }
        // A single location request is made only when the form asks for GPS, coarse location is
        // granted and the location client exists. onStop clears the client, so no request is made
        // between onStop and the next onStart.
        if (currentSession.gpsEnabled && PermissionHelper.checkSelfPermission((MainActivity) locationHelper.activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && locationHelper.primary != null) {
            // Request a single location update for the form
            FormScreen session = currentSession;
            ScannerController helper = locationHelper;
            LocationClient client = (LocationClient) helper.primary;
            ActionHandler locationTask = null;
            if (client != null) {
                MiscUtils.checkPriority(100);
                LocationRequestParams request = new LocationRequestParams(10000L, 0, 100, Long.MAX_VALUE, false, 0, new WorkSource(null), null);
                LocationClient requestClient = (LocationClient) helper.primary;
                TaskBuilder builder = TaskBuilder.builder();
                builder.call = new TaskDispatcher(request, (byte) 15);
                builder.methodKey = 2415;
                locationTask = requestClient.execute(0, builder.build());
            }
            // The task is stored on the form before the listener is added, so the result callback
            // can match it to the form that asked.
            session.pendingAction = locationTask;
            ActionHandler pending = currentSession.pendingAction;
            if (pending != null) {
                ResultCallback2 callback = new ResultCallback2(this, (byte) 6);
                MainExecutor executor = Executors2.MAIN;
                ListenerTask listener = new ListenerTask(executor, callback);
                pending.listeners.add(listener);
                pending.flushListeners();
            }
        }

        // The plugin and chip input follow the form's flags. force is false, so no broadcast is
        // sent when the plugin state is unchanged.
        if (!currentSession.isMainScreen()) {
            this.setScannerPlugin(currentSession.isScannerActive(), false);
            scanState.chipEnabled = currentSession.userChip;
            if (s) dispatchCode(0);
        }

        runOnUiThread(new MainRunnable(this, (byte) 3));

    }

    /**
     * Main-screen updates wait 500 ms on the scheduler thread, and each new one cancels the one
     * before. A non-main form is applied at once and also cancels any pending main-screen switch,
     * so a delayed main screen cannot cover a newer form. cancel(false) does not stop a switch
     * that has already started.
     */
    public final void scheduleState(FormScreen curr, boolean hasSound) {
        if (curr.isMainScreen()) {
            if (pendingUpdate != null && !pendingUpdate.isDone()) {
                pendingUpdate.cancel(false);
            }
            SwitchTask r = new SwitchTask(this, curr, (byte) 11);
            pendingUpdate = scheduler.schedule(r, 500, TimeUnit.MILLISECONDS);
        } else {

            if (pendingUpdate != null && !pendingUpdate.isDone()) {
                pendingUpdate.cancel(false);
            }
            applyState(curr, hasSound);
        }
    }

    public final void openReceivedFile(GradientColorHolder pb) {
        // If file doesn't exist we're provided with link
        if ((String) pb.file == null) {
            try {
                if (!((String) pb.fileName).startsWith("http://") && !((String) pb.fileName).startsWith("https://")) {
                    pb.fileName = "http://" + (String) pb.fileName;
                }
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse((String) pb.fileName));
                startActivity(viewIntent);

            } catch (Exception e) {
                XLog.e("OnFileReceived", e);
            }
        } else {
            // File exists
            try {
                File tempFile;
                try {
                    File outputDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (!((String) pb.fileName).contains(".")) {
                        pb.fileName = (String) pb.fileName + ".tmp";
                    }
                    // The prefix is the name before its last dot, with any other dots changed to
                    // '_', and the suffix runs from that dot. For example, "report.v2.pdf" gives
                    // prefix "report_v2" and suffix ".pdf", and "notes" becomes "notes.tmp".
                    // createTempFile needs a prefix of at least three characters. "a.pdf" throws
                    // IllegalArgumentException, which the outer catch logs, and nothing is opened.
                    int index = ((String) pb.fileName).lastIndexOf(".");
                    tempFile = File.createTempFile(((String) pb.fileName).substring(0, index).replace('.', '_'),
                            ((String) pb.fileName).substring(index), outputDir);
                } catch (IOException e) {
                    e.printStackTrace();
                    XLog.e(e.getMessage(), e);
                    return;
                }

                // Write the file data to the temporary file
                byte[] fileData = PermissionHelper.decodeData((String) pb.file);
                FileOutputStream fos = new FileOutputStream(tempFile);

                // A leading zero byte marks data whose first and last bytes are both dropped, so
                // [0,1,2,3,9] writes [1,2,3]. Empty data throws here and is logged by the outer
                // catch.
                if (fileData[0] == 0) {
                    // Skip the leading zero byte and the last byte
                    fos.write(Arrays.copyOfRange(fileData, 1, fileData.length - 1));
                } else {
                    fos.write(fileData);
                }
                fos.close();

                // The file is always written, but it is opened in a viewer only when the action
                // ordinal is 1.
                if (AlignmentUtils.ordinal(pb.action) == 1) {
                    // Prepare an intent to open the file
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Uri uri = FileProvider.c(this, tempFile);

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

    /**
     * A message is applied only when its ID matches the form on screen. Messages for other forms
     * are dropped.
     */
    public final void onMessageReceived(GradientColors message) {
        if (currentSession.formId == ((ConfigReader) message.data).getInteger(0, "ID").intValue()) {
            runOnUiThread(new SwitchTask(this, message, (byte) 10));
        }
    }

    /**
     * Id 22001 keeps the overlay from being added twice. The high elevation keeps it above the
     * form views.
     */
    public final void showOverlayMessage() {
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

    /**
     * A menu item with a null title throws NullPointerException, which is caught so the item keeps
     * its plain title.
     */
    public final void applyTitleSpan(MenuItem item) {
        try {
            CharSequence t = item.getTitle();
            SpannableString s = new SpannableString(t);
            s.setSpan(titleColorSpan, 0, s.length(), 0);
            item.setTitle(s);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    /**
     * Unbinding an unbound connection throws and is ignored. The listener is removed either way.
     */
    public final void bindSdService(boolean bind) {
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

    /**
     * Same API limit as initScanner. The reader thread is interrupted before the port is closed,
     * and the chip buffer is cleared for the next connection.
     */
    public final void closeSerialThread() {
        if (Build.VERSION.SDK_INT >= 29) {
            return;
        }

        if (serialScanner != null) {
            Thread reader = (SerialReaderThread) serialScanner.primary;
            if (reader != null) {
                reader.interrupt();
            }
            ((SerialPort) serialScanner.secondary).close();
            serialScanner.secondary = null;
            serialScanner.tertiary = null;
            Log.d("CLOSE THREAD", "CLOSE");
            serialScanner = null;
            chipBuffer = new byte[1000];
            chipBufferLength = 0;
            if (scannerActive) {
                chipHandler.removeCallbacks(chipRunnable);
            }
        }
    }

    /**
     * Unbind and unregister failures are ignored, so this can run from both onStart and onDestroy
     * even when nothing was bound or registered.
     */
    public final void releaseConnections() {
        if (serialService != null) {
            serialService.disconnect();
        }
        usbPort = null;

        if ((isFinishing() || !AppSettings2.getCurrent().useSerialPortRFIDreader) && SDServerService.running) {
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

    /**
     * Connects to the first attached USB device with vendor id 2520. permissionGranted is null on
     * a first attempt, which may ask for USB permission. Any non-null value means a permission
     * answer has already come back through the GRANT_USB broadcast, so it does not ask again.
     */
    public final void connectUsbSerial(Boolean permissionGranted) {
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
        // The default prober is tried first. Only when it finds no driver are the two listed
        // vendor/product pairs mapped to the CDC-ACM driver.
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
        // i ends as the index of the last port, or 0 when the driver lists no ports.
        for (int v = 0; v < driver.getPorts().size(); v++) i = v;
        if (driver.getPorts().size() < i) {
            logUsb("connection failed: not enough ports at device");
            return;
        }
        usbPort = driver.getPorts().get(i);
        // A port that is already open is left as it is, so repeated attach broadcasts do not
        // reopen it.
        if (usbPort.isOpen()) return;

        UsbDeviceConnection usbConnection = usbManager.openDevice(driver.getDevice());
        // The permission request's result arrives as a broadcast to usbReceiver, which onStart
        // registers for this action.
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
            // The line is fixed at 19200 baud, 8 data bits, 1 stop bit, no parity.
            usbPort.setParameters(19200, 8, 1, UsbSerialPort.PARITY_NONE);
            SerialHolder holder = new SerialHolder(getApplicationContext(), usbConnection, usbPort);
            serialService.connect(holder);
            onUsbConnected();
        } catch (Exception e) {
            onConnectionFailed(e);
            XLog.e(e.getMessage(), e);
        }
    }

    public final void startCameraScan() {
        // Handle Sprd devices
        if (sprdViewModel != null) {
            Boolean decodeState = Boolean.TRUE;
            Object currentValue = sprdViewModel.decoding.e;

            // Decoding is switched on only when it is not already on, so repeated requests do not
            // start a second worker.
            if (!decodeState.equals(currentValue == b.k ? null : currentValue)) {
                // Not in decoding mode, switch to decode mode
                AtomicInteger trigger = new AtomicInteger(3);
                Executor executor = Executors.newSingleThreadExecutor();
                // Change the decoding state
                sprdViewModel.decoding.f(decodeState);
                // Run the decoding on the worker thread
                executor.execute(new SwitchTask(sprdViewModel, trigger, (byte) 6));
            }
        } else if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            if (PermissionHelper.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // After a refusal, the dialog leads to app settings. Otherwise the camera is
                // requested with code 10. launchingScanner keeps the service bound while the
                // scanner runs.
                if (PermissionHelper
                        .shouldShowRationale(this, Manifest.permission.CAMERA)) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setMessage("Pro skenovani kodu je nutny pristp ke kamere")
                            .setPositiveButton("OK", new OpenSettingsListener(this)).create().show();

                } else {
                    PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
                }
            } else {
                launchingScanner = true;
                barcodeLauncher.launch(new Intent(this, BarCodeScanner.class));
            }
        }
    }

    /**
     * With the camera granted, the photo goes to a temporary JPEG exposed through FileProvider.
     * With the gallery setting also on, a dialog chooses between them. With only the gallery, the
     * picker opens. With neither, nothing happens.
     */
    public final void pickImage() {
        Intent captureIntent = null;
        if (PermissionHelper.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            try {
                AppUtils.photoFile = File.createTempFile(
                        "IMAGE",  /* prefix */
                        ".jpg",         /* suffix */
                        getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
                );
                AppUtils.photoUri = FileProvider.c(this, AppUtils.photoFile);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtils.photoUri);

            } catch (
                    IOException ex) {
                ex.printStackTrace();
                XLog.e(ex.getMessage(), ex);
            }

        }

        // Set only when something will actually be launched, so onStop keeps the service binding.
        launchingScanner = captureIntent != null || AppSettings2.getCurrent().pickImageGallery;

        if (captureIntent != null) {
            if (AppSettings2.getCurrent().pickImageGallery) {
                int style = AppSettings2.getCurrent().whiteStyle ? 2131820856 : 2131820855;
                Dialog picker = new Dialog(this, style);
                picker.setContentView(2131427360);
                Button galleryButton = (Button) picker.findViewById(R.id.galleryButton);
                Button fileButton = (Button) picker.findViewById(R.id.fileButton);
                Button cancelButton = (Button) picker.findViewById(R.id.cancelButton);
                galleryButton.setOnClickListener(new DialogOkListener(this, picker, captureIntent));
                fileButton.setOnClickListener(new DialogCancelListener(this, picker, (byte) 2));
                cancelButton.setOnClickListener(new DismissListener(picker, (byte) 0));
                picker.show();
            } else {
                captureLauncher.launch(captureIntent);
            }
        } else if (AppSettings2.getCurrent().pickImageGallery) {
            launchGallery();
        }
    }

}
