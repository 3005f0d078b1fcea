/*
 * Pairs the counting detail state of the bill side with that of the coin side; the package-private
 * constructor starts both at Unknown, so only code in this package creates instances.
 */
package com.starmicronics.starmbridgeio;

public class StarBridgeCashHandlingMachineCountingDetailStatus {
    public StarBridgeCashHandlingMachineCountingDetailState bill;
    public StarBridgeCashHandlingMachineCountingDetailState coin;

    StarBridgeCashHandlingMachineCountingDetailStatus() {
        bill = StarBridgeCashHandlingMachineCountingDetailState.Unknown;
        coin = StarBridgeCashHandlingMachineCountingDetailState.Unknown;
    }
}
