/*
 * Runs one of sixteen numbered actions, or a default action, chosen by a byte code, so one
 * Runnable type can be posted to handlers, threads and queues with a target object and a payload.
 * Codes 1 and 2 work as a pair: a background write of bytes to a socket output stream posts a
 * code-2 task carrying the success flag back through the writer's handler, and that task
 * reconnects on failure. Code 6 blocks on socket I/O and sleeps, then posts either a code-7 task
 * or an error task to the main looper. The other codes apply UI updates, forward results to
 * callbacks, or buffer serial events when no activity is attached.
 */
package unnamed;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.google.android.material.button.MaterialButton;

import cz.garbevio.USB.SerialService;
import cz.garbevio.sdclient.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class SwitchTask implements Runnable {
    /**
     * Selects the branch in run; any value outside 0 to 15 falls to the default branch, which
     * treats the target as a SerialService and the payload as an Exception.
     */
    public final byte kind;
    /**
     * Its actual type depends on kind and is cast without checks in run, so a mismatched pairing
     * throws ClassCastException there.
     */
    public final Object target;
    public final Object payload;
    /**
     * The caller must pair the target and payload types with the kind in the way run expects.
     */
    public SwitchTask(Object target, Object payload, byte kind) { this.target = target; this.payload = payload; this.kind = kind;}
    /**
     * Builds a code-1 write task; the cast makes a payload that is not a byte array fail here, not
     * on the worker thread.
     */
    public SwitchTask(SocketWriter writer, Object data) { this.target = writer; this.payload = (byte[]) data; this.kind = 1; }
    /**
     * Builds a code-3 selection task; the controller argument is not stored, because run calls
     * selectItem statically.
     */
    public SwitchTask(ListController controller, ListEntry entry, ListView listView) { this.target = entry; this.payload = listView; this.kind = 3; }
    @Override
    public final void run() {
        Object newState = this.payload;
        Object context = this.target;
        switch (this.kind) {
            case (byte)0:
                // The finally block advances the queue even when the task throws, so one failing
                // task cannot stall the tasks queued behind it.
                TaskQueue queue = (TaskQueue) context;
                Runnable task = (Runnable) newState;
                try {
                    task.run();
                } finally {
                    queue.next();
                }
                break;
            case (byte)1:
                SocketWriter writerRef = (SocketWriter) context;
                byte[] writeData = (byte[])newState;
                // Starts false and becomes true once the write step ends without an exception,
                // which includes the case where there is no output stream.
                Boolean success = false;
                try {
                    if (writerRef.service.outputStream != null) {
                        writerRef.service.outputStream.write(writeData);
                    }
                    success = true;
                } catch (SocketException e) {
                    Log.e("SDSS - SocketException", e.getMessage(), e);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The result goes back through the writer's handler, so the reconnect decision in
                // case 2 runs on that handler's thread and not on the writing thread.
                SwitchTask task2 = new SwitchTask(writerRef, success, (byte) 2);
                writerRef.handler.post(task2);
                break;
            case (byte)2:
                SocketWriter writer = (SocketWriter) context;
                // Only a failed write triggers a reconnect.
                if (!(Boolean)newState) {
                    writer.service.reconnect();
                }
                break;
            case (byte)3:
                ListEntry listItem = (ListEntry) context;
                ListView listViewInstance = (ListView) newState;
                // The entry's position is looked up in its owner's list when the task runs; if the
                // entry has been removed, indexOf yields -1 and selectItem receives that value.
                ListController.selectItem(listItem.owner.entries.indexOf(listItem), listViewInstance);
                break;
            case (byte)4:
                Button button = (Button) context;
                BitmapDrawable drawable = (BitmapDrawable) newState;
                // Left padding becomes 30% of the button's current height, so a 40 px button gets
                // round(12.0) = 12; a button not yet laid out has height 0 and gets 0.
                button.setPadding(Math.round(button.getHeight() * 0.3f), button.getPaddingTop(), button.getPaddingRight(), button.getPaddingBottom());
                button.setCompoundDrawablePadding(5);
                button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                break;
            case (byte)5:
                EffectController controller = (androidx.fragment.app.k) context;
                EffectOperation operation = (EffectOperation) newState;
                // The operation is not run here; it is wrapped in a code-0 effect task and handed
                // to the controller's queue.
                controller.queue.enqueue(new EffectTask(operation, controller, (byte) 0));
                break;
            case (byte)6:
                SprdViewModel vm = (SprdViewModel) context;
                // The AtomicInteger holds the remaining attempts, and getAndDecrement tests the
                // old value, so a start value of 3 allows at most three attempts.
                AtomicInteger re_pripojena_i = (AtomicInteger) newState;
                StateValue loadingState = vm.loading;
                try {
                    // Only failed attempts are retried; an attempt that ends without an error stops the loop.
                    while (re_pripojena_i.getAndDecrement() > 0) {
                        Socket socket = new Socket();
                        InputStream inputStream = null;
                        try {
                            // The connect gives up after 5 seconds, and each read then times out
                            // after 10 seconds.
                            socket.connect(new InetSocketAddress("127.0.0.1", 6090), 5000);
                            socket.setSoTimeout(10000);
                            SprdViewModel.sendRequest(socket);
                            ByteArrayOutputStream response = new ByteArrayOutputStream();
                            byte[] byteArray = new byte[200];
                            long startTime = System.currentTimeMillis();
                            inputStream = socket.getInputStream();
                            // Polls for up to 10 seconds and sleeps 100 ms between checks, so the
                            // thread does not spin while no bytes are available.
                            while (System.currentTimeMillis() - startTime < 10000) {
                                if (inputStream.available() > 0) {
                                    int len = inputStream.read(byteArray);
                                    if (len == -1) {
                                        break;
                                    }
                                    response.write(byteArray, 0, len);
                                    // ISO-8859-1 maps each byte to one char, so the whole buffer
                                    // can be decoded again after every read without splitting a
                                    // multibyte sequence.
                                    final String resp = response.toString("ISO-8859-1");
                                    if (SprdViewModel.isCompleteResponse(resp)) {
                                        // Drops the first four characters and the last one of the
                                        // complete response, then passes the rest to the main
                                        // thread as a code-7 task.
                                        String p1 = resp.substring(4, resp.length() - 1);
                                        SwitchTask resultTask = new SwitchTask(vm, p1, (byte)7);
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(resultTask);
                                        break;
                                    }
                                }
                                Thread.sleep(100);
                            }
                            // Reaching this point ends all attempts, whether a response arrived or
                            // the 10 seconds ran out; only an exception leads to another try.
                            break;
                        } catch (IOException | InterruptedException e) {
                            // Each failed attempt posts its own error task to the main thread
                            // before the loop tries again.
                            ConnectionErrorTask r = new ConnectionErrorTask(vm, e);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(r);
                        } finally {
                            // The socket is closed after every attempt, whether it succeeded or
                            // failed, and errors from close are ignored.
                            try {
                                if (!socket.isClosed()) {
                                    socket.close();
                                }
                            } catch (IOException e) {}
                        }
                    }
                } finally {
                    // Clears the loading flag on every exit from the attempt loop, including when
                    // the attempts run out or something throws.
                    loadingState.setValue(Boolean.FALSE);
                }
                break;
            case (byte)7:
                SprdViewModel vm7 = (SprdViewModel) context;
                // Forwards the trimmed response as a scan result with the fixed values -2 and 11
                // and no extra array.
                vm7.listener.deliverScan(-2, 11, (String)newState, 0, null);
                break;
            case (byte)8:
                MainActivity errorActivity = (MainActivity) context;
                Exception e8 = (Exception) newState;
                XLog.e(e8.getMessage(), e8);
                // Logs the exception, then shows its toString text in a dialog built on the
                // activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(errorActivity);
                builder.setMessage(e8.toString());
                builder.show();
                break;
            case (byte)9:
                MainActivity imageActivity = (MainActivity) context;
                Uri imageUri = (Uri) newState;
                try {
                    // The bitmap is recycled once it is encoded, and the encoded string is
                    // delivered as the only element of the extra array, with -3 and 11.
                    Bitmap bitmap = ImageUtils.loadBitmap(imageActivity, imageUri);
                    String encodedString = ImageItem.encode(bitmap);
                    bitmap.recycle();
                    imageActivity.deliverScan(-3, 11, "", 0, new String[]{encodedString});
                } catch (IOException e9) {
                    // The IOException is rethrown unchecked, and the finally block still starts
                    // the sending thread before it propagates.
                    throw new RuntimeException(e9);
                } finally {
                    // A new thread runs ShowSendingTask whether or not the image was loaded.
                    new Thread(new ShowSendingTask()).start();
                }
                break;
            case (byte)10:
                MainActivity guiActivity = (MainActivity) context;
                GradientColors update = (GradientColors) newState;
                ViewBuilder viewBuilder = guiActivity.viewBuilder;
                // Each item is a ConfigReader that describes one GUI element by its ID key; an
                // item whose ID matches no view in the current layout is skipped.
                ArrayList raw_gui_elems1 = (ArrayList) update.items;
                ConfigReader gui_elem2;
                for (Iterator it = raw_gui_elems1.iterator(); it.hasNext();) {
                    gui_elem2 = (ConfigReader) it.next();
                    int elemID2 = gui_elem2.getInt(0, "ID");
                    View view = viewBuilder.layout.findViewById(elemID2);
                    if (view == null) {
                        continue;
                    }

                    for (String j : (Set<String>) gui_elem2.keySet()) {
                        // Only the Text and Enabled keys change the view; TextBarva, Barva and any
                        // other key leave it as it is.
                        switch (j) {
                            case "TextBarva":
                            case "Barva":
                                break;
                            case "Text":
                                if (view instanceof TextView) {
                                    TextView textView = (TextView) view;
                                    // The view's current text, and its current enabled state
                                    // below, are passed to the reader as fallback values.
                                    String val = gui_elem2.getString(j, textView.getText().toString());
                                    textView.setText(val);
                                }
                                break;
                            case "Enabled":
                                view.setEnabled(gui_elem2.getBoolean(j, view.isEnabled()));
                                break;
                        }
                    }
                }
                break;
            case (byte)11:
                MainActivity stateActivity = (MainActivity) context;
                FormScreen screen = (FormScreen) newState;
                // Applies the received screen state to the activity, with false passed as
                // applyState's second argument.
                stateActivity.applyState(screen, false);
                break;
            case (byte)12:
                ScanBroadcastReceiver receiver = (ScanBroadcastReceiver) context;
                // The payload Boolean is unboxed, so a null payload throws NullPointerException.
                receiver.activity.connectUsbSerial((Boolean)newState);
                break;
            case (byte)13:
                MaterialButton.e((MaterialButton) context, (Runnable) newState);
                break;
            case (byte)14:
                final FontRetrievalCallback runnable = (FontRetrievalCallback) context;
                // Delivers the retrieved typeface to the callback on whichever thread runs this
                // task.
                runnable.onFontRetrieved((Typeface)newState);
                break;
            case (byte)15:
                SerialService serialService = (SerialService) context;
                byte[] data = (byte[])newState;
                // When no activity is attached, the data is stored in pendingEvents as a type-3
                // event instead.
                if (null != serialService.activity) {
                    serialService.activity.onSerialData(data);
                } else {
                    serialService.pendingEvents.add(new SerialEvent(3, data, null));
                }
                break;
            default:
                SerialService serialService2 = (SerialService) context;
                Exception e = (Exception) newState;
                // An attached activity is told about the lost connection; otherwise the loss is
                // stored as a type-4 event and the service disconnects.
                if (null != serialService2.activity) {
                    serialService2.activity.onConnectionLost(e);
                } else {
                    serialService2.pendingEvents.add(new SerialEvent(4, null, e));
                    serialService2.disconnect();
                }
                break;
        }
    }
}
