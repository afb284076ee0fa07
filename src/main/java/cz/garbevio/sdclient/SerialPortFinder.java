package cz.garbevio.sdclient;

import android.util.Log;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the serial devices the kernel's tty drivers of type "serial" provide.
 */
public class SerialPortFinder {

    /**
     * Returns the bare device names (for example "ttyS1") of every /dev entry whose path starts
     * with the device root of a serial driver, then "-", the choice of no port (SettingsActivity
     * and MainActivity read "-" so). An unreadable driver list gives just "-".
     */
    public String[] getAllDevices() {
        List<String> devices = new ArrayList<>();
        try {
            File[] files = new File("/dev").listFiles();
            if (files != null) {
                for (String deviceRoot : readSerialDriverRoots()) {
                    for (File file : files) {
                        if (file.getAbsolutePath().startsWith(deviceRoot)) {
                            devices.add(file.getName());
                        }
                    }
                }
            }
        } catch (IOException e) {
            Log.e("SerialPort", "Cannot read /proc/tty/drivers", e);
        }
        devices.add("-");
        return devices.toArray(new String[0]);
    }

    /**
     * A line of /proc/tty/drivers is "name /dev/root major minors type": only lines whose last
     * field is "serial" count, and their fourth field from the end is the device root.
     */
    private List<String> readSerialDriverRoots() throws IOException {
        List<String> roots = new ArrayList<>();
        try (LineNumberReader reader = new LineNumberReader(new FileReader("/proc/tty/drivers"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split(" +");
                if (fields.length >= 5 && fields[fields.length - 1].equals("serial")) {
                    Log.d("SerialPort", "Found new driver " + fields[0] + " on " + fields[fields.length - 4]);
                    roots.add(fields[fields.length - 4]);
                }
            }
        }
        return roots;
    }
}
