// Stand-in for the fiscal scanner service of sprd devices (not available here), the host FiskalScannerModel talks to.
// Run: java stubs/fiscal/FiscalScannerStandIn.java <code> [port=6090]
// Listens on 127.0.0.1:port. Each connection sends one request frame
//   0x01 0x01, 2-byte big-endian length, message, LRC (XOR of the message bytes)
// and for the message "FTSCANREAD0" gets the code from the command line back as
//   2-byte big-endian length L, '0' (ack), '0' (status), code, LRC (XOR of the code bytes)
// where L counts everything after the ack, so the reply is L + 3 bytes long. Other requests get no answer.
// Stops by itself after a few minutes without a connection.

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class FiscalScannerStandIn {
    private static final String SCAN_COMMAND = "FTSCANREAD0";
    private static final int IDLE_MILLIS = 5 * 60 * 1000;
    private static final int READ_TIMEOUT_MILLIS = 10 * 1000;

    public static void main(String[] args) throws IOException {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: java FiscalScannerStandIn.java <code> [port=6090]");
            System.exit(2);
        }
        byte[] code = args[0].getBytes(StandardCharsets.ISO_8859_1);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 6090;
        if (code.length > 0xFFFF - 2) {
            System.err.println("code too long");
            System.exit(2);
        }
        byte[] reply = buildReply(code);

        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(IDLE_MILLIS);
            System.out.println("fiscal scanner stand-in listening on 127.0.0.1:" + server.getLocalPort());
            while (true) {
                Socket socket;
                try {
                    socket = server.accept();
                } catch (SocketTimeoutException e) {
                    System.out.println("idle for " + IDLE_MILLIS / 1000 + " s, stopping");
                    return;
                }
                try (socket) {
                    socket.setSoTimeout(READ_TIMEOUT_MILLIS);
                    String request = readRequest(new DataInputStream(socket.getInputStream()));
                    if (SCAN_COMMAND.equals(request)) {
                        OutputStream out = socket.getOutputStream();
                        out.write(reply);
                        out.flush();
                        System.out.println("answered " + SCAN_COMMAND + " with " + args[0]);
                    } else {
                        System.out.println("unknown request: " + request);
                    }
                } catch (IOException e) {
                    System.out.println("connection failed: " + e);
                }
            }
        }
    }

    /** Reads one request frame; returns its message, or null when the frame or its LRC is wrong. */
    private static String readRequest(DataInputStream in) throws IOException {
        int start1 = in.readUnsignedByte();
        int start2 = in.readUnsignedByte();
        if (start1 != 0x01 || start2 != 0x01)
            return null;
        int length = in.readUnsignedShort();
        byte[] message = new byte[length];
        in.readFully(message);
        int lrc = in.readUnsignedByte();
        if (lrc != xor(message, 0, message.length))
            return null;
        return new String(message, StandardCharsets.ISO_8859_1);
    }

    private static byte[] buildReply(byte[] code) {
        int length = code.length + 2; // status, code, LRC
        byte[] reply = new byte[length + 3];
        reply[0] = (byte) (length >> 8);
        reply[1] = (byte) length;
        reply[2] = '0';
        reply[3] = '0';
        System.arraycopy(code, 0, reply, 4, code.length);
        reply[reply.length - 1] = (byte) xor(code, 0, code.length);
        return reply;
    }

    private static int xor(byte[] bytes, int from, int to) {
        int lrc = 0;
        for (int i = from; i < to; i++)
            lrc ^= bytes[i] & 0xFF;
        return lrc;
    }
}
