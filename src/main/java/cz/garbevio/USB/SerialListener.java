/*
 * Callbacks for a serial link: connect success, connect failure, I/O failure, and each block of
 * bytes read.
 */
package cz.garbevio.USB;

public interface SerialListener {
    void onSerialConnect();

    void onSerialConnectError(Exception e);

    void onSerialIoError(Exception e);

    void onSerialRead(byte[] data);
}
