/*
 * Holds one socket at a time and serialises open, write and close on this object.
 */
package com.belsara.joinpos.pos.escpos;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP link to a printer (raw port, usually 9100). Only the address is kept here, so the printer
 * can be built on the main thread; the socket is made in open.
 */
public class NetworkConnection implements Connection {
    private static final int CONNECT_TIMEOUT = 5000;

    private final String host;
    private final int port;
    private Socket socket;
    private OutputStream out;

    public NetworkConnection(String host, int port) throws IOException {
        this.host = host;
        this.port = port;
    }

    @Override
    public synchronized void open() throws IOException {
        // A second open without a close drops the old socket first.
        close();
        Socket s = new Socket();
        try {
            // Waits up to 5 s. On failure the new socket is closed and the fields stay null, so a
            // later write throws "not connected".
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        } catch (IOException e) {
            s.close();
            throw e;
        }
        socket = s;
        out = s.getOutputStream();
    }

    @Override
    public synchronized void write(byte[] data) throws IOException {
        if (out == null) {
            throw new IOException("not connected: " + host + ":" + port);
        }
        out.write(data);
        // Flushed after every write, so the bytes leave before end closes the socket.
        out.flush();
    }

    @Override
    public synchronized void close() throws IOException {
        if (socket != null) {
            try {
                socket.close();
            } finally {
                // Cleared even if close throws, so a failed close does not leave a stale socket
                // for the next open.
                socket = null;
                out = null;
            }
        }
    }
}
