/*
 * Keeps one TCP connection to the application server open while running is set. The connection
 * thread connects, reads framed messages in readMessages and, when the link fails, closes the
 * socket, shows the activity's overlay, waits three seconds and tries again. Outgoing text is
 * encoded in windows-1250, ends with the end sequence of its message type and is written on the
 * writer HandlerThread; it is dropped while no stream is open. Incoming messages are parsed on the
 * reader thread and reach the current MainActivity on the main thread; a scanner form may instead
 * be answered at once from a buffered scan. After each connect the attached activity is asked once
 * to send StartClient, and the last unanswered form is delivered again to a newly attached
 * activity.
 */
package cz.garbevio.sdclient;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Pair;

import com.elvishew.xlog.XLog;

import cz.garbevio.sdclient.models.TFile;
import cz.garbevio.sdclient.models.TermForm;
import cz.garbevio.sdclient.models.TypeMessage;
import cz.garbevio.sdclient.models.UpdateTermForm;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Keeps the TCP link to the application server: a reader thread that connects, splits the framed
 * messages and builds the forms, a writer thread that sends, and the callbacks to MainActivity on
 * the main thread.
 */
public class SDServerService extends Service {
    // Charset of every message in both directions.
    public static final Charset CHARSET = Charset.forName("windows-1250");
    /**
     * "\r\n[END0" is 7 bytes, so END_LENGTH is 11; a full marker is e.g. "\r\n[END04]\r\n", and
     * its digit 4 is the message kind.
     */
    private static final byte[] END_PREFIX = "\r\n[END0".getBytes(CHARSET);
    private static final int END_LENGTH = END_PREFIX.length + 4; // digit, "]", CR, LF

    /**
     * Static and shared: onStartCommand sets it, onDestroy and exitClient clear it, and the
     * connection loop stops once it is false.
     */
    public static volatile boolean running = false;

    public class LocalBinder extends Binder {
        public SDServerService getService() { return SDServerService.this; }
    }

    private final IBinder binder = new LocalBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * All socket writes and posted closes run on this one thread, in the order they were posted.
     */
    private HandlerThread writerThread;
    private Handler writer;
    private Thread connThread;
    private volatile Socket socket;
    volatile OutputStream outputStream;
    private volatile int serverVersion = -1;
    /**
     * Set on each connect and cleared by sendStartClient, so StartClient is requested once per
     * connection.
     */
    private volatile boolean startPending;
    private volatile MainActivity listener;
    // The last DefForm still waiting for an answer, and the listener it went to.
    private volatile IniString pendingForm;
    private volatile MainActivity formListener;
    /**
     * Scans buffered by queueMessage; a scanner form takes the oldest, and a connect, a
     * non-scanner form or exitClient empties the queue.
     */
    private final ConcurrentLinkedQueue<Pair<ScannerDataType, String>> scanQueue = new ConcurrentLinkedQueue<>();

    private String ip, login, password, pracoviste, database, chipCOM, scannerCOM;
    private int port, fontSize;

