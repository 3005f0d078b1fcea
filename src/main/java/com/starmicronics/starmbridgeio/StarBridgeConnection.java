/*
 * Minimal connection contract: send a string command, check whether it is open or connected, and
 * close it.
 */
package com.starmicronics.starmbridgeio;

interface StarBridgeConnection {
    void    send(String command);

    boolean isOpen();

    boolean isConnected();

    void close();
}
