package cz.garbevio.sdclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import cz.garbevio.USB.Constants;
import cz.garbevio.sdclient.models.TermForm;

/**
 * MainActivity's broadcast receivers, one class for three sources chosen by kind: 0 USB (permission
 * answer, device attached, device detached), 1 DataWedge scans (com.motorola.barcode.RECVR),
 * 2 Datalogic Intent Wedge scans (com.datalogic.decodewedge.decode_action).
 */
public class ScanBroadcastReceiver extends BroadcastReceiver {
    public final MainActivity activity;
    public final byte kind;

    public ScanBroadcastReceiver(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (kind) {
            case 0:
                if (Constants.INTENT_ACTION_GRANT_USB.equals(action)) {
                    // A non-null answer keeps connectUsbSerial from asking again.
                    activity.connectUsbSerial(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
                } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    activity.connectUsbSerial(null);
                } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    MainActivity.logUsb("disconnected");
                    if (activity.serialService != null) {
                        activity.serialService.disconnect();
                    }
                    activity.usbPort = null;
                }
                break;
            case 1:
                deliver(intent.getStringExtra("com.symbol.datawedge.data_string"),
                        intent.getStringExtra("com.symbol.datawedge.label_type"));
                break;
            default:
                deliver(intent.getStringExtra("com.datalogic.decode.intentwedge.barcode_string"),
                        intent.getStringExtra("com.datalogic.decode.intentwedge.barcode_type"));
                break;
        }
    }

    /**
     * A broadcast without data is ignored.
     */
    private void deliver(String data, String labelType) {
        if (data == null) {
            return;
        }
        activity.deliverScan(TermForm.ExitIdScanner, typeOf(labelType), data, 0, null);
    }

    /**
     * The symbology name without its "LABEL-TYPE-" prefix and separators, e.g. "LABEL-TYPE-EAN13"
     * or "EAN_13" gives EAN13 and "GS1_128" gives EAN128. Any other name gives Nic.
     */
    static ScannerDataType typeOf(String labelType) {
        if (labelType == null) {
            return ScannerDataType.Nic;
        }
        String name = labelType.toUpperCase().replace("LABEL-TYPE-", "").replaceAll("[^A-Z0-9]", "");
        switch (name) {
            case "GS1128":
                return ScannerDataType.EAN128;
            case "I25":
                return ScannerDataType.I2OF5;
            default:
                try {
                    return ScannerDataType.valueOf(name);
                } catch (IllegalArgumentException e) {
                    return ScannerDataType.Nic;
                }
        }
    }
}
