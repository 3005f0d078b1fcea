/*
 * Routes print requests to the register printer, the kitchen printers and the per-group printers.
 * Receipt, journal, cash, code, drawer and report requests all go to regiPrinter, together with
 * the header and tail message lists and the formal comment stored earlier through the setters.
 * Order tickets are split per kitchen printer in two passes, first by each ticket's target printer
 * and then by its second target, with tickets aimed at printer number "2" routed through the
 * group-to-printer map. Failure checks, retries, listings and clearing cover the kitchen printers
 * only.
 */
package com.belsara.joinpos.pos.print2;

import android.content.Context;
import android.util.Log;

import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.beans.Adjustment;
import com.belsara.joinpos.pos.beans.HallSlic;
import com.belsara.joinpos.pos.beans.OrderTicket;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.beans.TableMoveTicket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrintManager2 {

	private static final String TAG = "OrderSystem";

	private Context context;
	/**
	 * Starts as a NullPrinter, so register requests have a target before setRegiPrinter is called.
	 */
	private PosPrinter regiPrinter = new NullPrinter();
	private List<PosPrinter> kitchenPrinters = new ArrayList<>();
	/**
	 * May stay null; printHallSlics prints nothing then.
	 */
	private PosPrinter hallSlicPrinter;
	/**
	 * When 2, printHallSlics replaces hallSlicPrinter with the printer mapped to each slip batch's
	 * group.
	 */
	private int hallPrinterNo;

	private boolean printReceipt = true;
	/**
	 * Handed on as the delay argument of ticket, table-move and hall slip printing; nothing here
	 * changes it from true.
	 */
	private boolean printReverse = true;

	/**
	 * Keyed by group number; used for tickets targeting printer number "2", hall slips and custom
	 * messages.
	 */
	private Map<String, PosPrinter> groupPrinters = new HashMap<>();

    /**
     * Null until setMessages is called; passed to every register print that takes a message list.
     */
    private List<String> messages;
    private List<String> tail_messages;
	private String comment;

	private boolean slaveRegi = false;

	public PrintManager2(Context context) {
		this.context = context;
	}

	public void setRegiPrinter(PosPrinter posPrinter) {
		this.regiPrinter = posPrinter;
	}

	public void setHallSlicPrinter(PosPrinter posPrinter) {
		this.hallSlicPrinter = posPrinter;
	}
	public void setHallPrinterNo(int no) {
		this.hallPrinterNo = no;
	}

	public boolean isPrintReceipt() {
		return printReceipt;
	}

	public void setPrintReceipt(boolean printReceipt) {
		this.printReceipt = printReceipt;
	}

	public void initRegiPrinter() {
		regiPrinter.initialize();
	}

	/**
	 * オーダープリンター(印字タイプ)
	 * @param printers
	 */
	public void setKitchenPrinters(List<PosPrinter> printers) {
		this.kitchenPrinters = printers;
	}

	public Map<String, PosPrinter> getGroupPrinters() {
		return groupPrinters;
	}

	public void setGroupPrinters(Map<String, PosPrinter> groupPrinters) {
		this.groupPrinters = groupPrinters;
	}

	public PosPrinter getRegiPrinter() {
		return regiPrinter;
	}

	public List<PosPrinter> getKitchenPrinters() {
		return kitchenPrinters;
	}

	public PosPrinter getHallSlicPrinter() {
		return hallSlicPrinter;
	}

	public PosPrinter getPrinterByNo(String printerNo) {
		// The register printer is checked first, then the kitchen printers in list order; group
		// printers are not searched, and null is returned when nothing matches.
		if (getRegiPrinter().getPrinterNo().equals(printerNo)) {
			return getRegiPrinter();
		}

		for (PosPrinter printer: getKitchenPrinters()) {
			if (printer.getPrinterNo().equals(printerNo)) {
				return printer;
			}
		}
		return null;  // must not come here
	}

    public boolean hasPrintError() {
		// Only kitchen printers are checked; the register printer never reports an error here.
		for (PosPrinter printer: getKitchenPrinters()) {
			if (printer.hasPrintError()) {
				return true;
			}
		}
		return false;
	}

    public void retryPrintFailedTickets() {
		// Restarts only stopped workers, and each one then retries the job left at the head of its
		// queue.
		for (PosPrinter printer: getKitchenPrinters()) {
			printer.startPrintIfStopped();
		}
	}

	public void clearFailedPrintJobs(String tableNo) {
		Log.d(TAG, "---------- Clear Failed Tickets ----------");
    	for (PosPrinter printer: getKitchenPrinters()) {
			printer.clearFailedPrintJobs(tableNo);
		}

		// Runs after all kitchen queues are pruned, so the UI sees the final state.
		PosApplication.getInstance().getOrderSystem().notifyUiDataChanged();
	}

	/**
	 * Collects every queued ticket of each kitchen printer in list order, including jobs not yet
	 * tried, not only failed ones.
	 */
	public List<OrderTicket> getFailedTickets() {
		List<OrderTicket> list = new ArrayList<>();

		for (PosPrinter printer: getKitchenPrinters()) {
			List<OrderTicket> tickets = printer.getTickets();

			for (OrderTicket ticket: tickets) {
				list.add(ticket);
			}
		}
		return list;
	}

    /**
     * The limit of 10 rows applies to the combined list: with printers holding 8 and 5 tickets, 10
     * rows print and 3 are reported as omitted.
     */
    public String getTicketListText() {
		StringBuffer sb = new StringBuffer("Time  Table Qty 商品名\n" +
				"----- ----- --- ------------------------\n");
		int count = 0;
		int hidden = 0;

		for (OrderTicket ticket: getFailedTickets()) {
			count++;
			if (count <= 10) {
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

    public void setMessages(List<String> messages) {
    	this.messages = messages;
	}

	public void setTailMessages(List<String> msgs) {
		this.tail_messages = msgs;
	}

	public void setFormalMessages(String msgs) {
		this.comment = msgs;
	}


	/**
	 * レシートを印刷
	 * @param receipt
	 * @param openDrawer
	 */
	public void printReceipt(final Receipt receipt, final boolean openDrawer, final boolean force, final boolean reprint) {

		// レシート印刷しない場合
		if (!printReceipt && !force) {
			// When receipts are off and the call is not forced, the drawer is only opened if
			// requested; force prints even when printReceipt is false.
			if (openDrawer) {
				openDrawer();
			}
		}
		else {
			// Uses the overload that also prints tail_messages.
			regiPrinter.printReceipt(receipt, messages, tail_messages, openDrawer, reprint, this.context);
		}
	}
    public void printJournal(final List<Receipt> journals, final Adjustment adjustment) {
		regiPrinter.printJournal(journals, adjustment, messages,  this.context);
    }

	public void printTempReceipt(final Receipt receipt) {
		// Temporary receipts get the header messages but no tail messages.
		regiPrinter.printTempReceipt(receipt, messages, this.context);
	}

	public void printInOutCash(final int cashInOut, final int value, final String name, final String remarks) {
		regiPrinter.printInOutCash(cashInOut, value, name, remarks, context);
	}

	public void printFormalReceipt(final Receipt receipt, final String comment) {
		// Uses the given comment in place of the stored one and never opens the drawer.
		regiPrinter.printFormalReceipt(receipt, messages, comment, false, this.context);
	}

	public void printFormalReceipt(final Receipt receipt, final boolean openDrawer) {
		regiPrinter.printFormalReceipt(receipt, messages, this.comment, openDrawer, this.context);
	}

	public void printTestLabel() {
		regiPrinter.printTestLabel();
	}

	public void openDrawer() {
		regiPrinter.openDrawer();
	}

	public void printQRcode(String QRcode) {
		regiPrinter.printQRcode(QRcode);
	}

	public void printBarcode(String barcode) {
		regiPrinter.printBarcode(barcode);
	}

	public void printHallSlics(final List<HallSlic> hallSlics, String groupNo) {
		// In mode 2 the field itself is overwritten, so the chosen group printer, or null for an
		// unmapped group, stays in place for later calls.
		if (hallPrinterNo == 2) {
			hallSlicPrinter = getGroupPrinters().get(groupNo);
		}
		if (hallSlicPrinter != null) {
			hallSlicPrinter.printHallSlics(hallSlics, printReverse, this.context);
		}
	}

	/**
	 * オーダーチケットを印刷する。
	 * グループごとの印字プリンター、指定のプリンターに振り分けて、印字する。
	 *
	 * @param tickets
	 */
	public void printOrderTickets(final List<OrderTicket> tickets) {
		if (tickets == null || tickets.size() == 0) {
			return;
		}

		// Each kitchen printer gets its own filtered list, so one ticket can go to several
		// printers; empty lists are dropped by PosPrinter.
		for (final PosPrinter printer: kitchenPrinters) {
			printer.printOrderTickets(getTicketsOfPrinter(tickets, printer), printReverse, this.context);
		}
		// The second pass queues a separate job, so a printer matched in both passes receives two
		// jobs; a ticket with target "3" and second target "5" reaches printer "3" in the first
		// pass and printer "5" in the second.
		for (final PosPrinter printer: kitchenPrinters) {
			// getTicketsOfPrinter2 returns an empty list when nothing matches; printOrderTickets
			// treats it as nothing to print.
			printer.printOrderTickets(getTicketsOfPrinter2(tickets, printer), printReverse, this.context);
		}
	}

	public void printTableMoveTicket(final TableMoveTicket ticket) {
		for (final PosPrinter printer: kitchenPrinters) {
			printer.printTableMoveTicket(ticket, printReverse);
		}
	}

	public void printAdjustmentReport(Adjustment adjustment) {
		regiPrinter.printAdjustmentReport(adjustment, this.context, messages);
	}

	public void printReady() {
		regiPrinter.printReady();
	}


	/**
	 * Worked case for printer "4" without all-print: a ticket for printer "2" whose group maps to
	 * printer "4" is kept, a ticket targeting "3" is dropped unless foodAll is set, and a ticket
	 * targeting "4" is kept.
	 */
	private List<OrderTicket> getTicketsOfPrinter(List<OrderTicket> tickets, PosPrinter printer) {
		List<OrderTicket> ret = new ArrayList<>();

		boolean foodAll = printer.getTicketFoodAllPrint();
		String printerNo = printer.getPrinterNo();

		// The caller's list is returned itself, not a copy, and group routing is skipped.
		if (printer.getTicketAllPrint()) {
			// 自分が全部出力対象の場合は、そのまま全て返す
			return tickets;
		}

		for (OrderTicket ticket: tickets) {
			if ("2".equals(ticket.getTargetPrinter().getPrinterNo())) {
				// Tickets whose group has no entry in groupPrinters reach no printer in this pass.
				if (getGroupPrinters().get(ticket.getGroupNo()) == null) {
					continue;
				}
				PosPrinter groupPrinter = getGroupPrinters().get(ticket.getGroupNo());
				// Printers are compared by number, not identity, so a group printer and a kitchen
				// printer that share a number match.
				if (groupPrinter != null && groupPrinter.getPrinterNo().equals(printer.getPrinterNo())) {
					ret.add(ticket);
				}
			}
			else {
				if (foodAll) {
					// 自分が全部出力対象の場合は、グループ以外の全てのチケットを含める
					ret.add(ticket);
				}
				else {
					if (ticket.getTargetPrinter().getPrinterNo().equals(printerNo)) {
						ret.add(ticket);
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Unlike the first pass there is no all-print shortcut, and tickets with no second target, or
	 * no printer number on it, are skipped.
	 */
	private List<OrderTicket> getTicketsOfPrinter2(List<OrderTicket> tickets, PosPrinter printer) {
		List<OrderTicket> ret = new ArrayList<>();

		boolean foodAll = printer.getTicketFoodAllPrint();
		String printerNo = printer.getPrinterNo();

		for (OrderTicket ticket: tickets) {
			if(ticket.getTargetPrinter2() != null) {
				if (ticket.getTargetPrinter2().getPrinterNo() != null) {
					if ("2".equals(ticket.getTargetPrinter2().getPrinterNo())) {
						if (getGroupPrinters().get(ticket.getGroupNo()) == null) {
							// As in the first pass, a ticket whose group has no printer is
							// skipped.
							continue;
						}
						PosPrinter groupPrinter = getGroupPrinters().get(ticket.getGroupNo());
						if (groupPrinter != null && groupPrinter.getPrinterNo().equals(printer.getPrinterNo())) {
							ret.add(ticket);
						}
					}
					else {
						if (foodAll) {
							// 自分が全部出力対象の場合は、グループ以外の全てのチケットを含める
							ret.add(ticket);
						}
						else {
							if (ticket.getTargetPrinter2().getPrinterNo().equals(printerNo)) {
								ret.add(ticket);
							}
						}
					}
				}
			}
		}

		return ret;
	}

	public void printCustomMessage(final Table table, String msg) {
		String tableNo = table.getTableNo();
		PosPrinter printer = groupPrinters.get(table.getGroupNo());

		// Nothing is printed if the table's group has no printer in the map.
		if (printer != null) {
			printer.printCustomMessage(tableNo, msg);
		}
	}

    public boolean isSlaveRegi() {
        return slaveRegi;
    }

    /**
     * One-way: nothing here sets slaveRegi back to false.
     */
    public void setSlaveRegi() {
        this.slaveRegi = true;
    }


}
