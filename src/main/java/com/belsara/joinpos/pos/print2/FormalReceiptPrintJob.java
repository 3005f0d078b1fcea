/*
 * Prints a formal receipt for one Receipt as a Runnable, holding the printer's lock for the whole
 * ticket. The layout runs top to bottom: the issue date and number, a large centered title with a
 * reprint mark, and the addressee line. Then come the enlarged total, a tax breakdown, an optional
 * proviso comment, and a stamp or staff block chosen by the total and settings. The stored logo,
 * the footer messages, and a feed and cut finish the ticket. Layout width comes from the
 * prtLineWidth setting, falling back to the device's line width, and sizes every aligned line and
 * the rule line.
 */
package com.belsara.joinpos.pos.print2;

import android.content.Context;
import android.util.Log;

import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.bl.OrderSystem;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.utils.NF;
import com.belsara.joinpos.pos.utils.PrintStringUtil;

import java.util.Arrays;
import java.util.List;

public class FormalReceiptPrintJob implements Runnable {
    public static String STAMP_LICENSE_LAYOUT_1 = "┌──────┐";
    public static String STAMP_LICENSE_LAYOUT_2 = "│印紙税申告納│";
    public static String STAMP_LICENSE_LAYOUT_3 = "│付につき　　│";
    public static String STAMP_LICENSE_LAYOUT_4 = "│税務署承認済│";
    public static String STAMP_LICENSE_LAYOUT_5 = "└──────┘";

    public static String STAMP_LAYOUT_1 = "┌─────┐";
    public static String STAMP_LAYOUT_2 = "│　　　　　│";
    public static String STAMP_LAYOUT_3 = "│　収　入　│";
    public static String STAMP_LAYOUT_4 = "│　印　紙　│";
    public static String STAMP_LAYOUT_5 = "│　　　　　│";
    public static String STAMP_LAYOUT_6 = "└─────┘";

    public static String STAMP_LAYOUT_BLANK = "      ";
    private static final String TAG = FormalReceiptPrintJob.class.getSimpleName();
    /**
     * Totals at or above this amount get a stamp box; 54000 itself qualifies and 53999 does not.
     */
    private static final long STAMP_THRESHOLD = 54000L;
    private PrintDevice printer;
    protected Settings settings = PosApplication.getInstance().getSettings();

    private Receipt receipt;
    /**
     * When true, the title gets the reprint suffix.
     */
    private boolean re;
    private int width = 42;
    private List<String> messages;
    private String comment;
    private Context context;
    private OrderSystem orderSystem = PosApplication.getInstance().getOrderSystem();
    /**
     * Placeholder only; the constructor replaces it with a full-width rule.
     */
    private String horizontalLine = "----";

    public FormalReceiptPrintJob(PrintDevice printer, Receipt receipt, List<String> messages, String comment, boolean re, Context context) {
        this.printer = printer;
        this.receipt = receipt;
        this.messages = messages;
        this.comment = comment;
        this.re = re;
        // A stored width of 0, also passed to getInt as the fallback, means no override, so the
        // device's width is used: 48 for one printer class and 42 for the other.
        if ((this.width = settings.getInt("prtLineWidth", 0)) == 0) {
            this.width = printer.getLineWidth();
        }

        // Must run after width is settled, since horizontalLine() reads width; with width 42 it
        // yields 42 dashes.
        this.horizontalLine = horizontalLine();
        this.context = context;
    }

