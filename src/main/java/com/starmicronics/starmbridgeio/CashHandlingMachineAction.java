/*
 * Lists the operating states a cash handling machine can report. fromString maps a state name to
 * its constant.
 */
package com.starmicronics.starmbridgeio;

enum CashHandlingMachineAction {

    Unknown,
    StandBy,
    Error,
    Resetting,
    CountingDepositedCashWithManualInputMode,
    CountingCashOrExchangedCash,
    CountingReplenishedCash,
    CollectingAllCash,
    DispensingCashOrExchangedCash,
    CollectingSpecifiedStorage,
    CollectingSpecifiedCashType,
    CollectingSpecifiedCashCount,
    Recounting,
    PowerSaving,
    Initializing,
    DetectingPowerOutage,
    RASMode;

    /**
     * Uses Enum.valueOf, which needs an exact, case-sensitive constant name such as "StandBy". Any
     * other text throws IllegalArgumentException, and null throws NullPointerException.
     */
    public static CashHandlingMachineAction fromString(String action) {
        return CashHandlingMachineAction.valueOf(CashHandlingMachineAction.class, action);
    }
}
