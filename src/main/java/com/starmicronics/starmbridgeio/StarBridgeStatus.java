/*
 * Decodes a raw status reply from a bridge device into boolean flags and an ETB counter. The
 * protected constructor first reads a header byte that gives the status length. It then checks
 * that every byte from index 2 up to that length has bits 0, 4 and 7 clear. Each flag comes from a
 * fixed bit in bytes 2 to 5, and only when the stated length reaches that byte. The getters just
 * return the values set during construction.
 */
package com.starmicronics.starmbridgeio;

/**
 * Status reported by a Star Bridge device.
 */
@SuppressWarnings({"MismatchedReadAndWriteOfArray", "WeakerAccess"})
public class StarBridgeStatus {

    protected boolean comConnected = false;

    protected boolean lanConnected = false;

    protected boolean existReceiveData = false;

    protected boolean existSendData = false;

    protected boolean sendError = false;

    protected int     etbCounter = 0;
    protected byte[]  statusBytes;

    // Leaves every flag false, the counter at zero and statusBytes null, because no parsing
    // happens here.
    public StarBridgeStatus() {
    }

    protected StarBridgeStatus(byte[] statusBytes) {
        this();
        LogManager.getInstance().logData(LogManager.LogEventType.APIStart, LogManager.LogLevel.LogLevel4, " -[StarBridgeStatus StarBridgeStatus.java] ", statusBytes);

        etbCounter = 0;
        this.statusBytes = statusBytes;

        // Arrays shorter than two bytes skip all decoding. The object keeps its defaults but still
        // holds the array.
        if (2 <= statusBytes.length) {
            int statusSize = StarBridgeStatus.parseStatusSize(statusBytes[0]);
            int statusVer = -1;
            // The second byte counts as a version only when bits 0, 4 and 7 are all clear. It uses
            // the same bit layout as the size, and the result is only logged.
            if ((statusBytes[1] & 0x91) == 0) {
                statusVer = ((statusBytes[1] & 0x0E) >> 1) + ((statusBytes[1] & 0x20) >> 2);
            }

            LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel4, " -[StarBridgeStatus StarBridgeStatus.java] statusSize: " + statusSize + " statusVer: " + statusVer);

            // A header that claims more bytes than the array holds stops construction, because
            // throw null raises a NullPointerException.
            if (statusSize > this.statusBytes.length) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel4, " -[StarBridgeStatus StarBridgeStatus.java] obj:" + (Object)null);
                throw null;
            }

            // If the header byte was rejected, the size is -1. This loop and every decoding step
            // below are then skipped, so all flags stay false.
            for (int index = 2; index < statusSize; index++) {
                if ((this.statusBytes[index] & 0x91) != 0) {
                    LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel4, " -[StarBridgeStatus StarBridgeStatus.java] obj:" + (Object)null);
                    throw null;
                }
            }

            if (3 <= statusSize) {
                this.existReceiveData = (statusBytes[2] & 0x20) != 0;
                this.existSendData = (statusBytes[2] & 0x40) != 0;
            }

            if (4 <= statusSize) {
                // Bits 1-3 give 0-7, and bits 5-6 add 8, 16 or 24, so the counter ranges from 0 to
                // 31. For 0x4A, 0x0A>>1 is 5 and 0x40>>2 is 16, which gives 21.
                etbCounter = ((statusBytes[3] & 0x0E) >> 1) + ((statusBytes[3] & 0x60) >> 2);
            }

            if (5 <= statusSize) {
                this.comConnected = (statusBytes[4] & 0x02) != 0;
                this.lanConnected = (statusBytes[4] & 0x04) != 0;
            }

            if (6 <= statusSize) {
                this.sendError = (statusBytes[5] & 0x40) != 0;
            }

            LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel4,
                    " -[StarBridgeStatus StarBridgeStatus.java]  mIsExistReceiveData: " + existReceiveData +
                    " mIsExistSendData: " + existSendData +
                    " mEtbCounter: " + etbCounter +
                    " mIsComConnected: " + comConnected +
                    " mIsLanConnected: " + lanConnected +
                    " mIsSendError: " + sendError);
        }

        LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel4, " -[StarBridgeStatus StarBridgeStatus.java] obj: " + toString());
    }

    // Accepts the byte only when bit 0 is set and bits 4 and 7 are clear; otherwise it returns -1.
    // Bits 1-3 give 0-7 and bit 5 adds 8. For 0x23, 0x23&0x91 is 1, 0x02>>1 is 1 and 0x20>>2 is 8,
    // giving a size of 9.
    protected static int parseStatusSize(byte b) {
        int value = -1;
        int bb = (b & 0x91);
        if (bb == 1) {
            value = ((b & 0x0E) >> 1) + ((b & 0x20) >> 2);
        }
        return value;
    }

    protected int getEtbCounter() {
        return etbCounter;
    }

    // Returns the very array passed to the constructor, not a copy. Later changes made through
    // either reference are therefore visible to both.
    protected byte[] getStatusBytes() {
        return statusBytes;
    }

    /**
     * Gets whether the COM port is connected.
     * @return {@code true} if the COM port is connected, {@code false} otherwise.
     */
    public boolean isComConnected() {
        return comConnected;
    }

    /**
     * Gets whether there is received data.
     * @return {@code true} if there is received data, {@code false} otherwise.
     */
    public boolean isExistReceiveData() {
        return existReceiveData;
    }

    /**
     * Gets whether there is data to send.
     * @return {@code true} if there is data to send, {@code false} otherwise.
     */
    public boolean isExistSendData() {
        return existSendData;
    }

    /**
     * Gets whether the LAN is connected.
     * @return {@code true} if the LAN is connected, {@code false} otherwise.
     */
    public boolean isLanConnected() {
        return lanConnected;
    }

    public boolean isSendError() {
        return sendError;
    }
}
