/*
 * Converts an int to four big-endian bytes and back, so 258 becomes {0, 0, 1, 2}; the 0xff masks
 * let -1 survive the round trip, and bytesToInt needs an array of at least four bytes.
 */
package com.belsara.joinpos.pos.utils;

/**
 * Length prefix of the order server messages: 4 bytes, big-endian (Netty readInt on the server).
 */
public class ByteUtil {

    public static byte[] intToBytes(int value) {
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int bytesToInt(byte[] bytes) {
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }
}
