/*
 * Wraps one PrintDevice and sends print requests to it in two ways. Receipt, journal, cash,
 * drawer, code, slip and message requests each start a fresh thread running a job bound to the
 * device, so this class does not put them in any order. Order tickets instead go as
 * TicketPrintJobs into a bounded queue that a PrintWorker drains in order, and a scheduler
 * restarts that worker every minute if it has stopped. The queue is also read back to list waiting
 * tickets and pruned per table, which clears the worker's error flag once the queue is empty.
 */
package com.belsara.joinpos.pos.print2;

import android.content.Context;
import android.util.Log;

import com.belsara.joinpos.pos.beans.Adjustment;
import com.belsara.joinpos.pos.beans.HallSlic;
import com.belsara.joinpos.pos.beans.OrderTicket;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.TableMoveTicket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * PrintDeviceをラップするクラス
 *
 */
public class PosPrinter {

	private static final String TAG = PosPrinter.class.getSimpleName();

	private String printerNo;
	private String name;
	private PrintDevice device;
	private BlockingQueue<PrintJob> queue;
	private PrintWorker printWorker;

	/**
	 * The ticket flags are only stored here; PrintManager2 reads ticketAllPrint and
	 * ticketFoodAllPrint to choose which tickets this printer gets.
	 */
	private boolean isTicketGrouping;
	private boolean ticketAllPrint;
	private boolean ticketFoodAllPrint;

	public PosPrinter(String printerNo, String name, PrintDevice device) {
		super();
		this.printerNo = printerNo;
		this.name = name;
		this.device = device;
		// Holds at most 1024 jobs; postPrintJob blocks while it is full.
		this.queue = new ArrayBlockingQueue<>(1024);
		// Must run after the fields above are set, because the worker takes name and queue; with a
		// null device no worker is created and printWorker stays null.
		initPrintWorker();
	}

	public void initialize() {
		device.initialize();
	};

	public String getPrinterNo() {
		return printerNo;
	}

