/*
 * Drives one model of cash handling machine over the bridge link by sending short command frames
 * and turning its replies into status codes and cached counts. Each command method takes lock2,
 * waits for waitForReadComplete, builds a frame with buildCommandFrame, sends it with writeData,
 * then reads the reply through readResponse, which is readFrame with a 2000 timeout. Replies come
 * back either as one status byte, which decodeStatus maps to 0 or a negative code, or as a framed
 * block whose payload the read and counting methods slice at fixed offsets. The results go into
 * inherited fields such as countingCashCount, balanceCashCount, countingDetailStatus, inAction and
 * the amount totals. Counting sessions also start or stop polling and report progress through the
 * callback.
 */
package com.starmicronics.starmbridgeio;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * Every public command method, and checkCountingStatus, runs its whole body under
 * synchronized(lock2), so one command's write and its reply read cannot interleave with another
 * command on the same object. endCounting calls checkCountingStatus while already holding lock2,
 * which works because Java monitors are reentrant.
 */
class GloryCashHandlingMachine extends StarBridgeCashHandlingMachine implements CashHandlingMachineCounting {

    /**
     * These raw control bytes are written outside any command frame. readFrame sends two ENQs to
     * prompt the machine again after a silent wait and one EOT to give up, and
     * readCashHandlingMachineState sends a lone ENQ as its whole request.
     */
    private static final byte CONTROL_EOT = 0x04;
    private static final byte CONTROL_ENQ = 0x05;

    /**
     * These are the ASCII codes their names spell. The command methods pass one of them as the
     * first argument of buildCommandFrame and use the digits as argument bytes, for example
     * changeMode's "010" prefix and readReplenishmentChange's "00"/"01".
     */
    private static final byte CHAR_ZERO = 0x30;
    private static final byte CHAR_ONE = 0x31;
    private static final byte CHAR_TWO = 0x32;
    private static final byte CHAR_SEMICOLON = 0x3b;

    private static final byte CHAR_A = 0x41;

    private static final byte CHAR_E = 0x45;
    private static final byte CHAR_F = 0x46;
    private static final byte CHAR_G = 0x47;
    private static final byte CHAR_H = 0x48;
    private static final byte CHAR_I = 0x49;
    private static final byte CHAR_S = 0x53;

    /**
     * These codes are used by collectCash and collectExcessCash ('8'),
     * dispenseCashFromOtherThanSales ('V') and readReplenishmentChange ('<'). readCashCount also
     * sends '8' as an argument byte after ';'.
     */
    private static final byte CHAR_EIGHT = 0x38;
    private static final byte CHAR_V = 0x56;
    private static final byte CHAR_LESS_THAN = 0x3c;

    /**
     * The base class sets up the connection from the settings. Only the model name shown in logs
     * and to callers is set here, after super has run.
     */
    GloryCashHandlingMachine(StarBridgeSettingData setting, Context context) {
        super(setting, context);

        this.modelName = "StarBridgeCashHandlingMachineGlory";
    }

    /**
     * Maps a status byte from the readCashCount ';' reply to a denomination state using only its
     * low four bits. For example, 0x32 gives index 2 and so Normal, 0x35 gives 5 and so
     * StorageUnitNone, and 0x3F gives 15, which is past the six-entry table and so Unknown.
     */
    private StarBridgeCashHandlingMachineDenominationState
    toDenominationState(byte code) {
        StarBridgeCashHandlingMachineDenominationState[] table = {
                StarBridgeCashHandlingMachineDenominationState.Empty,
                StarBridgeCashHandlingMachineDenominationState.NearEmpty,
                StarBridgeCashHandlingMachineDenominationState.Normal,
                StarBridgeCashHandlingMachineDenominationState.NearFull,
                StarBridgeCashHandlingMachineDenominationState.Full,
                StarBridgeCashHandlingMachineDenominationState.StorageUnitNone
        };

        byte mask = 0x0f;
        // Masking with 0x0f keeps the index in 0..15 even when the byte is negative as a Java
        // byte, so only the upper bound needs checking.
        byte index = (byte) (code & mask);

        if (index < table.length) {
            return table[index];
        }

        return StarBridgeCashHandlingMachineDenominationState.Unknown;
    }

    /**
     * Turns one reply byte into the library's status code. 0x06 is the only byte that maps to 0.
     * Every other listed byte maps to its own negative code, and any unlisted byte falls to -24,
     * so the result is never positive. Callers rely on that when they test either "< 0" or "!= 0".
     */
    @Override
    long decodeStatus(byte code) {
        long statusCode;

        switch (code) {
            case 0x01:
                statusCode = (long)-1007;
                break;
            case 0x06:
                statusCode = (long)0;
                break;
            case 0x07:
                statusCode = (long)-1009;
                break;
            case 0x12:
                statusCode = (long)-1010;
                break;
            case 0x13:
                statusCode = (long)-1004;
                break;
            case 0x14:
                statusCode = (long)-1006;
                break;
            case 0x15:
                statusCode = (long)-1003;
                break;
            case 0x17:
                statusCode = (long)-1002;
                break;
            case 0x18:
                statusCode = (long)-1001;
                break;
            case 0x19:
                statusCode = (long)-1008;
                break;
            case 0x1a:
                statusCode = (long)-1005;
                break;
            default:
                statusCode = (long)-24;
                break;
        }

        return statusCode;
    }

