/*
 * Prints a QR code on the device under a large T-No heading taken from the code text, while
 * holding the device lock; any exception is logged.
 */
package com.belsara.joinpos.pos.print2;

import android.util.Log;

public class PrintQRcodeJob implements Runnable {
	private static final String TAG = PrintQRcodeJob.class.getSimpleName();
	private String QRcode;
	private PrintDevice printer;

	public PrintQRcodeJob(PrintDevice printer, String qrcode) {
		this.printer = printer;
		this.QRcode = qrcode;
	}

	public void run() {
		synchronized (printer) {
			try {
				printer.printStart();
				printer.setUpsideDown(false);
				printer.setAlign(PrintDevice.CENTER_ALIGN);

				// QRcodeから伝票番号を抜き出す
				String[] slic;
				// With limit 0, the heading uses the second piece minus its first 12 characters,
				// so "a=XXXXXXXXXXXX123" gives "123"; text with no "=" or a shorter piece throws,
				// and the exception is caught below.
				slic = QRcode.split("=",0);
				String id_box = slic[1];
				id_box = id_box.substring(12);

				printer.lineFeed(2);
				printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_AND_WIDTH_SIZE);
				printer.writeln("T-No: " + id_box);
				printer.setTextSize(PrintDevice.DEFAULT_SIZE);
				printer.writeln("---------------------");
				printer.lineFeed(2);
				printer.printQRcode(QRcode);
				printer.lineFeed(2);
				printer.feedAndCutPaper(1);

				printer.printEnd();
			} catch (Exception e) {
				Log.e(TAG, "QR CODE Print Error.");
				e.printStackTrace();
			}
		}
	}
}
