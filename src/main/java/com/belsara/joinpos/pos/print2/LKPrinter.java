/*
 * Implements PrintDevice for an ESC/POS printer reached over Wi-Fi through the ESC/POS library.
 * The alignment, text-size and text-type setters only store codes in fields, and write passes
 * those codes along with every piece of text. Every other output call goes through posPtr, either
 * as raw ESC/POS bytes or as a library method. The display, barcode and QR methods do nothing.
 */
package com.belsara.joinpos.pos.print2;

import com.dravalor.jpos.printer.ESCPOSPrinter;
import com.dravalor.port.android.WiFiPort;
import com.dravalor.port.android.WiFiPortConnection;

/**
 * PrintDevice for a Dravalor LK-TE25 over Wi-Fi. Each printStart opens a new connection and printEnd
 * closes it; most methods need an open session because posPtr is null outside one.
 */
public class LKPrinter implements PrintDevice {

	/** Carriage return(改行) */
	private static final String CR = "\r\n";

	/** 行の最大文字数 */
	public static final int LINE_WIDTH = 42;

	/**
	 * Set by printStart and cleared by printEnd; every output method goes through it.
	 */
	private ESCPOSPrinter posPtr;
	private WiFiPortConnection connection;

	/**
	 * The three setters below fill these fields; write reads them on every call.
	 */
	private int align;
	private int textWidthtSize;
	private int textHeightSize;
	private int textType;
	private String ipAddress;
	private int port;

	/**
	 * Only stores the address and the port; no connection is opened until printStart.
	 */
	public LKPrinter(String ipAddress, int port) {
		this.ipAddress = ipAddress;
		this.port = port;

		// Safe to call before any connection exists, because these setters only store field
		// values.
		setDefault();
	}

	/**
	 * default parameters.
	 */
	public void setDefault() {
		setAlign(0);
		setTextType(0);
		setTextSize(0);
	}

	@Override
	public void initialize() {
		// ESC @, the standard ESC/POS command that resets the printer.
		posPtr.sendByte(new byte[] { 0x1b, 0x40 });
	}

	@Override
	public void setTextSize(int testSize) {

		// Codes are mapped to width and height bits that write ORs together. Code 2 sets width
		// only (0x10), 1 sets height only (0x01), 3 sets both (0x11), and 0 or any other value
		// sets neither.
		switch (testSize) {
		case 2:
			textWidthtSize = (0x10);
			textHeightSize = (0x00);
			break;
		case 3:
			textWidthtSize = (0x10);
			textHeightSize = (0x01);
			break;
		case 1:
			textWidthtSize = (0x00);
			textHeightSize = (0x01);
			break;
		case 0:
		default:
			textWidthtSize = (0x00);
			textHeightSize = (0x00);
			break;

		}
	}

	@Override
	public void setTextType(int txtType) {
		// Codes other than 1 and 2 fall back to 0x00.
		switch (txtType) {
		case 2:
			textType = (0x88);
			break;
		case 1:
			textType = (0x08);
			break;
		case 0:
		default:
			textType = (0x00);
			break;
		}
	}

	@Override
	public void setAlign(int align) {
		// 0, 1 and 2 map to the same values; any other code falls back to 0.
		switch (align) {
			case 1:
				this.align = 0x01;
				break;
			case 2:
				this.align = 0x02;
				break;
			case 0:
			default:
				this.align = 0x00;
				break;
		}
	}

	@Override
	public void setLineSpacing(int dots) {
		// ESC 3 n sets the line spacing to n dots. The int is cast to a byte, so only values from
		// 0 to 255 are sent as given.
		posPtr.sendByte(new byte[] { (byte) 0x1b, (byte) 0x33, (byte) dots });
	}

	@Override
	public void setDefaultLineSpacing() {
		// ESC 2 restores the default line spacing.
		posPtr.sendByte(new byte[] { (byte) 0x1b, (byte) 0x32 });
	}

	@Override
	public void write(String s) throws Exception {
		// The alignment, type and combined size stored by the setters apply to this text. Default
		// size gives 0x00, and code 3 gives 0x10 | 0x01 = 0x11.
		posPtr.printText(s, align, textType, textHeightSize|textWidthtSize);
	}

	@Override
	public void writeln(String s) throws Exception {
		// Appends CR, which is "\r\n", so each call prints one line.
		write(s + CR);
	}

	@Override
	public void cutPaper(int feedLineNumbers) throws Exception {
		posPtr.cutPaper();
	}

	@Override
	public void feedAndCutPaper(int feedLineNumbers) throws Exception {
		feedAndCutPaper(feedLineNumbers, 0);
	}

