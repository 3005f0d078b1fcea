/*
 * Prints a list of OrderTicket entries on the device behind a PosPrinter, in one of three layouts
 * chosen by the constructor flags. With grouping on, a single header, taken from the first ticket
 * that has a target printer, is followed by every ticket separated by rule lines, with one cut at
 * the end. Otherwise each ticket gets its own slip: upright via printTicket, or with printReverse
 * set, upside down with its sections in the opposite order, optionally one slip per unit of
 * quantity. updatePrinter runs both in the constructor and at the start of execute, so device,
 * width and mode come from the settings current at print time. The blank-line margins are read
 * only in the constructor. Any exception while printing is turned into PrintFailedException.
 */
package com.belsara.joinpos.pos.print2;

import android.content.Context;
import android.util.Log;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.beans.OrderTicket;
import com.belsara.joinpos.pos.bl.OrderSystem;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.utils.NF;
import com.belsara.joinpos.pos.utils.PrintStringUtil;

import java.util.Date;
import java.util.List;
import java.util.ListIterator;

public class TicketPrintJob implements PrintJob {

	private static final String TAG = TicketPrintJob.class.getSimpleName();

	protected Settings settings;
	protected OrderSystem orderSystem;

	/**
	 * Device taken from posPrinter by updatePrinter. Every print helper writes to it, and execute
	 * locks on it.
	 */
	PrintDevice printer;
	PosPrinter posPrinter;
	private List<OrderTicket> tickets;
	private boolean printReverse;
	private boolean isGrouping;
	private Context context;
	/**
	 * Line width in default-size columns. Double-width text fits half as many characters, hence
	 * the width / 2 terms below. The initial 42 is replaced by updatePrinter.
	 */
	private int width = 42;
	/**
	 * Blank lines fed before the header, read from settings in the constructor.
	 */
	private int upper_blank_line = 0;
	private int lower_blank_line = 0;
	/**
	 * Set when the register type setting equals 4. It switches to a date-based header, a product
	 * line without a quantity, and a cut with feed 0 in printTicket.
	 */
	private boolean isLabelPOS = false;
	private boolean isPrintEveryQty = false;
	/**
	 * Filled by updatePrinter only in label mode and used by printHeader from its sixth character
	 * on.
	 */
	private String nowDate = "";

	public TicketPrintJob(PosPrinter printer, List<OrderTicket> tickets,
			boolean printReverse, boolean isGrouping, Context context) {

		this.settings = PosApplication.getInstance().getSettings();
		this.orderSystem = PosApplication.getInstance().getOrderSystem();

		this.posPrinter = printer;
		this.tickets = tickets;
		this.printReverse = printReverse;
		this.isGrouping = isGrouping;
		this.context = context;
		this.upper_blank_line = settings.getInt("ticketUpperBlank", 0);
		this.lower_blank_line = settings.getInt("ticketLowerBlank", 0);
		updatePrinter();
	}

	@Override
	public PosPrinter getPrinter() {
		return posPrinter;
	}

	/**
	 * A stored line width of 0 means unset. In label mode it falls back to 34; otherwise it falls
	 * back to the device's own line width.
	 */
	private void updatePrinter() {
		printer = posPrinter.getDevice();
		width = settings.getInt("prtLineWidth", 0);
		isPrintEveryQty = settings.getBoolean("swEveryTicket");
		// regiType 4: label POS
		if (settings.getInt("regiType", 0) == 4) isLabelPOS = true;
		if (isLabelPOS) {
			nowDate = NF.fr2(new Date());
			if (width == 0) width = 34;
		}
		else {
			if (width == 0) width = printer.getLineWidth();
		}
	}

