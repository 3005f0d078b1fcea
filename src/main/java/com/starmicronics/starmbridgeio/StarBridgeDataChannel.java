/*
 * Byte-level channel contract: open it, write, read with or without a timeout, and close it. Each
 * of the five operations may throw StarBridgeException.
 */
package com.starmicronics.starmbridgeio;

interface StarBridgeDataChannel {

    void write(byte[] writeBytes) throws StarBridgeException;

    byte[] read() throws StarBridgeException;

    byte[] readWithTimeout(long timeout) throws StarBridgeException;

    void open() throws StarBridgeException;

    void close() throws StarBridgeException;
}
