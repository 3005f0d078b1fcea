/*
 * Runs a device discovery, turns each found setting into a device object of the requested type and
 * hands it to the caller's callback. discover stores the type and callback in fields and then
 * starts a discovery with the single listener held here. The listener reads those fields each time
 * it is called rather than when discovery starts. Cash handling machine types are built through
 * the factory, and every other type becomes a plain StarBridge.
 */
package com.starmicronics.starmbridgeio;

import android.content.Context;

import com.starmicronics.starmbridgeio.LogManager.LogEventType;
import com.starmicronics.starmbridgeio.LogManager.LogLevel;

public class StarBridgeDiscoveryDevice {
    private final String sourceFileName = "StarBridgeDiscoveryDevice.java";
    private Context context;
    private StarBridgeType type;
    private StarBridgeDiscoveryDeviceCallback callback;
    private DiscoveryListener discoveryListener = new DiscoveryListener() {

        @Override
        public void onDiscoveryFinished() {
            final String TAG = " discover(onDiscoveryFinish) " + sourceFileName + " ";
            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, TAG);
            // Logs the end of the discover call, whose start was logged in discover, before
            // telling the caller that discovery has finished.
            callback.onDiscoveryDeviceFinish();
        }

        @Override
        public void onDeviceFound(StarBridgeSettingData settingData) {
            StarBridge device;
            switch (type) {
                // The plain CashHandlingMachine type is built the same way as Glory.
                case CashHandlingMachine:
                case CashHandlingMachine_Glory:
                    device = StarBridgeCashHandlingMachineFactory.CreateCashHandlingMachine(StarBridgeCashHandlingMachineType.Glory, settingData, context);
                    // The cast selects the cash handling machine overload of onDiscoveryDevice, so
                    // a caller receives the device only if it overrides that overload.
                    callback.onDiscoveryDevice((StarBridgeCashHandlingMachine) device);
                    break;
                case CashHandlingMachine_FujiElectric:
                    device = StarBridgeCashHandlingMachineFactory.CreateCashHandlingMachine(StarBridgeCashHandlingMachineType.FujiElectric, settingData, context);
                    callback.onDiscoveryDevice((StarBridgeCashHandlingMachine) device);
                    break;
                // Bridge, and any type not listed, yields a plain StarBridge delivered through the
                // StarBridge overload.
                case Bridge:
                default:
                    device = new StarBridge(settingData, context);
                    callback.onDiscoveryDevice(device);
                    break;
            }
        }
    };

    public StarBridgeDiscoveryDevice(Context context) {
        this.context = context;
        LogInitializer.initLogging(context);
    }

    public void discover(StarBridgeType type, StarBridgeDiscoveryDeviceCallback callback) {
        final String TAG = " discover " + sourceFileName + " " + "Type: " + type;
        LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, TAG);
        this.type = type;
        this.callback = callback;
        StarBridgeDiscovery starBridgeDiscovery = new StarBridgeDiscovery();
        starBridgeDiscovery.startDiscovery(discoveryListener);
    }
}
