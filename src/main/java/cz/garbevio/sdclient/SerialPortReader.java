/*
 * Opens a device under /dev through SerialPort and passes whatever it reads to a subclass's
 * onDataReceived, on a background thread the constructor starts. close interrupts that thread and
 * clears the port and stream, which also makes the loop return on its next pass.
 */
package cz.garbevio.sdclient;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class SerialPortReader {

    private File file;
    private SerialPort serialPort;
    private InputStream inputStream;

    protected abstract void onDataReceived (final byte [] buffer , final int size);

    public SerialPortReader (String pathToSerialPort) throws SecurityException, IOException {
        file = new File("/dev/" + pathToSerialPort);
        serialPort = new SerialPort(file,9600,0);
        inputStream = serialPort.getInputStream();
        // The thread starts inside this constructor, so onDataReceived can run before a subclass
        // constructor body has finished.
        readingThread = new ReadThread();
        readingThread.start();
    }

    public void close()
    {
        if ( readingThread !=null)
            readingThread.interrupt();

        serialPort.close();

        serialPort = null;
        inputStream = null;

        Log.d("CLOSE THREAD", "CLOSE");
    }

    private ReadThread readingThread;
    private class ReadThread extends Thread
    {
        @Override
        public void run() {
            super.run();

            while (!isInterrupted())
            {
                try {
                    // Read once: close() on another thread may clear the field meanwhile.
                    InputStream in = SerialPortReader.this.inputStream;
                    if (in == null || serialPort == null ) return;

                    if (in.available() >0)
                    {
                        // Each read gets a new 64-byte buffer, so subclasses may keep it, but only
                        // the first size bytes are filled.
                        byte [] buffer = new byte[64];
                        int size = in.read(buffer);
                        if (size > 0)
                            onDataReceived(buffer,size);
                    }
                } catch (IOException e) {
                    return;

                 }

            }
        }
    }
}
