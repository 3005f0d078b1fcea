/*
 * Drives a cash-handling machine over the bridge's byte stream. Each device operation takes
 * this.lock and waits through waitForReadComplete. It then writes a frame built by
 * buildCommandFrame, reads the reply with readFrame and turns the reply's last byte into a result
 * code with decodeStatus. readFrame tells a lone status byte from a framed reply that begins with
 * 0x10 and checks the frame before returning its payload. Detail-status replies of 51 or more
 * bytes go through applyCountingDetail, which updates machineState, countingDetailStatus and a
 * CountingFlags object; the callers turn those flags into inAction and the counting state.
 * Counting sessions start polling in the begin methods, and the end methods take a final reading
 * before polling stops.
 */
package com.starmicronics.starmbridgeio;

import android.content.Context;

import com.starmicronics.starmbridgeio.LogManager.LogEventType;
import com.starmicronics.starmbridgeio.LogManager.LogLevel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Fields such as deviceId, lock, state, inAction, callback and the cash-count objects are not
 * declared here, so they come from the base class. Every method that talks to the device holds
 * this.lock for the whole exchange, so a write and its matching read are never interleaved with
 * another call's traffic on the same instance. Result codes are longs: 0 is success and negative
 * values are errors. -1200 means the operation is not supported, and it is returned before any
 * I/O.
 */
class FujiElectricCashHandlingMachine extends StarBridgeCashHandlingMachine implements CashHandlingMachineCounting {

    /** 通信定数 */
    private static final byte CMD_CHANGE_MODE = 0x47;
    private static final byte CMD_BEGIN_DEPOSIT_COUNTING = 0x46;
    private static final byte CMD_BEGIN_REPLENISHMENT_COUNTING = 0x46;
    private static final byte CMD_END_COUNTING = 0x49;
    private static final byte CMD_DISPENSE_CHANGE = 0x21;
    private static final byte CMD_READ_CASH_COUNT = 0x22;
    private static final byte CMD_READ_DETAIL_STATUS = 0x48;
    private static final byte CMD_RESET = 0x30;
    private static final byte CMD_READ_MACHINE_STATE = 0x05;
    private static final byte CMD_READ_COUNTING_CASH = 0x6F;
    private static final byte CMD_COLLECT_CASH = 0x70;
    private static final byte CMD_RECOUNT_TOTAL = 0x66;
    private static final byte CMD_EOT = 0x04;

    /**
     * Last machine action decoded from byte 1 of a detail-status reply by setMachineState. It
     * stays Unknown until the first such reply has been applied. endCountingWithRepay checks it to
     * refuse while replenished cash is being counted.
     */
    private CashHandlingMachineAction machineState = CashHandlingMachineAction.Unknown;

    /**
     * These timeouts are in milliseconds and are handed to readFrame. There they bound only the
     * wait for the first reply byte, not the reads of the rest of a frame.
     */
    private static final int SHORT_TIMEOUT_MS = 50;
    private static final int READ_TIMEOUT_MS = 1000;
    private static final int COUNTING_TIMEOUT_MS = 1000;
    private static final int DETAIL_TIMEOUT_MS = 1000;
    /**
     * 1000 * 60 = 60000 ms, one minute for the machine to finish counting and answer the end
     * command.
     */
    private static final int END_COUNTING_TIMEOUT_MS = (1000 * 60);
    /**
     * 1000 * 30 = 30000 ms for a reset to be acknowledged.
     */
    private static final int RESET_TIMEOUT_MS = (1000 * 30);
    private static final int SETTLE_TIMEOUT_MS = 1000;
    private static final int CHANGE_TIMEOUT_MS = 1000;
    /**
     * 30000 ms for change to be paid out before the reply arrives.
     */
    private static final int DISPENSE_TIMEOUT_MS = (1000 * 30);
    private static final int UPDATE_TIMEOUT_MS = 1000;
    /**
     * 1000 * 50 = 50000 ms, shared by both collect operations.
     */
    private static final int COLLECT_TIMEOUT_MS = (1000 * 50);
    /**
     * (1000 * 60) * 30 = 1,800,000 ms, thirty minutes for a full recount. This fits easily in an
     * int.
     */
    private static final int RECOUNT_TIMEOUT_MS = ((1000 * 60) * 30);

    /**
     * One row of the detail-status lookup. It holds the counting-detail state for a unit plus two
     * flags. applyCountingDetail copies the flags into a CountingFlags object, and
     * checkCountingStatus and readCashCount later read that object.
     */
    static class CountingDetailEntry {
        StarBridgeCashHandlingMachineCountingDetailState state;
        boolean inProgress;
        boolean finished;

        /**
         * The boxed Boolean arguments are unboxed into the primitive fields, so passing null here
         * would throw a NullPointerException. The table below only passes Boolean.TRUE or
         * Boolean.FALSE.
         */
        CountingDetailEntry(StarBridgeCashHandlingMachineCountingDetailState newState, Boolean newInProgress, Boolean newFinished) {
            this.state = newState;
            this.inProgress = newInProgress;
            this.finished = newFinished;
        }

        /**
         * Builds a two-level map. The outer key is the first byte of a status pair and the inner
         * key is the second byte. For example, the pair 0x33, 0x31 resolves to CountingInProgress
         * with both flags true, and 0x33, 0x30 resolves to CountingStandBy with only inProgress
         * true. A new table is built on every call. The values are raw HashMaps, so callers must
         * cast them back to HashMap<Integer, CountingDetailEntry>. The double-brace initialisers
         * create anonymous HashMap subclasses.
         */
        static Map<Integer, HashMap> createStatusTable() {
            HashMap<Integer, HashMap> table = new HashMap<>();
            table.put(0x30, new HashMap<Integer, CountingDetailEntry>() {{
                put(0x30, new CountingDetailEntry(StarBridgeCashHandlingMachineCountingDetailState.Other, Boolean.FALSE, Boolean.FALSE));
            }});
            table.put(0x31, new HashMap<Integer, CountingDetailEntry>() {{
                put(0x30, new CountingDetailEntry(StarBridgeCashHandlingMachineCountingDetailState.Error, Boolean.FALSE, Boolean.FALSE));
            }});
            table.put(0x32, new HashMap<Integer, CountingDetailEntry>() {{
                put(0x30, new CountingDetailEntry(StarBridgeCashHandlingMachineCountingDetailState.Resetting, Boolean.FALSE, Boolean.FALSE));
            }});
            // In group 0x33 two second bytes, 0x30 and 0x33, share the same stand-by entry. Only
            // 0x31 marks counting as in progress and finished together.
            table.put(0x33, new HashMap<Integer, CountingDetailEntry>() {{
                put(0x30, new CountingDetailEntry(StarBridgeCashHandlingMachineCountingDetailState.CountingStandBy, Boolean.TRUE, Boolean.FALSE));
                put(0x31, new CountingDetailEntry(StarBridgeCashHandlingMachineCountingDetailState.CountingInProgress, Boolean.TRUE, Boolean.TRUE));
                put(0x33, new CountingDetailEntry(StarBridgeCashHandlingMachineCountingDetailState.CountingStandBy, Boolean.TRUE, Boolean.FALSE));
            }});
            table.put(0x34, new HashMap<Integer, CountingDetailEntry>() {{
                put(0x30, new CountingDetailEntry(StarBridgeCashHandlingMachineCountingDetailState.Other, Boolean.FALSE, Boolean.TRUE));
                put(0x31, new CountingDetailEntry(StarBridgeCashHandlingMachineCountingDetailState.Other, Boolean.FALSE, Boolean.FALSE));
            }});
            // In group 0x39, 0x30 and 0x31 are both Collecting and differ only in the finished
            // flag. 0x32 means cash is waiting to be taken out.
            table.put(0x39, new HashMap<Integer, CountingDetailEntry>() {{
                put(0x30, new CountingDetailEntry(StarBridgeCashHandlingMachineCountingDetailState.Collecting, Boolean.FALSE, Boolean.TRUE));
                put(0x31, new CountingDetailEntry(StarBridgeCashHandlingMachineCountingDetailState.Collecting, Boolean.FALSE, Boolean.FALSE));
                put(0x32, new CountingDetailEntry(StarBridgeCashHandlingMachineCountingDetailState.WaitingRemoveCashAtCollection, Boolean.FALSE, Boolean.FALSE));
            }});
            table.put(0x3b, new HashMap<Integer, CountingDetailEntry>() {{
                put(0x31, new CountingDetailEntry(StarBridgeCashHandlingMachineCountingDetailState.Other, Boolean.FALSE, Boolean.FALSE));
            }});
            table.put(0x3c, new HashMap<Integer, CountingDetailEntry>() {{
                put(0x30, new CountingDetailEntry(StarBridgeCashHandlingMachineCountingDetailState.Other, Boolean.FALSE, Boolean.TRUE));
                put(0x31, new CountingDetailEntry(StarBridgeCashHandlingMachineCountingDetailState.Other, Boolean.FALSE, Boolean.FALSE));
                put(0x33, new CountingDetailEntry(StarBridgeCashHandlingMachineCountingDetailState.Other, Boolean.FALSE, Boolean.FALSE));
            }});
            // The 0x3f group has a single key, 0x3f. Any other second byte after 0x3f finds no
            // entry.
            table.put(0x3f, new HashMap<Integer, CountingDetailEntry>() {{
                put(0x3f, new CountingDetailEntry(StarBridgeCashHandlingMachineCountingDetailState.Other, Boolean.FALSE, Boolean.FALSE));
            }});
            return table;
        }
    }

