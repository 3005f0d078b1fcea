package com.starmicronics.starmbridgeio;

/**
 * Definition of Star Bridge Type.
 */
public enum StarBridgeType {

    /**
     * Star Bridge IO.
     */
    Bridge,

    /**
     * Cash Handling Machine.
     */
    @Deprecated
    CashHandlingMachine,

    /**
     * Glory cash handling machine.
     */
    CashHandlingMachine_Glory,

    /**
     * Fuji Electric cash handling machine.
     */
    CashHandlingMachine_FujiElectric
}
