/*
 * ViewModel that asks a service on a local TCP port for a scan and hands the decoded reply to the
 * listener on the main thread. Scan starts a one-shot single-thread executor. Its task opens a
 * socket, sends a framed read command, and polls until the bytes form a valid frame or ten seconds
 * pass. A LiveData flag blocks overlapping scans and is cleared when the task ends.
 */
package cz.garbevio.sdclient;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class FiskalScannerModel extends ViewModel implements IScanner {

    private static final String SERVER_ADDRESS = "127.0.0.1";
    private static final int SERVER_PORT = 6090;
    private static final int TIMEOUT_SECONDS = 10;
    private final MutableLiveData<Boolean> _isScannerTaskRunning = new MutableLiveData<>();
    private IScannerListener callback;

    public void Scan() {
        // This check and the setValue below run on the calling thread, and LiveData.setValue
        // requires the main thread, so Scan must be called from there.
        if (Boolean.TRUE.equals(_isScannerTaskRunning.getValue()))
            return;

        // getAndDecrement tests the old value, so the values 3, 2 and 1 pass and 0 stops. That
        // allows at most three connection attempts.
        AtomicInteger retryCount = new AtomicInteger(3);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        _isScannerTaskRunning.setValue(true);
        executor.execute(() -> {
            try {
                // Only I/O or interrupt errors lead to another attempt
                while (retryCount.getAndDecrement() > 0) {
                    Socket socket = new Socket();
                    try {
                        // The connect attempt waits up to 5000 ms. The 10 s read timeout only
                        // matters if read blocks, because the poll loop reads only when bytes are
                        // available.
                        socket.connect(new InetSocketAddress(SERVER_ADDRESS, SERVER_PORT), 5000);
                        socket.setSoTimeout(TIMEOUT_SECONDS * 1000);

                        // new String(new char[1]).replace turns the single NUL char into '0', so
                        // the command text is FTSCANREAD followed by one '0'.
                        sendMessage2Socket("FTSCANREAD" + new String(new char[1]).replace('\0', '0'), socket);

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[200];
                        long startTime = System.currentTimeMillis();
                        InputStream inp = socket.getInputStream();

                        // Polling available() every 100 ms lets the loop check the deadline. Each
                        // read appends to baos and the whole buffer is re-checked, so a reply
                        // split across several reads is still recognised.
                        while (System.currentTimeMillis() - startTime < TIMEOUT_SECONDS * 1000) {
                            if (inp.available() > 0) {
                                int bytesRead = inp.read(buffer);
                                if (bytesRead == -1) {
                                    break;
                                }
                                baos.write(buffer, 0, bytesRead);
                                // ISO-8859-1 maps each byte to exactly one char from 0 to 255, so
                                // the length and ACK checks see the raw byte values.
                                String receivedData = baos.toString("ISO-8859-1");

                                if (isValidResponse(receivedData)) {
                                    // Decode and handle the message
                                    String message = decodeMessage(receivedData);
                                    // callback must be set through setListener before Scan. It is
                                    // dereferenced here on the main thread.
                                    postToMainThread(() -> callback.onMessageReceived(message, ScannerDataType.Nic));
                                    return;
                                }
                            }
                            Thread.sleep(100);
                        }
                        // When the deadline passes without a valid frame, the task returns without
                        // a retry and without calling the listener. The outer finally still clears
                        // the flag.
                        return;
                    } catch (IOException | InterruptedException e) {
                        // This is reported once per failed attempt, so a listener can receive up
                        // to three onError calls for one Scan before the loop ends.
                        postToMainThread(() -> callback.onError(e));
                    } finally {
                        try {
                            if (!socket.isClosed()) {
                                socket.close();
                            }
                        } catch (IOException e) {
                            // Ignore close exceptions
                        }
                    }
                }
            } finally {
                // postValue is used because this runs on the worker thread. Placing it in the
                // outer finally clears the flag after success, timeout, or exhausted retries.
                _isScannerTaskRunning.postValue(false);
            }
        });
        // The worker thread ends once this scan's task is done.
        executor.shutdown();
    }

    public LiveData<Boolean> getIsScannerRunning() {
        return _isScannerTaskRunning;
    }

    private void sendMessage2Socket(String message, Socket clientSocket) throws IOException {
        if (clientSocket != null && !clientSocket.isClosed()) {
            OutputStream out = clientSocket.getOutputStream();
            String toSend = encodeMessage(message);
            out.write(toSend.getBytes());
            out.flush();
        }
    }

    /**
     * Example: FTSCANREAD0 is 11 bytes, so the length chars are 0x00 and 0x0B and the LRC is the
     * XOR of those 11 chars.
     */
    private String encodeMessage(String message) {
        byte[] msgBytes = message.getBytes();
        // Frame: 0x01 0x01, 2-byte length, message, LRC
        StringBuilder cmdWithLRC = new StringBuilder().append((char) 0x01).append((char) 0x01)
                .append((char) (msgBytes.length >> 8))
                .append((char) (msgBytes.length & 255))
                .append(message)
                .append(getLRC(message));
        return cmdWithLRC.toString();
    }

    private String decodeMessage(String message) {
        // Drops the first four chars (two length chars, the ACK char and the next char) and the
        // final char. For a 9-char reply, chars 4 to 7 are returned.
        return message.substring(4, message.length() - 1);
    }

    /**
     * Example: a reply starting 0x00 0x06 '0' is accepted only when it is exactly 6 + 3 = 9 chars
     * long. A shorter buffer returns false and the poll loop keeps reading.
     */
    private boolean isValidResponse(String receivedData) {
        if (receivedData.length() <= 4) {
            return false; // too short to be a complete response
        }
        // Extract message length and ACK status
        int messageLength = getMessageLength(receivedData);
        char ackStatus = receivedData.charAt(2);
        if (ackStatus != '0') {
            return false; // Invalid ACK status
        }
        // Calculate expected length and validate
        int expectedLength = messageLength + 3; // +3 for the two length bytes and the ACK
        return expectedLength == receivedData.length();
    }

    private int getMessageLength(String message) {
        if (message.length() < 2) {
            return 0; // Invalid message format
        }
        // Big-endian: the chars 0x01 0x02 give 256 + 2 = 258.
        return (message.charAt(0) << 8) + message.charAt(1);
    }

    private char getLRC(String str) {
        // XOR of every char. For "AB" this is 0x41 ^ 0x42 = 0x03.
        char lrc = 0;
        for (char ch : str.toCharArray()) {
            lrc ^= ch;
        }
        return lrc;
    }

    public void setListener(IScannerListener callback) {
        this.callback = callback;
    }

    private void postToMainThread(Runnable action) {
        // A new Handler is created on each call. All listener calls go through the main looper, so
        // the listener never runs on the socket thread.
        new Handler(Looper.getMainLooper()).post(action);
    }

    @Override
    protected void onCleared() {
        // Nothing here stops an in-progress scan. Its task runs to the end and can still post to
        // the listener afterwards.
        super.onCleared();
    }

}
