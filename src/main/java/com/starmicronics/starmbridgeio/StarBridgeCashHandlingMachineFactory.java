package com.starmicronics.starmbridgeio;

import android.content.Context;

public class StarBridgeCashHandlingMachineFactory {
    private StarBridgeCashHandlingMachineFactory() {
    }

    /**
     * Create Cash Handling Machine connection instance
     *
     * @param type         Type of cash handling machine to be connected
     * @param settingData  connection setting
     * @param context      Application's context
     * @return Cash Handling Machine connection instance, or null when settingData is null
     */
    public static StarBridgeCashHandlingMachine CreateCashHandlingMachine(StarBridgeCashHandlingMachineType type, StarBridgeSettingData settingData, Context context) {
        // A null settingData gives null instead of an instance, so callers must check the result.
        if (settingData == null) {
            return null;
        }
        // Glory is also the fallback for any unlisted type, which is why the default case shares
        // its branch.
        switch (type) {
            case Glory:
            default:
                return new GloryCashHandlingMachine(settingData, context);
            case FujiElectric:
                return new FujiElectricCashHandlingMachine(settingData, context);
        }
    }

}