    /**
     * Passes the settings and Android context to the base constructor, then sets the tag that
     * identifies this machine type.
     */
    FujiElectricCashHandlingMachine(StarBridgeSettingData setting, Context context) {
        super(setting, context);
        this.logTag = "StarBridgeCashHandlingMachineFujiElectric";
    }

    /**
     * Derives a denomination's state from four status bytes and one bit mask, with the cash count
     * as a fallback. pos selects the bit for this denomination in each byte. The checks run in a
     * fixed order and each later match overwrites the earlier result, so the empty bit beats
     * near-empty, which beats full, which beats near-full, which beats the count. For example, a
     * count of 12 gives Normal, but if the full and near-empty bits are both set the result is
     * NearEmpty.
     */
    private StarBridgeCashHandlingMachineDenominationState toDenominationState (byte full, byte nearFull, byte nearEmpty, byte empty, byte pos, int count) {
        StarBridgeCashHandlingMachineDenominationState result = StarBridgeCashHandlingMachineDenominationState.Unknown;

        // The count decides the baseline first: 1 or more is Normal and 0 is Empty. A negative
        // count matches neither and stays Unknown unless a bit below is set.
        if (1 <= count) {
            result = StarBridgeCashHandlingMachineDenominationState.Normal;
        }
        if (0 == count) {
            result = StarBridgeCashHandlingMachineDenominationState.Empty;
        }
        // Bit tests are done after the count so that the machine's sensor flags win over the
        // stored count.
        if (0 != (nearFull & pos)) {
            result = StarBridgeCashHandlingMachineDenominationState.NearFull;
        }
        if (0 != (full & pos)) {
            result = StarBridgeCashHandlingMachineDenominationState.Full;
        }
        if (0 != (nearEmpty & pos)) {
            result = StarBridgeCashHandlingMachineDenominationState.NearEmpty;
        }
        // Checked last so that an empty flag wins over every other flag and over any count.
        if (0 != (empty & pos)) {
            result = StarBridgeCashHandlingMachineDenominationState.Empty;
        }

        return result;
    }

    /**
     * Decodes a detail-status reply into machineState, countingDetailStatus and the caller's
     * flags. response must hold at least 51 bytes, since indexes up to 50 are read; every caller
     * checks this first. Bytes 47 and 48 pick the bill entry and bytes 49 and 50 pick the coin
     * entry from the status table. The table state is then overridden by storage-full bits, then
     * rejecting bits, then enclosure-open bits. Later checks win, so an open enclosure hides a
     * rejection, which hides a full storage.
     */
    private void applyCountingDetail(byte[] response, CountingFlags flags) {
        // Only the low four bits of byte 1 are used, inside setMachineState.
        this.setMachineState(response[1]);

        Map<Integer, HashMap> statusTable = CountingDetailEntry.createStatusTable();
        // newStatus refers to the same object as this.countingDetailStatus, so both fields are
        // reset to Unknown on the shared object before being refilled.
        StarBridgeCashHandlingMachineCountingDetailStatus newStatus = this.countingDetailStatus;
        newStatus.coin = newStatus.bill = StarBridgeCashHandlingMachineCountingDetailState.Unknown;
        this.countingDetailStatus = newStatus;
        // Each byte is masked with 0xff so that values above 0x7f become positive map keys. A pair
        // missing from the table returns null, and the chained get or the field read then throws,
        // so both pairs must be among the keys defined in createStatusTable.
        CountingDetailEntry billEntry = ((HashMap<Integer, CountingDetailEntry>)statusTable.get(((int)response[47]) & 0xff)).get(((int)response[48]) & 0xff);
        CountingDetailEntry coinEntry = ((HashMap<Integer, CountingDetailEntry>)statusTable.get(((int)response[49]) & 0xff)).get(((int)response[50]) & 0xff);

        newStatus.bill = billEntry.state;
        newStatus.coin = coinEntry.state;

        // The table flags are handed back through flags. Callers use the two Pending fields to
        // decide the counting state and the two Active fields to decide inAction.
        flags.coinPending = billEntry.inProgress;
        flags.coinActive = billEntry.finished;
        flags.billPending = coinEntry.inProgress;
        flags.billActive = coinEntry.finished;

        // Bill storage counts as full if either of the two low bits of byte 9 is set, either of
        // bits 0x0c of byte 10 is set, or bit 0x08 of byte 21 is set.
        if ((0 != (0x03 & response[9]))
            || (0 != (0x0c & response[10]))
            || (0x08 == (0x08 & response[21])) )
        {
            newStatus.bill = StarBridgeCashHandlingMachineCountingDetailState.StorageFull;
        }
        // Coin storage counts as full if either low bit of byte 10 is set or any of the four low
        // bits of byte 11 is set.
        if ((0 != (0x03 & response[10]))
            || (0 != (0x0f & response[11])) )
        {
            newStatus.coin = StarBridgeCashHandlingMachineCountingDetailState.StorageFull;
        }
        // Both bits of the mask must be set. For example, 0x0b or 0x0a in byte 46 marks the bills
        // full, but 0x08 or 0x02 alone does not. The coin test below works the same way with 0x05.
        if (0x0a == (0x0a & response[46])) {
            newStatus.bill = StarBridgeCashHandlingMachineCountingDetailState.StorageFull;
        }
        if (0x05 == (0x05 & response[46])) {
            newStatus.coin = StarBridgeCashHandlingMachineCountingDetailState.StorageFull;
        }
        // Rejection overrides the storage-full result set just above.
        if (0x01 == (0x01 & response[7])) {
            newStatus.bill = StarBridgeCashHandlingMachineCountingDetailState.Rejecting;
        }
        if (0x00 != (0x03 & response[8])) {
            newStatus.coin = StarBridgeCashHandlingMachineCountingDetailState.Rejecting;
        }
        // The enclosure checks come last, so an open enclosure is what gets reported even when the
        // storage is full or cash is being rejected.
        if ( (0x04 == (0x04 & response[43]))
            || (0x04 == (0x04 & response[44])) )
        {
            newStatus.bill = StarBridgeCashHandlingMachineCountingDetailState.EnclosureOpened;
        }
        if (0x04 == (0x04 & response[45])) {
            newStatus.coin = StarBridgeCashHandlingMachineCountingDetailState.EnclosureOpened;
        }

        // This reassigns the same object that was mutated above. It does not replace it with a
        // copy.
        this.countingDetailStatus = newStatus;
    }

