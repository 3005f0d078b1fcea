package com.dravalor.jpos.request;

import com.dravalor.port.PortMediator;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;

/**
 * Stand-in for the Dravalor SDK class of this name (no registry serves it), written from its
 * callers (ZPLPrinter, ZPLRFIDPrinter, BlockingReadStatus, ESCPOSPrinter). Each request is
 * written to the port as it is added. A connection's own queue writes to its socket; the shared
 * queue writes to the port PortMediator holds and keeps requests until one is open. A failed
 * write is kept and handed out by takeError.
 */
public class RequestQueue {
    private static RequestQueue instance;

    private final OutputStream out;
    private final ArrayDeque<byte[]> pending = new ArrayDeque<>();
    private IOException error;

    public static synchronized RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue(null);
        }
        return instance;
    }

    /** @param out the stream written to, or null for the port PortMediator holds */
    public RequestQueue(OutputStream out) {
        this.out = out;
    }

    public synchronized void addRequest(byte[] data) {
        pending.add(data);
        OutputStream os = out != null ? out : PortMediator.getInstance().getOs();
        if (os == null) {
            return;
        }
        try {
            while (!pending.isEmpty()) {
                os.write(pending.peek());
                pending.remove();
            }
            os.flush();
        } catch (IOException e) {
            pending.clear();
            error = e;
        }
    }

    /** Returns the first write failure since the last call, or null. */
    public synchronized IOException takeError() {
        IOException e = error;
        error = null;
        return e;
    }
}
