/*
 * Prints a cash-in or cash-out slip as a Runnable. Flag 0 means cash in and any other value means
 * cash out. The slip has a large title with the amount, then a taller line with the current time,
 * staff name and breakdown text, then a paper cut. The whole print holds the lock on the shared
 * PrintDevice.
 */
package com.belsara.joinpos.pos.print2;

import android.content.Context;
import android.util.Log;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.bl.OrderSystem;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.utils.NF;

import java.util.Date;

public class InOutCashPrintJob implements Runnable {

  private static final String TAG = "InOutCashPrintJob";
  protected Settings settings = PosApplication.getInstance().getSettings();
  private OrderSystem orderSystem = PosApplication.getInstance().getOrderSystem();
  private PrintDevice printer;
  private int flag;
  private int cash;
  private String staffName;
  private String optionName;
  private Context context;

  public InOutCashPrintJob(PrintDevice printer, int flag, int cash, String staffName, String optionName, Context context) {

    this.printer = printer;
    this.flag = flag;
    this.cash = cash;
    this.staffName = staffName;
    this.optionName = optionName;
    this.context = context;
  }

  @Override
  public void run() {

    // Holding the device's monitor keeps this slip from mixing with other jobs that synchronise on
    // the same printer.
    synchronized (printer) {
      try {
        String time = NF.ft(new Date());
        String cashInTitle = "";
        String cashOutTitle = "";
        if (flag == 0) {	//cash in
          // %8s right-aligns the formatted amount in at least eight characters after the label.
          cashInTitle = String.format(context.getResources().getString(R.string.prt_cash_in) + "   %8s", NF.fc(cash));
        } else {	//cash out
          cashOutTitle = String.format(context.getResources().getString(R.string.prt_cash_out) + "   %8s", NF.fc(cash));
        }
        printer.printStart();
        // The title prints at double height and width, and the breakdown line below switches to
        // double height only.
        printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_AND_WIDTH_SIZE);

        if (flag == 0) {	//cash in
          printer.writeln(cashInTitle);
        } else {	//cash out
          printer.writeln(cashOutTitle);
        }

        // The localised breakdown label is joined into the format string, so a % inside that
        // resource text would be read as a format specifier.
        String breakdown = String.format("%s %s " + context.getResources().getString(R.string.breakdown) + ": %s", time, staffName, optionName);
        printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_SIZE);
        printer.writeln(breakdown);
        printer.feedAndCutPaper(1);
        printer.printEnd();

      } catch (Exception e) {
        // Failures are only logged and printed, never rethrown, so the caller cannot tell the slip
        // did not print.
        Log.e(TAG, "print receipt error.");
        e.printStackTrace();
      }
    }
  }

}
