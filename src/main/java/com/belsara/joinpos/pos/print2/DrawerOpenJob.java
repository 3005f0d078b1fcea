/*
 * Opens the cash drawer as a Runnable: it connects, sends the drawer kick and ends, all while
 * holding the printer's lock so it can't interleave with print jobs.
 */
package com.belsara.joinpos.pos.print2;

import android.util.Log;

public class DrawerOpenJob implements Runnable {
    private static final String TAG = DrawerOpenJob.class.getSimpleName();
    private PrintDevice printer;

    public DrawerOpenJob(PrintDevice printer) {
        this.printer = printer;
    }

    @Override
    public void run() {
        synchronized (printer) {
            try {
                printer.printStart();
                printer.openDrawer();
                printer.printEnd();
            } catch (Exception e) {
                Log.e(TAG, "open drawer error.");
                e.printStackTrace();
            }
        }
    }
}
