/*
 * Pings the receipt printer's address only when no receipt has printed since the previous run.
 * ReceiptPrintJob clears the shared "printReceiptCheck" setting each time it prints. A run that
 * finds the flag cleared sets it back to true instead of pinging. Ping failures and interruptions
 * are only printed as stack traces.
 */
package com.belsara.joinpos.pos.print2;

import android.util.Log;

import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.utils.NetworkUtil;

import java.io.IOException;

public class PrinterCheckRunnable implements Runnable {

    private static final String TAG = PrinterCheckRunnable.class.getSimpleName();
    protected Settings settings = PosApplication.getInstance().getSettings();

    private PrintManager2 printManager;
    public PrinterCheckRunnable(PrintManager2 printManager) {
        this.printManager = printManager;
    }

    @Override
    public void run() {
        Log.d(TAG, "**************** START PrinterCheck *********************");

        try {
        	 
        	if(settings.getBoolean("printReceiptCheck")){
        		
        		NetworkUtil.ping(settings.getString("regiPrinterAddress", ""));	
        	
        	}else{
        		
        		// Re-arms the check, so the next run pings unless a receipt prints in between.
        		settings.putBoolean("printReceiptCheck", true);
        		
        	}
            
        } catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        Log.d(TAG, "**************** END PrinterCheck *********************");
    }
}
