/*
 * Declares the counting operations offered for a cash handling machine. These cover registering a
 * StarBridgeCountingCallback, asking whether it is busy and what its counting state is, starting
 * and ending deposit or replenishment counts, and reading counts. They also cover dispensing,
 * collecting, pausing, resuming, resetting and changing mode. Command-style methods return a long.
 * Getters return either an amount as a long, a StarBridgeCashCount breakdown, or a status object.
 */
package com.starmicronics.starmbridgeio;

import java.io.UnsupportedEncodingException;

/**
 * Suppresses unused-member warnings for this interface and all of its methods.
 */
@SuppressWarnings("unused")
interface CashHandlingMachineCounting {

    void                                        setCallback(StarBridgeCountingCallback callback);

    boolean                                     isInAction();

    StarBridgeCashHandlingMachineCountingState  getState();

    // Counting :  Start Counting
    long                                        beginCountingDeposit();

    long                                        beginCountingReplenishmentChange();

    long                                        readReplenishmentChange(boolean byDenomSubTotals);

    long                                        readCashCount();

    long                                        endCounting();

    long                                        endCountingWithRepay();

    long                                        recountingTotalAmount();

    /**
     * Takes a StarBridgeCashCount breakdown rather than a single amount, as collectCash does. The
     * count getters return the same type for counted, balance, replenishment and cassette figures.
     */
    long                                        dispenseCashFromOtherThanSales(StarBridgeCashCount cashCount);

    long                                        pauseCounting();

    long                                        resumeCounting();

    long                                        getCountingAmount();

    StarBridgeCashCount                         getCountingCashCount();

    long                                        getBalanceAmount();

    StarBridgeCashCount                         getBalanceCashCount();

    StarBridgeCashHandlingMachineDenominationStatus  getBalanceDenominationStatus();

    long                                        getReplenishmentChangeAmount();

    StarBridgeCashCount                         getReplenishmentChangeCount();

    long                                        updateCountingDetailStatus();

    /**
     * Returns a status object, whereas updateCountingDetailStatus only returns a long.
     */
    StarBridgeCashHandlingMachineCountingDetailStatus getCountingDetailStatus();

    StarBridgeCashCount                         getBalanceCassetteCashCount();

    long                                        reset();

    long                                        changeMode(StarBridgeCashHandlingMachineCountingMode mode);

    long                                        collectExcessCash();

    long                                        collectCash(StarBridgeCashCount cashCount);

    long                                        readCashHandlingMachineState();

    /**
     * This is the only method here that declares a checked exception. Every caller must catch or
     * declare UnsupportedEncodingException.
     */
    long                                        dispenseChange(int value) throws UnsupportedEncodingException;

}
