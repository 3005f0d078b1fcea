/*
 * Drives a printer reached over a NetworkConnection through EscPosPrinter. The alignment, text
 * type and text size setters only change fields. write sends that state to the printer before each
 * piece of text, and it switches code pages per character when the text holds half-width kana. The
 * remaining calls mostly forward to EscPosPrinter. The display, page-mode, print-direction,
 * line-spacing and form-feed methods do nothing, and isPageModeAvailable reports false.
 */
package com.belsara.joinpos.pos.print2;

import com.belsara.joinpos.pos.escpos.EscPosPrinter;
import com.belsara.joinpos.pos.escpos.NetworkConnection;
import com.belsara.joinpos.pos.utils.JapaneseUtil;

import java.io.IOException;

public class PosBankPrinter implements PrintDevice {
    /**
     * Code page numbers handed to selectCharCodePage in write: the first for half-width kana
     * characters, the second for everything else.
     */
    public static final int CP_KATAKANA = 1;
    public static final int CP_CP932 = 254;

    /**
     * Reported by getLineWidth; nothing in this class wraps or trims text to it.
     */
    public static final int LINE_WIDTH = 42;

    private static final String CR = "\n";
    /**
     * Substituted by the constructor when the caller passes port 0.
     */
    private static final int DEFAULT_PORT = 9100;

    private EscPosPrinter printer;
    private String ipAddress;
    private int port;
    /**
     * The formatting flags are held here and reach the printer only on the next write; underline
     * has no setter in this class, so it keeps its default of false.
     */
    private boolean emphasize;
    private boolean underline;
    private boolean doubleHeight;
    private boolean doubleWidth;
    private boolean reverse;
    private int align;

    /**
     * Gates printDownloadImage; it stays false until setHasLogoImage(true) is called.
     */
    private boolean hasLogoImage;

    /**
     * A port of 0 is stored as 9100, and the connection is opened with the stored port. If
     * opening throws IOException, printer stays null and defaults are never applied, so later
     * calls fail.
     */
    public PosBankPrinter(String ipAddress, int port) {
        try {
            this.ipAddress = ipAddress;
            if (port == 0) {
                this.port = DEFAULT_PORT;
            } else {
                this.port = port;
            }

            this.printer = new EscPosPrinter(new NetworkConnection(ipAddress, this.port));

            setDefault();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the formatting fields to left alignment, no emphasis or reverse, and normal size; the
     * printer sees the change only on the next write.
     */
    public void setDefault() {
        setAlign(0);
        setTextType(0);
        setTextSize(0);
    }

    @Override
    public void setTextSize(int textSize) {
        // Example: setTextSize(2) leaves doubleHeight false and doubleWidth true; any value
        // outside 1 to 3, including negatives, clears both flags.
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
        // Types 1 and 2 only turn their own flag on. Going from setTextType(1) to setTextType(2)
        // therefore prints emphasized and reversed unless a reset such as setTextType(0) comes
        // first.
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
        // 1 maps to centre and 2 to right; every other value, including 0, maps to left.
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
        // Alignment, reverse and print mode are sent again on every write, so setter changes since
        // the last write take effect here, before any text.
        printer.setAlign(align);
        printer.setReverseMode(reverse);
        printer.selectPrintMode(emphasize, underline, doubleHeight, doubleWidth);
        // If any half-width kana is present, the string goes out one character at a time, each
        // after its own code page selection. For example, "A" followed by one kana and then "B"
        // makes three selectCharCodePage calls and three printText calls. Text without kana is
        // sent in one call under CP_CP932.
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
        // Appends a newline and writes it with the current formatting, so the newline is sent
        // under the same mode as the text.
        write(data + CR);
    }

    @Override
    public void cutPaper(int cutType) throws Exception {
        // cutType is ignored; the printer's plain cutPaper is always used.
        printer.cutPaper();
    }

    @Override
    public void feedAndCutPaper(int cutType) throws Exception {
        // Feeds zero extra lines before the cut.
        feedAndCutPaper(cutType, 0);
    }

    @Override
    public void feedAndCutPaper(int cutType, int lines) throws Exception {
        // cutType 0 selects the full cut; any other value uses the printer's feedAndCutPaper. The
        // line count is passed through unchanged.
        if (cutType == 0) {
            printer.feedAndFullCutPaper(lines);
        } else {
            printer.feedAndCutPaper(lines);
        }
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
        printer.printQRcode(message);
    }

    @Override
    public void printBarcode(String message) throws Exception {
        printer.printBarcode(message);
    }

    @Override
    public void beep() throws Exception {
        printer.beep();
    }

    @Override
    public void printDownloadImage(int num) throws Exception {
        // With hasLogoImage false the call does nothing and num is ignored.
        if (hasLogoImage) {
            printer.printLogo(num);
        }
    }

    @Override
    public void printStart() throws Exception {
        printer.start();
    }

    @Override
    public void printStart(int maxCount) throws Exception {
        printer.start(maxCount);
    }

    @Override
    public void printEnd() throws Exception {
        printer.end();
    }



    @Override
    public void printTicketEnd() {
        // Feeds one line before ending the job. An IOException is printed and swallowed, so unlike
        // printEnd this method never reports a failure to its caller.
        try {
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
        // Returns the address as given to the constructor; getPort returns the stored port, which
        // is 9100 when 0 was passed.
        return ipAddress;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public int getLineWidth() {
        return LINE_WIDTH;
    }

    @Override
    public String getVendorName() {
        // Vendor and model are fixed strings and are not read from the connected device.
        return "PosBank";
    }

    @Override
    public String getModelName() {
        return "A11M";
    }
}