	@Override
	public void execute() throws PrintFailedException {

		// Re-read here so that settings changed after construction apply to this print.
		updatePrinter();		

		synchronized (printer) {
			try {
				// The count passed here is the full list size, including tickets that are skipped
				// below.
				printer.printStart(tickets.size());
				
				boolean firstgroup = true;

				for (OrderTicket ticket : tickets) {

					// Tickets without a target printer produce no output in any layout.
					if (ticket.getTargetPrinter() == null)
						continue;

					if (isGrouping) {
						// Only the first printed ticket supplies the group header and the rule
						// under it. The device is forced upright because reverse slips leave it
						// only after their own reset.
						if (firstgroup) {
							firstgroup = false;
							printer.setUpsideDown(false);
							if (upper_blank_line > 0)
								printer.lineFeed(upper_blank_line);
							printHeader(ticket);
							printLine();
						}
						printTicketGroup(ticket);
					} else {
						if (printReverse) {
							if (isPrintEveryQty) {	//１個ごとに
								// Throws NumberFormatException on a non-integer quantity, which
								// becomes PrintFailedException. A quantity of zero prints nothing;
								// a negative quantity prints one slip showing it.
								int qty = Integer.parseInt(ticket.getQuantity());
								if (qty < 0) {
									if (lower_blank_line > 0)
										printer.lineFeed(lower_blank_line);
									printTicketReverse(ticket);
								}
								// For example, a quantity of 3 prints three separate slips, with
								// 1/3, 2/3 and 3/3 in the quantity column. In label mode the
								// product line has no quantity, so the three slips look alike.
								for (int i = 0; i < qty; i++) {
									if (lower_blank_line > 0)
										printer.lineFeed(lower_blank_line);
									printTicketReverse(ticket, i + 1, qty);
								}
							} else {	//一つになる
								if (lower_blank_line > 0)
									printer.lineFeed(lower_blank_line);
								printTicketReverse(ticket);
							}
						} else {
							// The upper margin is fed here; printTicket adds the lower margin and
							// does the cut itself.
							if (upper_blank_line > 0)
								printer.lineFeed(upper_blank_line);
							printTicket(ticket);
						}
					}
				}

				// Grouped tickets share one slip, so the lower margin, the cut and the beep happen
				// once, after the last ticket.
				if (isGrouping) {
					if (lower_blank_line > 0)
						printer.lineFeed(lower_blank_line);
					printer.feedAndCutPaper(1);
					printer.beep();
				}

				printer.printEnd();

			} catch (Exception e) {
				Log.e(TAG, "print ticket error.");
				throw new PrintFailedException();
			}
		}
	}

	public List<OrderTicket> getTickets() {

		return tickets;
	}

	/**
	 * Adds one ticket to a grouped slip: product line, options, course, then a blank line and a
	 * rule. It does no cut, so execute must finish the slip.
	 */
	private void printTicketGroup(OrderTicket ticket) throws Exception {

		printProductGroup(ticket);

		printOptionsGroup(ticket, false);

		if (ticket.isPartOfCourse()) {
			printCourseGroup(ticket, false);
		}

		printer.lineFeed(1);
		printLine();
	}

	private void printTicketGroupReverse(OrderTicket ticket) throws Exception {

		printer.setUpsideDown(true);

		printLine();

		printOptionsGroup(ticket, true);

		if (ticket.isPartOfCourse()) {
			printCourseGroup(ticket, true);
		}

		printProductGroup(ticket);
	}

	/**
	 * Builds one upright slip, top to bottom: header, product line, options, course, then the
	 * extra order options. It then feeds the lower margin, cuts and beeps. In label mode the cut
	 * uses a feed of 0 instead of 1.
	 */
	private void printTicket(OrderTicket ticket) throws Exception {

		printer.setDefaultLineSpacing();

		printHeader(ticket);

		// The header ends with writeln, so this feed leaves one blank line before the product
		// line.
		printer.lineFeed(1);

		printProduct(ticket);

		printOptions(ticket, false);

		if (ticket.isPartOfCourse()) {
			printCourse(ticket, false);
		}

		// The product and option helpers end with write rather than a newline, so this text can
		// continue the last option or course line.
		printOrderExtraOptions(ticket);

		printer.lineFeed(1);

		if (lower_blank_line > 0)
			printer.lineFeed(lower_blank_line);
		if (isLabelPOS)
			printer.feedAndCutPaper(0);
		else
			printer.feedAndCutPaper(1);
		printer.beep();
	}

	/**
	 * Prints a ticket's sections in the reverse of printTicket's order with the device upside
	 * down: extra options, course, options from last to first, product line, then header. The
	 * upper margin is fed after the header, mirroring printTicket, where the lower margin follows
	 * the body. Upside-down mode is turned off again before the beep, so later output prints
	 * upright.
	 */
	private void printTicketReverse(OrderTicket ticket, int current, int qty) throws Exception {

		printer.setUpsideDown(true);

		printOrderExtraOptions(ticket);

		if (ticket.isPartOfCourse()) {
			printCourse(ticket, true);
		}

		if (ticket.hasProductOptions()) {
			printOptions(ticket, true);
		}

		// current and qty feed the "current/qty" quantity column, e.g. 2 and 5 print 2/5.
		printProduct(ticket, current, qty);

		printer.lineFeed(1);

		printHeader(ticket);

		printer.lineFeed(1);

		if (upper_blank_line > 0)
			printer.lineFeed(upper_blank_line);
		if (isLabelPOS)
			printer.feedAndCutPaper(1);
		else
			printer.feedAndCutPaper(1);
		printer.setUpsideDown(false);
		printer.beep();
	}