	public void setPrinterNo(String printerNo) {
		this.printerNo = printerNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PrintDevice getDevice() {
		return device;
	}

	public void setDevice(PrintDevice device) {
		this.device = device;
	}


	/**
	 * Each call starts its own thread; any ordering between receipts requested at the same time
	 * rests on the job itself.
	 */
	public void printReceipt(final Receipt receipt, final List<String> msg_body, final boolean openDrawer, final boolean reprint, final Context context) {
		new Thread(new ReceiptPrintJob(device, receipt, msg_body, openDrawer, false, reprint, context)).start();
	}

	public void printReceipt(final Receipt receipt, final List<String> msg_body, final List<String> msg_tail, final boolean openDrawer, final boolean reprint, final Context context) {
		new Thread(new ReceiptPrintJob(device, receipt, msg_body, msg_tail, openDrawer, false, reprint, context)).start();
	}

	public void printJournal(List<Receipt> receipts, final Adjustment adjustment, final List<String> msg_body, final Context context) {
		Runnable job = new JournalPrintJob(device, receipts, adjustment, msg_body, context);
		new Thread(job).start();
	}

	public void printTempReceipt(final Receipt receipt, final List<String> msg_body, final Context context) {
		// Passes false where printReceipt passes openDrawer and true where printReceipt passes
		// false, with reprint fixed to false.
		new Thread(new ReceiptPrintJob(device, receipt, msg_body, false, true, false, context)).start();
	}

	public void printInOutCash(final int cashInOut, final int value, final String action, final String remarks, final Context context) {
		new Thread(new InOutCashPrintJob(device, cashInOut, value, action, remarks, context)).start();
	}

	public void printFormalReceipt(final Receipt receipt, final List<String> msg_body, final String comment, final boolean openDrawer, final Context context) {
		new Thread(new FormalReceiptPrintJob(device, receipt, msg_body, comment, openDrawer,  context)).start();
	}

	public void printTestLabel() {
		new Thread(new TestLabelPrintJob(device)).start();
	}

	public void printAdjustmentReport(final Adjustment adjustment, final Context context, final List<String> msg_body) {
		Runnable job = new AdjustmentReportPrintJob(device, adjustment, context, msg_body);
		new Thread(job).start();
	}

	public void printReady() {
		Runnable job = new ReadyPrintJob(device);
		new Thread(job).start();
	}

	public void openDrawer() {
		Runnable job = new DrawerOpenJob(device);
		new Thread(job).start();
	}

	public void printQRcode(String QRcode) {
		Runnable job = new PrintQRcodeJob(device, QRcode);
		new Thread(job).start();
	}

	public void printBarcode(String barcode) {
		Runnable job = new PrintBarcodeJob(device, barcode);
		new Thread(job).start();
	}

	public void printHallSlics(final List<HallSlic> hallSlics, final boolean delay, final Context context) {
		new Thread(new HallSlicsPrintJob(device, hallSlics, context)).start();
	}

	public void printOrderTickets(List<OrderTicket> tickets, boolean delay, Context context) {
		// A null or empty list queues nothing, so every TicketPrintJob created here is built from
		// a non-empty list.
		if (tickets == null || tickets.isEmpty()) {
			return;
		}

		// The grouping flag is copied by value now, so a later setTicketGrouping does not change
		// this job.
		TicketPrintJob job = new TicketPrintJob(this, tickets, delay, isTicketGrouping, context);
		postPrintJob(job);
	}

	public void printTableMoveTicket(TableMoveTicket ticket, boolean delay) {
		new Thread(new TableMoveTicketPrintJob(device, ticket, delay)).start();
	}

	public void printCustomMessage(String tableNo, String customMsg) {
		new Thread(new CustomMessagePrintJob(device, tableNo, customMsg)).start();
	}

	public boolean getTicketGrouping() {
		return isTicketGrouping;
	}
	public void setTicketGrouping(boolean value) {
		this.isTicketGrouping = value;
	}
	public boolean getTicketAllPrint() {
		return ticketAllPrint;
	}
	public void setTicketAllPrint(boolean value) {
		this.ticketAllPrint = value;
	}
	public boolean getTicketFoodAllPrint() {
		return ticketFoodAllPrint;
	}
	public void setTicketFoodAllPrint(boolean value) {
		this.ticketFoodAllPrint = value;
	}



	public boolean hasPrintError() {
		// True only while the last run failed and jobs are still queued; needs printWorker, which
		// exists only when the device was non-null.
		return printWorker.hasPrintError();
	}

	/**
	 * 動いていないPrintWorkerを再スタート.
	 */
	public void startPrintIfStopped() {
		// isRunning reflects the worker's exit flag, so it turns false as soon as a failure stops
		// the loop; restarting retries the job left at the head of the queue.
		if (!printWorker.isRunning()) {
			printWorker.start();
			Log.d(TAG, "startPrintIfStopped PrinterWorker " + name + " is not running. restarted.");
		}
		else {
			Log.d(TAG, "startPrintIfStopped PrinterWorker " + name + " is running. ok.");
		}

	}



	private void initPrintWorker() {
		if (device == null) {
			Log.d(TAG, "NULL Printer is not initialized");
			return;
		}
		printWorker = new PrintWorker(name, queue);
		printWorker.start();

		// Checks first 60 seconds after creation and every 60 seconds after that, so a worker
		// stopped by a failed ticket is retried within about a minute without user action.
		final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
		scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				if (!printWorker.isRunning()) {
					printWorker.start();
					Log.d(TAG, "initPrintWorker PrinterWorker " + name + " is not running. restarted.");
				}
				else {
					Log.d(TAG, "initPrintWorker PrinterWorker " + name + " is running. ok.");
				}
			}
		}, 60, 60, TimeUnit.SECONDS);

	}

	public void postPrintJob(PrintJob job) {
		try {
			// The job is enqueued before the running check, so a stopped worker that is restarted
			// finds it already waiting.
			queue.put(job);

			if (!printWorker.isRunning()) {
				printWorker.start();
			}
		} catch (InterruptedException e) {
			// If interrupted while waiting for space, the job is not queued and only the stack
			// trace is printed.
			e.printStackTrace();
		}
	}

	/**
	 * Walks the queue from the head, which includes the job the worker is running or retrying,
	 * since the worker removes a job only after it succeeds.
	 */
	public List<OrderTicket> getTickets() {
		List<OrderTicket> list = new ArrayList<>();

		for (PrintJob job: queue) {
			if (job instanceof TicketPrintJob) {
				List<OrderTicket> tickets = ((TicketPrintJob)job).getTickets();
				for (OrderTicket ticket: tickets) {
					list.add(ticket);
				}
			}
		}
		return list;
	}



	/**
	 * Lists up to 10 tickets and counts the rest: with 13 queued tickets, 10 rows are written,
	 * followed by a line saying 3 are omitted.
	 */
	public String getTicketListText() {
		StringBuffer sb = new StringBuffer("Time  Table Qty 商品名\n" +
				"----- ----- --- ------------------------\n");
		int count = 0;
		int hidden = 0;

		for (OrderTicket ticket: getTickets()) {
			count++;
			if (count <= 10) {
				// %3s right-aligns the table number and quantity in three characters under the
				// header columns.
				sb.append(String.format("%s  %3s  %3s %s\n", ticket.getOrderTime(),
						ticket.getTableNo(), ticket.getQuantity(), ticket.getProductName()));
			}
			else {
				hidden++;
			}

		}
		if (hidden > 0) {
			sb.append(String.format("\n以下 %d件 省略\n", hidden));
		}
		return sb.toString();
	}

	public void clearFailedPrintJobs(String tableNo) {
		Log.d(TAG, "clearFailedPrintJobs()");
		// ArrayBlockingQueue iterators are weakly consistent, so removing during this loop does
		// not throw ConcurrentModificationException.
		for (PrintJob job : queue) {
			if (job instanceof TicketPrintJob) {
				// Only the first ticket's table is compared, and a match removes the whole job
				// with all its tickets.
				if (((TicketPrintJob)job).getTickets().get(0).getTableNo().equals(tableNo) ) {
					Log.d(TAG, String.format("TableNo: %s jobs are removed", tableNo));
					queue.remove(job);
				}
			}
		}
		// The error flag is cleared only when no job of any table is left; if other tables' jobs
		// remain, hasPrintError stays true.
		if (queue.isEmpty()) {
			printWorker.clearError();
		}
	}
}
