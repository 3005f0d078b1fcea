package com.dravalor.port.android;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Dravalor SDK class of this name (no registry serves it), written from its
 * caller ZPLPrinter, which only tells it apart from WiFiPortConnection and reads from it.
 */
public class USBPortConnection extends DeviceConnection {

    public USBPortConnection(InputStream in, OutputStream out) {
        super(in, out);
    }

    @Override
    public int readData(byte[] buffer) throws IOException {
        return in.read(buffer);
    }
}
