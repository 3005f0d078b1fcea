package com.starmicronics.starmbridgeio;

/**
 * Override only the overloads that are needed. A cash handling machine arrives through the
 * StarBridgeCashHandlingMachine overload.
 */
public abstract class StarBridgeDiscoveryDeviceCallback {
    /**
     * Called when the device is discovered
     *
     * @param device instance of the discovered device
     */
    public void onDiscoveryDevice(StarBridge device) {
    }

    /**
     * Called when the device is discovered
     *
     * @param device instance of the discovered device
     */
    public void onDiscoveryDevice(StarBridgeCashHandlingMachine device) {
    }

    /**
     * Called when the device discovery is finished
     */
    public void onDiscoveryDeviceFinish() {
    }
}
