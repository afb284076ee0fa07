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

    /** Returns the number of bytes read into dest, 0 when nothing came within timeoutMillis (0 waits for ever). */
    int read(byte[] dest, int timeoutMillis) throws IOException;

    /** Writes all of src; throws when it can't be written within timeoutMillis (0 waits for ever). */
    void write(byte[] src, int timeoutMillis) throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;
}
