/*
 * Finds the endpoint once, when the object is built. It then opens, claims and releases the device
 * for each print job and sends data in bounded bulk transfers.
 */
package com.belsara.joinpos.pos.escpos;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;

/**
 * USB link to a printer through its first bulk OUT endpoint. The device is opened in open, so
 * the permission must have been granted by then.
 */
public class USBConnection implements Connection {
    private static final int TIMEOUT = 5000;
    private static final int CHUNK = 16384;

    private final UsbManager usbManager;
    private final UsbDevice usbDevice;
    private UsbInterface usbInterface;
    private UsbEndpoint endpoint;
    private UsbDeviceConnection connection;

    public USBConnection(UsbManager usbManager, UsbDevice usbDevice) throws IOException {
        this.usbManager = usbManager;
        this.usbDevice = usbDevice;
        // Stops at the first bulk OUT endpoint. The break ends the endpoint loop, and the endpoint
        // == null test ends the interface loop.
        for (int i = 0; i < usbDevice.getInterfaceCount() && endpoint == null; i++) {
            UsbInterface intf = usbDevice.getInterface(i);
            for (int j = 0; j < intf.getEndpointCount(); j++) {
                UsbEndpoint ep = intf.getEndpoint(j);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    usbInterface = intf;
                    endpoint = ep;
                    break;
                }
            }
        }
        if (endpoint == null) {
            // Thrown from the constructor, so an unusable device never yields a USBConnection.
            throw new IOException("no bulk out endpoint: " + usbDevice.getDeviceName());
        }
    }

    @Override
    public synchronized void open() throws IOException {
        close();
        // openDevice gives null when the device cannot be opened, for example without permission.
        UsbDeviceConnection conn = usbManager.openDevice(usbDevice);
        if (conn == null) {
            throw new IOException("cannot open " + usbDevice.getDeviceName());
        }
        // force is true, so a kernel driver holding the interface is detached first. If the claim
        // is refused, the opened device is closed before the exception is thrown.
        if (!conn.claimInterface(usbInterface, true)) {
            conn.close();
            throw new IOException("cannot claim interface of " + usbDevice.getDeviceName());
        }
        connection = conn;
    }

    @Override
    public synchronized void write(byte[] data) throws IOException {
        if (connection == null) {
            throw new IOException("not connected: " + usbDevice.getDeviceName());
        }
        for (int off = 0; off < data.length; ) {
            // Sends at most 16384 bytes per call, with a 5 s timeout. 40000 bytes that are fully
            // accepted go as 16384, 16384 and 7232.
            int sent = connection.bulkTransfer(endpoint, data, off, Math.min(CHUNK, data.length - off), TIMEOUT);
            if (sent <= 0) {
                throw new IOException("bulk transfer failed: " + usbDevice.getDeviceName());
            }
            // Advances by what was actually sent, so after a short transfer the rest goes in the
            // next call.
            off += sent;
        }
    }

    @Override
    public synchronized void close() {
        // Does nothing when the device is not open, which lets open call it first.
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }
    }
}
