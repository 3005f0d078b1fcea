/*
 * Each public command method turns its arguments into ESC/POS bytes and appends them to the job
 * buffer, and nothing reaches the printer until end. Calls must go in the order start, commands,
 * end; a command sent outside that window throws IOException. end always drops the buffer and
 * closes the connection, even when the write fails.
 */
package com.belsara.joinpos.pos.escpos;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * ESC/POS command writer. The commands of one job are gathered between start and end and sent to
 * the connection in one write at end; the connection is opened in start, never in the
 * constructor. Text is sent in Shift_JIS, which also gives half-width kana their single bytes.
 */
public class EscPosPrinter {
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    private static final int ESC = 0x1b;
    private static final int FS = 0x1c;
    private static final int GS = 0x1d;
    private static final int LF = 0x0a;
    private static final Charset CHARSET = Charset.forName("Shift_JIS");
    /** Buffer bytes reserved per line for start(int). */
    private static final int LINE_BYTES = 256;

    private final Connection connection;
    private ByteArrayOutputStream buffer;

    public EscPosPrinter(Connection connection) {
        this.connection = connection;
    }

    public void start() throws IOException {
        start(0);
    }

    /**
     * @param lines how many lines the job is expected to hold; it only sizes the buffer
     */
    public void start(int lines) throws IOException {
        // This sets capacity only. start(10) reserves 1024 + 10 × 256 = 3584 bytes, a negative
        // count counts as 0, and the stream still grows past the reserve.
        buffer = new ByteArrayOutputStream(1024 + Math.max(lines, 0) * LINE_BYTES);
        connection.open();
    }

    /** Sends what was gathered since start and closes the connection. */
    public void end() throws IOException {
        try {
            // An empty job writes nothing but still closes the connection.
            if (buffer != null && buffer.size() > 0) {
                connection.write(buffer.toByteArray());
            }
        } finally {
            // Cleared before close, so any later command fails with "print job not started" until
            // start is called again.
            buffer = null;
            connection.close();
        }
    }

    private void write(byte[] data) throws IOException {
        if (buffer == null) {
            throw new IOException("print job not started");
        }
        buffer.write(data, 0, data.length);
    }

    /** Each value is sent as one byte. */
    private void send(int... data) throws IOException {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The cast keeps the low 8 bits, so values from 0 to 255 pass unchanged.
            bytes[i] = (byte) data[i];
        }
        write(bytes);
    }

    private static int flag(boolean on) {
        return on ? 1 : 0;
    }

    /** ESC @ */
    public void initialize() throws IOException {
        send(ESC, '@');
    }

    /** ESC a n */
    public void setAlign(int align) throws IOException {
        send(ESC, 'a', align);
    }

    /** GS B n: white on black. */
    public void setReverseMode(boolean reverse) throws IOException {
        send(GS, 'B', flag(reverse));
    }

    /** ESC ! n for one-byte characters. */
    public void selectPrintMode(boolean emphasized, boolean underline, boolean doubleHeight, boolean doubleWidth) throws IOException {
        // The bits add up. Emphasized with double width gives 0x08 | 0x20 = 0x28, and all four off
        // gives 0, which is normal text.
        int n = (emphasized ? 0x08 : 0) | (doubleHeight ? 0x10 : 0) | (doubleWidth ? 0x20 : 0) | (underline ? 0x80 : 0);
        send(ESC, '!', n);
    }

    /** FS ! n for kanji. */
    public void selectPrintModeKanji(boolean underline, boolean doubleHeight, boolean doubleWidth) throws IOException {
        // Here double width is bit 2 and double height bit 3, not the one-byte bits, so both on
        // gives 0x0C.
        int n = (doubleWidth ? 0x04 : 0) | (doubleHeight ? 0x08 : 0) | (underline ? 0x80 : 0);
        send(FS, '!', n);
    }

    /** FS & (kanji mode on), then FS C n (49: Shift JIS). */
    public void selectJisCode(int code) throws IOException {
        send(FS, '&', FS, 'C', code);
    }

    /** ESC t n */
    public void selectCharCodePage(int page) throws IOException {
        send(ESC, 't', page);
    }

    /** ESC { n */
    public void setUpsideDown(boolean upsideDown) throws IOException {
        send(ESC, '{', flag(upsideDown));
    }

    public void printText(String text) throws IOException {
        // getBytes with a Charset puts the charset's replacement byte in place of characters that
        // Shift_JIS cannot map, rather than throwing.
        write(text.getBytes(CHARSET));
    }

    public void lineFeed(int lines) throws IOException {
        // Zero or a negative count sends nothing.
        for (int i = 0; i < lines; i++) {
            send(LF);
        }
    }

    /** GS V 1: partial cut where the paper is. */
    public void cutPaper() throws IOException {
        send(GS, 'V', 1);
    }

    /** GS V 66 n: feed n lines, then partial cut. */
    public void feedAndCutPaper(int lines) throws IOException {
        // lines goes out as one byte, so a value above 255 keeps only its low 8 bits.
        send(GS, 'V', 66, lines);
    }

    /** GS V 65 n: feed n lines, then full cut. */
    public void feedAndFullCutPaper(int lines) throws IOException {
        send(GS, 'V', 65, lines);
    }

    /** ESC p 0: pulse on drawer pin 2 (50 ms on, 500 ms off). */
    public void openDrawer() throws IOException {
        send(ESC, 'p', 0, 25, 250);
    }

    /** ESC p 1: the buzzer hangs on drawer pin 5. */
    public void beep() throws IOException {
        send(ESC, 'p', 1, 25, 250);
    }

    /** FS p n 0: prints NV bit image n. */
    public void printLogo(int number) throws IOException {
        send(FS, 'p', number, 0);
    }

    /** GS ( k: QR code model 2, cell size 6, error level M, then store and print. */
    public void printQRcode(String data) throws IOException {
        // Encoded first, so the stored length counts bytes, not chars; a two-byte kanji counts
        // twice.
        byte[] bytes = data.getBytes(CHARSET);
        // The store command's length covers the data plus its three leading bytes '1', 'P' and
        // '0'.
        int len = bytes.length + 3;
        send(GS, '(', 'k', 4, 0, '1', 'A', '2', 0);
        send(GS, '(', 'k', 3, 0, '1', 'C', 6);
        send(GS, '(', 'k', 3, 0, '1', 'E', '1');
        // The length goes low byte first, then high byte: 300 data bytes give len 303, sent as 47
        // and 1.
        send(GS, '(', 'k', len, (len >> 8), '1', 'P', '0');
        write(bytes);
        // Printing comes last, after the model, size, error level and data have been stored.
        send(GS, '(', 'k', 3, 0, '1', 'Q', '0');
    }

    /** GS k 73: CODE128 (code set B), 80 dots high, text printed below. */
    public void printBarcode(String data) throws IOException {
        // The "{B" prefix picks code set B and is counted with the data in the length byte.
        byte[] bytes = ("{B" + data).getBytes(CHARSET);
        // Height, module width and text position are set before GS k, because the barcode prints
        // with whatever settings are in force.
        send(GS, 'h', 80, GS, 'w', 2, GS, 'H', 2);
        send(GS, 'k', 73, bytes.length);
        write(bytes);
    }
}