    @Override
    public void run() {
        synchronized (printer) {
            try {
                printer.printStart();
                // Custom message slips switch upside-down printing on, so it is switched off here
                // before the receipt. A device that only acts on true sends nothing for this call.
                printer.setUpsideDown(false);

                // 発行日時  領収書No.
                printer.writeln(PrintStringUtil.makeAlignedString(NF.ff(receipt.getIssueDate()), String.format("No.%s", receipt.getReceiptNo()), width));
                printer.lineFeed(1);

                // "領収書"　拡大中央
                printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_AND_WIDTH_SIZE);
                printer.setAlign(PrintDevice.CENTER_ALIGN);
                // Size and alignment persist into later writes, so both are reset right after the
                // centered double-size title.
                printer.writeln("領収書" + (re ? "(再)" : ""));

                printer.setTextSize(PrintDevice.DEFAULT_SIZE);
                printer.setAlign(PrintDevice.LEFT_ALIGN);
                printer.lineFeed(2);

                // 様(右寄せ)
                printer.setTextSize(PrintDevice.DOUBLE_WIDTH_SIZE);
                printer.setAlign(PrintDevice.RIGHT_ALIGN);
                printer.writeln("様");

                // ------
                printer.setTextSize(PrintDevice.DEFAULT_SIZE);
                printer.setAlign(PrintDevice.LEFT_ALIGN);
                printer.writeln(horizontalLine);

                printer.lineFeed(1);

                // ￥金額 拡大して中央印字
                printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_AND_WIDTH_SIZE);
                printer.setAlign(PrintDevice.CENTER_ALIGN);
                printer.writeln(NF.fc(receipt.getTotal()) + "-");
                printer.setTextSize(PrintDevice.DEFAULT_SIZE);
                printer.setAlign(PrintDevice.LEFT_ALIGN);

                // ------
                printer.writeln(horizontalLine);

                // 消費税等 右寄せ
                printer.setAlign(PrintDevice.RIGHT_ALIGN);
                // The sum of inner and outer tax, used only in the single-rate branch below.
                long totalTax = receipt.getInnerTax() + receipt.getOuterTax();

                // A positive kgTotal splits the total into a 10% part and an 8% part; with total
                // 1080 and kgTotal 540, the 10% line shows 540. Each part then gets inner-tax
                // labels if innerTax is positive, and outer-tax labels otherwise.
                if (receipt.getKgTotal() > 0) {
                    long notKgTotal = receipt.getTotal() - receipt.getKgTotal();
                    printer.writeln(PrintStringUtil.alignRight("(10%対象    " + NF.fn(notKgTotal) + "円)", width));
                    if (receipt.getInnerTax() > 0) {
                        // 内消費
                        int notKgTax = (int) (receipt.getInnerTax() - receipt.getKgInnerTax());
                        printer.writeln(PrintStringUtil.alignRight("(内消費税 " + NF.fn(notKgTax) + "円)", width));
                    } else {
                        // 外消費
                        int notKgTax = (int) (receipt.getOuterTax() - receipt.getKgOuterTax());
                        printer.writeln(PrintStringUtil.alignRight("(消費税 " + NF.fn(notKgTax) + "円)", width));
                    }

                    printer.writeln(PrintStringUtil.alignRight("( 8%対象    " + NF.fn(receipt.getKgTotal()) + "円)", width));
                    if (receipt.getInnerTax() > 0) {
                        // 内消費
                        int kgTax = (int) receipt.getKgInnerTax();
                        printer.writeln(PrintStringUtil.alignRight("(内消費税 " + NF.fn(kgTax) + "円)", width));
                    } else {
                        // 外消費
                        int kgTax = (int) receipt.getKgOuterTax();
                        printer.writeln(PrintStringUtil.alignRight("(消費税 " + NF.fn(kgTax) + "円)", width));
                    }
                } else {
                    // Without an 8% part, the whole tax prints as one line, still under the right
                    // alignment set above.
                    printer.writeln(String.format("（10％消費税等　%s）", NF.fc(totalTax)));
                }

                printer.setAlign(PrintDevice.LEFT_ALIGN);
                printer.lineFeed(1);

                // 但しコメント
                if (comment != null && !comment.isEmpty()) {
                    // The proviso, the receipt wording and the credit-card note print only when a
                    // non-empty comment is given; a card payment alone adds no line.
                    printer.writeln("但し、" + this.comment);
                    printer.writeln("上記正に領収いたしました。");
                    if (receipt.getCreditCard() > 0) {
                        printer.writeln("（クレジットカード支払い）");
                    }

                    printer.lineFeed(1);
                }

                // The staff name is filled in only when the loginCheck setting is on, and is
                // otherwise blank. It is cut by getSubStringByte with a limit of 10.
                String staffName = PrintStringUtil.getSubStringByte(settings.getBoolean("loginCheck") ? receipt.getStaffName() : "", 10, true); //担当者
                String staffChargeLine = String.format("担当者  %s", staffName);
                // insiTaxLater picks the approved-payment box over the blank stamp box. In both
                // boxes the staff line sits beside the second-to-last row and a signature rule
                // beside the last row.
                if (receipt.getTotal() >= STAMP_THRESHOLD) {
                    // 54000円以上の場合印紙の領域を出力
                    if (settings.getBoolean("insiTaxLater")) {
                        printer.writeln(STAMP_LICENSE_LAYOUT_1);
                        printer.writeln(STAMP_LICENSE_LAYOUT_2);
                        printer.writeln(STAMP_LICENSE_LAYOUT_3);
                        printer.writeln(PrintStringUtil.makeAlignedString(STAMP_LICENSE_LAYOUT_4, staffChargeLine, width));
                        printer.writeln(PrintStringUtil.makeAlignedString(STAMP_LICENSE_LAYOUT_5, "---------------------", width));
                    } else {

                        printer.writeln(STAMP_LAYOUT_1);
                        printer.writeln(STAMP_LAYOUT_2);
                        printer.writeln(STAMP_LAYOUT_3);
                        printer.writeln(STAMP_LAYOUT_4);
                        // 担当者記
                        printer.writeln(PrintStringUtil.makeAlignedString(STAMP_LAYOUT_5, staffChargeLine, width));
                        printer.writeln(PrintStringUtil.makeAlignedString(STAMP_LAYOUT_6, "---------------------", width));
                    }

                } else {
                    // 印紙不要の表示範囲
                    printer.lineFeed(4);
                    // 担当者記
                    printer.writeln(PrintStringUtil.makeAlignedString(STAMP_LAYOUT_BLANK, staffChargeLine, width));
                    // The rule uses the same blank prefix as the staff line, so both stay aligned
                    // where no box is printed.
                    printer.writeln(PrintStringUtil.makeAlignedString(STAMP_LAYOUT_BLANK, "---------------------", width));

                }

                // ダウンロード済みのロゴを印刷
                printer.printDownloadImage(1);

                // Footer messages are centered. messages must not be null; otherwise the loop
                // throws inside the try, and the ticket stops before the cut and printEnd.
                printer.setAlign(PrintDevice.CENTER_ALIGN);
                for (String m : messages) {
                    printer.writeln(m);
                }

                printer.setAlign(PrintDevice.LEFT_ALIGN);
                printer.lineFeed(1);
                printer.feedAndCutPaper(1);
                // Reached only if every earlier step succeeded; on an exception, the catch below
                // only logs.
                printer.printEnd();

            } catch (Exception e) {
                Log.e(TAG, "print receipt error.");
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a rule of exactly width dashes; the constructor calls it once width is known.
     */
    protected String horizontalLine() {
        char[] univ = new char[width];
        Arrays.fill(univ, '-');
        return new String(univ);
    }

}
