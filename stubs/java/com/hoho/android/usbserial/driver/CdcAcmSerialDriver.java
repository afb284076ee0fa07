// Stand-in for usb-serial-for-android's CdcAcmSerialDriver (not served here): a USB CDC-ACM device with one serial
// port, driven through android.hardware.usb (bulk endpoints for data, class requests for line coding).
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public class CdcAcmSerialDriver implements UsbSerialDriver {
    private final UsbDevice device;
    private final UsbSerialPort port = new CdcAcmSerialPort();

    public CdcAcmSerialDriver(UsbDevice device) {
        this.device = device;
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        // Always one port here, while the library makes one port per CDC-ACM function, so a
        // composite device can have several.
        return Collections.singletonList(port);
    }

    private class CdcAcmSerialPort implements UsbSerialPort {
        private static final int REQUEST_TYPE_CLASS_OUT = 0x21; // host to device, class, interface
        private static final int SET_LINE_CODING = 0x20;
        private static final int SET_CONTROL_LINE_STATE = 0x22;
        private static final int CONTROL_TIMEOUT = 5000;

        private volatile UsbDeviceConnection connection;
        private volatile UsbRequest readRequest;
        private UsbInterface controlInterface;
        private UsbInterface dataInterface;
        private UsbEndpoint readEndpoint;

        @Override
        public boolean isOpen() {
            return connection != null;
        }

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (this.connection != null)
                throw new IOException("Already open");
            if (connection == null)
                throw new IllegalArgumentException("Connection is null");
            controlInterface = null;
            dataInterface = null;
            // The communications interface (class 2) takes the class requests; the data interface is the CDC data
            // one (class 10), or, on devices with a single interface, the first one with bulk IN and OUT endpoints.
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface iface = device.getInterface(i);
                if (iface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM && controlInterface == null)
                    controlInterface = iface;
                else if (hasBulkEndpoints(iface) && (dataInterface == null
                        || (iface.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA
                        && dataInterface.getInterfaceClass() != UsbConstants.USB_CLASS_CDC_DATA)))
                    dataInterface = iface;
            }
            if (dataInterface == null)
                throw new IOException("No data interface with bulk endpoints");
            if (controlInterface != null && !connection.claimInterface(controlInterface, true))
                throw new IOException("Could not claim control interface");
            if (!connection.claimInterface(dataInterface, true)) {
                if (controlInterface != null)
                    connection.releaseInterface(controlInterface);
                throw new IOException("Could not claim data interface");
            }
            readEndpoint = null;
            for (int i = 0; i < dataInterface.getEndpointCount() && readEndpoint == null; i++) {
                UsbEndpoint ep = dataInterface.getEndpoint(i);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_IN)
                    readEndpoint = ep;
            }
            this.connection = connection;
            // DTR and RTS on: many CDC-ACM devices send nothing until the host raises DTR.
            try {
                sendClassRequest(SET_CONTROL_LINE_STATE, 0x03, null);
            } catch (IOException e) {
                close();
                throw e;
            }
        }

        private boolean hasBulkEndpoints(UsbInterface iface) {
            boolean in = false, out = false;
            for (int i = 0; i < iface.getEndpointCount(); i++) {
                UsbEndpoint ep = iface.getEndpoint(i);
                if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK)
                    continue;
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) in = true;
                else out = true;
            }
            return in && out;
        }

        private void sendClassRequest(int request, int value, byte[] data) throws IOException {
            int index = (controlInterface != null ? controlInterface : dataInterface).getId();
            int length = data == null ? 0 : data.length;
            int result = connection.controlTransfer(REQUEST_TYPE_CLASS_OUT, request, value, index, data, length,
                    CONTROL_TIMEOUT);
            if (result < 0)
                throw new IOException("Control request 0x" + Integer.toHexString(request) + " failed: " + result);
        }

        @Override
        public void close() throws IOException {
            if (connection == null)
                throw new IOException("Already closed");
            UsbRequest pending = readRequest;
            if (pending != null)
                pending.cancel();
            try {
                connection.releaseInterface(dataInterface);
                if (controlInterface != null)
                    connection.releaseInterface(controlInterface);
            } finally {
                connection.close();
                connection = null;
            }
        }

        /**
         * timeoutMillis is ignored here: the wait has no time limit and fills at most one packet,
         * whereas the library answers a non-zero timeout with a timed bulk transfer.
         */
        @Override
        public int read(byte[] dest, int timeoutMillis) throws IOException {
            UsbDeviceConnection connection = this.connection;
            if (connection == null)
                throw new IOException("Connection closed");
            // Waits for one bulk IN transfer of at most one packet through a UsbRequest, so close() can cancel the wait.
            UsbRequest request = new UsbRequest();
            try {
                if (!request.initialize(connection, readEndpoint))
                    throw new IOException("Read request failed");
                ByteBuffer buffer = ByteBuffer.wrap(dest, 0, Math.min(dest.length, readEndpoint.getMaxPacketSize()));
                readRequest = request;
                // Both queue forms leave the buffer's position at the number of bytes read.
                boolean queued = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? request.queue(buffer)
                        : request.queue(buffer, buffer.remaining());
                if (!queued || connection.requestWait() != request)
                    throw new IOException("Read failed");
                return buffer.position();
            } finally {
                readRequest = null;
                request.close();
            }
        }

        /**
         * No argument checks here, unlike the library, which throws IllegalArgumentException for a
         * baud rate or data bits out of range or an unknown stop bits or parity value.
         */
        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            // CDC line coding: stop bits 0 = 1 stop bit, 2 = 2 stop bits; parity 0 = none.
            byte[] lineCoding = {
                    (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                    (byte) ((stopBits - 1) * 2), (byte) parity, (byte) dataBits};
            sendClassRequest(SET_LINE_CODING, 0, lineCoding);
        }
    }
}
