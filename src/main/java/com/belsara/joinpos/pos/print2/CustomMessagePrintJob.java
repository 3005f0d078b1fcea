/*
 * Prints a short message slip for a table as a Runnable. It prints the message at double size,
 * then the table number and the time the job was created, and then feeds, cuts and beeps.
 */
package com.belsara.joinpos.pos.print2;

import android.util.Log;

import com.belsara.joinpos.pos.utils.NF;

import java.util.Date;

public class CustomMessagePrintJob implements Runnable {
    private static final String TAG = CustomMessagePrintJob.class.getSimpleName();
    PrintDevice printer;
    private String time="";
    private String tableNo;
    private String message;

    public CustomMessagePrintJob(PrintDevice printer,String tableNo,String message) {
        this.printer = printer;
        this.tableNo=tableNo;
        this.message = message;
        // The time is captured when the job is built, so the slip shows when the message was
        // queued rather than when the printer reached it.
        time= NF.ft(new Date());
    }

    @Override
    public void run() {
        // Locking on the shared device keeps this slip from interleaving with other jobs on the
        // same printer. An error is logged and the rest of the slip is abandoned.
        synchronized (printer) {
            try {
                printMessage(tableNo,message,time);
            } catch (Exception e) {
                Log.e(TAG, "print custom message error.");
                e.printStackTrace();
            }
        }
    }

    private void printMessage(String tableNo,String message,String time) throws Exception {
        printer.printStart();
        printer.setUpsideDown(true);
        printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_AND_WIDTH_SIZE);
        printer.writeln(String.format("■■ %s ■■", message));
        printer.setTextSize(PrintDevice.DEFAULT_SIZE);
        printer.lineFeed(1);
        printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_AND_WIDTH_SIZE);
        printer.write(String.format("【%s】\u3000\u3000\u3000\u3000%s",tableNo,time));
        printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_SIZE);
        printer.lineFeed(1);
        printer.feedAndCutPaper(1);
        printer.beep();
        printer.printEnd();
    }

}
