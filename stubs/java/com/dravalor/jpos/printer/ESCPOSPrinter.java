package com.dravalor.jpos.printer;

import com.dravalor.jpos.request.RequestQueue;
import com.dravalor.port.android.DeviceConnection;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the Dravalor SDK class of this name (no registry serves it), written from its
 * caller print2/LKPrinter: only the members called there. Each call queues its ESC/POS command on
 * the connection's RequestQueue, which writes it to the socket.
 */
public class ESCPOSPrinter {
    private final String charset;
    private final RequestQueue queue;

    public ESCPOSPrinter(String charset, DeviceConnection connection) {
        this.charset = charset;
        this.queue = connection.getQueue();
    }

    public void sendByte(byte[] data) {
        queue.addRequest(data);
    }

    private void send(int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        queue.addRequest(bytes);
    }

    /**
     * @param alignment 0 left, 1 center, 2 right (ESC a)
     * @param attribute 0x08 emphasized, 0x80 reverse
     * @param size GS ! value: 0x10 double width, 0x01 double height
     */
    public void printText(String text, int alignment, int attribute, int size) throws UnsupportedEncodingException {
        send(0x1b, 'a', alignment,
                0x1b, 'E', (attribute & 0x08) != 0 ? 1 : 0,
                0x1d, 'B', (attribute & 0x80) != 0 ? 1 : 0,
                0x1d, '!', size);
        queue.addRequest(text.getBytes(charset));
    }

    /** GS V 1 */
    public void cutPaper() {
        send(0x1d, 'V', 1);
    }

    /** ESC d n */
    public void lineFeed(int lines) {
        send(0x1b, 'd', lines);
    }

    /** ESC p m t1 t2 */
    public void openDrawer(int pin, int onTime, int offTime) {
        send(0x1b, 'p', pin, onTime, offTime);
    }

    /** FS p n 0 */
    public void printNVBitmap(int number) {
        send(0x1c, 'p', number, 0);
    }

    /** ESC L (page mode) or ESC S (standard mode). */
    public void setPageMode(boolean pageMode) {
        send(0x1b, pageMode ? 'L' : 'S');
    }

    /** ESC W with the area at 0, 0. */
    public void setPrintingArea(int width, int height) {
        send(0x1b, 'W', 0, 0, 0, 0, width, width >> 8, height, height >> 8);
    }

    /** ESC T n */
    public void setPrintDirection(int direction) {
        send(0x1b, 'T', direction);
    }
}
