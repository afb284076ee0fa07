/*
 * Receives a scan's decoded text with its type, or the exception that ended an attempt.
 */
package cz.garbevio.sdclient;

public interface IScannerListener {
    void onMessageReceived(String message, ScannerDataType dataType);

    void onError(Exception e);
}
