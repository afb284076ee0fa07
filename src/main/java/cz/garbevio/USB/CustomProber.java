/*
 * Builds a USB serial prober from a custom table that binds two vendor/product ID pairs to the
 * CDC-ACM driver. Devices not listed in the table are not matched by this prober.
 */
package cz.garbevio.USB;

import com.hoho.android.usbserial.driver.CdcAcmSerialDriver;
import com.hoho.android.usbserial.driver.ProbeTable;
import com.hoho.android.usbserial.driver.UsbSerialProber;

/**
 * add devices here that are not known to DefaultProber
 */
public class CustomProber {

    public static UsbSerialProber getCustomProber() {
        ProbeTable customTable = new ProbeTable();
        customTable.addProduct(5840, 2174, CdcAcmSerialDriver.class);
        customTable.addProduct(2520, 1056, CdcAcmSerialDriver.class);
        return new UsbSerialProber(customTable);
    }
}
