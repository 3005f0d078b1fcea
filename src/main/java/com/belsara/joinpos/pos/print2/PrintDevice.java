/*
 * Abstract printer driver that the print jobs work against: device info, a start/end bracket
 * around each print, text styling, feeding and cutting, barcodes, QR codes, the cash drawer and a
 * customer display. The shown jobs call printStart, style the text, write and cut, then call
 * printEnd, all while holding a lock on the device.
 */
package com.belsara.joinpos.pos.print2;

public interface PrintDevice {

	// Get device information
	String getVendorName(); // the name of manufacturer
	String getModelName();  // Model name
	int getLineWidth() ;	// printable line width
	boolean isPageModeAvailable(); // If page mode is available, return true
	boolean isHasLogoImage();
    void setHasLogoImage(boolean exist);

	/**
	 * Directions for setPrintDirection.
	 */
	int LEFT_TO_RIGHT = 0;
	int RIGHT_TO_LEFT = 1;
	int TOP_TO_BOTTOM = 2;
	int BOTTOM_TO_TOP = 3;

	/**
	 * Size bits: double height 0x01 and double width 0x02 combine to 0x03 for both.
	 */
	int DEFAULT_SIZE = 0x00;
	int DOUBLE_HEIGHT_SIZE = 0x01;
	int DOUBLE_WIDTH_SIZE = 0x02;
	int DOUBLE_HEIGHT_AND_WIDTH_SIZE = 0x03;

	int DEFAULT_TYPE = 0x00;
	/**
	 * Text types for setTextType.
	 */
	int BOLD_TYPE = 0x01;
	int REVERSE_TYPE = 0x02; // WHITE_ON_BLACK

	int LEFT_ALIGN = 0x00;
	int CENTER_ALIGN = 0x01;
	int RIGHT_ALIGN = 0x02;

	/**
	 * Cut types for cutPaper and feedAndCutPaper(x, cutType).
	 */
	int FULL_CUT = 0x00;
	int HALF_CUT = 0x01;

	void initialize();

	void printStart() throws Exception;
	void printStart(int printMode) throws Exception;
	void printTicketEnd() throws Exception;
	void printEnd() throws Exception;

	void setStandardMode() throws Exception;
	void setPageMode() throws Exception;

	// Text Printing
	void setTextType(int type) throws Exception;
	void setTextSize(int size) throws Exception;
	void setUpsideDown(boolean upsideDown) throws Exception;
	void setAlign(int align) throws Exception;
	void setPrintArea(int x, int y, int width, int height) throws Exception;
	void setPrintDirection(int direction) throws Exception;

	void lineFeed(int x) throws Exception;
	void formFeed(int x) throws Exception;
	void setLineSpacing(int x) throws Exception;
	void setDefaultLineSpacing() throws Exception;
	void write(String text) throws Exception;
	void writeln(String text) throws Exception;

	void printDownloadImage(int type) throws Exception;

	void printBarcode(String barcode) throws Exception;
	void printQRcode(String code) throws Exception;

	void cutPaper(int cutType) throws Exception;
	void feedAndCutPaper(int x) throws Exception;
	void feedAndCutPaper(int x, int cutType) throws Exception;
	void beep() throws Exception;
	void openDrawer() throws Exception;

	// Customer display
	void clearDisplay();
	void displayMessage(int line, int align, String message);

	String getIpAddress();
	int getPort();
}