    /**
     * Reads one reply and returns either the single status byte (when it decodes to 0) or the
     * payload of a framed block. It polls one byte at a time, sleeping 100 ms between empty reads.
     * If nothing arrives within timeout it sends ENQ ENQ and waits up to 1500 ms for a repeat, and
     * it sends EOT and throws -1099 if none comes. A lead byte of 0x10 starts a framed block that
     * is length-checked and BCC-checked. Any other lead byte is decoded by decodeStatus and thrown
     * if non-zero. Every failure is logged with the bytes gathered so far before it is thrown.
     */
    @Override byte[] readFrame(int timeout) throws StarBridgeException {
        final String functionName = " " + deviceId + ", readChangerResponse StarBridgeCashHandlingMachine.java ";
        LogManager.getInstance().log(LogManager.LogEventType.APIStart, LogManager.LogLevel.LogLevel4, functionName);

        byte[] responseData;
        // responseBuffer holds the bytes accepted as the reply, while readBuffer holds the raw
        // bytes of the current poll pass. They are kept apart so that the bytes gathered after an
        // ENQ retry can be reduced to one byte before they join the reply.
        ArrayList<byte[]> responseBuffer = new ArrayList<>();
        long statusCode = 0;
        long timeoutMilliseconds = timeout;  // timeoutをlongへキャスト

        // This is the start of the current wait. It is reset after each ENQ retry, so each retry
        // gets a fresh full timeout instead of firing again on the next pass.
        long startTimestamp = System.currentTimeMillis();

        // The loop leaves only once responseBuffer holds at least one byte, or by an exception.
        // The code after it can therefore read responseData[0] without a length guard.
        while (joinBytes(responseBuffer).length == 0) {
            // readBuffer is recreated on each pass, so bytes gathered on an earlier pass that
            // produced nothing are dropped.
            ArrayList<byte[]> readBuffer = new ArrayList<>();
            // This branch runs only when no byte has arrived within the timeout. With
            // readResponse's value of 2000, a silent machine is prompted again roughly every 2
            // seconds until it answers or the 1500 ms repeat window expires.
            if (isTimeoutExceeded(startTimestamp, timeoutMilliseconds)) {
                // The two ENQ bytes ask the machine to resend. A write failure here ends the read
                // with the write's error code.
                byte[] eots = {CONTROL_ENQ, CONTROL_ENQ};

                try {
                    writeData(eots);
                } catch (StarBridgeException ex) {
                    responseData = joinBytes(responseBuffer);

                    statusCode = ex.getErrorCode();
                    LogManager.getInstance().logData(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel4, functionName + " code: " + statusCode, responseData);
                    throw new StarBridgeException(statusCode);
                }

                // The inner loop collects at least two bytes of the machine's repeat into
                // readBuffer. Any read error aborts at once with that error's code.
                long startEotTimestamp = System.currentTimeMillis();
                do {
                    try {
                        readBuffer.add(readData(1));
                    } catch (StarBridgeException ex) {
                        responseData = joinBytes(responseBuffer);

                        statusCode = ex.getErrorCode();
                        LogManager.getInstance().logData(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel4, functionName + " code: " + statusCode, responseData);
                        throw new StarBridgeException(ex.getErrorCode());
                    }

                    // If the repeat has not reached two bytes within 1500 ms, one EOT is sent to
                    // close the exchange and -1099 is thrown. A failure to send the EOT is
                    // reported with its own code.
                    if (isTimeoutExceeded(startEotTimestamp, 1500)) {
                        byte[] eot = {CONTROL_EOT};
                        try {
                            writeData(eot);
                        } catch (StarBridgeException ex) {
                            responseData = joinBytes(responseBuffer);

                            statusCode = ex.getErrorCode();
                            LogManager.getInstance().logData(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel4, functionName + " code: " + statusCode, responseData);
                            throw new StarBridgeException(ex.getErrorCode());
                        }

                        statusCode = -1099;
                        responseData = joinBytes(responseBuffer);

                        LogManager.getInstance().logData(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel4, functionName + " code: " + statusCode, responseData);
                        throw new StarBridgeException(statusCode);
                    }

                    // The 100 ms pause between byte polls also sets how finely the 1500 ms window
                    // is checked. InterruptedException is swallowed and the loop goes on.
                    try {Thread.sleep(100);} catch (InterruptedException ex) {}
                } while (joinBytes(readBuffer).length < 2);

                // The retry restarts the outer timeout, so the next wait for a reply byte is
                // measured from after the repeat arrived.
                startTimestamp = System.currentTimeMillis();
            }

            byte[] buffer;
            try {
                // A read error here is logged and rethrown as the same exception, unlike the other
                // paths, which throw a new one built from the error code.
                buffer = readData(1);
            } catch (StarBridgeException ex) {
                responseData = joinBytes(responseBuffer);

                statusCode = ex.getErrorCode();
                LogManager.getInstance().logData(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel4, functionName + " code: " + statusCode, responseData);
                throw ex;
            }

            // An empty read adds nothing, so the loop sleeps and polls again, and the outer
            // timeout stays the only way out of a silent line.
            if (buffer.length != 0) {
                readBuffer.add(buffer);
                byte[] dataBuffer = joinBytes(readBuffer);

                // Exactly three bytes happen when the two gathered after an ENQ retry plus this
                // read add up to three. Only the byte at the index returned by indexOfOddOne for
                // the three is kept as the reply. That one byte makes responseBuffer non-empty and
                // ends the loop.
                if (dataBuffer.length == 3) {
                    responseBuffer.add(new byte[] { dataBuffer[indexOfOddOne(dataBuffer[0], dataBuffer[1], dataBuffer[2])] });
                } else {
                    // In every other case the byte just read becomes the reply as it is, even
                    // after a retry that left readBuffer at some other length. The break ends the
                    // loop at once.
                    responseBuffer.add(buffer);
                    break;
                }
            }

            try {Thread.sleep(100);} catch (InterruptedException e) {}
        }
        responseData = joinBytes(responseBuffer);

        if (1 <= responseData.length) {
            // A lead byte of 0x10 marks a framed block. All other lead bytes are treated as a
            // one-byte status.
            if (responseData[0] == 0x10) {
                try {
                    // Three more header bytes are read, so responseData becomes the lead byte plus
                    // these three, and indexes 1 to 3 below are always present. A short read
                    // throws from readDataUntilSize and is logged here.
                    responseData = readDataUntilSize(3);
                } catch (StarBridgeException ex) {
                    responseData = joinBytes(responseBuffer);

                    statusCode = ex.getErrorCode();
                    LogManager.getInstance().logData(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel4, functionName + " code: " + statusCode, responseData);
                    throw ex;
                }

                responseBuffer.add(responseData);
                responseData = joinBytes(responseBuffer);

                // The byte after 0x10 must be 0x02, or the frame is rejected with -1000 before any
                // payload is read.
                if (responseData[1] != 0x02) {
                    statusCode = (long)-1000;
                    LogManager.getInstance().logData(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel4, functionName + " code: " + statusCode, responseData);
                    throw new StarBridgeException(statusCode);
                }

                // Header bytes 2 and 3 give the payload length through parseHex. The block read
                // below depends on it.
                byte[] blockSizeData = new byte[] {responseData[2], responseData[3]};
                int blockSize = parseHex(blockSizeData, 2);

                byte[] blockData;
                try {
                    // The block is the payload plus two more bytes. For example, if the header
                    // gives 37, then 39 bytes are read, blockData[37] must be 0x03, and the last
                    // byte goes into the BCC check.
                    blockData = readDataUntilSize(blockSize + 2);
                    responseBuffer.add(blockData);
                } catch (StarBridgeException ex) {
                    responseData = joinBytes(responseBuffer);

                    statusCode = ex.getErrorCode();
                    LogManager.getInstance().logData(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel4, functionName + " code: " + statusCode, responseData);
                    throw ex;
                }

                responseData = joinBytes(responseBuffer);

                // The BCC is checked over the whole joined frame (lead byte, header and block), so
                // responseBuffer must hold every byte received, in order.
                if (!checkBcc(responseData)) {
                    statusCode = (long)-1000;
                    LogManager.getInstance().logData(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel4, functionName + " code: " + statusCode, responseData);
                    throw new StarBridgeException(statusCode);
                }

                // The byte right after the payload must be 0x03. This is checked after the BCC, so
                // a bad checksum is reported first. Both failures give -1000.
                if (blockData[blockSize] != 0x03) {
                    statusCode = (long)-1000;
                    LogManager.getInstance().logData(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel4, functionName + " code: " + statusCode, responseData);
                    throw new StarBridgeException(statusCode);
                }

                statusCode = (long)0;
                LogManager.getInstance().logData(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel4, functionName + " code: " + statusCode, responseData);

                // Only the payload is returned, without the 0x03 and the trailing byte. With a
                // header length of 37 this is blockData[0..36], which is exactly the 37 bytes
                // checkCountingStatus needs.
                return Arrays.copyOfRange(blockData, 0, blockData.length - 2);
            }

            // A lone non-0x10 byte is a status. Only 0x06 passes as 0, and any other value is
            // thrown below with its decoded code.
            statusCode = decodeStatus(responseData[0]);
        }

        responseData = joinBytes(responseBuffer);

        if (statusCode != 0) {
            LogManager.getInstance().logData(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel4, functionName + " code: " + statusCode, responseData);
            throw new StarBridgeException(statusCode);
        } else {
            LogManager.getInstance().logData(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel4, functionName + " code: " + statusCode, responseData);

            // On success the caller gets the raw status byte(s). That is why command methods
            // decode responseData[length - 1] again and get 0.
            return responseData;
        }
    }

