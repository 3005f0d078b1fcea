/*
 * Drives a printer over a USBConnection built from the given UsbManager and UsbDevice, through
 * EscPosPrinter. The formatting setters only update fields, and write sends them to the printer
 * before each piece of text, choosing code pages per character when half-width kana appear.
 * printStart opens the job and then initializes the printer; printEnd and printTicketEnd swallow
 * IOException. QR code, barcode, display and page-mode calls do nothing here.
 */
package com.belsara.joinpos.pos.print2;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.belsara.joinpos.pos.escpos.EscPosPrinter;
import com.belsara.joinpos.pos.escpos.USBConnection;
import com.belsara.joinpos.pos.utils.JapaneseUtil;

import java.io.IOException;

public class PosBankSerialPrinter implements PrintDevice {
    /**
     * Code page numbers passed to selectCharCodePage: the first for half-width kana characters,
     * the second for all other text.
     */
    public static final int CP_KATAKANA = 1;
    public static final int CP_CP932 = 254;

    public static final int LINE_WIDTH = 42;

    private static final String CR = "\n";

    private EscPosPrinter printer;
    /**
     * Formatting state that the printer receives only on write; underline is never set in this
     * class and stays false.
     */
    private boolean emphasize;
    private boolean underline;
    private boolean doubleHeight;
    private boolean doubleWidth;
    private boolean reverse;
    private int align;

    private boolean hasLogoImage;

    /**
     * If opening the USB connection throws IOException, printer stays null. setDefault still runs
     * because it only sets fields, but any later call that uses printer fails with a
     * NullPointerException.
     */
    public PosBankSerialPrinter(UsbManager usbManager, UsbDevice usbDevice) {
        try {
            this.printer = new EscPosPrinter(new USBConnection(usbManager, usbDevice));
        } catch (IOException e) {
            e.printStackTrace();
        }
        setDefault();
    }

    /**
     * Resets the fields to left alignment, plain text and normal size without sending anything to
     * the printer.
     */
    public void setDefault() {
        setAlign(0);
        setTextType(0);
        setTextSize(0);
    }

    @Override
    public void setTextSize(int textSize) {
        // Example: 3 sets both doubling flags; 0 or any value outside 1 to 3 clears both.
        switch (textSize) {
            case 1: // double height
                this.doubleHeight = true;
                this.doubleWidth = false;
                break;
            case 2: // double width
                this.doubleHeight = false;
                this.doubleWidth = true;
                break;
            case 3: // double height and width
                this.doubleHeight = true;
                this.doubleWidth = true;
                break;
            default:
                this.doubleHeight = false;
                this.doubleWidth = false;
                break;
        }
    }

    @Override
    public void setTextType(int textType) {
        // 1 and 2 each set only their own flag, so emphasis and reverse can both end up on; any
        // other value clears both.
        switch (textType) {
            case 1: // emphasized
                this.emphasize = true;
                break;
            case 2: // reversed
                this.reverse = true;
                break;
            default:
                this.emphasize = false;
                this.reverse = false;
                break;
        }
    }

    @Override
    public void setAlign(int align) {
        // Only 1 and 2 are recognised, as centre and right; anything else falls back to left.
        switch (align) {
            case 1:
                this.align = EscPosPrinter.ALIGN_CENTER;
                break;
            case 2:
                this.align = EscPosPrinter.ALIGN_RIGHT;
                break;
            default:
                this.align = EscPosPrinter.ALIGN_LEFT;
                break;
        }
    }

    @Override
    public void write(String data) throws Exception {
        // Re-sends alignment, reverse and print mode before the text, so the latest setter values
        // apply to this write.
        printer.setAlign(align);
        printer.setReverseMode(reverse);
        printer.selectPrintMode(emphasize, underline, doubleHeight, doubleWidth);
        // When the text holds half-width kana, each character is printed separately after
        // selecting its code page. A four-character string therefore costs four code page switches
        // and four printText calls. Otherwise one CP_CP932 selection and one printText suffice.
        if (JapaneseUtil.hasHalfWidthKana(data)) {
            for (int i = 0; i < data.length(); i++) {
                char ch = data.charAt(i);
                if (JapaneseUtil.isHalfWidthKana(ch)) {
                    printer.selectCharCodePage(CP_KATAKANA);
                } else {
                    printer.selectCharCodePage(CP_CP932);
                }
                printer.printText(String.valueOf(ch));
            }
        } else {
            printer.selectCharCodePage(CP_CP932);
            printer.printText(data);
        }

    }

