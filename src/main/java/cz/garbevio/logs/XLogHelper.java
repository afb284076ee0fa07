package cz.garbevio.logs;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.PatternFlattener;
import com.elvishew.xlog.formatter.border.BorderFormatter;
import com.elvishew.xlog.internal.SystemCompat;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.ConsolePrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy2;
import com.elvishew.xlog.printer.file.clean.CleanStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;

import java.io.File;
import java.util.Calendar;

public class XLogHelper {
    /**
     * Sends every entry at or above logLevel to logcat, System.out and rolling text files under
     * appDir/SDLogs.
     */
    public static void initXLog(File appDir, int logLevel) {
        LogConfiguration configuration = new LogConfiguration.Builder()
                .logLevel(logLevel) // Logs below this level won't be printed
                .tag("SD_LOG")
                .enableBorder()
                .borderFormatter(new LogBorderFormatter())
                .build();

        Printer androidPrinter = new AndroidPrinter();             // Printer that print the log using android.util.Log
        Printer consolePrinter = new ConsolePrinter();             // Printer that print the log to console using System.out

        Printer filePrinter = new FilePrinter                      // Printer that print the log to the file system
                // Specify the path to save log file
                .Builder(appDir + "/SDLogs/")
                .fileNameGenerator(new LogFileDateNameGenerator()) // Date based file name with ".txt" suffix
                .flattener(new LogPatternFlatter("{d yyyy-MM-dd HH:mm:ss.SSS}|v:{ver}|{t}|{L}\n" +
                        "{m}"))
                .cleanStrategy(new LogFileCleanStrategy(30)) // keep files modified in the last 30 days
                .backupStrategy(new FileSizeBackupStrategy2(1024 * 1024, 10)) // 1 MB per file, at most 10 files
                .build();

        XLog.init(                         // Initialize XLog
                configuration,
                androidPrinter,
                consolePrinter,
                filePrinter);
    }

    /**
     * Separates the lines of one entry with a thin divider and closes the entry with a double
     * bottom border. No top border is drawn.
     */
    private static class LogBorderFormatter implements BorderFormatter {
        /**
         * Bottom border
         */
        private static final String HORIZONTAL_BORDER = "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550";
        /**
         * Divider between lines
         */
        private static final String DIVIDER_HORIZONTAL_BORDER = "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500";

        @Override
        public String format(String[] content) {
            if (content == null || content.length == 0) {
                return "";
            }
            // Null lines are dropped by compacting the others to the front, and realLineCount says
            // how many remain. E.g. {"a", null, "b"} gives "a", a divider, "b", then the bottom
            // border.
            String[] newContent = new String[content.length];
            int realLineCount = 0;
            for (String line : content) {
                if (line != null) {
                    newContent[realLineCount] = line;
                    realLineCount++;
                }
            }
            // An array holding only nulls yields an empty string, the same as a null or empty
            // array.
            if (realLineCount == 0) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < realLineCount; i++) {
                builder.append(newContent[i]);
                if (i != realLineCount - 1) {
                    builder.append(SystemCompat.lineSeparator)
                            .append(DIVIDER_HORIZONTAL_BORDER)
                            .append(SystemCompat.lineSeparator);
                } else {
                    builder.append(SystemCompat.lineSeparator)
                            .append(HORIZONTAL_BORDER);
                }
            }
            return builder.toString();
        }
    }

    /**
     * Adds ".txt" after the date-based name from the superclass.
     */
    private static class LogFileDateNameGenerator extends DateFileNameGenerator {

        @Override
        public String generateFileName(int logLevel, long timestamp) {
            return super.generateFileName(logLevel, timestamp) + ".txt";
        }

    }

    /**
     * Replaces the custom {ver} token with a fixed version string once the standard pattern has
     * been applied.
     */
    private static class LogPatternFlatter extends PatternFlattener {

        public LogPatternFlatter(String pattern) {
            super(pattern);
        }

        @Override
        public CharSequence flatten(long timestamp, int logLevel, String tag, String message) {
            CharSequence charSequence = super.flatten(timestamp, logLevel, tag, message);

            // The replacement runs on the whole flattened line, so a literal {ver} inside the
            // message text is replaced too.
            return charSequence.toString().replace("{ver}", "8.0.2");
        }
    }

    private static class LogFileCleanStrategy implements CleanStrategy {
        private int days;

        /**
         * Create the LogFileCleanStrategy.
         *
         * @param days the days you want to keep log file, E.g. if specify 'days' as 30, all files which
         *             have not been modified for the last 30 days will be cleaned.
         */
        public LogFileCleanStrategy(int days) {
            // Stored negated so it can be added to today's date. E.g. 30 becomes -30, which puts
            // the cutoff 30 days back.
            this.days = days * -1;
        }

        @Override
        public boolean shouldClean(File logFile) {
            // The cutoff is recomputed from the current time on each call. lastModified() returns
            // 0 for a missing file, so such a file counts as older than the cutoff.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, days);
            long ts = calendar.getTimeInMillis();

            return ts > logFile.lastModified();
        }
    }

}
