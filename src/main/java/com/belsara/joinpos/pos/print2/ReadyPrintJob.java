/*
 * Prints a short slip reading "Initialization completion", feeds three lines and cuts. It holds
 * the PrintDevice's monitor for the whole job, so it cannot interleave with other jobs that lock
 * the same device. Any exception is logged and swallowed.
 */
package com.belsara.joinpos.pos.print2;

import android.util.Log;

public class ReadyPrintJob implements Runnable {

    private static final String TAG = ReadyPrintJob.class.getSimpleName();

    private PrintDevice printer;

    public ReadyPrintJob(PrintDevice printer) {
    	this.printer = printer;
    }

    public void run() {
        synchronized (printer) {
            try {
                printer.printStart();
                printer.writeln("Initialization completion");
                printer.lineFeed(3);
                printer.cutPaper(1);
                printer.printEnd();
                
            } catch (Exception e) {
                Log.e(TAG, "print receipt error.");
                e.printStackTrace();
            }
        }
    }
}
