package com.starmicronics.starmbridgeio;

/**
 * Override only the needed method; the default implementation does nothing.
 */
public abstract class StarBridgeCountingCallback {
    /**
     * Called with updated counting information
     *
     * @param device      cash handling machine identifier
     * @param cashCount   current counting information
     * @param totalAmount total amount of cash counted
     */
    public void onUpdateCounting(StarBridgeCashHandlingMachine device, StarBridgeCashCount cashCount, long totalAmount) {
    }
}
