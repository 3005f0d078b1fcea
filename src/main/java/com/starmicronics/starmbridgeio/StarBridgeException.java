/*
 * Wraps a numeric result code in a checked exception, and catchers such as waitForReadComplete
 * return that code as their own result.
 */
package com.starmicronics.starmbridgeio;

public class StarBridgeException extends Exception {
    private long errorCode;

    public StarBridgeException(long code) {
        super();
        errorCode = code;
    }

    public long getErrorCode() {
        return errorCode;
    }
}
