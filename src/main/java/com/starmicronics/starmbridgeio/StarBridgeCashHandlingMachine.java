package com.starmicronics.starmbridgeio;

import android.content.Context;

import com.starmicronics.starmbridgeio.LogManager.LogEventType;
import com.starmicronics.starmbridgeio.LogManager.LogLevel;

/**
 * Shared state and frame helpers for cash handling machines. Fields are written by subclasses and
 * read through the getters without locking.
 */
public abstract class StarBridgeCashHandlingMachine extends StarBridge implements CashHandlingMachineCounting {
    final String sourceFileName = "StarBridgeCashHandlingMachine.java";
    Context context2;
    long countingAmount;
    StarBridgeCashCount countingCashCount;
    long balanceAmount;
    StarBridgeCashCount balanceCashCount;
    StarBridgeCashCount balanceCassetteCashCount;
    long replenishmentChangeAmount;
    StarBridgeCashCount replenishmentChangeCount;
    boolean inAction;
    StarBridgeCashHandlingMachineCountingState state;
    StarBridgeCashHandlingMachineCountingDetailStatus countingDetailStatus;
    private StoppableThread pollThread = null;
    final Object lock2 = new Object();
    StarBridgeCountingCallback callback;
    StarBridgeCashHandlingMachineDenominationStatus balanceDenominationStatus;
    int deviceId;
    String modelName;

    @Override
    public StarBridgeCashHandlingMachineDenominationStatus getBalanceDenominationStatus() {
        return balanceDenominationStatus;
    }

    @Override
    public long getCountingAmount() {
        return countingAmount;
    }

    @Override
    public StarBridgeCashCount getCountingCashCount() {
        return countingCashCount;
    }

    @Override
    public long getBalanceAmount() {
        return balanceAmount;
    }

    @Override
    public StarBridgeCashCount getBalanceCashCount() {
        return balanceCashCount;
    }

    @Override
    public StarBridgeCashCount getBalanceCassetteCashCount() {
        return balanceCassetteCashCount;
    }

    @Override
    public long getReplenishmentChangeAmount() {
        return replenishmentChangeAmount;
    }

    @Override
    public StarBridgeCashCount getReplenishmentChangeCount() {
        return replenishmentChangeCount;
    }

    @Override
    public StarBridgeCashHandlingMachineCountingState getState() {
        return state;
    }

    @Override
    public boolean isInAction() {
        return inAction;
    }

    @Override
    public StarBridgeCashHandlingMachineCountingDetailStatus getCountingDetailStatus() {
        return countingDetailStatus;
    }

    /**
     * Every count object starts at zero, the state starts as Unknown and no callback is set until
     * setCallback is called.
     */
    StarBridgeCashHandlingMachine(StarBridgeSettingData settingData, Context context) {
        super(settingData, context);
        deviceId = this.getInstanceId();
        logTag = "StarBridgeCashHandlingMachine";
        context2 = context;
        LogInitializer.initLogging(context);
        countingAmount = 0;
        countingCashCount = new StarBridgeCashCount();
        balanceAmount = 0;
        balanceCashCount = new StarBridgeCashCount();
        balanceCassetteCashCount = new StarBridgeCashCount();
        replenishmentChangeAmount = 0;
        replenishmentChangeCount = new StarBridgeCashCount();
        inAction = false;
        state = StarBridgeCashHandlingMachineCountingState.Unknown;
        countingDetailStatus = new StarBridgeCashHandlingMachineCountingDetailStatus();
        balanceDenominationStatus = new StarBridgeCashHandlingMachineDenominationStatus();
        callback = null;
    }

    /**
     * Each product is computed in int and only the first one is cast to long. Example: 2 x 10000 +
     * 3 x 100 + 4 x 1 = 20304.
     */
    long calcTotalAmount(StarBridgeCashCount cnt) {
        return (long) (cnt.bill10000 * 10000) + cnt.bill5000 * 5000 + cnt.bill2000 * 2000 +
                cnt.bill1000 * 1000 + cnt.coin500 * 500 + cnt.coin100 * 100 +
                cnt.coin50 * 50 + cnt.coin10 * 10 + cnt.coin5 * 5 + cnt.coin1;
    }

