package com.dravalor.port;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Dravalor SDK class of this name (no registry serves it), written from its
 * callers (jpos/printer/ZPLPrinter, jpos/request/BlockingReadStatus). It holds the streams of the
 * port opened last, which the shared RequestQueue writes to and BlockingReadStatus reads from.
 */
public class PortMediator {
    private static final PortMediator instance = new PortMediator();

    private InputStream is;
    private OutputStream os;

    public static PortMediator getInstance() {
        return instance;
    }

    public synchronized InputStream getIs() {
        return is;
    }

    public synchronized OutputStream getOs() {
        return os;
    }

    public synchronized void setPort(InputStream is, OutputStream os) {
        this.is = is;
        this.os = os;
    }
}
