/*
 * Adapts an EscPosPrinter over a network connection to the PrintDevice interface. The setters only
 * record alignment, emphasis, reverse and double-size flags. Each write re-sends all of them
 * before the text, so the latest settings apply to the next string. Jobs call printStart first and
 * printEnd or printTicketEnd last. Page mode, line spacing, print direction and the pole display
 * methods are accepted and do nothing.
 */
package com.belsara.joinpos.pos.print2;

import com.belsara.joinpos.pos.escpos.EscPosPrinter;
import com.belsara.joinpos.pos.escpos.NetworkConnection;

import java.io.IOException;

public class EpsonPrinter implements PrintDevice {
    /**
     * Characters per line at default size, as reported by getLineWidth.
     */
    public static final int LINE_WIDTH = 42;
    private static final int DEFAULT_PORT = 9100;
    public static final int CP_EPSON = 0xFF;
    public static final int CP_KATAKANA = 1;
    public static final int CP_CP932 = 0xFE;

    private String ipAddress;
    private boolean emphasize;  // 強調
    private boolean reverse;    // 反転
    private boolean underline;  // 下線
    private boolean doubleWidth;  // 幅2倍
    private boolean doubleHeight; // 高さ2倍
    private int align;//左右センタリング
    private EscPosPrinter printer;
    private int port;
    private boolean hasLogoImage;

    private static final String CR = "\n";

    public EpsonPrinter(String ipAddress, int port) {
        try {
            // The port-0 default is applied before the connection is built, so NetworkConnection
            // always receives the resolved port.
            this.ipAddress = ipAddress;
            if (port == 0)
                this.port = DEFAULT_PORT;
            else{
                this.port = port;
            }
            // If building the NetworkConnection throws IOException, the exception is only printed;
            // printer stays null and setDefault does not run.
            this.printer = new EscPosPrinter(new NetworkConnection(ipAddress, this.port));
            setDefault();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setDefault() {
        setAlign(0);
        setTextType(0);
        setTextSize(0);
    }

    @Override
    public void setTextSize(int size) {
        // Maps sizes to two flags: 1 is double height, 2 is double width, 3 is both, and 0 or any
        // other value is neither.
        switch (size) {
            case 1:
                doubleWidth = false;
                doubleHeight = true;
                break;
            case 2:
                doubleWidth = true;
                doubleHeight = false;
                break;
            case 3:
                doubleWidth = true;
                doubleHeight = true;
                break;
            case 0:
            default:
                doubleWidth = false;
                doubleHeight = false;
        }
    }

    @Override
    public void setTextType(int textType) {
        // Types 1 and 2 each switch on only their own flag and leave the other as it was. Only 0
        // or an unknown value clears both, so going from type 1 to type 2 without passing 0 leaves
        // both emphasize and reverse on.
        switch (textType) {
            case 1:
                emphasize = true;
                break;
            case 2:
                reverse = true;
                break;
            case 0:
            default:
                emphasize = false;
                reverse = false;
        }
    }

    @Override
    public void setAlign(int align) {
        // Translates interface codes 0, 1 and 2 into EscPosPrinter's alignment constants; unknown
        // codes fall back to left.
        switch (align) {
            case 2:
                this.align = EscPosPrinter.ALIGN_RIGHT;
                break;
            case 1:
                this.align = EscPosPrinter.ALIGN_CENTER;
                break;
            case 0:
            default:
                this.align = EscPosPrinter.ALIGN_LEFT;
        }
    }

    @Override
    public void write(String text) throws Exception {
        // Alignment and reverse are set before the print modes. The kanji mode repeats the same
        // underline and size flags, so double-byte text gets the same size and underline as
        // single-byte text.
        printer.setAlign(align);
        printer.setReverseMode(reverse);
        printer.selectPrintMode(emphasize, underline, doubleHeight, doubleWidth);
        printer.selectPrintModeKanji(underline, doubleHeight, doubleWidth);
        printer.printText(text);
    }

    @Override
    public void writeln(String text) throws Exception {
        write(text + CR);
    }

    @Override
    public void cutPaper(int cutType) throws Exception {
        printer.cutPaper();
    }

    @Override
    public void feedAndCutPaper(int mode) throws Exception {
        // The argument becomes the mode, with zero lines. Jobs call feedAndCutPaper(1), which
        // reaches EscPosPrinter.feedAndCutPaper(0) rather than the full cut.
        feedAndCutPaper(mode, 0);
    }

    @Override
    public void lineFeed(int lines) throws Exception {
        printer.lineFeed(lines);
    }

    @Override
    public void formFeed(int lines) throws Exception {
        // nothing
    }

    @Override
    public void feedAndCutPaper(int mode, int lines) throws Exception {
        // Mode 0 selects feedAndFullCutPaper and every other mode uses feedAndCutPaper, both with
        // the given line count.
        if (mode == 0) {
            printer.feedAndFullCutPaper(lines);
        } else {
            printer.feedAndCutPaper(lines);
        }
    }

    @Override
    public void openDrawer() throws Exception {
        printer.openDrawer();
    }

    @Override
    public void printQRcode(String data) throws Exception {
        printer.printQRcode(data);
    }

    @Override
    public void printBarcode(String data) throws Exception {
        printer.printBarcode(data);
    }

    @Override
    public void beep() throws Exception {
        printer.beep();
    }

    @Override
    public void printDownloadImage(int logoId) throws Exception {
        if (hasLogoImage) {
            // Sent only after setHasLogoImage(true); otherwise the logo request is dropped.
            printer.printLogo(logoId);
        }
    }

    @Override
    public void printStart() throws Exception {
        printer.start();
        // Both start overloads follow start with the same selectJisCode call, so either one leaves
        // the printer in the same character-code state before any text is written.
        printer.selectJisCode(49);
    }

    @Override
    public void printStart(int lineCount) throws Exception {
        printer.start(lineCount);
        printer.selectJisCode(49);
    }

    @Override
    public void printEnd() throws Exception {
        printer.end();
    }


    @Override
    public void printTicketEnd() {
        // Feeds one line before ending. IOException is printed and swallowed because this method
        // declares no checked exceptions.
        try {
            printer.lineFeed(1);
            printer.end();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setUpsideDown(boolean enabled) throws Exception {
        // Passes the flag straight through, so false is sent as well as true.
        printer.setUpsideDown(enabled);
    }

    @Override
    public void setPageMode() throws Exception {
        // なにもしない
    }

    @Override
    public void setStandardMode() throws Exception {
        // なにもしない
    }

    @Override
    public void setPrintArea(int baseX, int baseY, int width, int height) throws Exception {
        // なにもしない
    }

    @Override
    public boolean isPageModeAvailable() {
        // ページモードは使わない
        return false;
    }

    @Override
    public void setLineSpacing(int spacing) {
        // HACK : ライン間隔は制御しない
    }

    @Override
    public void setDefaultLineSpacing() {
        // HACK : ライン間隔は制御しない
    }

    @Override
    public int getLineWidth() {
        return LINE_WIDTH;
    }

    @Override
    public void setPrintDirection(int direction) {
        // HACK : 印字方向は制御しない
    }

    @Override
    public void clearDisplay() {
        // nothing in pole display
    }

    @Override
    public void displayMessage(int line, int align, String message) {
        // nothing in pole display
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
        return ipAddress;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public void initialize() {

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