    /**
     * Maps the low nibble of the reply byte to a machine action. The byte is sign-extended to an
     * int before the mask is applied, but masking with 0x0f still yields 0 to 15, and all sixteen
     * keys are present, so the lookup cannot return null. For example, 0xF3 masks to 3 and gives
     * CountingDepositedCashWithManualInputMode. The map is rebuilt on every call.
     */
    private void setMachineState(byte state) {
        this.machineState = new HashMap<Integer, CashHandlingMachineAction>() {{
            put(0x00, CashHandlingMachineAction.StandBy);
            put(0x01, CashHandlingMachineAction.Error);
            put(0x02, CashHandlingMachineAction.Resetting);
            put(0x03, CashHandlingMachineAction.CountingDepositedCashWithManualInputMode);
            put(0x04, CashHandlingMachineAction.CountingCashOrExchangedCash);
            put(0x05, CashHandlingMachineAction.CountingReplenishedCash);
            put(0x06, CashHandlingMachineAction.CollectingAllCash);
            put(0x07, CashHandlingMachineAction.DispensingCashOrExchangedCash);
            put(0x08, CashHandlingMachineAction.CollectingSpecifiedStorage);
            put(0x09, CashHandlingMachineAction.CollectingSpecifiedCashType);
            put(0x0a, CashHandlingMachineAction.CollectingSpecifiedCashCount);
            put(0x0b, CashHandlingMachineAction.Recounting);
            put(0x0c, CashHandlingMachineAction.PowerSaving);
            put(0x0d, CashHandlingMachineAction.Initializing);
            put(0x0e, CashHandlingMachineAction.DetectingPowerOutage);
            put(0x0f, CashHandlingMachineAction.RASMode);
        }}.get(state & 0x0f);
    }

    /**
     * Turns one reply byte into a result code. 0x06 is the only byte that maps to 0; each listed
     * byte maps to its own negative code, and any byte not listed gives -24. Callers pass the last
     * byte of whatever readFrame returned, so for a lone status reply this is the status byte
     * itself.
     */
    @Override
    long decodeStatus(byte status) {
        long result = -24L;

        switch (status) {
            case 0x06: result = 0L; break;
            case 0x07: result = -1009L; break;
            case 0x0a: result = -1010L; break;
            case 0x11: result = -1012L; break;
            case 0x17: result = -1002L; break;
            case 0x18: result = -1001L; break;
            case 0x19: result = -1011L; break;
            case 0x1a: result = -1005L; break;
            case 0x13: result = -1004L; break;
            case 0x14: result = -1007L; break;
            case 0x15: result = -1003L; break;
        }

        return result;
    }

    /**
     * Reads one reply from the device. It polls for the first byte, stopping after timeout ms. If
     * that byte is 0x10 it reads a length-prefixed frame, checks its length marker, checksum and
     * terminator, and returns only the payload. Otherwise the byte is treated as a status code:
     * codes 0 and -1002 return the raw bytes, and every other code is thrown. Every exit logs the
     * bytes gathered so far together with the code.
     */
    @Override
    byte[] readFrame(int timeout) throws StarBridgeException {
        final String LOG_TAG = String.format(" %s, readChangerResponse StarBridgeCashHandlingMachine.java ", this.deviceId);
        LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel4, LOG_TAG);

        // recvData collects the chunks that make up the reply. Its joined length is what ends the
        // wait loop.
        ArrayList<byte[]> recvData = new ArrayList<>();
        long errorCode = 0;
        long en = timeout;
        long st = System.currentTimeMillis();

        // The loop keeps polling until at least one byte has been kept.
        while (0 == joinBytes(recvData).length) {
            ArrayList<byte[]> minRecvData = new ArrayList<>();

            // Timeout is checked before each attempt, measured from st. On expiry -1099 is thrown
            // along with whatever was gathered, which at that point is nothing.
            if (isTimeoutExceeded(st, en)) {
                byte[] byteData = joinBytes(recvData);
                errorCode = -1099L;
                LogManager.getInstance().logData(LogEventType.APIEnd, LogLevel.LogLevel4,  LOG_TAG + String.format(" code: %d", errorCode), byteData);
                throw new StarBridgeException(errorCode);
            }

            byte[] minData;

            try {
                // Asks for a single byte. A failed read is logged and rethrown unchanged, so its
                // error code reaches the caller.
                minData = this.readData(1L);
            } catch (StarBridgeException e) {
                byte[] byteData = joinBytes(recvData);
                errorCode = e.getErrorCode();
                LogManager.getInstance().logData(LogEventType.APIEnd, LogLevel.LogLevel4, LOG_TAG + String.format(" code: %d", errorCode), byteData);
                throw e;
            }

            if (0 != minData.length) {
                minRecvData.add(minData);
                byte[] minRecvBytes = joinBytes(minRecvData);

                // A return of any length other than three is kept whole and ends the loop at once.
                // A three-byte return is reduced to the single byte at the index returned by
                // indexOfOddOne. That case still passes through the 100 ms pause before the loop
                // condition sees the kept byte.
                if (3 != minRecvBytes.length) {
                    recvData.add(minData);
                    break;
                }

                int oddPos = indexOfOddOne(minRecvBytes[0], minRecvBytes[1], minRecvBytes[2]);
                recvData.add(new byte[]{minRecvBytes[oddPos]});
            }

            try {
                // The 100 ms pause spaces out the polls. An interrupt only cuts the pause short
                // and is not rethrown.
                Thread.sleep(100L);
            } catch (InterruptedException ignored) {
            }
        }

        byte[] recvByte = joinBytes(recvData);
        byte[] readData;

