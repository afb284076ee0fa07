package cz.garbevio.USB;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayDeque;

/**
 * Holds the serial connection while activities come and go. Socket events reach the attached
 * listener on the main thread; while none is attached they are queued and delivered on attach.
 */
public class SerialService extends Service implements SerialListener {

    public class SerialBinder extends Binder {
        public SerialService getService() {
            return SerialService.this;
        }
    }

    private enum EventType { Connect, ConnectError, Read, IoError }

    private static class QueuedEvent {
        final EventType type;
        final byte[] data;
        final Exception e;

        QueuedEvent(EventType type, byte[] data, Exception e) {
            this.type = type;
            this.data = data;
            this.e = e;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IBinder binder = new SerialBinder();
    private final ArrayDeque<QueuedEvent> queue = new ArrayDeque<>();
    private SerialSocket socket;
    private SerialListener listener;
    /**
     * Events that arrive after disconnect are dropped; events queued before it stay.
     */
    private boolean connected;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    /**
     * Call on the main thread. The port must already be open.
     */
    public void connect(SerialSocket socket) {
        socket.connect(this);
        this.socket = socket;
        connected = true;
    }

    public void disconnect() {
        connected = false;
        if (socket != null) {
            socket.disconnect();
            socket = null;
        }
    }

    /**
     * Call on the main thread. Queued events are delivered at once, in order.
     */
    public void attach(SerialListener listener) {
        this.listener = listener;
        QueuedEvent event;
        while (this.listener != null && (event = queue.poll()) != null)
            deliver(event);
    }

    public void detach() {
        listener = null;
    }

    private void deliver(QueuedEvent event) {
        switch (event.type) {
            case Connect: listener.onSerialConnect(); break;
            case ConnectError: listener.onSerialConnectError(event.e); break;
            case Read: listener.onSerialRead(event.data); break;
            case IoError: listener.onSerialIoError(event.e); break;
        }
    }

    /**
     * Runs on the main thread. With no listener an error also ends the connection.
     */
    private void post(QueuedEvent event) {
        mainHandler.post(() -> {
            if (!connected) return;
            if (listener != null) {
                deliver(event);
            } else {
                queue.add(event);
                if (event.type == EventType.ConnectError || event.type == EventType.IoError)
                    disconnect();
            }
        });
    }

    @Override
    public void onSerialConnect() {
        post(new QueuedEvent(EventType.Connect, null, null));
    }

    @Override
    public void onSerialConnectError(Exception e) {
        post(new QueuedEvent(EventType.ConnectError, null, e));
    }

    @Override
    public void onSerialRead(byte[] data) {
        post(new QueuedEvent(EventType.Read, data, null));
    }

    @Override
    public void onSerialIoError(Exception e) {
        post(new QueuedEvent(EventType.IoError, null, e));
    }
}
