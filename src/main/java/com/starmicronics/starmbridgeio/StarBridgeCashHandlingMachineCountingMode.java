package com.starmicronics.starmbridgeio;

/**
 * Modes passed to changeMode.
 */
public enum StarBridgeCashHandlingMachineCountingMode {
    DepositCountingMode,   // Deposit counting mode
    DepositManualInputMode   // Deposit manual input mode
}
