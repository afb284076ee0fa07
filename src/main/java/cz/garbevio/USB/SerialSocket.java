package cz.garbevio.USB;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDeviceConnection;
import android.os.Build;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reads an opened USB serial port on its own thread and hands the bytes and read failures to a
 * listener. The caller opens the port on the connection and sets its line parameters before
 * connect; closing the port closes the connection.
 */
public class SerialSocket {
    private final Context context;
    private final UsbSerialPort serialPort;
    private final BroadcastReceiver disconnectReceiver;
    private volatile SerialListener listener;
    private volatile boolean running;

    public SerialSocket(Context context, UsbDeviceConnection connection, UsbSerialPort serialPort) {
        this.context = context;
        this.serialPort = serialPort;
        // INTENT_ACTION_DISCONNECT reports an I/O error to the listener and then closes the port.
        disconnectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SerialListener current = listener;
                if (current != null)
                    current.onSerialIoError(new IOException("background disconnect"));
                disconnect();
            }
        };
    }

    public void connect(SerialListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter(Constants.INTENT_ACTION_DISCONNECT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(disconnectReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(disconnectReceiver, filter);
        running = true;
        new Thread(this::readLoop, "SerialSocket").start();
    }

    /**
     * Stops the reader and closes the port, which also closes the connection. Safe to call twice.
     */
    public void disconnect() {
        listener = null;
        running = false;
        try {
            context.unregisterReceiver(disconnectReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        try {
            serialPort.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Blocks in read until data comes. A failure after disconnect is the closed port and is not
     * reported.
     */
    private void readLoop() {
        byte[] buffer = new byte[4096];
        try {
            while (running) {
                int len = serialPort.read(buffer, 0);
                SerialListener current = listener;
                if (len > 0 && current != null)
                    current.onSerialRead(Arrays.copyOf(buffer, len));
            }
        } catch (Exception e) {
            SerialListener current = listener;
            if (running && current != null)
                current.onSerialIoError(e);
        }
    }
}