    /**
     * Returns the index of the byte that differs from the other two. Example: (5,7,7) returns 0
     * and (7,5,7) returns 1. When all three match, all three differ, or a equals b, it returns 2.
     */
    int indexOfOddOne(byte a, byte b, byte c) {
        if ((a == b) && (b == c) && (c == a)) {
            return 2;
        } else if ((a != b) && (b != c) && (c != a)) {
            return 2;
        } else if (a == b) {
            return 2;
        } else if (b == c) {
            return 0;
        } else if (c == a) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Reads n bytes as hex digits using the low nibble. Any byte whose bits 4 to 6 are not 011
     * makes the whole result 0. Example: "1A" gives 1 x 16 + 10 = 26, because 'A' has low nibble
     * 1.
     */
    int parseHex(byte[] bytes, int n) {
        int ret = 0;
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            if ((b & 0x70) != 0x30)
                return 0;
            ret = ret * 16 + (b & 0x0F);
        }
        return ret;
    }

    /**
     * Same check as parseHex but in base 10. Example: "123" gives 123; any invalid byte gives 0,
     * so 0 also means a parse failure.
     */
    int parseDecimal(byte[] bytes, int n) {
        int ret = 0;
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            if ((b & 0x70) != 0x30)
                return 0;
            ret = ret * 10 + (b & 0x0F);
        }
        return ret;
    }

    /**
     * Frame layout: 0x02, 0x11, cmd, the data length as two nibbles each plus 0x30, the data,
     * 0x03, then the BCC. The total is data.length + 7 bytes. Example: for 3 data bytes the length
     * field is 0x30 0x33.
     */
    byte[] buildCommandFrame(byte cmd, byte[] data) {
        byte[] ret = new byte[data.length + 7];
        int i = 0;
        ret[i++] = 0x02;
        ret[i++] = 0x11;
        ret[i++] = cmd;
        // Only the low byte of the length is encoded, so data longer than 255 bytes will not fit
        // the field.
        ret[i++] = (byte) (((data.length & 0xF0) >> 4) + 0x30);
        ret[i++] = (byte) ((data.length & 0x0F) + 0x30);
        for (byte b : data) {
            ret[i++] = b;
        }
        ret[i++] = 0x03;
        // The BCC is the XOR of every byte from 0x11 up to and including 0x03; the leading 0x02 is
        // excluded.
        byte bcc = ret[1];
        for (int j = 2; j < i; j++) {
            bcc ^= ret[j];
        }
        ret[i++] = bcc;
        return ret;
    }

    /**
     * Frames of 6 bytes or fewer always return false.
     */
    boolean checkBcc(byte[] buf) {
        final String TAG = " " + deviceId + ", isCheckBCC " + sourceFileName + " ";
        LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel4, TAG);
        byte[] work = buf.clone();
        boolean ret = false;
        if (buf.length > 6) {
            byte xor = 0;
            for (int i = 2; i < buf.length - 1; i++) {
                xor ^= work[i];
            }
            if (xor == work[buf.length - 1]) {
                ret = true;
            }
        }
        LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel4, TAG + " result: " + ret);
        return ret;
    }

    /**
     * Reads pending receive data once and stops at the first outcome: SUCCESS, READ_CHECK_TIMEOUT
     * after closing the port, or the error code of a thrown StarBridgeException.
     */
    long waitForReadComplete() {
        long ret = 0;
        StarBridgeStatus status = null;
        long startTime = System.currentTimeMillis();
        while (status == null || status.isExistReceiveData()) {
            try {
                status = this.readStarBridgeStatus();
                if (status.isExistReceiveData()) {
                    this.readData();
                }
                if (!hasTimedOut((int) startTime)) {
                    ret = StarBridgeCode.SUCCESS;
                    continue;
                }
                closePort();
                ret = StarBridgeCode.READ_CHECK_TIMEOUT;
            } catch (StarBridgeException e) {
                ret = e.getErrorCode();
            }
            break;
        }
        return ret;
    }

    /**
     * Only asks the thread to stop and does not wait for it to end.
     */
    void stopPolling() {
        if (pollThread != null) {
            pollThread.requestStop();
            pollThread = null;
        }
    }

    /**
     * Any running poller is asked to stop first, so at most one poller is started by this object.
     * The old one may still finish its current pass.
     */
    void startPolling() {
        if (pollThread != null) {
            pollThread.requestStop();
            pollThread = null;
        }
        pollThread = new StatusPollThread();
        pollThread.start();
    }

    @Override
    public void setCallback(StarBridgeCountingCallback callback) {
        // Guarded by lock2, so subclass code that holds lock2 sees a consistent callback.
        synchronized (lock2) {
            final String TAG = " " + deviceId + ", setCallback " + sourceFileName + " ";
            LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, TAG);
            this.callback = callback;
            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, TAG);
        }
    }

    /**
     * Polls checkCountingStatus every 100 ms. It stops on any nonzero result except NEAR_EMPTY,
     * which lets counting continue.
     */
    class StatusPollThread extends StoppableThread {
        @Override
        public void run() {
            while (!stopRequested) {
                long status;
                // Checked again under lock2, so a stop asked for while this thread waited for a
                // command to end is not followed by one more poll.
                synchronized (lock2) {
                    if (stopRequested) break;
                    status = checkCountingStatus();
                }
                if ((status != 0) && (status != StarBridgeCode.CASH_HANDLING_MACHINE_RESPONSE_NEAR_EMPTY)) {
                    stopRequested = true;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    /**
     * The device receives a command to switch the device's counting operating modes.
     *
     * @param countingMode To set the counting mode
     * @return the result of command execution
     */
    @Override
    public abstract long changeMode(StarBridgeCashHandlingMachineCountingMode countingMode);

    /**
     * Put the device in a state in which deposit counting can begin.
     *
     * @return the result of command execution
     */
    @Override
    public abstract long beginCountingDeposit();

    /**
     * Put the device in a state in which replenishment change counting can begin.
     *
     * @return the result of command execution
     */
    @Override
    public abstract long beginCountingReplenishmentChange();

    /**
     * Sends a command to dispense change.
     *
     * @param amount amount of change to be dispensed
     * @return the result of command execution
     */
    @Override
    public abstract long dispenseChange(int amount);

    /**
     * Send a command to dispense cash other than for sales from the cash handling machine.
     *
     * @param cashCount Number of pieces by denomination to be dispensed
     * @return the result of command execution
     */
    @Override
    public abstract long dispenseCashFromOtherThanSales(StarBridgeCashCount cashCount);

    /**
     * Send a command to collect cash from the cash handling machine.
     *
     * @param cashCount Number of pieces by denomination to be collected
     * @return the result of command execution
     */
    @Override
    public abstract long collectCash(StarBridgeCashCount cashCount);

    /**
     * Send a command to collect excess cash.
     *
     * @return the result of command execution
     */
    @Override
    public abstract long collectExcessCash();

    /**
     * Sends a command to read count information from the cash handling machine.
     *
     * @return the result of command execution
     */
    @Override
    public abstract long readCashCount();

    /**
     * Sends a command to temporarily pause the execution of deposit or replenishment change counting.
     *
     * @return the result of command execution
     */
    @Override
    public abstract long pauseCounting();


    /**
     * Sends a command to resume counting after pauseCounting() command.
     *
     * @return the result of command execution
     */
    @Override
    public abstract long resumeCounting();


    /**
     * Issues a command to read the cash handling machine's status.
     *
     * @return the result of command execution
     */
    @Override
    public abstract long readCashHandlingMachineState();


    /**
     * Issues a command to end deposit or replenishment change counting.
     *
     * @return the result of command execution
     */
    @Override
    public abstract long endCounting();


    /**
     * Issues a command to end deposit counting and repay the counted cash.
     *
     * @return the result of command execution
     */
    @Override
    public abstract long endCountingWithRepay();


    /**
     * Sends a command to acquire the latest counting detail status.
     *
     * @return the result of command execution
     */
    @Override
    public abstract long updateCountingDetailStatus();


    /**
     * Sends a command to recount the total amount of cash.
     *
     * @return the result of command execution
     */
    @Override
    public abstract long recountingTotalAmount();

    /**
     * Sends a command to reset the device.
     *
     * @return the result of command execution
     */
    @Override
    public abstract long reset();

    /**
     * To read replenishment change information.
     *
     * @param isRiding Whether the additional cash is included or not
     * @return the result of command execution
     */
    @Override
    public abstract long readReplenishmentChange(boolean isRiding);

    abstract long decodeStatus(byte b);

    abstract byte[] readFrame(int timeout) throws StarBridgeException;

    /**
     * Return 0 or CASH_HANDLING_MACHINE_RESPONSE_NEAR_EMPTY to keep StatusPollThread polling; any
     * other value stops it.
     */
    abstract long checkCountingStatus();

}