    @Override
    public void writeln(String data) throws Exception {
        // The newline is written together with the text, under the same formatting.
        write(data + CR);
    }

    @Override
    public void cutPaper(int cutType) throws Exception {
        printer.cutPaper();
    }

    @Override
    public void feedAndCutPaper(int cutType) throws Exception {
        feedAndCutPaper(cutType, 0);
    }

    @Override
    public void feedAndCutPaper(int cutType, int lines) throws Exception {
        // cutType is ignored, so every cut goes through the printer's feedAndCutPaper with the
        // given line count; the single-argument overload passes 0 lines.
        printer.feedAndCutPaper(lines);
    }

    @Override
    public void lineFeed(int lines) throws Exception {
        printer.lineFeed(lines);
    }

    @Override
    public void openDrawer() throws Exception {
        printer.openDrawer();
    }

    @Override
    public void displayMessage(int line, int align, String message) {

    }

    @Override
    public void clearDisplay() {

    }

    @Override
    public void initialize() {

    }

    @Override
    public void formFeed(int count) throws Exception {

    }

    @Override
    public void printQRcode(String message) throws Exception {

    }

    @Override
    public void printBarcode(String message) throws Exception {

    }

    @Override
    public void beep() throws Exception {
        printer.beep();
    }

    @Override
    public void printDownloadImage(int num) throws Exception {
        // Prints the logo only after setHasLogoImage(true); otherwise nothing is sent.
        if (hasLogoImage) {
            printer.printLogo(num);
        }
    }

    @Override
    public void printStart() throws Exception {
        printer.start();

        // initialize runs after start, so each job begins from the printer's initialized state;
        // the formatting fields are re-sent by the next write.
        printer.initialize();
    }

    @Override
    public void printStart(int maxCount) throws Exception {
        printer.start(maxCount);

        printer.initialize();
    }

    @Override
    public void printEnd() {
        // IOException from end is printed and not rethrown, so the caller cannot tell whether the
        // job closed.
        try {
            printer.end();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void printTicketEnd() {
        try {
            // Adds one line feed before ending the job, with the same swallowed-IOException
            // handling as printEnd.
            printer.lineFeed(1);
            printer.end();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUpsideDown(boolean boolUpsideDown) throws Exception {
        printer.setUpsideDown(boolUpsideDown);
    }

    @Override
    public void setPrintDirection(int printDirection) {

    }

    @Override
    public void setStandardMode() throws Exception {

    }

    /**
     * Page mode is reported unavailable, and the page-mode, print-area and line-spacing setters do
     * nothing.
     */
    @Override
    public boolean isPageModeAvailable() {
        return false;
    }

    @Override
    public void setPageMode() throws Exception {

    }

    @Override
    public void setPrintArea(int xpos, int ypos, int width, int height) throws Exception {

    }

    @Override
    public void setDefaultLineSpacing() {

    }

    @Override
    public void setLineSpacing(int lineSpacing) {

    }

    @Override
    public boolean isHasLogoImage() {
        return hasLogoImage;
    }

    @Override
    public void setHasLogoImage(boolean hasLogoImage) {
        this.hasLogoImage = hasLogoImage;
    }

    @Override
    public String getIpAddress() {
        // There is no network address: "USB" and -1 are returned as fixed values for getIpAddress
        // and getPort.
        return "USB";
    }

    @Override
    public int getPort() {
        return -1;
    }

    @Override
    public int getLineWidth() {
        return LINE_WIDTH;
    }

    @Override
    public String getVendorName() {
        return "PosBank";
    }

    @Override
    public String getModelName() {
        return "A11M";
    }
}
