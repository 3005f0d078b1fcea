package com.dravalor.port.android;

import com.dravalor.port.PortMediator;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for the Dravalor SDK class of this name (no registry serves it), written from its
 * caller print2/LKPrinter: opens a TCP port to a printer and makes it the port PortMediator holds.
 */
public class WiFiPort {
    private static final int CONNECT_TIMEOUT = 5000;
    private static final WiFiPort instance = new WiFiPort();

    public static WiFiPort getInstance() {
        return instance;
    }

    public WiFiPortConnection open(String address, int port) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT);
            WiFiPortConnection connection = new WiFiPortConnection(socket);
            PortMediator.getInstance().setPort(connection.in, socket.getOutputStream());
            return connection;
        } catch (IOException | RuntimeException e) {
            socket.close();
            throw e;
        }
    }
}
