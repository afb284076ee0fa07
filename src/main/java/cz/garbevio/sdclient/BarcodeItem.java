/*
 * Holds scanned text with its ScannerDataType. scannerData is visible only inside the package.
 */
package cz.garbevio.sdclient;

public class BarcodeItem {
    String scannerData;
    public ScannerDataType scannerDataType;
}
