// Stand-in for the application server the client connects to through SDServerService. It speaks
// the same framed INI messages (body + "\r\n[END0k]\r\n", windows-1250) and serves the forms in
// forms/, computing each next form from the answer, so that every control type and exit path of
// the client can be tried.
//
// Run: java stubs/sdserver/StandInServer.java [port=22425] [--bind 127.0.0.1] [--version 13]
//          [--forms stubs/sdserver/forms] [--seconds N] [--slow millis (3000)]
// Port 0 takes a free port; the first output line names it. One line per message is printed (UTF-8).

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each accepted connection gets its own Session thread, which splits the byte stream into framed
 * messages, answers StartClient, ExitClient and DataForm, and builds every reply by filling a form
 * file from formsDir. The static fields below are shared by all sessions.
 */
public class StandInServer {
    /**
     * Incoming frames are decoded and outgoing ones encoded with this charset, while form files
     * are read as UTF-8, so Czech text passes through Java strings between the two.
     */
    static final Charset CHARSET = Charset.forName("windows-1250");
    /**
     * The seven ASCII bytes before the kind digit. END_LENGTH adds the digit, ']', CR and LF,
     * giving 11 bytes for a whole end marker.
     */
    static final byte[] END_PREFIX = "\r\n[END0".getBytes(StandardCharsets.US_ASCII);
    static final int END_LENGTH = END_PREFIX.length + 4;
    /**
     * Indexed by the digit in the end marker. handle acts only on 1, 3 and 5 and logs any other
     * kind as ignored.
     */
    static final String[] KINDS = {"Ping", "StartClient", "InitClient", "ExitClient", "DefForm", "DataForm", "Nic", "File"};
    /**
     * Keys whose whole-integer values sendForm multiplies by the session's scale.
     */
    static final Set<String> SCALED = Set.of("PoziceX", "PoziceY", "Sirka", "Vyska", "TextVelikost");
    /**
     * Matches {NAME} made of upper-case letters, digits and underscores; the name is looked up in
     * the value map passed to sendForm.
     */
    static final Pattern PLACEHOLDER = Pattern.compile("\\{([A-Z0-9_]+)\\}");

    // Kod, Nazev, Mnozstvi, Cena, row colour, colour of the Mnozstvi cell (TColor, empty = none)
    static final String[][] ROWS = {
            {"8594000123", "Mléko polotučné 1 l", "24", "21.90", "", ""},
            {"8594000130", "Chléb kmínový 1200 g", "8", "45.50", "", ""},
            {"8594000147", "Máslo 250 g", "0", "59.90", "13421823", "255"},
            {"8594000154", "Jogurt bílý 150 g", "36", "12.90", "", "13434828"},
            {"8594000161", "Rohlík tukový 43 g", "120", "2.90", "", ""},
            {"8594000178", "Káva zrnková 1 kg", "3", "399.00", "10092543", "39423"},
            {"8594000185", "Čaj černý 20 sáčků", "15", "34.90", "", ""},
            {"8594000192", "Šťáva malinová 0,7 l", "6", "89.00", "", ""}};
    /**
     * Same order as the fields of each ROWS entry. The column index found here from ExitParam
     * selects the sort field and the letter set in TRIDENI.
     */
    static final String[] COLUMNS = {"Kod", "Nazev", "Mnozstvi", "Cena", "Mrizka_RB_Color", "Mrizka_CB_Mnozstvi_Color"};
    /**
     * Paired by index with INPUT_DEFAULTS and with the form-700 object ids and placeholders V71 to
     * V84 (14 entries each).
     */
    static final String[] INPUT_TYPES = {"Text", "Heslo", "Integer", "SignedInteger", "Decimal", "SignedDecimal", "Date",
            "Time", "DateTime", "PinHeslo", "Phone", "EmailAdress", "PostAdress", "URI"};
    /**
     * The DateTime default carries a TAB between the date and the time parts.
     */
    static final String[] INPUT_DEFAULTS = {"abc", "", "42", "-7", "3.14", "-2.5", "15.03.2025", "08:30",
            "15.03.2025\t08:30", "", "+420 123 456 789", "novak@example.cz", "Dlouhá 1, Praha", "https://example.cz"};
    /**
     * The first city is the default for CITY, both at session start and when object 42 sends no
     * data.
     */
    static final String[] CITIES = {"Praha", "Brno", "Ostrava", "Plzeň", "Liberec", "České Budějovice"};