    @Override
    public void onCreate() {
        super.onCreate();
        writerThread = new HandlerThread("SDSS-writer");
        writerThread.start();
        writer = new Handler(writerThread.getLooper());
        SDServerServiceHolder.set(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        ip = extras.getString("IP");
        // Missing extras give port 22425, font size 0 and empty strings; the fields are read again
        // at every connect attempt.
        port = extras.getInt("port", 22425);
        fontSize = extras.getInt("fontSize");
        login = extras.getString("Login", "");
        password = extras.getString("password", "");
        pracoviste = extras.getString("pracoviste", "");
        database = extras.getString("database", "");
        chipCOM = extras.getString("chipCOM", "");
        scannerCOM = extras.getString("scannerCOM", "");
        running = true;
        // A repeated start only updates the settings while the connection thread is still alive.
        if (connThread == null || !connThread.isAlive()) {
            connThread = new Thread(this::connectionLoop, "SDSS-conn");
            connThread.start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // running goes false first so the loop does not reconnect; quitSafely still runs the
        // posted close, which breaks the blocked read, and interrupt ends a three-second wait.
        running = false;
        SDServerServiceHolder.set(null);
        mainHandler.removeCallbacksAndMessages(null);
        writer.post(this::reconnect);
        writerThread.quitSafely();
        if (connThread != null) connThread.interrupt();
        super.onDestroy();
    }

    public int getServerVerze() {
        return serverVersion;
    }

    public void addListener(MainActivity l) {
        listener = l;
        // An activity attached after the connect would otherwise never be asked for StartClient.
        mainHandler.post(this::requestStartClient);
        // A form delivered to an earlier activity and not answered yet goes to the new one.
        final IniString ini = pendingForm;
        if (ini != null && formListener != l) {
            mainHandler.post(() -> deliverForm(ini, new TermForm(ini)));
        }
    }

    public void removeListener(MainActivity l) {
        // Only the attached activity can detach itself, so a late removal by an older activity
        // leaves a newer one in place.
        if (listener == l) listener = null;
    }

    public void sendStartClient(int width, int height, int dpi, String softwareVersion, String configurationVersion) {
        IniString ini = new IniString();
        ini.WritetValue("StartClient", "Width", width);
        ini.WritetValue("StartClient", "Height", height);
        ini.WritetValue("StartClient", "DPI", dpi);
        ini.WritetValue("StartClient", "SoftwareVersion", softwareVersion);
        ini.WritetValue("StartClient", "ConfigurationVersion", configurationVersion);
        ini.WritetValue("StartClient", "Login", login);
        ini.WritetValue("StartClient", "Password", password);
        ini.WritetValue("StartClient", "Pracoviste", pracoviste);
        ini.WritetValue("StartClient", "Database", database);
        ini.WritetValue("StartClient", "FontSize", fontSize);
        ini.WritetValue("StartClient", "ChipCOM", chipCOM);
        ini.WritetValue("StartClient", "ScannerCOM", scannerCOM);
        startPending = false;
        send(ini.toString(), TypeMessage.mtStartClient);
    }

    /**
     * createIniString clears the form's view model, so it is called once, here.
     */
    public void sendDataForm(TermForm form) {
        // Clearing pendingForm keeps an answered form from being shown again by addListener.
        pendingForm = null;
        send(form.createIniString().toString(), TypeMessage.mtDataForm);
    }

    public void queueMessage(ScannerDataType type, String codeTxt) {
        scanQueue.add(Pair.create(type, codeTxt));
    }

    public void exitClient() {
        // running is cleared first so no reconnect follows; the exit message is posted to the
        // writer before the close, so it is written before the socket shuts.
        running = false;
        scanQueue.clear();
        send("", TypeMessage.mtExitClient);
        writer.post(this::reconnect);
        stopSelf();
    }

    /**
     * Only closes the socket; the reader thread then connects again.
     */
    void reconnect() {
        // Closing makes the blocked read in readMessages throw, which ends that pass of
        // connectionLoop.
        Socket s = socket;
        if (s == null) return;
        try {
            s.close();
        } catch (IOException e) {
            XLog.e("SDSS - close", e);
        }
    }

    private void send(String body, TypeMessage typ) {
        final byte[] data = (body + TypeMessage.EndSekvence(typ)).getBytes(CHARSET);
        writer.post(() -> {
            OutputStream os = outputStream;
            if (os == null) return;
            try {
                os.write(data);
            } catch (IOException e) {
                XLog.e("SDSS - write", e);
                reconnect();
            }
        });
    }

    private void connectionLoop() {
        while (running) {
            Socket s = new Socket();
            // Published before connect so reconnect can also abort a connect still in progress.
            socket = s;
            try {
                s.connect(new InetSocketAddress(ip, port), 5000);
                // startPending and outputStream are set before requestStartClient is posted, so
                // the posted check sees both.
                scanQueue.clear();
                startPending = true;
                outputStream = s.getOutputStream();
                mainHandler.post(this::requestStartClient);
                readMessages(s.getInputStream());
            } catch (Exception e) {
                XLog.e("SDSS - connection", e);
            }
            outputStream = null;
            // outputStream is cleared first so sends from now on are dropped rather than written
            // to the closing socket.
            reconnect();
            if (!running) break;
            mainHandler.post(() -> {
                MainActivity l = listener;
                if (l != null) l.showOverlayMessage();
            });
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /**
     * Reads until the connection fails. Each message ends with "\r\n[END0k]\r\n"; the bytes are
     * searched, so a read may hold several messages or part of one.
     */
    private void readMessages(InputStream in) throws IOException {
        byte[] buf = new byte[65536];
        int len = 0, from = 0;
        while (true) {
            // A buffer that fills without a marker doubles, e.g. a 70000-byte message grows it
            // from 65536 to 131072 bytes.
            if (len == buf.length) buf = Arrays.copyOf(buf, len * 2);
            int n = in.read(buf, len, buf.length - len);
            if (n < 0) throw new EOFException();
            len += n;
            int start = 0;
            // from skips positions checked after the previous read; after a marker p is set to
            // start - 1, so the search goes on at the byte after the marker.
            for (int p = from; p + END_LENGTH <= len; p++) {
                if (isEnd(buf, p)) {
                    dispatch(buf[p + END_PREFIX.length] - '0', new String(buf, start, p - start, CHARSET));
                    start = p + END_LENGTH;
                    p = start - 1;
                }
            }
            System.arraycopy(buf, start, buf, 0, len - start);
            len -= start;
            // Positions up to len - END_LENGTH were fully checked, so the next search starts at
            // len - 10; e.g. 25 leftover bytes give from 15, and fewer than 11 give 0.
            from = Math.max(0, len - END_LENGTH + 1);
        }
    }

    private static boolean isEnd(byte[] buf, int p) {
        for (int i = 0; i < END_PREFIX.length; i++) {
            if (buf[p + i] != END_PREFIX[i]) return false;
        }
        int q = p + END_PREFIX.length;
        return buf[q] >= '0' && buf[q] <= '9' && buf[q + 1] == ']' && buf[q + 2] == '\r' && buf[q + 3] == '\n';
    }

    private void dispatch(int kind, String body) {
        // A body that fails to parse is logged and dropped while the connection stays up; kinds
        // other than 2, 4, 5 and 7 are ignored.
        try {
            IniString ini = new IniString(body);
            if (kind == 2) {
                serverVersion = ini.getIntValue("InitClient", "ServerVerze", -1);
            } else if (kind == 4) {
                onDefForm(ini);
            } else if (kind == 5) {
                final UpdateTermForm update = new UpdateTermForm(ini);
                mainHandler.post(() -> {
                    MainActivity l = listener;
                    // Updates go only to the activity the current form was delivered to.
                    if (l != null && l == formListener) l.onMessageReceived(update);
                });
            } else if (kind == 7) {
                final TFile file = new TFile();
                file.CreateFromINI(ini.get("File"));
                mainHandler.post(() -> {
                    MainActivity l = listener;
                    if (l != null) l.openReceivedFile(file);
                });
            }
        } catch (Exception e) {
            XLog.e("SDSS - message " + kind, e);
        }
    }

    private void onDefForm(final IniString ini) {
        final TermForm form = new TermForm(ini);
        // A work-in-progress form neither clears the scan queue nor takes a scan.
        if (form.getID() != TermForm.FormID_WorkInProgress) {
            if (!form.isScanner()) {
                scanQueue.clear();
            } else {
                // A buffered scan answers the form at once; the server's reply brings the next one.
                Pair<ScannerDataType, String> scan = scanQueue.poll();
                if (scan != null) {
                    form.getViewModel().setFormSendData(TermForm.ExitIdScanner, scan.first, scan.second, 0, null);
                    sendDataForm(form);
                    return;
                }
            }
        }
        mainHandler.post(() -> deliverForm(ini, form));
    }

    private void deliverForm(IniString ini, TermForm form) {
        MainActivity l = listener;
        // The form is recorded even with no activity attached, so addListener delivers it later.
        pendingForm = ini;
        formListener = l;
        if (l != null) l.scheduleState(form, false);
    }

    private void requestStartClient() {
        MainActivity l = listener;
        // StartClient is asked for only with an activity attached, a pending start and an open
        // stream.
        if (l != null && startPending && outputStream != null) l.sendInitMessage();
    }
}
