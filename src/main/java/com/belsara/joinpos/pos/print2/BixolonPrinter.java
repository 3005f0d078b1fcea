/*
 * Drives a networked receipt printer through the vendor's BxlService object and fulfils the
 * PrintDevice interface. The align, text type and text size setters only store mapped values in
 * fields. write then passes those values with each PrintText call, so formatting applies per
 * written string. A job must call printStart first, which connects and initializes, and printEnd
 * last, which disconnects. Every return code passed through checkError turns a nonzero value into
 * a thrown Exception, which stops the rest of the caller's sequence.
 */
package com.belsara.joinpos.pos.print2;

import com.belsara.joinpos.pos.escpos.Connection;
import com.belsara.joinpos.pos.escpos.EscPosPrinter;
import com.bixolon.android.library.BxlService;

import java.io.ByteArrayOutputStream;

public class BixolonPrinter implements PrintDevice {
    /**
     * One service instance lives as long as this object; printStart connects it and printEnd
     * disconnects it, so each BixolonPrinter talks to one printer at a time.
     */
    private BxlService bxlService = new BxlService();

    private static final int DEFAULT_PORT = 9100;

    /**
     * Set only through setHasLogoImage; while it is false, printDownloadImage sends nothing.
     */
    private boolean hasLogoImage;

    /**
     * Characters per line at default size, reported by getLineWidth and used by jobs as the layout
     * width unless a setting overrides it.
     */
    public static final int LINE_WIDTH = 48;

    private String ipAddress;
    private int align;//左右センタリング
    private int textType; // 文字型（反転、下線、強調）
    private int textHeightSize; // 高さ幅
    private int textWidthtSize; // 文字表示幅
    private int port;

    private static final String CR = "\n";

    public BixolonPrinter(String ipAddress, int port) {
        this.ipAddress = ipAddress;
        // A port of 0 means none was configured, so the standard raw printing port 9100 is used.
        if (port == 0)
            this.port = DEFAULT_PORT;
        else{
            this.port = port;
        }
        // Resets the style fields so the first write uses left alignment, plain text and default
        // size.
        setDefault();
    }

    public void setDefault() {
        setAlign(0);
        setTextType(0);
        setTextSize(0);
    }

    @Override
    public void setTextSize(int size) {
        // The width and height values are separate bits that write ORs together. Size 3 sets 16
        // and 1, so PrintText receives 17; size 1 gives 1, size 2 gives 16, and 0 or any unknown
        // size gives 0.
        switch (size) {
            case 1:
                textWidthtSize = 0;
                textHeightSize = 1;
                break;
            case 2:
                textWidthtSize = 16;
                textHeightSize = 0;
                break;
            case 3:
                textWidthtSize = 16;
                textHeightSize = 1;
                break;
            case 0:
            default:
                textWidthtSize = 0;
                textHeightSize = 0;
        }
    }

    @Override
    public void setTextType(int textType) {
        // Maps PrintDevice codes to the attribute value PrintText receives: 1 becomes 2, 2 becomes
        // 8, and 0 or any other value becomes 0. Unlike sizes, only one type is held at a time.
        switch (textType) {
            case 1:
                this.textType = 2;
                break;
            case 2:
                this.textType = 8;
                break;
            case 0:
            default:
                this.textType = 0;
        }
    }

    @Override
    public void setAlign(int align) {
        // Values 0 to 2 pass through unchanged; anything else falls back to 0.
        switch (align) {
            case 2:
                this.align = 2;
                break;
            case 1:
                this.align = 1;
                break;
            case 0:
            default:
                this.align = 0;
        }
    }

    @Override
    public void write(String text) throws Exception {
        checkError(bxlService.PrintText(text, align, textType, textWidthtSize | textHeightSize));
    }

    @Override
    public void writeln(String text) throws Exception {
        // Appends a newline so the same PrintText call ends the line, with the same formatting as
        // the text.
        write(text + CR);
    }

    @Override
    public void cutPaper(int cutType) throws Exception {
        checkError(bxlService.CutPartially());
    }

    @Override
    public void feedAndCutPaper(int lines) throws Exception {
        // Feeds a fixed three lines and then cuts partially; both calls are checked, so a failed
        // feed throws before the cut.
        checkError(bxlService.LineFeed(3));
        checkError(bxlService.CutPartially());
    }

    @Override
    public void feedAndCutPaper(int lines, int cutType) throws Exception {
        // Delegates to the single-argument overload, so this printer always does the same partial
        // cut.
        feedAndCutPaper(lines);
    }

