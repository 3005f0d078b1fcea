package com.dravalor.port.android;

import com.dravalor.jpos.request.RequestQueue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Dravalor SDK class of this name (no registry serves it), written from its
 * callers (ZPLPrinter, print2/LKPrinter): an open port with the queue that writes to it.
 */
public abstract class DeviceConnection {
    protected final InputStream in;
    private final RequestQueue queue;

    protected DeviceConnection(InputStream in, OutputStream out) {
        this.in = in;
        this.queue = new RequestQueue(out);
    }

    public RequestQueue getQueue() {
        return queue;
    }

    public abstract int readData(byte[] buffer) throws IOException, InterruptedException;
}