    @Override public long
    beginCountingDeposit() {
        // The status code below follows a fixed pattern: waitForReadComplete's non-zero code is
        // returned as it is, a write or read failure returns its negative error code, and
        // otherwise the decoded reply byte is returned.
        synchronized(lock2) {
            String functionName = " " + deviceId + ", beginCountingDeposit StarBridgeCashHandlingMachine.java ";
            LogManager.getInstance().log(LogManager.LogEventType.APIStart, LogManager.LogLevel.LogLevel1, functionName);

            long statusCode = waitForReadComplete();
            if (statusCode != (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel1, functionName);

            // 'E' with no arguments starts deposit counting.
            byte[] data = buildCommandFrame(CHAR_E, new byte[0]);

            try {
                writeData(data);
                statusCode = (long)0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
            }

            if (statusCode < (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            byte[] responseData = null;
            try {
                responseData = readResponse();
                statusCode = (long)0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
            }

            if (statusCode < (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            // Only the last reply byte is decoded. For a one-byte status reply that is the status
            // itself, and it is 0 here only if readFrame accepted 0x06.
            statusCode = decodeStatus(responseData[responseData.length - 1]);

            if (statusCode != (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            // Polling is started only after the machine has accepted the command. Any earlier
            // return leaves the polling state untouched.
            startPolling();

            LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);

            return statusCode;
        }
    }

    /**
     * Starts counting for a change replenishment with command 'S' and starts polling on success.
     * The order of checks matches beginCountingDeposit.
     */
    @Override public long beginCountingReplenishmentChange() {
        synchronized (lock2) {
            String functionName = " " + this.deviceId + ", beginCountingReplenishmentChange StarBridgeCashHandlingMachine.java ";
            LogManager.getInstance().log(LogManager.LogEventType.APIStart, LogManager.LogLevel.LogLevel1, functionName);

            long statusCode = this.waitForReadComplete();
            if (statusCode != 0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel1, functionName);

            byte[] data = this.buildCommandFrame(CHAR_S, new byte[0]);

            try {
                this.writeData(data);
                statusCode = 0;
            } catch (StarBridgeException e) {
                statusCode = e.getErrorCode();
            }

            if (statusCode < 0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            byte[] responseData = null;
            try {
                responseData = this.readResponse();
                statusCode = 0;
            } catch (StarBridgeException e) {
                statusCode = e.getErrorCode();
            }

            if (statusCode < 0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            statusCode = this.decodeStatus(responseData[responseData.length - 1]);

            // decodeStatus never returns a positive value, so "< 0" here rejects the same replies
            // as the "!= 0" test in beginCountingDeposit.
            if (statusCode < 0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            this.startPolling();

            LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);

            return statusCode;
        }
    }

    /**
     * Polls the counting progress with command 'A'. It refreshes countingCashCount,
     * countingDetailStatus, inAction, state and countingAmount from a payload of at least 37 bytes
     * and reports through the callback. The callback is invoked on every path past
     * waitForReadComplete: with the error code if the write fails, with 0 after a full update, and
     * with -1101 if the reply is short or missing.
     */
    @Override protected long
    checkCountingStatus() {
        synchronized (lock2) {
            String functionName = " " + this.deviceId + ", readCountingCash StarBridgeCashHandlingMachine.java ";
            LogManager.getInstance().log(LogManager.LogEventType.APIStart, LogManager.LogLevel.LogLevel1, functionName);

            long statusCode = this.waitForReadComplete();
            if (statusCode != 0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel1, functionName);

            byte[] data = this.buildCommandFrame(CHAR_A, new byte[0]);

            try {
                this.writeData(data);
                // The 100 ms pause after the write comes before the reply read starts.
                Thread.sleep(100);
            } catch (StarBridgeException e) {
                statusCode = e.getErrorCode();

                // On a write failure the callback still receives the last known countingCashCount,
                // together with the error, so listeners learn that this poll failed.
                if (this.callback != null) {
                    this.callback.onUpdateCounting(this, this.countingCashCount, statusCode);
                }

                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                // An interrupted sleep is ignored and the reply is still read.
                return statusCode;
            } catch (InterruptedException e) {}

            byte[] responseData;
            try {
                responseData = this.readResponse();
                statusCode = 0;
            } catch (StarBridgeException e) {
                statusCode = e.getErrorCode();
                // An empty array on a read error sends control to the short-reply branch, so the
                // read's own error code is replaced by -1101 there.
                responseData = new byte[]{};
            }

            // A payload of 37 bytes is the minimum, because the last count field is bytes 34 to
            // 36.
            if (37 <= responseData.length) {
                // Ten three-byte count fields run from byte 7 to byte 36 in the order 10000, 5000,
                // 2000, 1000, 500, 100, 50, 10, 5, 1. Byte 7 starts bill10000 and byte 34 starts
                // coin1.
                this.countingCashCount.bill10000 = this.parseDecimal(Arrays.copyOfRange(responseData, 7, 10), 3);
                this.countingCashCount.bill5000 = this.parseDecimal(Arrays.copyOfRange(responseData, 10, 13), 3);
                this.countingCashCount.bill2000 = this.parseDecimal(Arrays.copyOfRange(responseData, 13, 16), 3);
                this.countingCashCount.bill1000 = this.parseDecimal(Arrays.copyOfRange(responseData, 16, 19), 3);
                this.countingCashCount.coin500 = this.parseDecimal(Arrays.copyOfRange(responseData, 19, 22), 3);
                this.countingCashCount.coin100 = this.parseDecimal(Arrays.copyOfRange(responseData, 22, 25), 3);
                this.countingCashCount.coin50 = this.parseDecimal(Arrays.copyOfRange(responseData, 25, 28), 3);
                this.countingCashCount.coin10 = this.parseDecimal(Arrays.copyOfRange(responseData, 28, 31), 3);
                this.countingCashCount.coin5 = this.parseDecimal(Arrays.copyOfRange(responseData, 31, 34), 3);
                this.countingCashCount.coin1 = this.parseDecimal(Arrays.copyOfRange(responseData, 34, 37), 3);

                // This table is the detail-state code table, also used by
                // updateCountingDetailStatus. Codes 0 to 9 map to states, and any other value
                // leaves the state at Unknown.
                HashMap<Integer, StarBridgeCashHandlingMachineCountingDetailState> table = new HashMap<Integer, StarBridgeCashHandlingMachineCountingDetailState>(){
                    {
                        this.put(0, StarBridgeCashHandlingMachineCountingDetailState.Other);
                        this.put(1, StarBridgeCashHandlingMachineCountingDetailState.CountingStandBy);
                        this.put(2, StarBridgeCashHandlingMachineCountingDetailState.CountingInProgress);
                        this.put(3, StarBridgeCashHandlingMachineCountingDetailState.Error);
                        this.put(4, StarBridgeCashHandlingMachineCountingDetailState.Rejecting);
                        this.put(5, StarBridgeCashHandlingMachineCountingDetailState.StorageFull);
                        this.put(6, StarBridgeCashHandlingMachineCountingDetailState.EnclosureOpened);
                        this.put(7, StarBridgeCashHandlingMachineCountingDetailState.Resetting);
                        this.put(8, StarBridgeCashHandlingMachineCountingDetailState.Collecting);
                        this.put(9, StarBridgeCashHandlingMachineCountingDetailState.WaitingRemoveCashAtCollection);
                    }
                };

                // Both states are reset to Unknown first, so a code outside 0 to 9 never leaves a
                // stale state from an earlier poll.
                this.countingDetailStatus.bill = this.countingDetailStatus.coin = StarBridgeCashHandlingMachineCountingDetailState.Unknown;

                // Byte 4 holds the bill unit's detail code and byte 6 holds the coin unit's.
                Integer billStatus = this.parseDecimal(Arrays.copyOfRange(responseData, 4, 5), 1);
                if (table.containsKey(billStatus)) {
                    this.countingDetailStatus.bill = table.get(billStatus);
                }

                Integer coinStatus = this.parseDecimal(Arrays.copyOfRange(responseData, 6, 7), 1);
                if (table.containsKey(coinStatus)) {
                    this.countingDetailStatus.coin = table.get(coinStatus);
                }

                // A unit is in action when its code is 2 or more, that is, anything from
                // CountingInProgress onward. For example, bill 1 and coin 2 set inAction, while
                // bill 1 and coin 0 clear it.
                if (2 <= this.parseDecimal(Arrays.copyOfRange(responseData, 4, 5), 1) || 2 <= this.parseDecimal(Arrays.copyOfRange(responseData, 6, 7), 1)) {
                    this.inAction = true;
                } else {
                    this.inAction = false;
                }

                // Byte 2 gives the overall counting state. Code 1 is refined by the pause flag in
                // byte 1: 0 means Counting, and any other value means the pause command has been
                // received but not yet carried out. Values other than 0, 1 and 2 give Unknown.
                int mainStatus = this.parseDecimal(Arrays.copyOfRange(responseData, 2, 3), 1);

                switch (mainStatus) {
                    case 0:
                        this.state = StarBridgeCashHandlingMachineCountingState.Normal;
                        break;
                    case 1:
                        int pause = this.parseDecimal(Arrays.copyOfRange(responseData, 1, 2), 1);
                        if (pause == 0) {
                            this.state = StarBridgeCashHandlingMachineCountingState.Counting;
                        } else {
                            this.state = StarBridgeCashHandlingMachineCountingState.ReceivedPauseCommand;
                        }
                        break;
                    case 2:
                        this.state = StarBridgeCashHandlingMachineCountingState.PauseCounting;
                        break;
                    default:
                        this.state = StarBridgeCashHandlingMachineCountingState.Unknown;
                        break;
                }

                // The total is recomputed from the counts just parsed, so countingAmount always
                // matches the countingCashCount sent to the callback.
                this.countingAmount = this.calcTotalAmount(this.countingCashCount);

                if (this.callback != null) {
                    this.callback.onUpdateCounting(this, this.countingCashCount, (long)0);
                }
            } else {
                // -1101 covers both a reply shorter than 37 bytes and a failed read, because a
                // failed read left responseData empty.
                statusCode = (long)-1101;

                if (this.callback != null) {
                    this.callback.onUpdateCounting(this, this.countingCashCount, statusCode);
                }
            }

            LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);

            return statusCode;
        }
    }

    /**
     * Switches the deposit mode with command 'I'. The reply is either a one-byte status or a
     * payload that must echo the requested mode.
     */
    @Override public long
    changeMode(StarBridgeCashHandlingMachineCountingMode mode) {
        synchronized (lock2) {
            String functionName = " " + this.deviceId + ", changeMode StarBridgeCashHandlingMachine.java ";
            LogManager.getInstance().log(LogManager.LogEventType.APIStart, LogManager.LogLevel.LogLevel1, functionName + " mode: " + mode);

            long statusCode = this.waitForReadComplete();
            if (statusCode != 0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            byte value;
            LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel1, functionName);

            // DepositCountingMode sends '0', and DepositManualInputMode or any other mode sends
            // '1'.
            switch (mode) {
                case DepositCountingMode:
                    value = CHAR_ZERO;
                    break;
                case DepositManualInputMode:
                default:
                    value = CHAR_ONE;
                    break;
            }

            // The argument bytes are "010" followed by the mode character, for example "0100" for
            // counting mode.
            byte[] data = this.buildCommandFrame(CHAR_I, new byte[]{CHAR_ZERO, CHAR_ONE, CHAR_ZERO, value});

            try {
                this.writeData(data);
            } catch (StarBridgeException e) {
                statusCode = e.getErrorCode();
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            byte[] responseData = null;
            try {
                responseData = this.readResponse();
                statusCode = 0;
            } catch (StarBridgeException e) {
                statusCode = e.getErrorCode();
            }

            // A read error keeps its code. A one-byte reply is decoded as a status. A longer reply
            // must have '0' at byte 2 and the sent mode character at byte 3, so a reply that
            // reports a different mode is rejected.
            if (statusCode < 0) {
                // no operation
            } else if (responseData.length == 1) {
                statusCode = this.decodeStatus(responseData[responseData.length - 1]);
            } else if (responseData[2] != CHAR_ZERO || responseData[3] != value) {
                // -1999 means the machine answered with data that does not match the mode
                // requested.
                statusCode = (long)-1999;
            }

            LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);

            return statusCode;
        }
    }

    /**
     * Asks the machine to pay out the given counts with command '8' and a 32-byte argument. The
     * input is checked before waitForReadComplete, so bad counts return -4 without touching the
     * device.
     */
    @Override public long
    collectCash(StarBridgeCashCount count) {
        synchronized (lock2) {
            String functionName = " " + deviceId + ", collectCash StarBridgeCashHandlingMachine.java ";
            LogManager.getInstance().log(LogManager.LogEventType.APIStart, LogManager.LogLevel.LogLevel1, functionName + " 10000: " + count.bill10000 + " 5000: " + count.bill5000 + " 2000: " + count.bill2000 + " 1000: " + count.bill1000 + " 500: " + count.coin500 + " 100: " + count.coin100 + " 50: " + count.coin50 + " 10: " + count.coin10 + " 5: " + count.coin5 + " 1: " + count.coin1);

            // The argument is "69" and then ten zero-padded three-digit fields with bill2000
            // first, followed by 10000, 5000, 1000, 500, 100, 50, 10, 5, 1. That makes 2 + 30 = 32
            // bytes for counts from 0 to 999.
            String value = String.format(Locale.US, "69%03d%03d%03d%03d%03d%03d%03d%03d%03d%03d",
                                         count.bill2000,
                                         count.bill10000, count.bill5000,
                                         count.bill1000, count.coin500,
                                         count.coin100, count.coin50,
                                         count.coin10, count.coin5, count.coin1);
            byte[] buffer;
            try {
                buffer = value.getBytes("UTF-8");
            } catch (UnsupportedEncodingException ex) {
                buffer = new byte[0];
            }

            // The length test catches counts of 1000 or more, because a field such as "1000" makes
            // the buffer 33 bytes. The sign tests are still needed because -1 formats as "-01",
            // which keeps the length at 32.
            if (!(count.bill10000 >= 0
                    && count.bill5000 >= 0
                    && count.bill2000 >= 0
                    && count.bill1000 >= 0
                    && count.coin500 >= 0
                    && count.coin100 >= 0
                    && count.coin50 >= 0
                    && count.coin10 >= 0
                    && count.coin5 >= 0
                    && count.coin1 >= 0
                    && buffer.length == 32)) {

                long errorCode = -4;
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + errorCode);
                return errorCode;
            }

            long statusCode = waitForReadComplete();
            if (statusCode != (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel1, functionName);

            // The same command byte '8' is used by collectExcessCash. Only the argument prefix and
            // fields differ.
            byte[] data = buildCommandFrame(CHAR_EIGHT, buffer);

            try {
                writeData(data);
                statusCode = (long)0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
            }

            if (statusCode < (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            byte[] responseData = null;
            try {
                responseData = readResponse();
                statusCode = (long)0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
            }

            if (statusCode < (long)0) {
                // no operation
            } else {
                // As elsewhere, the last byte of the reply is decoded, and 0 means the machine
                // accepted the request.
                statusCode = decodeStatus(responseData[responseData.length - 1]);
            }

            LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);

            return statusCode;
        }
    }

    /**
     * Sends command '8' with the "48" prefix and ten zero fields, with the same validation and
     * reply handling as collectCash.
     */
    @Override public long
    collectExcessCash() {
        synchronized (lock2) {
            String functionName = " " + deviceId + ", collectExcessCash StarBridgeCashHandlingMachine.java ";
            LogManager.getInstance().log(LogManager.LogEventType.APIStart, LogManager.LogLevel.LogLevel1, functionName);

            StarBridgeCashCount count = new StarBridgeCashCount();

            count.bill2000 = 0;
            count.bill10000 = 0;
            count.bill5000 = 0;
            count.bill1000 = 0;
            count.coin500 = 0;
            count.coin100 = 0;
            count.coin50 = 0;
            count.coin10 = 0;
            count.coin5 = 0;
            count.coin1 = 0;

            // The first field is the literal 0, and every other count was set to 0 above, so the
            // argument is always "48" plus thirty zeros.
            String value = String.format(Locale.US, "48%03d%03d%03d%03d%03d%03d%03d%03d%03d%03d",
                    0, count.bill10000, count.bill5000,
                    count.bill1000, count.coin500,
                    count.coin100, count.coin50,
                    count.coin10, count.coin5, count.coin1);
            byte[] buffer;
            try {
                buffer = value.getBytes("UTF-8");
            } catch (UnsupportedEncodingException ex) {
                buffer = new byte[0];
            }

            // With every count at zero and the buffer at 32 bytes, this check always passes here.
            if (!(count.bill10000 >= 0
                    && count.bill5000 >= 0
                    && count.bill2000 >= 0
                    && count.bill1000 >= 0
                    && count.coin500 >= 0
                    && count.coin100 >= 0
                    && count.coin50 >= 0
                    && count.coin10 >= 0
                    && count.coin5 >= 0
                    && count.coin1 >= 0
                    && buffer.length == 32)) {

                long errorCode = -4;
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + errorCode);
                return errorCode;
            }

            long statusCode = waitForReadComplete();
            if (statusCode != (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel1, functionName);

            byte[] data = buildCommandFrame(CHAR_EIGHT, buffer);

            try {
                writeData(data);
                statusCode = (long)0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
            }

            if (statusCode < (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            byte[] responseData = null;

            try {
                responseData = readResponse();
                statusCode = (long)0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
            }

            if (statusCode < (long)0) {
                // no operation
            } else {
                statusCode = decodeStatus(responseData[responseData.length - 1]);
            }

            LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);

            return statusCode;
        }
    }

    /**
     * Pays out cash with command 'V' and a 20-byte argument. The counts are validated before
     * waitForReadComplete, so bad input returns -4 without any device traffic.
     */
    @Override public long
    dispenseCashFromOtherThanSales(StarBridgeCashCount count) {
        synchronized (lock2) {
            String functionName = " " + deviceId + ", dispenseCashFromOtherThanSales StarBridgeCashHandlingMachine.java ";
            LogManager.getInstance().log(LogManager.LogEventType.APIStart, LogManager.LogLevel.LogLevel1, functionName + " 10000: " + count.bill10000 + " 5000: " + count.bill5000 + " 2000: " + count.bill2000 + " 1000: " + count.bill1000 + " 500: " + count.coin500 + " 100: " + count.coin100 + " 50: " + count.coin50 + " 10: " + count.coin10 + " 5: " + count.coin5 + " 1: " + count.coin1);

            // The fields are ten two-digit values with bill2000 first, so each count must be 0 to
            // 99. A count of 100 makes a three-character field and a 21-byte buffer.
            String value = String.format(Locale.US, "%02d%02d%02d%02d%02d%02d%02d%02d%02d%02d",
                                         count.bill2000, count.bill10000,
                                         count.bill5000,
                                         count.bill1000, count.coin500,
                                         count.coin100, count.coin50,
                                         count.coin10, count.coin5, count.coin1);
            byte[] buffer;
            try {
                buffer = value.getBytes("UTF-8");
            } catch (UnsupportedEncodingException ex) {
                buffer = new byte[0];
            }

            // The length must be exactly 20. Negative counts are caught by the sign tests, because
            // -1 formats as "-1" and keeps the width at 2.
            if (!(count.bill10000 >= 0
                    && count.bill5000 >= 0
                    && count.bill2000 >= 0
                    && count.bill1000 >= 0
                    && count.coin500 >= 0
                    && count.coin100 >= 0
                    && count.coin50 >= 0
                    && count.coin10 >= 0
                    && count.coin5 >= 0
                    && count.coin1 >= 0
                    && buffer.length == 20)) {

                long errorCode = -4;
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + errorCode);
                return errorCode;
            }

            long statusCode = waitForReadComplete();
            if (statusCode != (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel1, functionName);

            byte[] data = buildCommandFrame(CHAR_V, buffer);

            try {
                writeData(data);
                statusCode = (long)0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
            }

            if (statusCode < (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            byte[] responseData = null;

            try {
                responseData = readResponse();
                statusCode = (long)0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
            }

            if (statusCode < (long)0) {
                // no operation
            } else {
                statusCode = decodeStatus(responseData[responseData.length - 1]);
            }

            LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);

            return statusCode;
        }
    }

    /**
     * Pays out change of the given amount with command '1' and a five-digit argument.
     */
    @Override public long
    dispenseChange(int value) {
        synchronized(lock2) {
            String functionName = " " + deviceId + ", dispenseChange StarBridgeCashHandlingMachine.java ";
            LogManager.getInstance().log(LogManager.LogEventType.APIStart, LogManager.LogLevel.LogLevel1, functionName + " value: " + value);

            // The range 0 to 99999 is exactly what fits in the five-digit field. Outside it, -4 is
            // returned before any device traffic.
            if (!(0 <= value && value <= 99999)) {

                long errorCode = -4;
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + errorCode);
                return errorCode;
            }

            long statusCode = waitForReadComplete();
            if (statusCode != (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel1, functionName);

            // -99 stays as the result only if the UTF-8 encoding throws. The write is then skipped
            // and -99 is returned.
            statusCode = (long)-99;
            try {
                // The amount is zero-padded to five digits, so 1234 is sent as "01234".
                String budget = String.format(Locale.US,"%05d", value);
                byte[] buffer = budget.getBytes("UTF-8");
                byte[] data = buildCommandFrame(CHAR_ONE, buffer);

                writeData(data);
                statusCode = (long)0;
            } catch (UnsupportedEncodingException ex) {
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
            }

            if (statusCode < (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            byte[] responseData = null;

            try {
                responseData = readResponse();
                statusCode = (long)0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
            }

            if (statusCode < (long)0) {
                // no operation
            } else {
                statusCode = decodeStatus(responseData[responseData.length - 1]);
            }

            LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);

            return statusCode;
        }
    }

    /**
     * Ends counting with command 'F'. On success it takes one last counting snapshot and then
     * stops polling.
     */
    @Override public long
    endCounting() {
        synchronized (lock2) {
            String functionName = " " + deviceId + ", endCounting StarBridgeCashHandlingMachine.java ";
            LogManager.getInstance().log(LogManager.LogEventType.APIStart, LogManager.LogLevel.LogLevel1, functionName);

            long statusCode = waitForReadComplete();
            if (statusCode != (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel1, functionName);

            byte[] data = this.buildCommandFrame(CHAR_F, new byte[0]);

            try {
                writeData(data);
                statusCode = (long)0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
            }

            if (statusCode < (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            byte[] responseData = null;
            try {
                responseData = readResponse();
                statusCode = (long)0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
            }

            if (statusCode < (long)0) {
                // no operation
            } else {
                statusCode = decodeStatus(responseData[responseData.length - 1]);
            }

            // checkCountingStatus runs before stopPolling, so the callback receives the final
            // counts. Its own result is ignored, and endCounting reports only the end command's
            // status.
            if (statusCode == (long)0) {
                this.checkCountingStatus();
                this.stopPolling();
            }

            LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);

            return statusCode;
        }
    }

    /**
     * Returns -1200 without any device traffic. The lock is still taken, so the call waits for any
     * running command.
     */
    @Override public long
    endCountingWithRepay() {
        synchronized (lock2) {
            String functionName = " " + deviceId + ", endCountingWithRepay StarBridgeCashHandlingMachine.java ";
            LogManager.getInstance().log(LogManager.LogEventType.APIStart, LogManager.LogLevel.LogLevel1, functionName);

            long statusCode = (long)-1200;
            LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);

            return statusCode;
        }
    }

    /**
     * Every command's reply goes through here, so 2000 is the wait before readFrame sends its ENQ
     * retry.
     */
    byte[]
    readResponse() throws StarBridgeException {
        return readFrame(2000);
    }

    /**
     * Pauses counting with command 'G'. Polling is restarted on success so that state changes keep
     * reaching the callback while counting is paused.
     */
    @Override public long
    pauseCounting() {
        synchronized (lock2) {
            String functionName = " " + deviceId + ", pauseCounting StarBridgeCashHandlingMachine.java ";
            LogManager.getInstance().log(LogManager.LogEventType.APIStart, LogManager.LogLevel.LogLevel1, functionName);

            long statusCode = waitForReadComplete();
            if (statusCode != (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel1, functionName);

            byte[] data = buildCommandFrame(CHAR_G, new byte[0]);

            try {
                writeData(data);
                statusCode = (long)0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
            }

            if (statusCode < (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            byte[] responseData = null;
            try {
                responseData = readResponse();
                statusCode = (long)0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
            }

            if (statusCode < (long)0) {
                // no operation
            } else {
                statusCode = decodeStatus(responseData[responseData.length - 1]);

                if (statusCode == (long)0){
                    this.startPolling();
                }
            }

            LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);

            return statusCode;
        }
    }

    /**
     * Reads the machine's cash inventory with two commands. '2' fills the balance and cassette
     * counts and a first inAction value. ';' with argument "80" fills the per-denomination states
     * and may also set inAction. A failed write or read on either command returns its error code.
     * Replies too short to parse leave the earlier values in place, and the method still returns
     * 0.
     */
    @Override public long
    readCashCount() {
        synchronized (lock2) {
            String functionName = " " + deviceId + ", readCashCount StarBridgeCashHandlingMachine.java ";
            LogManager.getInstance().log(LogManager.LogEventType.APIStart, LogManager.LogLevel.LogLevel1, functionName);

            long statusCode = waitForReadComplete();
            if (statusCode != (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel1, functionName);

            // The 100 ms pause after the write comes before the reply read, as in
            // checkCountingStatus.
            byte[] data = this.buildCommandFrame(CHAR_TWO, new byte[0]);

            try {
                writeData(data);
                Thread.sleep(100);
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            } catch (InterruptedException e) {}

            byte[] responseData = null;
            try {
                responseData = readResponse();
                statusCode = (long)0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
            }

            if (statusCode < (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            // The 72-byte minimum covers the flag byte at index 71, which is the highest index
            // read.
            if (72 <= responseData.length) {
                // Bytes 0 to 11 hold the bill balances with bill2000 first (2000, 10000, 5000,
                // 1000). Bytes 24 to 41 hold the coin balances from 500 down to 1.
                this.balanceCashCount.bill2000 = this.parseDecimal(Arrays.copyOfRange(responseData, 0, 3), 3);
                this.balanceCashCount.bill10000 = this.parseDecimal(Arrays.copyOfRange(responseData, 3, 6), 3);
                this.balanceCashCount.bill5000 = this.parseDecimal(Arrays.copyOfRange(responseData, 6, 9), 3);
                this.balanceCashCount.bill1000 = this.parseDecimal(Arrays.copyOfRange(responseData, 9, 12), 3);
                this.balanceCashCount.coin500 = this.parseDecimal(Arrays.copyOfRange(responseData, 24, 27), 3);
                this.balanceCashCount.coin100 = this.parseDecimal(Arrays.copyOfRange(responseData, 27, 30), 3);
                this.balanceCashCount.coin50 = this.parseDecimal(Arrays.copyOfRange(responseData, 30, 33), 3);
                this.balanceCashCount.coin10 = this.parseDecimal(Arrays.copyOfRange(responseData, 33, 36), 3);
                this.balanceCashCount.coin5 = this.parseDecimal(Arrays.copyOfRange(responseData, 36, 39), 3);
                this.balanceCashCount.coin1 = this.parseDecimal(Arrays.copyOfRange(responseData, 39, 42), 3);

                // Bytes 12 to 23 hold the cassette bill counts, in the same 2000-first order.
                this.balanceCassetteCashCount.bill2000 = this.parseDecimal(Arrays.copyOfRange(responseData, 12, 15), 3);
                this.balanceCassetteCashCount.bill10000 = this.parseDecimal(Arrays.copyOfRange(responseData, 15, 18), 3);
                this.balanceCassetteCashCount.bill5000 = this.parseDecimal(Arrays.copyOfRange(responseData, 18, 21), 3);
                this.balanceCassetteCashCount.bill1000 = this.parseDecimal(Arrays.copyOfRange(responseData, 21, 24), 3);
                // The cassette has no coin fields in this reply, so coins are set to 0 so that the
                // total below counts only cassette bills.
                this.balanceCassetteCashCount.coin500 = 0;
                this.balanceCassetteCashCount.coin100 = 0;
                this.balanceCassetteCashCount.coin50 = 0;
                this.balanceCassetteCashCount.coin10 = 0;
                this.balanceCassetteCashCount.coin5 = 0;
                this.balanceCassetteCashCount.coin1 = 0;

                this.inAction = false;
                // inAction is cleared and then set only when bit 0x04 of the last byte is on. The
                // second reply can only add to it.
                int state = this.parseHex(Arrays.copyOfRange(responseData, 71, 72), 1);
                if ((state & 0x04) != 0) {
                    this.inAction = true;
                }

                // balanceAmount is the sum of the main and cassette totals. For example, one 1000
                // bill in the balance and one 1000 bill in the cassette give 2000.
                this.balanceAmount = this.calcTotalAmount(this.balanceCashCount) + this.calcTotalAmount(this.balanceCassetteCashCount);
            }

            // This log marks the end of the first step. The second command follows even if the
            // first reply was too short to parse.
            LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);

            // ';' with argument bytes '8','0' asks for the unit status reply that feeds
            // toDenominationState.
            data = this.buildCommandFrame(CHAR_SEMICOLON, new byte[] {CHAR_EIGHT, CHAR_ZERO});

            try {
                writeData(data);
                Thread.sleep(100);
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            } catch (InterruptedException e) {}

            try {
                responseData = readResponse();
                statusCode = (long)0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
            }

            if (statusCode < (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            // 58 bytes is the minimum, because the last coin state is at byte 57.
            if (58 <= responseData.length) {
                // The bill states are at bytes 8 to 11 in the order 10000, 5000, 2000, 1000, and
                // the coin states are at bytes 52 to 57 from 500 down to 1.
                this.balanceDenominationStatus.bill10000 = this.toDenominationState(responseData[8]);
                this.balanceDenominationStatus.bill5000 = this.toDenominationState(responseData[9]);
                this.balanceDenominationStatus.bill2000 = this.toDenominationState(responseData[10]);
                this.balanceDenominationStatus.bill1000 = this.toDenominationState(responseData[11]);
                this.balanceDenominationStatus.coin500 = this.toDenominationState(responseData[52]);
                this.balanceDenominationStatus.coin100 = this.toDenominationState(responseData[53]);
                this.balanceDenominationStatus.coin50 = this.toDenominationState(responseData[54]);
                this.balanceDenominationStatus.coin10 = this.toDenominationState(responseData[55]);
                this.balanceDenominationStatus.coin5 = this.toDenominationState(responseData[56]);
                this.balanceDenominationStatus.coin1 = this.toDenominationState(responseData[57]);

                // Byte 19 can only set inAction, never clear it, so a true from the first reply's
                // flag bit is kept.
                if (!this.inAction) {
                    this.inAction = (this.parseHex(Arrays.copyOfRange(responseData, 19, 20), 1) & 0x03) != 0;
                }
            }

            LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);

            // 0 is returned even when neither reply was long enough to parse. Callers cannot tell
            // a full update from no update by the code.
            return (long)0;
        }
    }

    /**
     * Asks the machine for its current state by sending a single ENQ with no command frame, then
     * decodes the last reply byte.
     */
    @Override public long
    readCashHandlingMachineState() {
        synchronized (lock2) {
            String functionName = " " + deviceId + ", readCashHandlingMachineState StarBridgeCashHandlingMachine.java ";
            LogManager.getInstance().log(LogManager.LogEventType.APIStart, LogManager.LogLevel.LogLevel1, functionName);


            long statusCode = waitForReadComplete();
            if (statusCode != (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel1, functionName);

            // The bare ENQ is the same byte readFrame uses for its retry, so the machine's
            // one-byte status answer comes back through the same path.
            byte[] data = {CONTROL_ENQ};

            try {
                writeData(data);
                statusCode = (long)0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
            }

            if (statusCode < (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            byte[] responseData = null;
            try {
                responseData = readResponse();
                statusCode = (long)0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
            }

            if (statusCode < (long)0) {
                // no operation
            } else {
                statusCode = decodeStatus(responseData[responseData.length - 1]);
            }

            LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);

            return statusCode;
        }
    }

    /**
     * Reads the change replenishment counts with command '<'. When isReset is true, the second
     * argument byte becomes '1'.
     */
    @Override public long
    readReplenishmentChange(boolean isReset) {
        synchronized (lock2) {
            String functionName = " " + deviceId + ", readReplenishmentChange StarBridgeCashHandlingMachine.java ";
            LogManager.getInstance().log(LogManager.LogEventType.APIStart, LogManager.LogLevel.LogLevel1, functionName + " isReset: " + isReset);

            long statusCode = waitForReadComplete();
            if (statusCode != (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel1, functionName);

            // The arguments are "00" for a plain read and "01" when isReset is true.
            byte[] arguments = new byte[] {CHAR_ZERO, CHAR_ZERO};
            if (isReset) {
                arguments[1] = CHAR_ONE;
            }

            byte[] data = this.buildCommandFrame(CHAR_LESS_THAN, arguments);

            try {
                writeData(data);
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();

                // On a write failure the callback receives countingCashCount, not
                // replenishmentChangeCount, together with the error code.
                if (this.callback != null) {
                    this.callback.onUpdateCounting(this, this.countingCashCount, statusCode);
                }

                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            // The 100 ms pause after the write comes before the reply read, as in the other read
            // commands.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {}

            byte[] responseData;
            try {
                responseData = this.readResponse();
                statusCode = (long)0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
                // An empty array on a read error skips the parse below, and the read's error code
                // is returned.
                responseData = new byte[]{};
            }

            // Both a successful read and a payload of at least 36 bytes are needed before any
            // field is touched. Otherwise the previous counts are kept.
            if (36 <= responseData.length && statusCode == 0) {
                // Ten three-byte fields from byte 0 to byte 29, with bill2000 first, then 10000,
                // 5000, 1000, and coins from 500 down to 1.
                this.replenishmentChangeCount.bill2000 = this.parseDecimal(Arrays.copyOfRange(responseData, 0, 3), 3);
                this.replenishmentChangeCount.bill10000 = this.parseDecimal(Arrays.copyOfRange(responseData, 3, 6), 3);
                this.replenishmentChangeCount.bill5000 = this.parseDecimal(Arrays.copyOfRange(responseData, 6, 9), 3);
                this.replenishmentChangeCount.bill1000 = this.parseDecimal(Arrays.copyOfRange(responseData, 9, 12), 3);
                this.replenishmentChangeCount.coin500 = this.parseDecimal(Arrays.copyOfRange(responseData, 12, 15), 3);
                this.replenishmentChangeCount.coin100 = this.parseDecimal(Arrays.copyOfRange(responseData, 15, 18), 3);
                this.replenishmentChangeCount.coin50 = this.parseDecimal(Arrays.copyOfRange(responseData, 18, 21), 3);
                this.replenishmentChangeCount.coin10 = this.parseDecimal(Arrays.copyOfRange(responseData, 21, 24), 3);
                this.replenishmentChangeCount.coin5 = this.parseDecimal(Arrays.copyOfRange(responseData, 24, 27), 3);
                this.replenishmentChangeCount.coin1 = this.parseDecimal(Arrays.copyOfRange(responseData, 27, 30), 3);

                // The three bytes 34 to 36 are parsed as one number, and a value of 2 or more sets
                // inAction.
                if (2 <= this.parseDecimal(Arrays.copyOfRange(responseData, 34, 37), 3) || 2 <= this.parseDecimal(Arrays.copyOfRange(responseData, 34, 37), 3)) {
                    this.inAction = true;
                } else {
                    this.inAction = false;
                }

                // The amount is recomputed from the counts just parsed, so the two stay in step.
                this.replenishmentChangeAmount = this.calcTotalAmount(this.replenishmentChangeCount);
            }

            LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);

            return statusCode;
        }
    }

    /**
     * Returns -1200 without any device traffic, in the same way as endCountingWithRepay.
     */
    @Override public long
    recountingTotalAmount() {
        synchronized (lock2) {
            String functionName = " " + deviceId + ", recountingTotalAmount StarBridgeCashHandlingMachine.java ";
            LogManager.getInstance().log(LogManager.LogEventType.APIStart, LogManager.LogLevel.LogLevel1, functionName);

            long statusCode = (long)-1200;
            LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);

            return statusCode;
        }
    }

    /**
     * Resets the machine with command '0' and no arguments, and returns the decoded reply byte.
     */
    @Override public long
    reset() {
        synchronized (lock2) {
            String functionName = " " + deviceId + ", reset StarBridgeCashHandlingMachine.java ";
            LogManager.getInstance().log(LogManager.LogEventType.APIStart, LogManager.LogLevel.LogLevel1, functionName);

            long statusCode = waitForReadComplete();
            if (statusCode != (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel1, functionName);

            byte[] data = this.buildCommandFrame(CHAR_ZERO, new byte[]{});

            try {
                writeData(data);
                statusCode = (long)0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
            }

            if (statusCode < (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            byte[] responseData = null;
            try {
                responseData = readResponse();
                statusCode = (long)0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
            }

            if (statusCode < (long)0) {
                // no operation
            } else {
                statusCode = decodeStatus(responseData[responseData.length - 1]);
            }

            LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);

            return statusCode;
        }
    }

    /**
     * Resumes counting with command 'H' and restarts polling on success, in the same way as
     * pauseCounting.
     */
    @Override public long
    resumeCounting() {
        synchronized (lock2) {
            String functionName = " " + deviceId + ", resumeCounting StarBridgeCashHandlingMachine.java ";
            LogManager.getInstance().log(LogManager.LogEventType.APIStart, LogManager.LogLevel.LogLevel1, functionName);

            long statusCode = waitForReadComplete();
            if (statusCode != (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel1, functionName);

            byte[] data = buildCommandFrame(CHAR_H, new byte[0]);

            try {
                writeData(data);
                statusCode = (long)0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
            }

            if (statusCode < (long)0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);
                return statusCode;
            }

            byte[] responseData = null;
            try {
                responseData = readResponse();
                statusCode = (long)0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
            }

            if (statusCode < (long)0) {
                // no operation
            } else {
                statusCode = decodeStatus(responseData[responseData.length - 1]);

                if (statusCode == (long)0){
                    this.startPolling();
                }
            }

            LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);

            return statusCode;
        }
    }

    /**
     * Sends the same 'A' command as checkCountingStatus, but refreshes only countingDetailStatus.
     * Counts, state, inAction and amount are left as they are, and the callback is not invoked.
     */
    @Override public long
    updateCountingDetailStatus() {
        synchronized (lock2) {
            String functionName = " " + this.deviceId + ", updateCountingDetailStatus StarBridgeCashHandlingMachine.java ";
            LogManager.getInstance().log(LogManager.LogEventType.APIStart, LogManager.LogLevel.LogLevel1, functionName);

            long statusCode = this.waitForReadComplete();
            if (statusCode != 0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);

                return statusCode;
            }

            LogManager.getInstance().log(LogManager.LogEventType.Process, LogManager.LogLevel.LogLevel1, functionName);

            // Unlike checkCountingStatus, there is no 100 ms pause between the write and the reply
            // read.
            byte[] data = this.buildCommandFrame(CHAR_A, new byte[0]);

            try {
                writeData(data);
                statusCode = 0;
            } catch (StarBridgeException e) {
                statusCode = e.getErrorCode();
            }

            if (statusCode < 0) {
                LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);

                return statusCode;
            }

            byte[] responseData = null;
            try {
                responseData = readResponse();
                statusCode = 0;
            } catch (StarBridgeException ex) {
                statusCode = ex.getErrorCode();
                // An empty array on a read error skips the update below, so the detail states are
                // left unchanged and the read's error code is returned.
                responseData = new byte[0];
            }

            // The 37-byte minimum matches checkCountingStatus, although only bytes 4 and 6 are
            // used here.
            if (37 <= responseData.length && statusCode == 0) {
                HashMap<Integer, StarBridgeCashHandlingMachineCountingDetailState> table = new HashMap<Integer, StarBridgeCashHandlingMachineCountingDetailState>() {
                    {
                        this.put(0, StarBridgeCashHandlingMachineCountingDetailState.Other);
                        this.put(1, StarBridgeCashHandlingMachineCountingDetailState.CountingStandBy);
                        this.put(2, StarBridgeCashHandlingMachineCountingDetailState.CountingInProgress);
                        this.put(3, StarBridgeCashHandlingMachineCountingDetailState.Error);
                        this.put(4, StarBridgeCashHandlingMachineCountingDetailState.Rejecting);
                        this.put(5, StarBridgeCashHandlingMachineCountingDetailState.StorageFull);
                        this.put(6, StarBridgeCashHandlingMachineCountingDetailState.EnclosureOpened);
                        this.put(7, StarBridgeCashHandlingMachineCountingDetailState.Resetting);
                        this.put(8, StarBridgeCashHandlingMachineCountingDetailState.Collecting);
                        this.put(9, StarBridgeCashHandlingMachineCountingDetailState.WaitingRemoveCashAtCollection);
                    }
                };
                // Both states are reset to Unknown before the lookup, so any code outside 0 to 9
                // reads as Unknown rather than as an earlier state.
                this.countingDetailStatus.bill = this.countingDetailStatus.coin = StarBridgeCashHandlingMachineCountingDetailState.Unknown;

                Integer billStatus = this.parseDecimal(Arrays.copyOfRange(responseData, 4, 5), 1);
                if (table.containsKey(billStatus)) {
                    this.countingDetailStatus.bill = table.get(billStatus);
                }

                Integer coinStatus = this.parseDecimal(Arrays.copyOfRange(responseData, 6, 7), 1);
                if (table.containsKey(coinStatus)) {
                    this.countingDetailStatus.coin = table.get(coinStatus);
                }
            }

            LogManager.getInstance().log(LogManager.LogEventType.APIEnd, LogManager.LogLevel.LogLevel1, functionName + " code: " + statusCode);

            return statusCode;
        }
    }
}
