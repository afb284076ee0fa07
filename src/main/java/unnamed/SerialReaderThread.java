/*
 * Polls the controller's serial input stream until interrupted, copying up to 64 bytes per read
 * into the main activity's chip buffer and running chipRunnable when no read is pending. It ends
 * quietly when the stream or port is null or a read throws IOException.
 */
package unnamed;

import cz.garbevio.sdclient.MainActivity;
import cz.garbevio.sdclient.SerialPort;

import java.io.FileInputStream;
import java.io.IOException;

public final class SerialReaderThread extends Thread {

	public final ScannerController owner;

	public SerialReaderThread(ScannerController scannerController) {
        super();
        this.owner = scannerController;
    }


	@Override
	public final void run() {
		ScannerController controller = this.owner;
		super.run();
		// When no bytes are available the loop spins without sleeping.
		while (!isInterrupted()) {
			try {
				FileInputStream input = (FileInputStream) controller.inputStream;
				if (input != null && (SerialPort) controller.serialPort != null) {
					if (input.available() > 0) {
						byte[] dataReceived = new byte[64];
						int sizeRead = ((FileInputStream) controller.inputStream).read(dataReceived);
						if (sizeRead > 0) {
							MainActivity mainActivity = (MainActivity) controller.activity;

							// A read that would bring the buffer to 1000 bytes or more is dropped
							// whole; with 990 stored, a 10-byte read is discarded.
							if (mainActivity.chipBufferLength + sizeRead < 1000) {

								for (int ii = 0; ii < sizeRead; ii++) {

									mainActivity.chipBuffer[mainActivity.chipBufferLength + ii] = dataReceived[ii];

								}
								mainActivity.chipBufferLength += sizeRead;
							}
							if (!mainActivity.chipReadPending) {
								mainActivity.chipReadPending = true;
								// Runs on this reader thread and only when chipReadPending was
								// false.
								mainActivity.chipRunnable.run();
							}


						}
					}
				} else {
					return;
				}
			} catch (IOException ex) {
				return;
			}
		}
	}
}
