/*
 * Prints a fixed test pattern on the given device: four blocks of one fixed string each, at double
 * height and width, with two line feeds after every line and a paper cut after each block. The
 * first three blocks print their string ten times and the last block five times. Any exception is
 * logged and not rethrown, so the caller of run() gets no failure signal.
 */
package com.belsara.joinpos.pos.print2;

import android.util.Log;

import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.commons.Settings;

public class TestLabelPrintJob implements Runnable {
	public static String STAMP_LAYOUT_1 = "  192.168.11.81";
	public static String STAMP_LAYOUT_2 = "  192.168.11.82";
	public static String STAMP_LAYOUT_3 = "  192.168.11.83";
	public static String STAMP_LAYOUT_4 = "  192.168.11.84";
	private static final String TAG = TestLabelPrintJob.class.getSimpleName();

	protected Settings settings;
	private PrintDevice printer;

	public TestLabelPrintJob(PrintDevice device) {

		settings = PosApplication.getInstance().getSettings();
		this.printer = device;
	}

	@Override
	public void run() {

		// Locking the device object keeps any other job that locks the same object from
		// interleaving output with this pattern.
		synchronized (printer) {
			try {
				printer.printStart();

				printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_AND_WIDTH_SIZE);

				for (int i = 0; i < 10; i++) {
					printer.writeln(STAMP_LAYOUT_1);
					printer.lineFeed(2);
				}

				printer.feedAndCutPaper(1);

				for (int i = 0; i < 10; i++) {
					printer.writeln(STAMP_LAYOUT_2);
					printer.lineFeed(2);
				}

				printer.feedAndCutPaper(1);

				for (int i = 0; i < 10; i++) {
					printer.writeln(STAMP_LAYOUT_3);
					printer.lineFeed(2);
				}

				printer.feedAndCutPaper(1);

				// This block repeats five times, not ten like the three before it.
				for (int i = 0; i < 5; i++) {
					printer.writeln(STAMP_LAYOUT_4);
					printer.lineFeed(2);
				}

				printer.feedAndCutPaper(1);
				printer.printEnd();
			} catch (Exception e) {
				Log.e(TAG, "print receipt error.");
				e.printStackTrace();

			}
		}
	}
}
