/*
 * Prints a slip announcing a table move or a table combine. It shows a title with the ticket time,
 * then "source --> destination", both in double size, and then cuts. The constructor takes the
 * line width from the device and picks the title from isCombine. run holds the device lock,
 * chooses upright or upside-down printing, and logs any exception. The upside-down variant writes
 * the same two lines in reverse order.
 */
package com.belsara.joinpos.pos.print2;

import android.util.Log;

import com.belsara.joinpos.pos.beans.TableMoveTicket;
import com.belsara.joinpos.pos.utils.PrintStringUtil;

public class TableMoveTicketPrintJob implements Runnable {

	private static final String TAG = TableMoveTicketPrintJob.class.getSimpleName();
	PrintDevice printer;
	private TableMoveTicket ticket;
	private boolean printReverse;

	/**
	 * The constructor replaces this default with the device's width.
	 */
	private int width = 48;
	private String title = "";

	public TableMoveTicketPrintJob(PrintDevice printer, TableMoveTicket ticket, boolean printReverse) {

		this.printer = printer;
		this.ticket = ticket;
		this.printReverse = printReverse;
		width = printer.getLineWidth();
		if (ticket.isCombine()) {
			this.title = "Table Combine";
		} else {
			this.title = "Table Move";
		}
	}

	@Override
	public void run() {
		synchronized (printer) {
			try {
				if (printReverse) {
					printTicketReverse(ticket);
				} else {
					printTicket(ticket);
				}

			} catch (Exception e) {
				Log.e(TAG, "print ticket error.");
				e.printStackTrace();
			}
		}
	}

	private void printTicket(TableMoveTicket ticket) throws Exception {
		printer.printStart();

		printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_AND_WIDTH_SIZE);
		// Alignment uses half the width because the text is double width. For example, a 48-column
		// device aligns within 24.
		printer.writeln(PrintStringUtil.makeAlignedString(title, ticket.getTime(), (width / 2)));
		printer.writeln(String.format("  %s --> %s", ticket.getSrcTableNo(), ticket.getDstTableNo()));
		printer.setTextSize(PrintDevice.DEFAULT_SIZE);

		printer.feedAndCutPaper(1);
		printer.printEnd();
	}

	private void printTicketReverse(TableMoveTicket ticket) throws Exception {
		printer.printStart();
		printer.setUpsideDown(true);

		printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_AND_WIDTH_SIZE);
		printer.write(String.format("  %s --> %s", ticket.getSrcTableNo(), ticket.getDstTableNo()));
		printer.lineFeed(1);
		printer.write(PrintStringUtil.makeAlignedString(title, ticket.getTime(), (width / 2)));
		printer.lineFeed(1);
		printer.setTextSize(PrintDevice.DEFAULT_SIZE);
		// Orientation is restored before the cut, so later output on the device prints upright.
		printer.setUpsideDown(false);
		printer.feedAndCutPaper(1);
		printer.printEnd();
	}

}