	/**
	 * Same layout as the overload above, but the quantity column shows the ticket's own quantity
	 * string. execute uses it for single reverse slips and for negative quantities.
	 */
	private void printTicketReverse(OrderTicket ticket) throws Exception {

		printer.setUpsideDown(true);

		printOrderExtraOptions(ticket);

		if (ticket.isPartOfCourse()) {
			printCourse(ticket, true);
		}

		if (ticket.hasProductOptions()) {
			printOptions(ticket, true);
		}

		printProduct(ticket);

		printer.lineFeed(1);

		printHeader(ticket);
		printer.lineFeed(1);

		if (upper_blank_line > 0)
			printer.lineFeed(upper_blank_line);
		if (isLabelPOS)
			printer.feedAndCutPaper(1);
		else
			printer.feedAndCutPaper(1);
		printer.setUpsideDown(false);
		printer.beep();
	}

	/**
	 * Writes the table number in double height and width, then on the same line, at double height
	 * only, the people count and the staff/time text aligned across the columns that remain.
	 * Because the table number is double width, its display size counts twice: with width 42 and a
	 * display size of 5, 32 columns remain. In label mode the staff text becomes nowDate from its
	 * sixth character plus the order time, and the people count is blank.
	 */
	private void printHeader(OrderTicket ticket) throws Exception {

		String tableNo = String.format("【%s】", ticket.getTableNo());
		
		int tableLen = PrintStringUtil.getStringDisplaySize(tableNo);
		String nop = String.format("%3s" + context.getResources().getString(R.string.mei), ticket.getNumberOfPeople());
		// %.5s keeps at most the first five characters of the staff name.
		String staffName = String.format("%.5s  %s%s", ticket.getStaffName(), ticket.getOrderTime(), ticket.getFirstOrder());
		if (isLabelPOS) {
			staffName = String.format("%s %s", nowDate.substring(5), ticket.getOrderTime());
			nop = "";
		}

		printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_AND_WIDTH_SIZE);
		printer.write(tableNo);

		printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_SIZE);

		printer.writeln(PrintStringUtil.makeAlignedString(nop, staffName, width - tableLen * 2));

		// Resets to default size so the following sections start from a known text size.
		printer.setTextSize(PrintDevice.DEFAULT_SIZE);
	}

	private void printHeaderReverse(OrderTicket ticket) throws Exception {

		printer.setUpsideDown(true);

		String tableNo = String.format("【%s】", ticket.getTableNo());
		int tableLen = PrintStringUtil.getStringDisplaySize(tableNo);
		String nop = String.format("%3s" + context.getResources().getString(R.string.mei), ticket.getNumberOfPeople());
		String staffName = String.format("%.5s  %s%s", ticket.getStaffName(), ticket.getOrderTime(), ticket.getFirstOrder());

		printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_AND_WIDTH_SIZE);
		printer.write(tableNo);

		printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_SIZE);

		printer.writeln(PrintStringUtil.makeAlignedString(nop, staffName, width - tableLen * 2));

		printer.lineFeed(3);

		printer.setTextSize(PrintDevice.DEFAULT_SIZE);
	}

	private void printLine() throws Exception {

		printer.setTextSize(PrintDevice.DEFAULT_SIZE);
		// The rule is a fixed 42 dashes, whatever width is set to.
		printer.writeln("------------------------------------------");
	}

	/**
	 * Writes the product line without a newline. The free-menu marker and the order option are
	 * printed in reverse type first, and each adds 1 to spaceLen, as does the trailing space;
	 * spaceLen ignores their actual length. A quantity that starts with "-" prints the name (and
	 * quantity) in reverse type.
	 */
	private void printProduct(OrderTicket ticket) throws Exception {

		printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_SIZE);

		boolean hasOption = false;

		int spaceLen = 0;

		if (ticket.isFreeMenuApplied()) {
			printer.setTextType(PrintDevice.REVERSE_TYPE);
			printer.write(context.getResources().getString(R.string.text_unlimited));
			printer.setTextType(PrintDevice.DEFAULT_TYPE);
			hasOption = true;
			spaceLen++;
		}

		if (ticket.getOrderOption() != null
				&& !ticket.getOrderOption().isEmpty()) {

			printer.setTextType(PrintDevice.REVERSE_TYPE);
			printer.write(ticket.getOrderOption());
			printer.setTextType(PrintDevice.DEFAULT_TYPE);
			hasOption = true;
			spaceLen++;
		}

		if (hasOption) {
			printer.write(" ");
			spaceLen++;
		}
		// Label mode prints only the name, with a leading space, cut to width / 2 columns; no
		// quantity is shown.
		if (isLabelPOS) {
			printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_AND_WIDTH_SIZE);
			String pname = PrintStringUtil.getSubStringByte(" " + ticket.getProductName(), width / 2, false);
			if (ticket.getQuantity().startsWith("-"))
				printer.setTextType(PrintDevice.REVERSE_TYPE);
			printer.write(pname);
			printer.setTextSize(PrintDevice.DEFAULT_SIZE);
			if (ticket.getQuantity().startsWith("-"))
				printer.setTextType(PrintDevice.DEFAULT_TYPE);
		} else {
		printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_AND_WIDTH_SIZE);
		// With width 42 and no prefixes, the name is cut to 42/2 - 42/12 = 21 - 3 = 18 columns and
		// aligned with the quantity within 21. That leaves about 3 double-width columns for the
		// quantity.
		String pname = PrintStringUtil.getSubStringByte(ticket.getProductName(), width / 2 - width / 12 - spaceLen, false);
		if (ticket.getQuantity().startsWith("-"))
			printer.setTextType(PrintDevice.REVERSE_TYPE);
		printer.write(PrintStringUtil.makeAlignedString(pname, ticket.getQuantity(), width / 2 - spaceLen));
		printer.setTextSize(PrintDevice.DEFAULT_SIZE);
		if (ticket.getQuantity().startsWith("-"))
			printer.setTextType(PrintDevice.DEFAULT_TYPE);
		}
	}
	
	/**
	 * Same layout as printProduct(OrderTicket), except the right-hand column is "current/qty"
	 * instead of the ticket's quantity string. In label mode the two are identical.
	 */
	private void printProduct(OrderTicket ticket, int current, int qty) throws Exception {

		printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_SIZE);

		boolean hasOption = false;
		int spaceLen = 0;
		if (ticket.isFreeMenuApplied()) {
			printer.setTextType(PrintDevice.REVERSE_TYPE);
			printer.write(context.getResources().getString(R.string.text_unlimited));
			printer.setTextType(PrintDevice.DEFAULT_TYPE);
			hasOption = true;
			spaceLen++;
		}

		if (ticket.getOrderOption() != null
				&& !ticket.getOrderOption().isEmpty()) {

			printer.setTextType(PrintDevice.REVERSE_TYPE);
			printer.write(ticket.getOrderOption());
			printer.setTextType(PrintDevice.DEFAULT_TYPE);
			hasOption = true;
			spaceLen++;
		}

		if (hasOption) {
			printer.write(" ");
			spaceLen++;
		}
		
		if (isLabelPOS) {
			printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_AND_WIDTH_SIZE);
			String pname = PrintStringUtil.getSubStringByte(" " + ticket.getProductName(), width / 2, false);
			if (ticket.getQuantity().startsWith("-"))
				printer.setTextType(PrintDevice.REVERSE_TYPE);
			printer.write(pname);
			printer.setTextSize(PrintDevice.DEFAULT_SIZE);
			if (ticket.getQuantity().startsWith("-"))
				printer.setTextType(PrintDevice.DEFAULT_TYPE);
		} else {
			printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_AND_WIDTH_SIZE);
			String pname = PrintStringUtil.getSubStringByte(ticket.getProductName(), width / 2 - width / 12 - spaceLen, false);
			if (ticket.getQuantity().startsWith("-"))
				printer.setTextType(PrintDevice.REVERSE_TYPE);
			String qtystr = String.format("%d/%d", current, qty);
			printer.write(PrintStringUtil.makeAlignedString(pname, qtystr, width / 2 - spaceLen));
			printer.setTextSize(PrintDevice.DEFAULT_SIZE);
			if (ticket.getQuantity().startsWith("-"))
				printer.setTextType(PrintDevice.DEFAULT_TYPE);
		}
	}

	/**
	 * Same product line as the non-label branch of printProduct. Grouped slips use it in label
	 * mode too, so they always show the quantity.
	 */
	private void printProductGroup(OrderTicket ticket) throws Exception {

		printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_SIZE);

		boolean hasOption = false;

		int spaceLen = 0;

		if (ticket.isFreeMenuApplied()) {
			printer.setTextType(PrintDevice.REVERSE_TYPE);
			printer.write(context.getResources().getString(R.string.text_unlimited));
			printer.setTextType(PrintDevice.DEFAULT_TYPE);
			hasOption = true;
			spaceLen++;
		}

		if (ticket.getOrderOption() != null
				&& !ticket.getOrderOption().isEmpty()) {

			printer.setTextType(PrintDevice.REVERSE_TYPE);
			printer.write(ticket.getOrderOption());
			printer.setTextType(PrintDevice.DEFAULT_TYPE);
			hasOption = true;
			spaceLen++;
		}

		if (hasOption) {
			printer.write(" ");
			spaceLen++;
		}

		printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_AND_WIDTH_SIZE);
		String pname = PrintStringUtil.getSubStringByte(ticket.getProductName(), width / 2 - width / 12 - spaceLen, false);
		if (ticket.getQuantity().startsWith("-"))
			printer.setTextType(PrintDevice.REVERSE_TYPE);
		printer.write(PrintStringUtil.makeAlignedString(pname, ticket.getQuantity(), width / 2 - spaceLen));
		printer.setTextSize(PrintDevice.DEFAULT_SIZE);
		if (ticket.getQuantity().startsWith("-"))
			printer.setTextType(PrintDevice.DEFAULT_TYPE);
	}

	private void printProductGroupWithCheckBox(OrderTicket ticket)
			throws Exception {

		printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_SIZE);
		printer.write("　　□  ");

		boolean hasOption = false;

		int spaceLen = 0;

		if (ticket.isFreeMenuApplied()) {
			printer.setTextType(PrintDevice.REVERSE_TYPE);
			printer.write(context.getResources().getString(R.string.text_unlimited));
			printer.setTextType(PrintDevice.DEFAULT_TYPE);
			hasOption = true;
			spaceLen++;
		}

		if (ticket.getOrderOption() != null
				&& !ticket.getOrderOption().isEmpty()) {

			printer.setTextType(PrintDevice.REVERSE_TYPE);
			printer.write(ticket.getOrderOption());
			printer.setTextType(PrintDevice.DEFAULT_TYPE);
			hasOption = true;
			spaceLen++;
		}

		if (hasOption) {
			printer.write(" ");
			spaceLen++;
		}

		String pname = PrintStringUtil.getSubStringByte(ticket.getProductName(), width - 11*2 - spaceLen, false);
		if (ticket.getQuantity().startsWith("-"))
			printer.setTextType(PrintDevice.REVERSE_TYPE);
		printer.write(PrintStringUtil.makeAlignedString(pname, ticket.getQuantity(), width - 7*2 - spaceLen));
		if (ticket.getQuantity().startsWith("-"))
			printer.setTextType(PrintDevice.DEFAULT_TYPE);
	}

	/**
	 * Options print at double width as "・" plus the text cut to width / 2 - 3 columns (18 when
	 * width is 42). Forward order feeds a line before each option; this also ends the product
	 * line, which was written without a newline. Reverse order walks from the last option and
	 * feeds after each one, so the upside-down slip reads in the same order.
	 */
	private void printOptions(OrderTicket ticket, boolean reverse)
			throws Exception {
		if (ticket.hasProductOptions()) {
			printer.setTextSize(PrintDevice.DOUBLE_WIDTH_SIZE);
			if (reverse) {
				// iterate from the last option backwards
				ListIterator<String> iterator = ticket.getProductOptions()
						.listIterator(ticket.getProductOptions().size());
				while (iterator.hasPrevious()) {
					String option = PrintStringUtil.getSubStringByte(
							iterator.previous(), width / 2 - 3, false);
					printer.write("・" + option);
					printer.lineFeed(1);
				}
			} else {
				for (String option : ticket.getProductOptions()) {
					printer.lineFeed(1);
					printer.write("・"
							+ PrintStringUtil.getSubStringByte(option,
									width / 2 - 3, false));

				}
			}
			printer.setTextSize(PrintDevice.DEFAULT_SIZE);
		}
	}
	
	/**
	 * The extra option text is cut by getSubStringByte with a limit of 20, framed by marker
	 * characters, and followed by a line feed. It prints at whatever text size is current.
	 */
	private void printOrderExtraOptions(OrderTicket ticket) throws Exception {
		
		String extraOption = ticket.getOrderExtraOption();
		if (extraOption != null && !extraOption.isEmpty()) {
			extraOption = "※■　"
					+ PrintStringUtil.getSubStringByte(extraOption, 20, false)
					+ "　■※";
			printer.write(extraOption);
			printer.lineFeed(1);
		}
	}

	/**
	 * Grouped options are indented and cut to width - 10 columns (32 when width is 42). No size is
	 * set here; they print at the size left by printProductGroup, which is default.
	 */
	private void printOptionsGroup(OrderTicket ticket, boolean reverse)
			throws Exception {
		if (ticket.hasProductOptions()) {
			if (reverse) {
				// iterate from the last option backwards
				ListIterator<String> iterator = ticket.getProductOptions()
						.listIterator(ticket.getProductOptions().size());
				while (iterator.hasPrevious()) {
					String option = iterator.previous();
					printer.write("　　　・"
							+ PrintStringUtil.getSubStringByte(option,
									width - 10, false));
					printer.lineFeed(1);
				}
			} else {
				for (String option : ticket.getProductOptions()) {
					printer.lineFeed(1);
					printer.write("　　　・"
							+ PrintStringUtil.getSubStringByte(option,
									width - 10, false));
				}
			}
			printer.setTextSize(PrintDevice.DEFAULT_SIZE);
		}
	}

	/**
	 * Prints "■" plus the course name cut to width / 2 - 2 columns, at double width. A delivery
	 * time line follows when it is non-empty. In reverse mode the delivery time comes first and
	 * each line ends with a feed, matching the upside-down order.
	 */
	private void printCourse(OrderTicket ticket, boolean reverse)
			throws Exception {
		if (ticket.isPartOfCourse()) {
			printer.setTextSize(PrintDevice.DOUBLE_WIDTH_SIZE);
			if (reverse) {
				if (ticket.getDeliveryTime() != null && !ticket.getDeliveryTime().isEmpty()) {
					printer.write(context.getResources().getString(R.string.delivery_time) + " " + ticket.getDeliveryTime());
					printer.lineFeed(1);
				}
				printer.write("■"
						+ PrintStringUtil.getSubStringByte(
								ticket.getCourse(), width / 2 - 2, false));
				printer.lineFeed(1);				
			} else {
				printer.lineFeed(1);
				printer.write("■"
						+ PrintStringUtil.getSubStringByte(
								ticket.getCourse(), width / 2 - 2, false));
				if (ticket.getDeliveryTime() != null && !ticket.getDeliveryTime().isEmpty()) {
					printer.lineFeed(1);
					printer.write(context.getResources().getString(R.string.delivery_time) + " " + ticket.getDeliveryTime());
				}
			}
			printer.setTextSize(PrintDevice.DEFAULT_SIZE);
		}
	}

	/**
	 * Same content as printCourse, but at the current text size and without resetting the size
	 * afterwards.
	 */
	private void printCourseGroup(OrderTicket ticket, boolean reverse)
			throws Exception {
		if (ticket.isPartOfCourse()) {
			if (reverse) {
				if (ticket.getDeliveryTime() != null && !ticket.getDeliveryTime().isEmpty()) {
					printer.write(context.getResources().getString(R.string.delivery_time) + " " + ticket.getDeliveryTime());
					printer.lineFeed(1);
				}
				printer.write("■"
						+ PrintStringUtil.getSubStringByte(
								ticket.getCourse(), width / 2 - 2, false));
				printer.lineFeed(1);				
			} else {
				printer.lineFeed(1);
				printer.write("■"
						+ PrintStringUtil.getSubStringByte(
								ticket.getCourse(), width / 2 - 2, false));
				if (ticket.getDeliveryTime() != null && !ticket.getDeliveryTime().isEmpty()) {
					printer.lineFeed(1);
					printer.write(context.getResources().getString(R.string.delivery_time) + " " + ticket.getDeliveryTime());
				}
			}
		}
	}
}
