package com.bixolon.android.library;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * Stand-in for the Bixolon Android SDK class of this name (no registry serves it), written from
 * its callers in print2/BixolonPrinter: only the members called there. Each call writes its
 * ESC/POS command straight to a TCP socket and returns 0, or a non-zero code when not connected
 * or the write fails. Text goes out in Shift_JIS.
 */
public class BxlService {
    private static final int SUCCESS = 0;
    private static final int ERROR = -1;
    private static final int CONNECT_TIMEOUT = 5000;
    private static final Charset CHARSET = Charset.forName("Shift_JIS");

    private Socket socket;
    private OutputStream out;

    /** Opens a new connection, closing any earlier one. */
    public int Connect(String address, int port) {
        close();
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT);
            socket = s;
            out = s.getOutputStream();
            return SUCCESS;
        } catch (IOException | RuntimeException e) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            return ERROR;
        }
    }

    /** Closes the connection. */
    public int Disconnect() {
        close();
        return SUCCESS;
    }

    private void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
            out = null;
        }
    }

    private int send(byte[] data) {
        if (out == null) {
            return ERROR;
        }
        try {
            out.write(data);
            out.flush();
            return SUCCESS;
        } catch (IOException e) {
            close();
            return ERROR;
        }
    }

    private int send(int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        return send(bytes);
    }

    /** ESC t n */
    public int SetCharacterSet(int characterSet) {
        return send(0x1b, 't', characterSet);
    }

    /** ESC @ */
    public int InitializePrinter() {
        return send(0x1b, '@');
    }

    /**
     * @param alignment 0 left, 1 center, 2 right (ESC a)
     * @param attribute bit 2 (2) emphasized, bit 4 (8) reverse
     * @param textSize GS ! value: 0x10 double width, 0x01 double height
     */
    public int PrintText(String text, int alignment, int attribute, int textSize) {
        int result = send(0x1b, 'a', alignment,
                0x1b, 'E', (attribute & 2) != 0 ? 1 : 0,
                0x1d, 'B', (attribute & 8) != 0 ? 1 : 0,
                0x1d, '!', textSize);
        return result != SUCCESS ? result : send(text.getBytes(CHARSET));
    }

    /** Raw bytes as given. */
    public int PrintEscText(byte[] data) {
        return send(data);
    }

    /** ESC d n */
    public int LineFeed(int lines) {
        return send(0x1b, 'd', lines);
    }

    /** FF: prints the page in page mode. */
    public int FormFeed(int count) {
        int result = SUCCESS;
        for (int i = 0; i < count && result == SUCCESS; i++) {
            result = send(0x0c);
        }
        return result;
    }

    /** GS V 1 */
    public int CutPartially() {
        return send(0x1d, 'V', 1);
    }

    /** ESC p m: connector pin 2 or pin 5, 50 ms on, 500 ms off. */
    public int KickOutDrawer(int pin) {
        return send(0x1b, 'p', pin == 5 ? 1 : 0, 25, 250);
    }

    /** FS p n 0 */
    public int PrintFsNvImage(int number) {
        return send(0x1c, 'p', number, 0);
    }

    /** ESC L */
    public int SelectPageMode() {
        return send(0x1b, 'L');
    }

    /** ESC S */
    public int SelectStandardMode() {
        return send(0x1b, 'S');
    }

    /** ESC W */
    public int SetPrintArea(int x, int y, int width, int height) {
        return send(0x1b, 'W', x, x >> 8, y, y >> 8, width, width >> 8, height, height >> 8);
    }

    /** ESC T n */
    public int SelectPrintDirection(int direction) {
        return send(0x1b, 'T', direction);
    }
}