        // 0x10 introduces a length-prefixed frame; any other first byte is a status code
        if ((1 <= recvByte.length) && (recvByte[0] == 0x10)) {
            try {
                // Reads the three bytes after 0x10: the 0x02 marker and two length characters.
                // With the leading 0x10 this gives at least four bytes, so indexes 1 to 3 below
                // are valid.
                readData = this.readDataUntilSize(3L);
            } catch (StarBridgeException e) {
                byte[] byteData = joinBytes(recvData);
                errorCode = e.getErrorCode();
                LogManager.getInstance().logData(LogEventType.APIEnd, LogLevel.LogLevel4, LOG_TAG + String.format(" code: %d", errorCode), byteData);
                throw e;
            }

            recvData.add(readData);
            byte[] currentRecvBytes = joinBytes(recvData);
            int size = 0;

            if (currentRecvBytes[1] == 0x02) {
                // The two length characters are parsed by parseHex, and 2 is added for the
                // trailing 0x03 and the byte after it. For example, if parseHex yields 5, size is
                // 7: five payload bytes followed by two trailer bytes.
                size = (parseHex(new byte[]{currentRecvBytes[2], currentRecvBytes[3]}, 2) + 2);
            } else {
                byte[] byteData = joinBytes(recvData);
                LogManager.getInstance().logData(LogEventType.APIEnd, LogLevel.LogLevel4, LOG_TAG + String.format(" code: %d", -1000L), byteData);
                // A second byte other than 0x02 is rejected with -1000 before the body is read.
                throw new StarBridgeException(-1000L);
            }

            try {
                // Reads exactly size bytes. readData now holds only this last chunk, so indexes
                // into readData refer to the body, not the header.
                readData = this.readDataUntilSize((long) size);
                recvData.add(readData);
            } catch (StarBridgeException e) {
                byte[] byteData = joinBytes(recvData);
                errorCode = e.getErrorCode();
                LogManager.getInstance().logData(LogEventType.APIEnd, LogLevel.LogLevel4, LOG_TAG + String.format(" code: %d", errorCode), byteData);
                throw e;
            }

            byte[] bytesData = joinBytes(recvData);

            // checkBcc is given everything gathered, header included. A mismatch is reported as
            // -1000, the same code as a bad marker or terminator.
            if (!checkBcc(bytesData)) {
                LogManager.getInstance().logData(LogEventType.APIEnd, LogLevel.LogLevel4, LOG_TAG + String.format(" code: %d", -1000L), bytesData);
                throw new StarBridgeException(-1000L);
            }
            // The byte just before the last must be 0x03. With size 7 that is readData[5].
            if (readData[size - 2] != 0x03) {
                LogManager.getInstance().logData(LogEventType.APIEnd, LogLevel.LogLevel4, LOG_TAG + String.format(" code: %d", -1000L), bytesData);
                throw new StarBridgeException(-1000L);
            }

            // Drops the two trailer bytes. The header is not part of readData, so the caller
            // receives the payload alone.
            recvByte = Arrays.copyOfRange(readData, 0, readData.length - 2);

            errorCode = 0L;
            LogManager.getInstance().logData(LogEventType.APIEnd, LogLevel.LogLevel4,  LOG_TAG + String.format(" code: %d", errorCode), bytesData);
            return recvByte;
        } else {
            // After the loop recvByte holds at least one byte, so this check only guards the
            // indexing.
            if (1 <= recvByte.length) {
                errorCode = this.decodeStatus(recvByte[0]);
            }

            byte[] byteData = joinBytes(recvData);

            // -1002 is treated like success and the bytes are returned. Callers decode the last
            // byte again and get -1002 as their result, which the begin and end methods accept as
            // success.
            if ((errorCode == 0) || (errorCode == -1002L)) {
                LogManager.getInstance().logData(LogEventType.APIEnd, LogLevel.LogLevel4, LOG_TAG + String.format(" code: %d", errorCode), byteData);
                return byteData;
            }

            // Any other status is thrown as an exception whose code is the decoded value.
            LogManager.getInstance().logData(LogEventType.APIEnd, LogLevel.LogLevel4, LOG_TAG + String.format(" code: %d", errorCode), recvByte);
            throw new StarBridgeException(errorCode);
        }
    }

    /**
     * Switches the counting mode with a one-byte payload. A failed write returns its code at once.
     * A failed read keeps its negative code; otherwise the last reply byte is decoded.
     */
    @Override
    public long changeMode(StarBridgeCashHandlingMachineCountingMode mode) {
        synchronized (this.lock) {
            final String LOG_TAG = String.format(" %s, changeMode StarBridgeCashHandlingMachine.java ", this.deviceId);
            LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, LOG_TAG + String.format(" mode: %s", mode));
            long errorCode = this.waitForReadComplete();

            if (errorCode != 0L) {
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            LogManager.getInstance().log(LogEventType.Process, LogLevel.LogLevel1, LOG_TAG);
            byte[] bytes;

            // Ordinal 1 sends the ASCII character '0' (48), and every other mode sends '1' (49).
            if (mode.ordinal() != 1) {
                bytes = new byte[]{49};
            } else {
                bytes = new byte[]{48};
            }

            byte[] frame = this.buildCommandFrame(CMD_CHANGE_MODE, bytes);
            byte[] recvData = new byte[0];

            try {
                this.writeData(frame);
            } catch (StarBridgeException e) {
                errorCode = e.getErrorCode();
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            errorCode = 0L;

            try {
                recvData = this.readFrame(CHANGE_TIMEOUT_MS);
            } catch (StarBridgeException e) {
                errorCode = e.getErrorCode();
            }

            // recvData is indexed only when readFrame returned, and readFrame never returns an
            // empty array, so the index is in range. A negative code from the read is kept as the
            // result.
            errorCode = (0L <= errorCode) ? this.decodeStatus(recvData[recvData.length - 1]) : errorCode;

            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
            return errorCode;
        }
    }

    /**
     * Collects the given number of each denomination. Negative counts or a payload that does not
     * come out at exactly 34 bytes are rejected with -4 before the device is touched. Otherwise
     * the payload is sent with CMD_COLLECT_CASH and the decoded reply is returned.
     */
    @Override
    public long collectCash(StarBridgeCashCount collectionAmount) {
        synchronized (this.lock) {
            final String LOG_TAG = String.format(" %s, collectCash StarBridgeCashHandlingMachine.java ", this.deviceId);
            LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, LOG_TAG
                                                                                    + String.format(" 10000: %d", collectionAmount.bill10000)
                                                                                    + String.format(" 5000: %d", collectionAmount.bill5000)
                                                                                    + String.format(" 2000: %d", collectionAmount.bill2000)
                                                                                    + String.format(" 1000: %d", collectionAmount.bill1000)
                                                                                    + String.format(" 500: %d", collectionAmount.coin500)
                                                                                    + String.format(" 100: %d", collectionAmount.coin100)
                                                                                    + String.format(" 50: %d", collectionAmount.coin50)
                                                                                    + String.format(" 10: %d", collectionAmount.coin10)
                                                                                    + String.format(" 5: %d", collectionAmount.coin5)
                                                                                    + String.format(" 1: %d", collectionAmount.coin1));
            String format = "";
            byte[] byteData;

            try {
                // The counts are passed coins first, from 500 down to 1, then bills from 10000
                // down to 1000. This order differs from the bills-first order used in the log line
                // above.
                byteData = String.format(Locale.US, format,
                                         collectionAmount.coin500,
                                         collectionAmount.coin100,
                                         collectionAmount.coin50,
                                         collectionAmount.coin10,
                                         collectionAmount.coin5,
                                         collectionAmount.coin1,
                                         collectionAmount.bill10000,
                                         collectionAmount.bill5000,
                                         collectionAmount.bill2000,
                                         collectionAmount.bill1000).getBytes("UTF-8");
            } catch (UnsupportedEncodingException ignored) {
                // If the encoding fails, the payload is empty, so the length test below rejects it
                // with -4.
                byteData = new byte[0];
            }

            // Validation happens before waitForReadComplete, so a rejected request does not wait
            // on the device.
            if (   (collectionAmount.bill10000 < 0)
                || (collectionAmount.bill5000 < 0)
                || (collectionAmount.bill2000 < 0)
                || (collectionAmount.bill1000 < 0)
                || (collectionAmount.coin500 < 0)
                || (collectionAmount.coin100 < 0)
                || (collectionAmount.coin50 < 0)
                || (collectionAmount.coin10 < 0)
                || (collectionAmount.coin5 < 0)
                || (collectionAmount.coin1 < 0)
                || (byteData.length != 34) )
            {
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", -4L));
                return -4L;
            }

            long errorCode = this.waitForReadComplete();

            if (errorCode != 0L) {
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            LogManager.getInstance().log(LogEventType.Process, LogLevel.LogLevel1, LOG_TAG);
            byte[] frame = this.buildCommandFrame(CMD_COLLECT_CASH, byteData);
            byte[] recvData = new byte[0];

            errorCode = 0L;

            try {
                this.writeData(frame);
            } catch (StarBridgeException e) {
                errorCode = e.getErrorCode();
            }

            // The read is skipped when the write failed, and the write's negative code becomes the
            // result.
            if (0L <= errorCode) {
                try {
                    recvData = this.readFrame(COLLECT_TIMEOUT_MS);
                } catch (StarBridgeException e) {
                    errorCode = e.getErrorCode();
                }

                errorCode = (0L <= errorCode) ? this.decodeStatus(recvData[recvData.length - 1]) : errorCode;
            }

            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
            return errorCode;
        }
    }

    /**
     * Sends the same command byte as collectCash but with an empty payload. It has no validation
     * step.
     */
    @Override
    public long collectExcessCash() {
        synchronized (this.lock) {
            final String LOG_TAG = String.format(" %s, collectExcessCash StarBridgeCashHandlingMachine.java ", this.deviceId);
            LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, LOG_TAG);
            long errorCode = this.waitForReadComplete();

            if (errorCode != 0L) {
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            LogManager.getInstance().log(LogEventType.Process, LogLevel.LogLevel1, LOG_TAG);
            byte[] frame = this.buildCommandFrame(CMD_COLLECT_CASH, new byte[]{});
            byte[] recvData = new byte[0];

            errorCode = 0L;

            try {
                this.writeData(frame);
            } catch (StarBridgeException e) {
                errorCode = e.getErrorCode();
            }

            if (0L <= errorCode) {
                try {
                    recvData = this.readFrame(COLLECT_TIMEOUT_MS);
                } catch (StarBridgeException e) {
                    errorCode = e.getErrorCode();
                }

                errorCode = (0L <= errorCode) ? this.decodeStatus(recvData[recvData.length - 1]) : errorCode;
            }

            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
            return errorCode;
        }
    }

    /**
     * Not supported on this machine. It logs the requested counts and returns -1200 without any
     * I/O.
     */
    @Override
    public long dispenseCashFromOtherThanSales(StarBridgeCashCount dispenseAmount) {
        synchronized (this.lock) {
            final String LOG_TAG = String.format(" %s, dispenseCashFromOtherThanSales StarBridgeCashHandlingMachine.java ", this.deviceId);
            LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, LOG_TAG
                                                                                    + String.format(" 10000: %d", dispenseAmount.bill10000)
                                                                                    + String.format(" 5000: %d", dispenseAmount.bill5000)
                                                                                    + String.format(" 2000: %d", dispenseAmount.bill2000)
                                                                                    + String.format(" 1000: %d", dispenseAmount.bill1000)
                                                                                    + String.format(" 500: %d", dispenseAmount.coin500)
                                                                                    + String.format(" 100: %d", dispenseAmount.coin100)
                                                                                    + String.format(" 50: %d", dispenseAmount.coin50)
                                                                                    + String.format(" 10: %d", dispenseAmount.coin10)
                                                                                    + String.format(" 5: %d", dispenseAmount.coin5)
                                                                                    + String.format(" 1: %d", dispenseAmount.coin1));
            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", -1200L));
            return -1200L;
        }
    }

    /**
     * Pays out change for amount. It first refreshes the detail status and refuses while either
     * unit is rejecting cash. It then sends the amount as a UTF-8 payload and decodes the reply.
     */
    @Override
    public long dispenseChange(int amount) {
        synchronized (this.lock) {
            final String LOG_TAG = String.format(" %s, dispenseChange StarBridgeCashHandlingMachine.java ", this.deviceId);
            LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, LOG_TAG + String.format(" value: %d", amount));

            // The accepted range is 0 to 99999 inclusive, so 100000 or -1 returns -4.
            if ((0 > amount) || (99999 < amount)) {
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", -4L));
                return -4L;
            }

            long errorCode = this.waitForReadComplete();

            if (errorCode != 0L) {
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            LogManager.getInstance().log(LogEventType.Process, LogLevel.LogLevel1, LOG_TAG);
            // updateCountingDetailStatus takes this.lock again. Java monitors are re-entrant, so
            // the nested acquire on the same thread does not block. Any error from it is returned
            // as the result here.
            errorCode = this.updateCountingDetailStatus();

            if (errorCode != 0L) {
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            // If either unit is reported as Rejecting, the call fails with -1010 before any payout
            // command is sent.
            if ((this.countingDetailStatus.bill == StarBridgeCashHandlingMachineCountingDetailState.Rejecting)
                || (this.countingDetailStatus.coin == StarBridgeCashHandlingMachineCountingDetailState.Rejecting))
            {
                errorCode = -1010L;
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            byte[] recvData = new byte[0];

            try {
                byte[] frame = this.buildCommandFrame(CMD_DISPENSE_CHANGE, String.format(Locale.US, "", amount).getBytes("UTF-8"));
                this.writeData(frame);
                errorCode = 0L;
            } catch (UnsupportedEncodingException e) {
                // An unsupported encoding yields -99. A write failure keeps the code from the
                // exception.
                errorCode = -99L;
            } catch (StarBridgeException e) {
                errorCode = e.getErrorCode();
            }

            if (0L <= errorCode) {
                try {
                    recvData = this.readFrame(DISPENSE_TIMEOUT_MS);
                } catch (StarBridgeException e) {
                    errorCode = e.getErrorCode();
                }

                errorCode = (0L <= errorCode) ? this.decodeStatus(recvData[recvData.length - 1]) : errorCode;
            }

            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
            return errorCode;
        }
    }

    /**
     * Ends a counting session. It is refused with -1009 when this.state is Normal or Unknown. On 0
     * or -1002 it takes a final reading through checkCountingStatus, which also calls the
     * callback, and then stops polling.
     */
    @Override
    public long endCounting() {
        synchronized (this.lock) {
            final String LOG_TAG = String.format(" %s, endCounting StarBridgeCashHandlingMachine.java ", this.deviceId);
            LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, LOG_TAG);
            long errorCode = this.waitForReadComplete();

            if (errorCode != 0L) {
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            LogManager.getInstance().log(LogEventType.Process, LogLevel.LogLevel1, LOG_TAG);

            // this.state is written in checkCountingStatus from the pending flags, so it reflects
            // the most recent counting poll.
            StarBridgeCashHandlingMachineCountingState state = this.state;
            StarBridgeCashHandlingMachineCountingState countingState1 = StarBridgeCashHandlingMachineCountingState.Normal;
            StarBridgeCashHandlingMachineCountingState countingState2 = StarBridgeCashHandlingMachineCountingState.Unknown;

            if ((state == countingState1) || (state == countingState2)) {
                errorCode = -1009L;
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            byte[] frame = this.buildCommandFrame(CMD_END_COUNTING, new byte[]{});
            byte[] recvData = new byte[0];

            errorCode = 0L;

            try {
                this.writeData(frame);
            } catch (StarBridgeException e) {
                errorCode = e.getErrorCode();
            }

            if (0L <= errorCode) {
                try {
                    recvData = this.readFrame(END_COUNTING_TIMEOUT_MS);
                } catch (StarBridgeException e) {
                    errorCode = e.getErrorCode();
                }

                errorCode = (0L <= errorCode) ? this.decodeStatus(recvData[recvData.length - 1]) : errorCode;
            }

            // The final reading runs before stopPolling so that the last counts and the callback
            // are delivered while polling is still active. If the end command failed, neither call
            // is made.
            if ((errorCode == 0L) || (errorCode == -1002L)) {
                this.checkCountingStatus();
                this.stopPolling();
            }

            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
            return errorCode;
        }
    }

    /**
     * Same end command and result handling as endCounting, with one more refusal. If the last
     * detail reply showed replenished cash being counted, it returns -1009 without sending
     * anything.
     */
    @Override
    public long endCountingWithRepay() {
        synchronized (this.lock) {
            final String LOG_TAG = String.format(" %s, endCountingWithRepay StarBridgeCashHandlingMachine.java ", this.deviceId);
            LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, LOG_TAG);
            long errorCode = this.waitForReadComplete();

            if (errorCode != 0L) {
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            LogManager.getInstance().log(LogEventType.Process, LogLevel.LogLevel1, LOG_TAG);

            StarBridgeCashHandlingMachineCountingState state = this.state;
            StarBridgeCashHandlingMachineCountingState countingState1 = StarBridgeCashHandlingMachineCountingState.Normal;
            StarBridgeCashHandlingMachineCountingState countingState2 = StarBridgeCashHandlingMachineCountingState.Unknown;

            if ((state == countingState1) || (state == countingState2)) {
                errorCode = -1009L;
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }
            // machineState comes from the most recent applyCountingDetail, so it can be stale if
            // no detail reply has been read since the machine changed state.
            if (this.machineState == CashHandlingMachineAction.CountingReplenishedCash) {
                errorCode = -1009L;
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            byte[] frame = this.buildCommandFrame(CMD_END_COUNTING, new byte[]{});
            byte[] recvData = new byte[0];

            errorCode = 0L;

            try {
                this.writeData(frame);
            } catch (StarBridgeException e) {
                errorCode = e.getErrorCode();
            }

            if (0L <= errorCode) {
                try {
                    recvData = this.readFrame(END_COUNTING_TIMEOUT_MS);
                } catch (StarBridgeException e) {
                    errorCode = e.getErrorCode();
                }

                errorCode = (0L <= errorCode) ? this.decodeStatus(recvData[recvData.length - 1]) : errorCode;
            }

            if ((errorCode == 0L) || (errorCode == -1002L)) {
                this.checkCountingStatus();
                this.stopPolling();
            }

            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
            return errorCode;
        }
    }

    /**
     * Not supported here. It returns -1200 without any I/O.
     */
    @Override
    public long pauseCounting() {
        synchronized (this.lock) {
            final String LOG_TAG = String.format(" %s, pauseCounting StarBridgeCashHandlingMachine.java ", this.deviceId);
            LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, LOG_TAG);
            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", -1200L));
            return -1200L;
        }
    }

    /**
     * Reads stored cash counts and then detail status in two separate exchanges, with a 100 ms
     * pause after each write. It fills balanceCashCount, balanceCassetteCashCount, balanceAmount
     * and the per-denomination states. It returns 0 once both exchanges complete, even if a reply
     * was too short to parse; a write or read failure returns its code at once.
     */
    @Override
    public long readCashCount() {
        synchronized (this.lock) {
            final String LOG_TAG = String.format(" %s, readCashCount StarBridgeCashHandlingMachine.java ", this.deviceId);
            LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, LOG_TAG);
            long errorCode = this.waitForReadComplete();

            if (errorCode != 0L) {
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            LogManager.getInstance().log(LogEventType.Process, LogLevel.LogLevel1, LOG_TAG);
            byte[] frame = this.buildCommandFrame(CMD_READ_CASH_COUNT, new byte[]{});
            byte[] recvData = new byte[0];

            try {
                this.writeData(frame);
                Thread.sleep(100L);
            } catch (StarBridgeException e) {
                errorCode = e.getErrorCode();
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            } catch (InterruptedException ignored) {
            }

            try {
                recvData = this.readFrame(READ_TIMEOUT_MS);
            } catch (StarBridgeException e) {
                errorCode = e.getErrorCode();
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            StarBridgeCashCount cashCount;

            // A reply needs 70 bytes to be parsed. Each count is three decimal characters. Stored
            // bills sit at offsets 0 to 11 in the order 2000, 10000, 5000, 1000; cassette bills at
            // 12 to 23 in the same order; coins 500 down to 1 at 24 to 41. For example, bytes 0 to
            // 2 hold the 2000-note count.
            if (70 <= recvData.length) {
                // cashCount is only an alias. Each reassignment points it at the same object, so
                // the writes land directly in this.balanceCashCount.
                cashCount = this.balanceCashCount;
                cashCount.bill2000 = parseDecimal(Arrays.copyOfRange(recvData, 0, 3), 3);
                cashCount = this.balanceCashCount;
                cashCount.bill10000 = parseDecimal(Arrays.copyOfRange(recvData, 3, 6), 3);
                cashCount = this.balanceCashCount;
                cashCount.bill5000 = parseDecimal(Arrays.copyOfRange(recvData, 6, 9), 3);
                cashCount = this.balanceCashCount;
                cashCount.bill1000 = parseDecimal(Arrays.copyOfRange(recvData, 9, 12), 3);
                cashCount = this.balanceCashCount;
                cashCount.coin500 = parseDecimal(Arrays.copyOfRange(recvData, 24, 27), 3);
                cashCount = this.balanceCashCount;
                cashCount.coin100 = parseDecimal(Arrays.copyOfRange(recvData, 27, 30), 3);
                cashCount = this.balanceCashCount;
                cashCount.coin50 = parseDecimal(Arrays.copyOfRange(recvData, 30, 33), 3);
                cashCount = this.balanceCashCount;
                cashCount.coin10 = parseDecimal(Arrays.copyOfRange(recvData, 33, 36), 3);
                cashCount = this.balanceCashCount;
                cashCount.coin5 = parseDecimal(Arrays.copyOfRange(recvData, 36, 39), 3);
                cashCount = this.balanceCashCount;
                cashCount.coin1 = parseDecimal(Arrays.copyOfRange(recvData, 39, 42), 3);

                cashCount = this.balanceCassetteCashCount;
                cashCount.bill2000 = parseDecimal(Arrays.copyOfRange(recvData, 12, 15), 3);
                cashCount = this.balanceCassetteCashCount;
                cashCount.bill10000 = parseDecimal(Arrays.copyOfRange(recvData, 15, 18), 3);
                cashCount = this.balanceCassetteCashCount;
                cashCount.bill5000 = parseDecimal(Arrays.copyOfRange(recvData, 18, 21), 3);
                cashCount = this.balanceCassetteCashCount;
                cashCount.bill1000 = parseDecimal(Arrays.copyOfRange(recvData, 21, 24), 3);
                cashCount = this.balanceCassetteCashCount;
                // The cassette holds no coins here, so its coin counts are set to zero rather than
                // read.
                cashCount.coin500 = 0;
                cashCount = this.balanceCassetteCashCount;
                cashCount.coin100 = 0;
                cashCount = this.balanceCassetteCashCount;
                cashCount.coin50 = 0;
                cashCount = this.balanceCassetteCashCount;
                cashCount.coin10 = 0;
                cashCount = this.balanceCassetteCashCount;
                cashCount.coin5 = 0;
                cashCount = this.balanceCassetteCashCount;
                cashCount.coin1 = 0;

                // inAction is cleared here and may be set again from the detail reply below.
                // balanceAmount is the sum of the stored and cassette totals.
                this.inAction = false;
                this.balanceAmount = (calcTotalAmount(this.balanceCashCount) + calcTotalAmount(this.balanceCassetteCashCount));
            }

            LogManager.getInstance().log(LogEventType.Process, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", 0L));
            frame = this.buildCommandFrame(CMD_READ_DETAIL_STATUS, new byte[]{});

            try {
                this.writeData(frame);
                Thread.sleep(100L);
            } catch (StarBridgeException e) {
                errorCode = e.getErrorCode();
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            } catch (InterruptedException ignored) {
            }

            try {
                recvData = this.readFrame(DETAIL_TIMEOUT_MS);
            } catch (StarBridgeException e) {
                errorCode = e.getErrorCode();
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            // Detail replies shorter than 51 bytes are ignored, and the previous states are kept.
            if (51 <= recvData.length) {
                CountingFlags flags = new CountingFlags();
                this.applyCountingDetail(recvData, flags);

                // The machine counts as busy if either Active flag was set from the table entries.
                this.inAction = (flags.coinActive || flags.billActive) ? true : false;

                // Bytes 9 to 11 carry the full bits, 12 to 14 near-full, 15 to 17 near-empty and
                // 18 to 20 empty, one byte per group of denominations. For example, the 5000-note
                // uses bit 0x08 of bytes 10, 13, 16 and 19. The fallback counts come from
                // balanceCashCount only, not from the cassette.
                this.balanceDenominationStatus.bill10000 = toDenominationState(recvData[9], recvData[12], recvData[15], recvData[18], (byte) 2, this.balanceCashCount.bill10000);
                this.balanceDenominationStatus.bill2000 = toDenominationState(recvData[9], recvData[12], recvData[15], recvData[18], (byte) 1, this.balanceCashCount.bill2000);
                this.balanceDenominationStatus.bill5000 = toDenominationState(recvData[10], recvData[13], recvData[16], recvData[19], (byte) 8, this.balanceCashCount.bill5000);
                this.balanceDenominationStatus.bill1000 = toDenominationState(recvData[10], recvData[13], recvData[16], recvData[19], (byte) 4, this.balanceCashCount.bill1000);
                this.balanceDenominationStatus.coin500 = toDenominationState(recvData[10], recvData[13], recvData[16], recvData[19], (byte) 2, this.balanceCashCount.coin500);
                this.balanceDenominationStatus.coin100 = toDenominationState(recvData[10], recvData[13], recvData[16], recvData[19], (byte) 1, this.balanceCashCount.coin100);
                this.balanceDenominationStatus.coin50 = toDenominationState(recvData[11], recvData[14], recvData[17], recvData[20], (byte) 8, this.balanceCashCount.coin50);
                this.balanceDenominationStatus.coin10 = toDenominationState(recvData[11], recvData[14], recvData[17], recvData[20], (byte) 4, this.balanceCashCount.coin10);
                this.balanceDenominationStatus.coin5 = toDenominationState(recvData[11], recvData[14], recvData[17], recvData[20], (byte) 2, this.balanceCashCount.coin5);
                this.balanceDenominationStatus.coin1 = toDenominationState(recvData[11], recvData[14], recvData[17], recvData[20], (byte) 1, this.balanceCashCount.coin1);
            }

            return 0L;
        }
    }

    /**
     * Asks for the machine state and returns only the decoded code. The reply is not stored, and
     * machineState is not updated.
     */
    @Override
    public long readCashHandlingMachineState() {
        synchronized (this.lock) {
            final String LOG_TAG = String.format(" %s, readCashHandlingMachineState StarBridgeCashHandlingMachine.java ", this.deviceId);
            LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, LOG_TAG);
            long errorCode = this.waitForReadComplete();

            if (errorCode != 0L) {
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            LogManager.getInstance().log(LogEventType.Process, LogLevel.LogLevel1, LOG_TAG);
            // The single byte 5 is written as-is, without buildCommandFrame.
            byte[] frame = new byte[]{5};
            byte[] recvData = new byte[0];

            errorCode = 0L;

            try {
                this.writeData(frame);
            } catch (StarBridgeException e) {
                errorCode = e.getErrorCode();
            }

            if (0L <= errorCode) {
                try {
                    // This uses the 50 ms timeout, so the reply's first byte must arrive very
                    // quickly.
                    recvData = this.readFrame(SHORT_TIMEOUT_MS);
                } catch (StarBridgeException e) {
                    errorCode = e.getErrorCode();
                }

                errorCode = (0L <= errorCode) ? this.decodeStatus(recvData[recvData.length - 1]) : errorCode;
            }

            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
            return errorCode;
        }
    }

    /**
     * Not supported here. The reset flag is only logged, and -1200 is returned without any I/O.
     */
    @Override
    public long readReplenishmentChange(boolean reset) {
        synchronized (this.lock) {
            final String LOG_TAG = String.format(" %s, readReplenishmentChange StarBridgeCashHandlingMachine.java ", this.deviceId);
            LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, LOG_TAG
                                                                                    + String.format(" isReset: %b", reset));
            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", -1200L));
            return -1200L;
        }
    }

    /**
     * Starts deposit counting unless this.state is already Counting, in which case it returns
     * -1009. Polling starts only when the decoded reply is 0 or -1002. Failures leave polling
     * untouched.
     */
    @Override
    public long beginCountingDeposit() {
        synchronized (this.lock) {
            final String LOG_TAG = String.format(" %s, beginCountingDeposit StarBridgeCashHandlingMachine.java ", this.deviceId);
            LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, LOG_TAG);
            long errorCode = this.waitForReadComplete();

            if (errorCode != 0L) {
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            LogManager.getInstance().log(LogEventType.Process, LogLevel.LogLevel1, LOG_TAG);

            StarBridgeCashHandlingMachineCountingState state = this.state;
            StarBridgeCashHandlingMachineCountingState countingState = StarBridgeCashHandlingMachineCountingState.Counting;

            if (state == countingState) {
                errorCode = -1009L;
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            byte[] frame = this.buildCommandFrame(CMD_BEGIN_DEPOSIT_COUNTING, new byte[]{});
            byte[] recvData = new byte[0];

            errorCode = 0L;

            try {
                this.writeData(frame);
            } catch (StarBridgeException e) {
                errorCode = e.getErrorCode();
            }

            if (0L <= errorCode) {
                try {
                    recvData = this.readFrame(COUNTING_TIMEOUT_MS);
                } catch (StarBridgeException e) {
                    errorCode = e.getErrorCode();
                }

                if (0L <= errorCode) {
                    // The status is decoded only after a successful read, so recvData is non-empty
                    // here.
                    errorCode = this.decodeStatus(recvData[recvData.length - 1]);

                    if ((errorCode == 0L) || (errorCode == -1002L)) {
                        this.startPolling();
                    }
                }
            }

            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
            return errorCode;
        }
    }

    /**
     * Follows the same sequence as beginCountingDeposit, including the Counting refusal and the
     * polling start on 0 or -1002, but sends the replenishment command constant.
     */
    @Override
    public long beginCountingReplenishmentChange() {
        synchronized (this.lock) {
            final String LOG_TAG = String.format(" %s, beginCountingReplenishmentChange StarBridgeCashHandlingMachine.java ", this.deviceId);
            LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, LOG_TAG);
            long errorCode = this.waitForReadComplete();

            if (errorCode != 0L) {
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            LogManager.getInstance().log(LogEventType.Process, LogLevel.LogLevel1, LOG_TAG);

            StarBridgeCashHandlingMachineCountingState state = this.state;
            StarBridgeCashHandlingMachineCountingState countingState = StarBridgeCashHandlingMachineCountingState.Counting;

            if (state == countingState) {
                errorCode = -1009L;
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            byte[] frame = this.buildCommandFrame(CMD_BEGIN_REPLENISHMENT_COUNTING, new byte[]{});
            byte[] recvData = new byte[0];

            errorCode = 0L;

            try {
                this.writeData(frame);
            } catch (StarBridgeException e) {
                errorCode = e.getErrorCode();
            }

            if (0L <= errorCode) {
                try {
                    recvData = this.readFrame(COUNTING_TIMEOUT_MS);
                } catch (StarBridgeException e) {
                    errorCode = e.getErrorCode();
                }

                if (0L <= errorCode) {
                    errorCode = this.decodeStatus(recvData[recvData.length - 1]);

                    if ((errorCode == 0L) || (errorCode == -1002L)) {
                        this.startPolling();
                    }
                }
            }

            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
            return errorCode;
        }
    }

    /**
     * Asks the machine to recount its whole content and allows up to thirty minutes for the first
     * reply byte.
     */
    @Override
    public long recountingTotalAmount() {
        synchronized (this.lock) {
            final String LOG_TAG = String.format(" %s, recountingTotalAmount StarBridgeCashHandlingMachine.java ", this.deviceId);
            LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, LOG_TAG);
            long errorCode = this.waitForReadComplete();

            if (errorCode != 0L) {
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            LogManager.getInstance().log(LogEventType.Process, LogLevel.LogLevel1, LOG_TAG);
            byte[] frame = this.buildCommandFrame(CMD_RECOUNT_TOTAL, new byte[]{});
            byte[] recvData = new byte[0];

            errorCode = 0L;

            try {
                this.writeData(frame);
            } catch (StarBridgeException e) {
                errorCode = e.getErrorCode();
            }

            if (0L <= errorCode) {
                try {
                    recvData = this.readFrame(RECOUNT_TIMEOUT_MS);
                } catch (StarBridgeException e) {
                    errorCode = e.getErrorCode();
                }

                errorCode = (0L <= errorCode) ? this.decodeStatus(recvData[recvData.length - 1]) : errorCode;
            }

            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
            return errorCode;
        }
    }

    /**
     * Resets the machine and allows 30 seconds for the reply. This method changes no cached state.
     */
    @Override
    public long reset() {
        synchronized (this.lock) {
            final String LOG_TAG = String.format(" %s, reset StarBridgeCashHandlingMachine.java ", this.deviceId);
            LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, LOG_TAG);
            long errorCode = this.waitForReadComplete();

            if (errorCode != 0L) {
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            LogManager.getInstance().log(LogEventType.Process, LogLevel.LogLevel1, LOG_TAG);
            byte[] frame = this.buildCommandFrame(CMD_RESET, new byte[]{});
            byte[] recvData = new byte[0];

            errorCode = 0L;

            try {
                this.writeData(frame);
            } catch (StarBridgeException e) {
                errorCode = e.getErrorCode();
            }

            if (0L <= errorCode) {
                try {
                    recvData = this.readFrame(RESET_TIMEOUT_MS);
                } catch (StarBridgeException e) {
                    errorCode = e.getErrorCode();
                }

                errorCode = (0L <= errorCode) ? this.decodeStatus(recvData[recvData.length - 1]) : errorCode;
            }

            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
            return errorCode;
        }
    }

    /**
     * Not supported here. It returns -1200 without any I/O.
     */
    @Override
    public long resumeCounting() {
        synchronized (this.lock) {
            final String LOG_TAG = String.format(" %s, resumeCounting StarBridgeCashHandlingMachine.java ", this.deviceId);
            LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, LOG_TAG);
            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", -1200L));
            return -1200L;
        }
    }

    /**
     * Polls the amount counted in the current session. It reads counting cash into
     * countingCashCount, then reads detail status to refresh inAction and this.state, and sets
     * countingAmount. Each exit reports through callback.onUpdateCounting when a callback is set,
     * passing the counts and the same code that is returned.
     */
    @Override
    protected long checkCountingStatus() {
        synchronized (this.lock) {
            final String LOG_TAG = String.format(" %s, readCountingCash StarBridgeCashHandlingMachine.java ", this.deviceId);
            LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, LOG_TAG);
            long errorCode = this.waitForReadComplete();

            if (errorCode != 0L) {
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            LogManager.getInstance().log(LogEventType.Process, LogLevel.LogLevel1, LOG_TAG);

            byte[] frame = this.buildCommandFrame(CMD_READ_COUNTING_CASH, new byte[0]);
            byte[] recvData = new byte[0];

            // A write failure reports the current, unchanged counts with the error before
            // returning.
            try {
                this.writeData(frame);
                Thread.sleep(100L);
            } catch (StarBridgeException e) {
                errorCode = e.getErrorCode();

                if (this.callback != null) {
                    this.callback.onUpdateCounting(this, this.countingCashCount, errorCode);
                }

                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            } catch (InterruptedException ignored) {
            }

            try {
                // If the read fails, recvData stays empty and the call falls through to the -1101
                // branch below.
                recvData = this.readFrame(READ_TIMEOUT_MS);
            } catch (StarBridgeException e) {
                errorCode = e.getErrorCode();
            }

            errorCode = 0L;

            // The reply needs at least 35 bytes. Three decimal characters per count: coins 500
            // down to 1 at offsets 0 to 17, then bills 10000 down to 1000 at 18 to 29. For
            // example, bytes 18 to 20 hold the 10000-note count.
            if (35 <= recvData.length) {
                this.countingCashCount.coin500 = parseDecimal(Arrays.copyOfRange(recvData, 0, 3), 3);
                this.countingCashCount.coin100 = parseDecimal(Arrays.copyOfRange(recvData, 3, 6), 3);
                this.countingCashCount.coin50 = parseDecimal(Arrays.copyOfRange(recvData, 6, 9), 3);
                this.countingCashCount.coin10 = parseDecimal(Arrays.copyOfRange(recvData, 9, 12), 3);
                this.countingCashCount.coin5 = parseDecimal(Arrays.copyOfRange(recvData, 12, 15), 3);
                this.countingCashCount.coin1 = parseDecimal(Arrays.copyOfRange(recvData, 15, 18), 3);
                this.countingCashCount.bill10000 = parseDecimal(Arrays.copyOfRange(recvData, 18, 21), 3);
                this.countingCashCount.bill5000 = parseDecimal(Arrays.copyOfRange(recvData, 21, 24), 3);
                this.countingCashCount.bill2000 = parseDecimal(Arrays.copyOfRange(recvData, 24, 27), 3);
                this.countingCashCount.bill1000 = parseDecimal(Arrays.copyOfRange(recvData, 27, 30), 3);

                frame = this.buildCommandFrame(CMD_READ_DETAIL_STATUS, new byte[0]);

                try {
                    this.writeData(frame);
                    Thread.sleep(100L);
                } catch (StarBridgeException e) {
                    errorCode = e.getErrorCode();

                    if (this.callback != null) {
                        this.callback.onUpdateCounting(this, this.countingCashCount, errorCode);
                    }

                    LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                    return errorCode;
                } catch (InterruptedException ignored) {
                }

                // recvData is cleared so that a failed detail read leaves it empty and the
                // counting bytes above cannot be parsed as detail status.
                recvData = new byte[0];

                try {
                    recvData = this.readFrame(DETAIL_TIMEOUT_MS);
                } catch (StarBridgeException e) {
                    errorCode = e.getErrorCode();
                }

                // Detail fields are applied only after a clean read of 51 bytes or more. Otherwise
                // inAction, state and the detail status keep their previous values.
                if ((errorCode == 0L) && (51 <= recvData.length)) {
                    CountingFlags flags = new CountingFlags();
                    this.applyCountingDetail(recvData, flags);

                    this.inAction = (flags.coinActive | flags.billActive);
                    // The session stays Counting while either Pending flag is set and falls back
                    // to Normal otherwise. endCounting and the begin methods test this value.
                    this.state = (flags.coinPending || flags.billPending) ? StarBridgeCashHandlingMachineCountingState.Counting : StarBridgeCashHandlingMachineCountingState.Normal;
                }

                // The total is computed from the freshly parsed counts. The result is then
                // reported as 0, even when the detail read failed.
                this.countingAmount = this.calcTotalAmount(this.countingCashCount);
                errorCode = 0L;

                if (this.callback != null) {
                    this.callback.onUpdateCounting(this, this.countingCashCount, errorCode);
                }
            } else {
                // -1101 covers both a reply shorter than 35 bytes and a failed read, since either
                // leaves too few bytes to parse.
                errorCode = -1101L;

                if (this.callback != null) {
                    this.callback.onUpdateCounting(this, this.countingCashCount, errorCode);
                }
            }

            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
            return errorCode;
        }
    }

    /**
     * Refreshes machineState and countingDetailStatus from a detail reply. It returns the write or
     * read error, or 0. The last reply byte is not decoded, so a lone status reply that readFrame
     * accepted yields 0 without changing anything.
     */
    @Override
    public long updateCountingDetailStatus() {
        synchronized (this.lock) {
            final String LOG_TAG = String.format(" %s, updateCountingDetailStatus StarBridgeCashHandlingMachine.java ", this.deviceId);
            LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, LOG_TAG);
            long errorCode = this.waitForReadComplete();

            if (errorCode != 0L) {
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
                return errorCode;
            }

            LogManager.getInstance().log(LogEventType.Process, LogLevel.LogLevel1, LOG_TAG);
            byte[] frame = this.buildCommandFrame(CMD_READ_DETAIL_STATUS, new byte[0]);
            byte[] recvData = new byte[0];

            errorCode = 0L;

            try {
                this.writeData(frame);
            } catch (StarBridgeException e) {
                errorCode = e.getErrorCode();
            }

            if (0L <= errorCode) {
                try {
                    recvData = this.readFrame(UPDATE_TIMEOUT_MS);
                } catch (StarBridgeException e) {
                    errorCode = e.getErrorCode();
                }

                if ((51 <= recvData.length) && (errorCode == 0L)) {
                    // A throwaway CountingFlags is passed, so only machineState and
                    // countingDetailStatus change; inAction and this.state are left alone.
                    this.applyCountingDetail(recvData, new CountingFlags());
                }
            }

            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, LOG_TAG + String.format(" code: %d", errorCode));
            return errorCode;
        }
    }

    /**
     * Carries the table flags out of applyCountingDetail. All four flags start false, so a caller
     * that reads them without a successful apply sees an idle, non-counting machine. It is an
     * inner class, so each instance is tied to the enclosing machine object.
     */
    class CountingFlags {
        boolean coinActive = false;
        boolean billActive = false;
        boolean coinPending = false;
        boolean billPending = false;
    }
}