	@Override
	public void feedAndCutPaper(int feedLineNumbers, int cutAll)
			throws Exception {
		// GS V with mode 0x41 is sent, with cutAll as the final byte; feedLineNumbers is not used.
		posPtr.sendByte(new byte[] { (byte) 0x1d, (byte) 0x56, 0x41,
				(byte) cutAll });
	}

	@Override
	public void lineFeed(int lines) throws Exception {
		posPtr.lineFeed(lines);
	}

	@Override
	public void formFeed(int pageNumbers) throws Exception {
		// Sends the single form-feed byte 0x0C, whatever pageNumbers is.
		posPtr.sendByte(new byte[] { 0x0c });
	}

	@Override
	public void openDrawer() throws Exception {
		posPtr.openDrawer(0, 100, 200);
	}

	@Override
	public void beep() throws Exception {
		posPtr.openDrawer(1, 100, 200);
	}

	@Override
	public void printBarcode(String code) throws Exception {
		// no operation
	}

	@Override
	public void printDownloadImage(int keyNo) throws Exception {
		// The stored NV bitmap prints only when setHasLogoImage(true) was called; otherwise
		// nothing is sent.
		if (hasLogoImage) {
			posPtr.printNVBitmap(keyNo);
		}
	}

	@Override
	public void clearDisplay() {
		// no operation
	}

	@Override
	public void displayMessage(int line, int col, String message) {
		// no operation
	}

	@Override
	public void printStart() throws Exception {
		// Each session opens a fresh connection to the stored address and port, and a printer
		// object that encodes text as Shift_JIS.
		connection = WiFiPort.getInstance().open(ipAddress, port);
		posPtr = new ESCPOSPrinter("Shift_JIS", connection);
		// The connection and posPtr must be assigned before these commands, which write through
		// posPtr.
		setDefaultLineSpacing();

		setUpsideDown(false);

	}

	@Override
	public void printStart(int size) throws Exception {
		connection = WiFiPort.getInstance().open(ipAddress, port);
		posPtr = new ESCPOSPrinter("Shift_JIS", connection);
		setDefaultLineSpacing();

		setUpsideDown(false);
	}

	@Override
	public void printEnd() throws Exception {
		// Needs a session opened by printStart; connection is cleared afterward, so a second call
		// without a new printStart throws.
		connection.close();
		connection = null;
		posPtr = null;
	}

	@Override
	public void printTicketEnd() throws Exception {
		// Ends a ticket the same way as any other session.
		printEnd();
	}

	@Override
	public int getLineWidth() {
		// 42 is not above the 46 threshold JournalPrintJob checks, so that job uses its narrow
		// layout without line numbers.
		return LINE_WIDTH;
	}

	@Override
	public boolean isPageModeAvailable() {
		return true;
	}

	@Override
	public void setUpsideDown(boolean upsideDown) throws Exception {
		// ESC { n turns upside-down printing on when n is 1 and off when n is 0.
		posPtr.sendByte(new byte[] { 0x1B, 0x7B, upsideDown ? (byte)1 : (byte)0 });
	}

	@Override
	public void setPageMode() throws Exception {
		posPtr.setPageMode(true);
	}

	@Override
	public void setStandardMode() throws Exception {
		posPtr.setPageMode(false);
	}

	@Override
	public void setPrintArea(int horizontalPos, int verticalPos, int width,
			int height) throws Exception {
		posPtr.setPrintingArea(width, height);
	}

	@Override
	public void setPrintDirection(int direction) throws Exception {
		// Maps the device code to the library's direction value: 1 becomes 2, 2 becomes 3, 3
		// becomes 1, and anything else becomes 0.
		switch(direction) {
		case 1:
			posPtr.setPrintDirection(2);
			break;
		case 2:
			posPtr.setPrintDirection(3);
			break;
		case 3:
			posPtr.setPrintDirection(1);
			break;
		case 0:
		default:
			posPtr.setPrintDirection(0);
			break;
		}
	}

	private boolean hasLogoImage;

	@Override
	public boolean isHasLogoImage() {
		return hasLogoImage;
	}

	@Override
	public void setHasLogoImage(boolean hasLogoImage) {
		this.hasLogoImage = hasLogoImage;
	}

	@Override
	public void printQRcode(String message) throws Exception {
		// no operation
	}

	@Override
	public String getIpAddress() {
		return ipAddress;
	}

	@Override
	public int getPort() {
		return port;
	}

	@Override
	public String getVendorName() {
		return "Dravalor";
	}

	@Override
	public String getModelName() {
		return "LK-TE25";
	}

}
