/*
 * Prints one barcode, centered under a dashed rule, then feeds and cuts, while holding the
 * device's lock so it does not interleave with other jobs that lock the same device; errors are
 * logged and dropped.
 */
package com.belsara.joinpos.pos.print2;

import android.util.Log;

public class PrintBarcodeJob implements Runnable {
	private static final String TAG = PrintBarcodeJob.class.getSimpleName();
	private String barcode;
	private PrintDevice printer;

	public PrintBarcodeJob(PrintDevice printer, String barcode) {
		this.printer = printer;
		this.barcode = barcode;
	}

	public void run() {
		synchronized (printer) {
			try {
				printer.printStart();
				printer.setUpsideDown(false);
				printer.setAlign(PrintDevice.CENTER_ALIGN);

				printer.writeln("---------------------");
				printer.printBarcode(barcode);
				printer.feedAndCutPaper(1);

				printer.printEnd();
			} catch (Exception e) {
				Log.e(TAG, "barcode Print Error.");
				e.printStackTrace();
			}
		}
	}
}