    /**
     * Set by main before the accept loop starts, then only read by the sessions.
     */
    static int version = 13;
    static int slowMillis = 3000;
    static Path formsDir = Path.of("stubs/sdserver/forms");

    /**
     * Each flag takes the next argument; any other argument is parsed as the port.
     */
    public static void main(String[] args) throws Exception {
        int port = 22425, seconds = 0;
        String bind = "127.0.0.1";
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--bind" -> bind = args[++i];
                case "--version" -> version = Integer.parseInt(args[++i]);
                case "--forms" -> formsDir = Path.of(args[++i]);
                case "--seconds" -> seconds = Integer.parseInt(args[++i]);
                case "--slow" -> slowMillis = Integer.parseInt(args[++i]);
                default -> port = Integer.parseInt(args[i]);
            }
        }
        // Replaces stdout with an autoflushing UTF-8 stream, so Czech log lines print the same
        // whatever the platform's default encoding is.
        System.setOut(new java.io.PrintStream(new java.io.FileOutputStream(java.io.FileDescriptor.out), true, StandardCharsets.UTF_8));
        // Listens only on the bind address with a backlog of 50. Port 0 lets the system choose,
        // and getLocalPort on the next line reports the chosen port.
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(bind));
        System.out.println("listening on " + bind + ":" + server.getLocalPort() + " version " + version + " forms " + formsDir);
        // The daemon stopper calls System.exit after the given time, which ends open sessions too.
        // Without --seconds the server runs until it is killed.
        if (seconds > 0) {
            final int s = seconds;
            Thread stopper = new Thread(() -> {
                sleep(s * 1000L);
                System.out.println("stopping after " + s + " s");
                System.exit(0);
            });
            stopper.setDaemon(true);
            stopper.start();
        }
        // Session numbers start at 1 and appear in every log line and thread name. The accept loop
        // never ends by itself.
        int sessions = 0;
        while (true) {
            Socket socket = server.accept();
            new Thread(new Session(socket, ++sessions), "session-" + sessions).start();
        }
    }

    /**
     * Interruption ends the wait early and sets the interrupt flag again instead of throwing.
     */
    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // Same rules as IniString: lines split on CR/LF runs and trimmed, "[x]" opens a section,
    // "k=v" splits at the first "=", anything else is dropped.
    static Map<String, Map<String, String>> parse(String text) {
        // A LinkedHashMap keeps section order, so write reproduces it. A repeated section name
        // replaces the earlier section, and a repeated key keeps its last value.
        Map<String, Map<String, String>> ini = new LinkedHashMap<>();
        Map<String, String> section = null;
        // Splitting on runs of CR and LF drops blank lines. Key lines before the first section are
        // dropped because section is still null.
        for (String raw : text.split("[\\r\\n]+")) {
            String line = raw.trim();
            // For example, "[Objekt1]" opens the section "Objekt1".
            if (line.startsWith("[") && line.endsWith("]")) {
                ini.put(line.substring(1, line.length() - 1), section = new LinkedHashMap<>());
            } else if (line.indexOf('=') > -1 && section != null) {
                // Only the first '=' splits, so "a=b=c" gives key "a" with value "b=c".
                section.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
            }
        }
        return ini;
    }

    /**
     * Writes each section as a header, then k=v lines, then a blank line, all ending in CRLF,
     * which is the layout parse reads back.
     */
    static String write(Map<String, Map<String, String>> ini) {
        StringBuilder sb = new StringBuilder();
        ini.forEach((name, section) -> {
            sb.append('[').append(name).append("]\r\n");
            section.forEach((k, v) -> sb.append(k).append('=').append(v).append("\r\n"));
            sb.append("\r\n");
        });
        return sb.toString();
    }

    // User text into a Text value: "\" doubles, a line break becomes " \n".
    static String esc(String s) {
        // Backslashes are doubled first so the backslash of the later " \n" marker is not doubled,
        // and CRLF becomes LF first so one break gives one marker. C:\x, a line break and y
        // becomes C:\\x \ny.
        return s.replace("\\", "\\\\").replace("\r\n", "\n").replace("\n", " \\n");
    }

    // The reverse, for Data values from the client.
    static String unesc(String s) {
        // Undoes esc in reverse order: line-break markers first, then doubled backslashes.
        return s.replace(" \\n", "\n").replace("\\\\", "\\");
    }

    /**
     * Trims before parsing. Any failure, including a null or non-numeric string, gives def.
     */
    static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Two lower-case hex digits per byte. The mask turns byte -1 into "ff" instead of a negative
     * number.
     */
    static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /**
     * Holds one connection's state. handle and answer run on the session thread; form600 adds a
     * patch thread that shares out and token with it.
     */
    static class Session implements Runnable {
        final Socket socket;
        final int no;
        /**
         * Assigned in run before any frame is handled, so every send sees it.
         */
        OutputStream out;
        // Bumped on every DataForm; a patch thread stops when it changes.
        final AtomicInteger token = new AtomicInteger();
        String login = "";
        /**
         * Client width divided by 480, never below 1. A width of 720 gives 1.5, and 320 gives 1.
         */
        double scale = 1;
        /**
         * The form that the message form 1000002 leads back to; message sets it.
         */
        int returnTo = 100;
        /**
         * Counters for form 500, reset when it is opened from the menu.
         */
        int pos, speed, step;
        /**
         * A per-session list, so deleting or sorting rows in one session leaves other sessions'
         * lists unchanged.
         */
        final List<String[]> rows = new ArrayList<>(Arrays.asList(ROWS));
        /**
         * -1 means unsorted, and form300 then keeps the current list order.
         */
        int sortColumn = -1;
        boolean sortDescending;
        /**
         * Sent as ITEMID. It holds the last non-empty code from object 31 or the last scanned
         * code, and is cleared by a delete.
         */
        String itemId = "";
        /**
         * Placeholder values for forms 400 and 700 that survive between visits. Text values are
         * stored already escaped.
         */
        final Map<String, String> values = new HashMap<>();

        Session(Socket socket, int no) {
            this.socket = socket;
            this.no = no;
            values.put("CHECKED", "0");
            values.put("CITY", CITIES[0]);
            values.put("NOTE", "");
            values.put("POCET", "1");
            // Fills V71 to V84 from the defaults.
            for (int i = 0; i < INPUT_TYPES.length; i++) values.put("V" + (71 + i), esc(INPUT_DEFAULTS[i]));
        }

        /**
         * Prefixes each log line with the session number so lines from parallel sessions can be
         * told apart.
         */
        void log(String line) {
            System.out.println("#" + no + " " + line);
        }

        @Override
        public void run() {
            log("connected " + socket.getRemoteSocketAddress());
            try (Socket s = socket) {
                out = s.getOutputStream();
                InputStream in = s.getInputStream();
                // Starts at 64 KiB and doubles whenever it fills, so a frame longer than the
                // buffer still arrives whole.
                byte[] buf = new byte[65536];
                // len counts the bytes held; from is where the marker scan resumes after the next
                // read.
                int len = 0, from = 0;
                // ExitClient closes the socket inside handle, which ends this loop.
                while (!s.isClosed()) {
                    if (len == buf.length) buf = Arrays.copyOf(buf, len * 2);
                    int n = in.read(buf, len, buf.length - len);
                    if (n < 0) throw new EOFException();
                    len += n;
                    int start = 0;
                    // Every complete frame in the buffer is handled in order. The body runs from
                    // start up to the marker, and the kind digit sits 7 bytes into the marker.
                    for (int p = from; p + END_LENGTH <= len; p++) {
                        if (isEnd(buf, p)) {
                            handle(buf[p + END_PREFIX.length] - '0', new String(buf, start, p - start, CHARSET));
                            start = p + END_LENGTH;
                            // The loop's p++ then resumes the scan exactly at the start of the
                            // next frame.
                            p = start - 1;
                        }
                    }
                    // Moves the unfinished tail to the front of the buffer so it can grow with the
                    // next read.
                    System.arraycopy(buf, start, buf, 0, len - start);
                    len -= start;
                    // Positions from len-10 on could not hold a full marker yet, so the next scan
                    // starts there. A marker split across two reads is still found.
                    from = Math.max(0, len - END_LENGTH + 1);
                }
            } catch (IOException e) {
                log("closed (" + e.getClass().getSimpleName() + ")");
            }
            // Changes the token so a running form-600 patch thread stops once the session has
            // ended.
            token.incrementAndGet();
        }

        /**
         * The caller guarantees p + END_LENGTH <= len, so index q+3 is in range. The kind must be
         * one decimal digit.
         */
        static boolean isEnd(byte[] buf, int p) {
            for (int i = 0; i < END_PREFIX.length; i++) {
                if (buf[p + i] != END_PREFIX[i]) return false;
            }
            int q = p + END_PREFIX.length;
            return buf[q] >= '0' && buf[q] <= '9' && buf[q + 1] == ']' && buf[q + 2] == '\r' && buf[q + 3] == '\n';
        }

        /**
         * Synchronized because the patch thread and the session thread both write. This keeps each
         * frame in one piece on the wire.
         */
        synchronized void send(int kind, String body, String what) throws IOException {
            out.write((body + "\r\n[END0" + kind + "]\r\n").getBytes(CHARSET));
            out.flush();
            log("-> " + KINDS[kind] + " " + what);
        }

        /**
         * kind is the digit 0 to 9 taken from the end marker.
         */
        void handle(int kind, String body) throws IOException {
            Map<String, Map<String, String>> ini = parse(body);
            String name = kind < KINDS.length ? KINDS[kind] : "kind " + kind;
            if (kind == 1) {
                Map<String, String> start = ini.getOrDefault("StartClient", Map.of());
                log("<- " + name + " " + start.getOrDefault("Login", "") + " " + start.getOrDefault("Width", "?") + "x"
                        + start.getOrDefault("Height", "?") + " " + start);
                login = start.getOrDefault("Login", "");
                // Scales form geometry for clients wider than 480; narrower clients keep the 480
                // layout.
                scale = Math.max(1.0, toInt(start.getOrDefault("Width", "480"), 480) / 480.0);
                // InitClient carries the configured server version, and the login form follows it.
                send(2, "[InitClient]\r\nServerVerze=" + version + "\r\n\r\n", "ServerVerze=" + version);
                loginForm("", "");
            } else if (kind == 3) {
                log("<- " + name);
                socket.close();
            } else if (kind == 5) {
                // Changed before answering, so any patch thread from form 600 stops before the
                // next form goes out.
                token.incrementAndGet();
                Map<String, String> df = ini.getOrDefault("DataForm", Map.of());
                Map<Integer, String> data = new HashMap<>();
                ini.forEach((section, keys) -> {
                    // Maps each Objekt section's ID to its unescaped Data. A missing or
                    // non-numeric ID counts as 0.
                    if (section.startsWith("Objekt")) data.put(toInt(keys.getOrDefault("ID", ""), 0), unesc(keys.getOrDefault("Data", "")));
                });
                log("<- " + name + " ID=" + df.get("ID") + " ExitID=" + df.get("ExitID") + " ExitCode=" + df.get("ExitCode")
                        + " Data=" + data.toString().replace("\n", "\\n").replace("\t", "<TAB>"));
                answer(toInt(df.getOrDefault("ID", ""), 0), toInt(df.getOrDefault("ExitID", ""), 0),
                        toInt(df.getOrDefault("ExitCode", ""), 0), df, data);
            } else {
                log("<- " + name + " (ignored)");
            }
        }

        /**
         * Chooses the next form from the form the answer came from and its exit id. Forms that are
         * not listed go back to the menu.
         */
        void answer(int form, int exit, int code, Map<String, String> df, Map<Integer, String> data) throws IOException {
            String scanned = df.getOrDefault("ScannerData", "");
            switch (form) {
                // A scan (exit -4) logs in as a chip, and exit 1 with a non-blank object 11 logs
                // in by name. Any other answer shows the login again, with an error only for exit
                // 1.
                case 1000010 -> {
                    if (exit == -4 && !scanned.isEmpty()) {
                        login = "čip " + scanned;
                        menu();
                    } else if (exit == 1 && !data.getOrDefault(11, "").isBlank()) {
                        login = data.get(11).trim();
                        menu();
                    } else {
                        loginForm(exit == 1 ? "Jméno je povinné." : "", "Error");
                    }
                }
                case 100 -> {
                    switch (exit) {
                        case 101 -> form200("", "1");
                        case 102 -> form300();
                        case 103 -> form400("");
                        case 104 -> {
                            pos = speed = step = 0;
                            form500();
                        }
                        case 105 -> {
                            String text = "Dobrý den, " + login + "!\r\nTento soubor poslal zástupný server.\r\n";
                            send(7, "[File]\r\nAkce=Open\r\nFileName=pozdrav.txt\r\nFile=" + hex(text.getBytes(StandardCharsets.UTF_8))
                                    + "\r\n\r\n", "pozdrav.txt");
                            menu();
                        }
                        case 106 -> form600();
                        case 107 -> {
                            // Form 1000001 goes out first. This thread then blocks, reading
                            // nothing from the client, before the message follows.
                            sendForm("1000001", Map.of());
                            sleep(slowMillis);
                            message("Pomalá odpověď je hotová.", 100);
                        }
                        case 108 -> sendForm("700", values);
                        case 110 -> {
                            // A label to print (the client only saves it), then a link (no data: FileName is the address).
                            send(7, "[File]\r\nAkce=Print\r\nFileName=stitek.txt\r\nFile=" + hex(("Štítek " + login + "\r\n")
                                    .getBytes(StandardCharsets.UTF_8)) + "\r\n\r\n", "stitek.txt");
                            send(7, "[File]\r\nAkce=Open\r\nFileName=example.cz/sklad\r\nFile=\r\n\r\n", "link example.cz/sklad");
                            menu();
                        }
                        // Both exits log out by showing the login form with an info note; login
                        // itself keeps its old value.
                        case 109, 60004 -> loginForm("Odhlášeno.", "Info");
                        default -> menu();
                    }
                }
                case 200 -> {
                    switch (exit) {
                        case 201 -> message("Kód: " + data.getOrDefault(21, "") + "\nMnožství: " + data.getOrDefault(22, "")
                                + "\nGPS: " + df.getOrDefault("GPS", ""), 200);
                        // A scan fills the code and keeps the quantity already entered.
                        case -2 -> form200(scanned, data.getOrDefault(22, "1"));
                        // ExitParam holds hex, so its length divided by 2 is the photo's size in
                        // bytes.
                        case -3 -> message("Foto přijato: " + df.getOrDefault("ExitParam", "").length() / 2 + " bajtů", 200);
                        default -> menu();
                    }
                }
                case 1000002 -> {
                    // Returns to the form that message stored in returnTo.
                    switch (returnTo) {
                        case 200 -> form200("", "1");
                        case 300 -> form300();
                        case 400 -> form400("");
                        case 700 -> sendForm("700", values);
                        default -> menu();
                    }
                }
                case 300 -> {
                    String key = data.getOrDefault(31, "");
                    // row is null when no row has this code. In that case the detail text stays
                    // short and the delete below leaves the list unchanged.
                    String[] row = rows.stream().filter(r -> r[0].equals(key)).findFirst().orElse(null);
                    if (!key.isEmpty()) itemId = key;
                    if (exit == 32 || (exit == 31 && code == 0)) {
                        message("Vybráno: " + key, 300);
                    } else if (exit == 31 && code == 301) {
                        message("Detail položky " + key + (row == null ? "" : "\n" + row[1] + "\n" + row[2] + " ks po " + row[3] + " Kč"), 300);
                    } else if (exit == 31 && code == 303) {
                        rows.remove(row);
                        itemId = "";
                        form300();
                    } else if (exit == 31 && code == 1001) {
                        // Clicking the sorted column again flips the direction, and any other
                        // column sorts ascending. For example, Cena, Cena, Kod gives ascending,
                        // descending, then ascending by Kod. An unknown name gives -1, which means
                        // unsorted.
                        int column = Arrays.asList(COLUMNS).indexOf(df.getOrDefault("ExitParam", ""));
                        sortDescending = column == sortColumn && !sortDescending;
                        sortColumn = column;
                        form300();
                    } else if (exit == -2) {
                        itemId = scanned;
                        form300();
                    } else if (exit == 31) {
                        form300();
                    } else {
                        menu();
                    }
                }
                case 400 -> {
                    // Stored before the switch so every later form400 shows what was entered.
                    // CHECKED and CITY are stored raw, and the text fields are stored escaped.
                    values.put("CHECKED", data.getOrDefault(41, "0"));
                    values.put("CITY", data.getOrDefault(42, CITIES[0]));
                    values.put("NOTE", esc(data.getOrDefault(43, "")));
                    values.put("POCET", esc(data.getOrDefault(44, "")));
                    switch (exit) {
                        case 42 -> form400("Město změněno na " + data.get(42));
                        case 401 -> message("Expresní doručení: " + ("1".equals(data.get(41)) ? "ano" : "ne")
                                + "\nMěsto: " + data.get(42) + "\nPoznámka: " + data.get(43) + "\nPočet: " + data.get(44)
                                + "\nPodpis: " + data.getOrDefault(45, "").length() / 2 + " bajtů JPEG", 400);
                        case 403 -> {
                            StringBuilder sb = new StringBuilder("Platba kartou, kód " + code);
                            // Collects ExitParam, ExitParam2, ExitParam3 and so on until the first
                            // key that is missing.
                            for (int i = 1; df.containsKey(i == 1 ? "ExitParam" : "ExitParam" + i); i++) {
                                sb.append("\n").append(df.get(i == 1 ? "ExitParam" : "ExitParam" + i));
                            }
                            message(sb.toString(), 400);
                        }
                        default -> menu();
                    }
                }
                case 600 -> {
                    // As when the answer crosses a patch already on its way: the patch arrives after
                    // the next form (the client drops it; label 99 of form 600 is not the menu's 99).
                    menu();
                    send(5, patch600("Zbývá 1 s", false), "late patch 600");
                }
                case 500 -> {
                    if (exit == -5) {
                        // pos steps by 10 through 0 to 100 and speed by 15 through 0 to 195, each
                        // wrapping to 0. For example, pos 100 becomes 0.
                        pos = (pos + 10) % 110;
                        speed = (speed + 15) % 210;
                        step++;
                        form500();
                    } else {
                        menu();
                    }
                }
                case 700 -> {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < INPUT_TYPES.length; i++) {
                        String value = data.getOrDefault(71 + i, "");
                        // Keeps each answer escaped for the next visit. In the message TABs become
                        // spaces, so the DateTime value reads as "date time".
                        values.put("V" + (71 + i), esc(value));
                        sb.append(i == 0 ? "" : "\n").append(INPUT_TYPES[i]).append(": ").append(value.replace("\t", " "));
                    }
                    if (exit == 701) message(sb.toString(), 700);
                    else menu();
                }
                default -> menu();
            }
        }

        void loginForm(String msg, String sound) throws IOException {
            // ZVUK stays empty when there is no message, so the sound is used only together with a
            // message.
            sendForm("1000010", Map.of("LOGIN", esc(login), "MSG", esc(msg), "ZVUK", msg.isEmpty() ? "" : sound));
        }

        void menu() throws IOException {
            sendForm("100", Map.of("GREETING", esc("Přihlášen: " + login)));
        }

        void message(String text, int back) throws IOException {
            // Records where the message form's answer leads.
            returnTo = back;
            sendForm("1000002", Map.of("MSG", esc(text), "ZVUK", "Ok"));
        }

        void form200(String code, String qty) throws IOException {
            sendForm("200", Map.of("CODE", esc(code), "QTY", esc(qty)));
        }

        void form300() throws IOException {
            if (sortColumn >= 0) {
                final int c = sortColumn;
                // Quantity and price compare as numbers, and the other columns as strings. The
                // sorted order stays in the list.
                Comparator<String[]> byColumn = (c == 2 || c == 3)
                        ? Comparator.comparingDouble(r -> Double.parseDouble(r[c]))
                        : Comparator.comparing(r -> r[c]);
                rows.sort(sortDescending ? byColumn.reversed() : byColumn);
            }
            StringBuilder items = new StringBuilder();
            // Cells are joined by TAB, and rows by the same " \n" marker that esc produces.
            for (String[] row : rows) items.append(items.length() == 0 ? "" : " \\n").append(String.join("\t", row));
            // One letter per column. The last two stay X, and the sorted column gets A or D, so
            // Cena descending gives "NNNDXX".
            char[] sort = "NNNNXX".toCharArray();
            if (sortColumn >= 0) sort[sortColumn] = sortDescending ? 'D' : 'A';
            sendForm("300", Map.of("ROWS", items.toString(), "ITEMID", itemId, "TRIDENI", new String(sort)));
        }

        void form400(String msg) throws IOException {
            // Works on a copy so MSG and ZVUK are not kept in values for later visits.
            Map<String, String> v = new HashMap<>(values);
            v.put("MSG", esc(msg));
            v.put("ZVUK", msg.isEmpty() ? "" : "Warning");
            sendForm("400", v);
        }

        void form500() throws IOException {
            String[] days = {"Po", "Út", "St", "Čt", "Pá"};
            String[] colours = {"255", "32768", "16711680", "39423", "8388736"};
            StringBuilder chart = new StringBuilder();
            for (int i = 0; i < days.length; i++) {
                // Bar values move by 7 per step, modulo 100. At step 0, Po is 20 and Út is 35; at
                // step 3, Po is 41.
                chart.append(i == 0 ? "" : " \\n").append(days[i]).append('\t').append((20 + 15 * i + 7 * step) % 100)
                        .append('\t').append(colours[i]);
            }
            sendForm("500", Map.of("POS", String.valueOf(pos), "SPEED", String.valueOf(speed), "STEP", String.valueOf(step),
                    "CHART", chart.toString()));
        }

        // Form 600, then one patch per second until "Hotovo", which also enables button 62.
        void form600() throws IOException {
            sendForm("600", Map.of());
            // Taken after the form is sent. Any DataForm or the end of the session changes the
            // token and stops the patches.
            final int mine = token.get();
            new Thread(() -> {
                // Sends "Zbývá 4 s" down to "Zbývá 1 s" at one-second intervals, then "Hotovo",
                // five patches in all. A failed send ends the thread quietly.
                for (int left = 4; left >= 0; left--) {
                    sleep(1000);
                    if (token.get() != mine) return;
                    String text = left > 0 ? "Zbývá " + left + " s" : "Hotovo";
                    try {
                        send(5, patch600(text, left == 0), "patch 600 " + text);
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "patches-" + no).start();
        }

        static String patch600(String text, boolean done) {
            // A DefForm for form 600 that changes the text of object 99 and, on the last patch,
            // enables object 62.
            return "[DefForm]\r\nID=600\r\n\r\n[Objekt1]\r\nID=99\r\nText=" + text + "\r\n\r\n"
                    + (done ? "[Objekt2]\r\nID=62\r\nEnabled=1\r\n\r\n" : "");
        }

        // Reads forms/<name>.ini, puts in TABs and placeholders, scales the geometry, sends it.
        void sendForm(String name, Map<String, String> vals) throws IOException {
            // Literal <TAB> in the file becomes a real TAB. A placeholder with no value becomes
            // empty, and quoteReplacement keeps backslashes and '$' in the escaped values literal.
            String text = Files.readString(formsDir.resolve(name + ".ini"), StandardCharsets.UTF_8).replace("<TAB>", "\t");
            Matcher m = PLACEHOLDER.matcher(text);
            StringBuilder filled = new StringBuilder();
            while (m.find()) m.appendReplacement(filled, Matcher.quoteReplacement(vals.getOrDefault(m.group(1), "")));
            m.appendTail(filled);
            // Parsing and writing again drops comments and lines without '=' and normalises line
            // ends to CRLF.
            Map<String, Map<String, String>> ini = parse(filled.toString());
            for (Map<String, String> section : ini.values()) {
                // Integer geometry values are multiplied by scale and rounded, and every
                // TAB-separated SloupceSirka width is scaled the same way. At scale 1.5, Sirka=100
                // becomes 150 and "80<TAB>120" becomes "120<TAB>180". Non-integer values stay as
                // they are.
                section.replaceAll((k, v) -> SCALED.contains(k) && v.matches("-?\\d+") ? String.valueOf(Math.round(Integer.parseInt(v) * scale))
                        : k.equals("SloupceSirka") ? Arrays.stream(v.split("\t")).map(w -> String.valueOf(Math.round(toInt(w, 0) * scale)))
                        .reduce((a, b) -> a + "\t" + b).orElse("") : v);
            }
            // Every form is sent as kind 4 (DefForm).
            send(4, write(ini), name);
        }
    }
}
