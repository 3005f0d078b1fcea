/*
 * Returns a StarBridgeTcpPort when the settings' port name starts with "TCP:" in any letter case,
 * and null for other names or null settings.
 */
package com.starmicronics.starmbridgeio;

class InterfaceFactory {

    private InterfaceFactory() {
    }

    static StarBridgeDataChannel createInterface(final StarBridgeSettingData settingsData) {
        if (null == settingsData) {
            return null;
        }

        StarBridgeDataChannel dataInterface = null;
        final String portName = settingsData.getPortName();

        if (portName.toUpperCase().startsWith("TCP:")) {
            dataInterface = new StarBridgeTcpPort(settingsData);
        }

        return dataInterface;
    }
}
