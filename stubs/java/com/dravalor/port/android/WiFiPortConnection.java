package com.dravalor.port.android;

import com.dravalor.jpos.request.BlockingReadStatus;
import com.dravalor.port.PortMediator;

import java.io.IOException;
import java.net.Socket;

/**
 * Stand-in for the Dravalor SDK class of this name (no registry serves it), written from its
 * callers (ZPLPrinter, print2/LKPrinter): a TCP port opened by WiFiPort.
 */
public class WiFiPortConnection extends DeviceConnection {
    private final Socket socket;

    WiFiPortConnection(Socket socket) throws IOException {
        super(socket.getInputStream(), socket.getOutputStream());
        this.socket = socket;
    }

    /** Waits up to two seconds for a reply (see BlockingReadStatus); -1 when none came. */
    @Override
    public int readData(byte[] buffer) throws IOException, InterruptedException {
        return new BlockingReadStatus().readData(buffer);
    }

    /** Closes the socket; a write that failed earlier on this port is thrown here. */
    public void close() throws IOException {
        PortMediator mediator = PortMediator.getInstance();
        synchronized (mediator) {
            if (mediator.getIs() == in) {
                mediator.setPort(null, null);
            }
        }
        socket.close();
        IOException error = getQueue().takeError();
        if (error != null) {
            throw error;
        }
    }
}
