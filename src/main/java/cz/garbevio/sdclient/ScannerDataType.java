/*
 * Lists scanner barcode types and maps each to a display label, some with a space added, as EAN13
 * to "EAN 13".
 */
package cz.garbevio.sdclient;

public enum ScannerDataType {
    CODABAR , EAN8 , EAN13, EAN128,  CODE128 , CODE39, PDF417, QRCODE, DATAMATRIX , I2OF5, Nic;

    public static String getStringValue (ScannerDataType val) {
        switch (val) {
            case CODABAR:
                return "CODABAR";
            case EAN8:
                return "EAN 8";
            case EAN13:
                return "EAN 13";
            case EAN128:
                return "EAN 128";
            case CODE128:
                return "CODE 128";
            case CODE39:
                return "CODE 39";
            case PDF417:
                return "PDF417";
            case QRCODE:
                return "QRCODE";
            case DATAMATRIX:
                return "DATAMATRIX";
            case I2OF5:
                return "I2OF5";

                // Nic, the only constant without a case, gets the empty string; a null argument
                // throws before any case is reached.
                default:
                    return  "";
        }
    }
}
