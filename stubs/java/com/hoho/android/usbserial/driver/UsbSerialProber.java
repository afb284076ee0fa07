// Stand-in for usb-serial-for-android's UsbSerialProber (not served here): finds the driver for a USB device from a
// ProbeTable; the default prober knows no product ids and recognises CDC-ACM devices by their interface classes.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;

public class UsbSerialProber {
    private final ProbeTable table;
    private final boolean matchCdcAcm;

    public UsbSerialProber(ProbeTable table) {
        this(table, false);
    }

    private UsbSerialProber(ProbeTable table, boolean matchCdcAcm) {
        this.table = table;
        this.matchCdcAcm = matchCdcAcm;
    }

    public static UsbSerialProber getDefaultProber() {
        return new UsbSerialProber(new ProbeTable(), true);
    }

    /** A new driver for the device, or null when this prober knows no driver for it. */
    public UsbSerialDriver probeDevice(UsbDevice device) {
        Class<? extends UsbSerialDriver> driverClass = table.findDriver(device.getVendorId(), device.getProductId());
        if (driverClass == null && matchCdcAcm && isCdcAcm(device))
            driverClass = CdcAcmSerialDriver.class;
        if (driverClass == null)
            return null;
        try {
            return driverClass.getConstructor(UsbDevice.class).newInstance(device);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** A CDC-ACM device has a communications interface (class 2) and a CDC data interface (class 10). */
    private static boolean isCdcAcm(UsbDevice device) {
        boolean comm = false, data = false;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            int cls = device.getInterface(i).getInterfaceClass();
            if (cls == UsbConstants.USB_CLASS_COMM) comm = true;
            if (cls == UsbConstants.USB_CLASS_CDC_DATA) data = true;
        }
        return comm && data;
    }
}
