// Stand-in for the native serial-port library's SerialPort (not available here): opens the device file as it is.
// Without the native part the line settings (baud rate, flags) can't be applied, so the device keeps its own.
package cz.garbevio.sdclient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SerialPort {
    private FileInputStream inputStream;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        if (!device.canRead() || !device.canWrite())
            throw new SecurityException("No read/write access to " + device);
        inputStream = new FileInputStream(device);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void close() {
        try {
            inputStream.close();
        } catch (IOException ignored) {
        }
    }
}
