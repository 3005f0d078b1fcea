package com.starmicronics.starmbridgeio;

/**
 * Both timeouts default to 10000 ms. targetDeviceTimeout defaults to 0, and macAddress and
 * portName are null until set.
 */
public class StarBridgeSettingData {

    protected String macAddress;
    protected int openTimeout = 10000;
    protected int timeout = 10000;
    protected String portName;
    protected int targetDeviceTimeout;


    public String getMacAddress() {
        return macAddress;
    }

    /**
     * Get the open timeout time of device
     *
     * @return openTimeout in milliseconds
     */
    public int getOpenTimeout() {
        return openTimeout;
    }

    /**
     * Get the port name
     *
     * @return portName, may be null if not set
     */
    public String getPortName() {
        return portName;
    }

    public int getTargetDeviceTimeout() {
        return targetDeviceTimeout;
    }

    /**
     * Get the timeout time of device
     *
     * @return timeout in milliseconds
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Set the open timeout time of device
     *
     * @param openTimeout in milliseconds
     */
    public void setOpenTimeout(int openTimeout) {
        this.openTimeout = openTimeout;
    }

    /**
     * Set the name of port name
     */
    public void setPortName(String portName) {
        this.portName = portName;
    }

    public void setTargetDeviceTimeout(int timeout) {
        this.targetDeviceTimeout = timeout;
    }

    /**
     * Set the timeout time of device
     *
     * @param timeout in milliseconds
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
