// Stand-in for usb-serial-for-android's UsbSerialPort (not served here): one serial port of a USB device,
// with only the members this app calls.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public interface UsbSerialPort {
    int PARITY_NONE = 0;

    /** Claims the port's interfaces on the given connection; the port closes the connection in close(). */
    void open(UsbDeviceConnection connection) throws IOException;

    void close() throws IOException;

    boolean isOpen();

    /** Waits until data comes (the app passes timeoutMillis 0) and returns the number of bytes read into dest. */
    int read(byte[] dest, int timeoutMillis) throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;
}
