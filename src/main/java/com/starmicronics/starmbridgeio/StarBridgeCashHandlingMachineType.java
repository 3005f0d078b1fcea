/*
 * Lists the two kinds of cash handling machine that a caller can select.
 */
package com.starmicronics.starmbridgeio;

public enum StarBridgeCashHandlingMachineType {
    Glory,
    FujiElectric,
}
