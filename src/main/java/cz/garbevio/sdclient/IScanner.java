/*
 * Scanner contract: start a scan, set its result listener, and observe whether a scan is running.
 */
package cz.garbevio.sdclient;

import androidx.lifecycle.LiveData;

public interface IScanner {
    void Scan();

    void setListener(IScannerListener listener);

    LiveData<Boolean> getIsScannerRunning();
}
