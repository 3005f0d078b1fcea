/*
 * Listens for USB permission, attach and detach broadcasts. When a printer-class device is found
 * and permitted, it builds the register printer from it and hands that to the application's print
 * manager. createConnection is the entry for a scan or an attach, connect does the setup, and
 * usbDevice records which device was set up so isConnectedUSB can check it later.
 * registUsbReceiver must run before any attach or permission answer can be handled.
 */
package com.belsara.joinpos.pos.escpos;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.print2.PosBankUSBPrinter;
import com.belsara.joinpos.pos.print2.PosPrinter;
import com.belsara.joinpos.pos.print2.PrintDevice;

import java.io.IOException;

/**
 * Keeps the USB register printer of the PC type (SAP-6000): finds a printer-class USB device,
 * asks for its permission and makes it the register printer.
 */
public class USBAdapter {
    private static final String TAG = USBAdapter.class.getSimpleName();
    private static final String ACTION_USB_PERMISSION = "com.belsara.joinpos.pos.USB_PERMISSION";

    /** The device now used as the register printer, or null. */
    private UsbDevice usbDevice;

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (ACTION_USB_PERMISSION.equals(action)) {
                // Only a granted answer that carries a device sets up the printer. A refusal is
                // dropped, and nothing asks again until createConnection runs.
                if (device != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    connect(context, device);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                if (device != null && isPrinter(device)) {
                    // Passes the attach intent on, so the attached device is the one used.
                    createConnection(context, intent);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // Matches by device name. A detach only forgets the device and leaves the print
                // manager's register printer in place.
                if (device != null && usbDevice != null && device.getDeviceName().equals(usbDevice.getDeviceName())) {
                    usbDevice = null;
                }
            }
        }
    };

    public void registUsbReceiver(Context context) {
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Not exported; the permission answer still reaches it because the request's intent is
        // pinned to this package.
        ContextCompat.registerReceiver(context, usbReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /** True while the device made the register printer is still attached and permitted. */
    public boolean isConnectedUSB(Context context) {
        if (usbDevice == null) {
            return false;
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        return usbManager.getDeviceList().containsKey(usbDevice.getDeviceName()) && usbManager.hasPermission(usbDevice);
    }

    /**
     * Uses the device the intent carries (an activity started by an attached device), or else the
     * first printer-class device attached. Without permission it is asked for, and the printer is
     * set up when the answer comes.
     */
    public void createConnection(Context context, Intent intent) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // A null intent, or one without a device, falls through to the scan below.
        UsbDevice device = intent == null ? null : (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (device == null) {
            // Takes the first printer the map yields; with several printers attached, which one
            // wins is not fixed.
            for (UsbDevice d : usbManager.getDeviceList().values()) {
                if (isPrinter(d)) {
                    device = d;
                    break;
                }
            }
        }
        if (device == null) {
            Log.w(TAG, "no USB printer attached");
            return;
        }
        if (!usbManager.hasPermission(device)) {
            Intent permission = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
            // FLAG_MUTABLE lets the system add the device and the granted flag to the broadcast,
            // and the receiver then calls connect.
            usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, permission, PendingIntent.FLAG_MUTABLE));
            return;
        }
        connect(context, device);
    }

    private void connect(Context context, UsbDevice device) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        try {
            // Built only to check that the device has a bulk OUT endpoint; the instance is not
            // kept.
            new USBConnection(usbManager, device);
        } catch (IOException e) {
            Log.w(TAG, "not a usable printer: " + device.getDeviceName(), e);
            return;
        }
        PrintDevice printer = new PosBankUSBPrinter(usbManager, device);
        PosApplication app = PosApplication.getInstance();
        // The logo flag and receipt printing come from settings. printReceipt defaults to 1, so
        // receipts print unless it is set to 0.
        printer.setHasLogoImage(app.getSettings().getBoolean("printReceiptLogo"));
        app.getPrintManager().setRegiPrinter(new PosPrinter("1", "レジ", printer));
        app.getPrintManager().setPrintReceipt(app.getSettings().getInt("printReceipt", 1) != 0);
        // Set last, so isConnectedUSB stays false if any step above throws.
        usbDevice = device;
        Log.d(TAG, "USB printer connected: " + device.getDeviceName());
    }

    private static boolean isPrinter(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            // One printer-class interface is enough.
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                return true;
            }
        }
        return false;
    }
}