    @Override
    public void lineFeed(int lines) throws Exception {
        checkError(bxlService.LineFeed(lines));
    }

    @Override
    public void formFeed(int lines) throws Exception {
        checkError(bxlService.FormFeed(lines));
    }

    @Override
    public void openDrawer() {
        // The return code is not passed to checkError, so a failed drawer kick does not throw.
        bxlService.KickOutDrawer(2);
    }

    @Override
    public void beep() throws Exception {
        // Uses the same KickOutDrawer call as openDrawer, with 5 instead of 2.
        bxlService.KickOutDrawer(5);
    }

    @Override
    public void printDownloadImage(int logoId) throws Exception {
        if (hasLogoImage) {
            checkError(bxlService.PrintFsNvImage(logoId));
        }
    }

    @Override
    public void printStart() throws Exception {
        // The connection must exist before the character set and initialization are sent, and a
        // failure at any step throws before the later steps run.
        checkError(bxlService.Connect(ipAddress, port));
        checkError(bxlService.SetCharacterSet(1));
        checkError(bxlService.InitializePrinter());
    }

    @Override
    public void printStart(int lineCount) throws Exception {
        checkError(bxlService.Connect(ipAddress, port));
        checkError(bxlService.SetCharacterSet(1));
        checkError(bxlService.InitializePrinter());
    }

    @Override
    public void printEnd() {
        bxlService.Disconnect();
    }

    @Override
    public void printTicketEnd() {
        // Same as printEnd: it only disconnects, with no extra feed.
        printEnd();
    }

    @Override
    public void setUpsideDown(boolean enabled) throws Exception {
        if (enabled) {
            // Builds ESC { n, the ESC/POS upside-down command, with n = 1; the bytes are sent only
            // when enabled is true.
            byte[] buff = {0x1b, (byte) 123, (byte) (enabled ? 1 : 0)};
            checkError(bxlService.PrintEscText(buff));
        }
    }

    @Override
    public void printQRcode(String data) throws Exception {
        // EscPosPrinter's QR commands, gathered and sent as raw bytes
        ByteArrayOutputStream buff = new ByteArrayOutputStream();
        EscPosPrinter qr = new EscPosPrinter(new Connection() {
            @Override public void open() {}
            @Override public void write(byte[] bytes) { buff.write(bytes, 0, bytes.length); }
            @Override public void close() {}
        });
        // start and end wrap the QR call so whatever EscPosPrinter emits around it is captured
        // too. The anonymous Connection's open and close do nothing, so the bytes go only into
        // buff.
        qr.start();
        qr.printQRcode(data);
        qr.end();
        // The collected bytes go out in a single PrintEscText call over the connection that
        // printStart opened.
        checkError(bxlService.PrintEscText(buff.toByteArray()));
    }

    @Override
    public void printBarcode(String data) throws Exception {

    }

    @Override
    public void setPageMode() throws Exception {
        checkError(bxlService.SelectPageMode());
    }

    @Override
    public void setStandardMode() throws Exception {
        checkError(bxlService.SelectStandardMode());
    }

    @Override
    public void setPrintArea(int baseX, int baseY, int width, int height) throws Exception {
        checkError(bxlService.SetPrintArea(baseX, baseY, width, height));
    }

    @Override
    public void setLineSpacing(int spacing) {
    }

    @Override
    public void setDefaultLineSpacing() {
    }

    @Override
    public void setPrintDirection(int direction) {
        // Maps the interface direction codes to the library's codes: 1 to 2, 2 to 3, 3 to 1, and 0
        // or anything else to 0.
        switch (direction) {
            case 1:
                bxlService.SelectPrintDirection(2);
                break;
            case 2:
                bxlService.SelectPrintDirection(3);
                break;
            case 3:
                bxlService.SelectPrintDirection(1);
                break;
            default:
                bxlService.SelectPrintDirection(0);
        }
    }

    @Override
    public boolean isPageModeAvailable() {
        // ページモードは使用可
        return true;
    }

    @Override
    public int getLineWidth() {
        return LINE_WIDTH;
    }

    @Override
    public void clearDisplay() {
        // nothing in pole display
    }

    @Override
    public void displayMessage(int line, int align, String message) {
        // nothing in pole display
    }

    private void checkError(int errorCode) throws Exception {
        // Zero is the only success value. The thrown Exception carries no message or code, so
        // callers can only log that printing failed.
        if (errorCode != 0) {
            throw new Exception();
        }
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
        return "Bixolon";
    }

    @Override
    public String getModelName() {
        return "SRP-F312";
    }
}
