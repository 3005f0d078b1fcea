/*
 * Records a fill state for each of ten denominations, with one public field per bill or coin
 * value. The public no-argument constructor sets every field to Unknown, so a new instance reports
 * nothing known until code fills in the fields.
 */
package com.starmicronics.starmbridgeio;

public class StarBridgeCashHandlingMachineDenominationStatus {
    /**
     * These fields run from the highest value down to the lowest, the reverse of the field order
     * in StarBridgeCashCount.
     */
    public StarBridgeCashHandlingMachineDenominationState bill10000;
    public StarBridgeCashHandlingMachineDenominationState bill5000;
    public StarBridgeCashHandlingMachineDenominationState bill2000;
    public StarBridgeCashHandlingMachineDenominationState bill1000;
    public StarBridgeCashHandlingMachineDenominationState coin500;
    public StarBridgeCashHandlingMachineDenominationState coin100;
    public StarBridgeCashHandlingMachineDenominationState coin50;
    public StarBridgeCashHandlingMachineDenominationState coin10;
    public StarBridgeCashHandlingMachineDenominationState coin5;
    public StarBridgeCashHandlingMachineDenominationState coin1;

    /**
     * This constructor is public, unlike that of the counting detail status, so callers outside
     * the package can build an instance.
     */
    public StarBridgeCashHandlingMachineDenominationStatus() {
        bill10000 = StarBridgeCashHandlingMachineDenominationState.Unknown;
        bill5000 = StarBridgeCashHandlingMachineDenominationState.Unknown;
        bill2000 = StarBridgeCashHandlingMachineDenominationState.Unknown;
        bill1000 = StarBridgeCashHandlingMachineDenominationState.Unknown;
        coin500 = StarBridgeCashHandlingMachineDenominationState.Unknown;
        coin100 = StarBridgeCashHandlingMachineDenominationState.Unknown;
        coin50 = StarBridgeCashHandlingMachineDenominationState.Unknown;
        coin10 = StarBridgeCashHandlingMachineDenominationState.Unknown;
        coin5 = StarBridgeCashHandlingMachineDenominationState.Unknown;
        coin1 = StarBridgeCashHandlingMachineDenominationState.Unknown;
    }
}
