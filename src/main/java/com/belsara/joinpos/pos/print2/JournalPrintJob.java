/*
 * Prints a journal to one PrintDevice: an optional daily adjustment report, then each receipt in
 * the list that is not deleted, then an end marker and a paper cut. All of this runs inside one
 * lock on the printer object. Each section ends with printEnd and then printStart, so every
 * section is its own print session, and on LKPrinter each session is its own connection. The
 * printer's line width is read once in the constructor. It sets the length of the divider line and
 * picks between a wide and a narrow layout for the product lines. Any exception stops the rest of
 * the job; it is logged and the session is closed as far as possible.
 */
package com.belsara.joinpos.pos.print2;

import android.content.Context;
import android.util.Log;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.beans.Adjustment;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.ReceiptDetail;
import com.belsara.joinpos.pos.bl.DiscountType;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.utils.NF;
import com.belsara.joinpos.pos.utils.PrintStringUtil;

import java.util.Arrays;
import java.util.List;

public class JournalPrintJob implements Runnable {

    /**
     * Log tag used only by the error branch in run.
     */
    private static final String TAG = JournalPrintJob.class.getSimpleName();

    /**
     * Read from the application singleton when the object is built. It supplies the gift card and
     * e-money labels and the swGiftChange switch, and run also writes the printReceiptCheck flag
     * to it.
     */
    protected Settings settings = PosApplication.getInstance()
            .getSettings();
    /**
     * Passed to makeAlignedString together with the full line width, but only for the report rows;
     * the receipt rows use the two-width overload.
     */
    private static final int WIDTH1 = 30;
    /**
     * Placeholder only; the constructor replaces it with a divider exactly one line wide.
     */
    private String horizontalLine = "----";

    /**
     * Default only; the constructor overwrites it with printer.getLineWidth(), so the value that
     * counts comes from the device.
     */
    private int width = 42;

    private PrintDevice printer;
    private List<Receipt> receiptList;
    private Adjustment adjustment;
    private List<String> messages;
    private Context context;

    /**
     * Keeps references to the lists and objects it is given; nothing is printed until run is
     * called. messages is read only when adjustment is non-null, so it may be null when adjustment
     * is null.
     */
    public JournalPrintJob(PrintDevice printer, List<Receipt> receiptList,
                           Adjustment adjustment, List<String> messages,
                           Context context) {
        this.printer = printer;
        // Must come before the horizontalLine() call on the next line, because that call builds
        // the divider from width. With LKPrinter this gives 42.
        this.width = printer.getLineWidth();
        this.horizontalLine = horizontalLine();
        this.receiptList = receiptList;
        this.adjustment = adjustment;
        this.messages = messages;
        this.context = context;
    }

    /**
     * Prints the whole journal in one call. It is meant to run on a worker thread, since every
     * write goes to the device while the printer lock is held.
     */
    @Override
    public void run() {

        // Jobs that share the same PrintDevice instance are serialized here, so their sessions
        // cannot interleave on the device.
        synchronized (printer) {

            try {
                // Opens the session used by the report, or by the first receipt when there is no
                // report.
                printer.printStart();

                // upside down
                printer.setUpsideDown(false);

                // service header (normal size, centered)
                printer.setTextSize(PrintDevice.DEFAULT_SIZE);
                // Header settings; the report heading and the end marker set their own size and
                // alignment again later.
                printer.setAlign(PrintDevice.CENTER_ALIGN);

                // These names label the gift card and e-money rows in both the report and the
                // receipts. The empty default gives a report label made of the sum suffix alone
                // and a receipt line with an empty label.
                String emoneyName = settings.getString("nameEmoney", "");
                String giftcardName = settings.getString("nameGiftcard", "");

                // 業務報告の印刷
                if (adjustment != null) {
                    // Logo at key 1. On LKPrinter this prints only when setHasLogoImage(true) was
                    // called.
                    printer.printDownloadImage(1);

                    // Free-text lines printed centered above the report heading, in the order of
                    // the list.
                    for (String s : messages) {
                        printer.writeln(s);
                    }

                    printer.setAlign(PrintDevice.LEFT_ALIGN);
                    // 見出し
                    printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_AND_WIDTH_SIZE);
                    // The heading is centered at double height and width; size and alignment go
                    // back to default and left just below.
                    printer.setAlign(PrintDevice.CENTER_ALIGN);
                    printer.writeln(context.getResources().getString(
                            R.string.adjustment_report));

                    // print serviceDate
                    printer.setTextSize(PrintDevice.DEFAULT_SIZE);
                    // Every following report row is left aligned at default size.
                    printer.setAlign(PrintDevice.LEFT_ALIGN);
                    // Blank line between the heading and the date lines.
                    printer.lineFeed(1);
                    // 営業日
                    printer.writeln(context.getResources().getString(
                            R.string.service_date)
                            + ":"
                            + NF.fe(NF
                            .date(adjustment.getServiceDate())));

                    // 出力日時
                    printer.writeln(context.getResources().getString(
                            R.string.issue_date)
                            + ":"
                            + NF.ff(adjustment.getIssueDate()));
                    // The rows after this blank line each use makeAlignedString with three parts:
                    // a label, a count column (a count plus a unit string, or "" when the row has
                    // no count), and an amount formatted by NF.fc. The counts use NF.fn.
                    printer.lineFeed(1);

                    // 売上集計
                    // 総売上
                    printer.writeln(PrintStringUtil.makeAlignedString(
                            context.getResources().getString(
                                    R.string.total_sales), "",
                            NF.fc(adjustment.getTotalSalesSum()),
                            WIDTH1, width));

                    // 組数
                    printer.writeln(PrintStringUtil.makeAlignedString(
                            context.getResources().getString(
                                    R.string.group_count),
                            "",
                            NF.fn(adjustment.getTeamCount())
                                    + context.getResources().getString(
                                    R.string.text_kumi), WIDTH1,
                            width));

                    // 客数
                    printer.writeln(PrintStringUtil.makeAlignedString(
                            context.getResources().getString(
                                    R.string.customer_count),
                            "",
                            NF.fn(adjustment
                                    .getNumberOfPeopleCount())
                                    + context.getResources().getString(
                                    R.string.text_ninn), WIDTH1,
                            width));
                    // 割引
                    printer.writeln(PrintStringUtil.makeAlignedString(context
                                    .getResources().getString(R.string.discount),
                            NF.fn(adjustment.getDiscountCount())
                                    + context.getResources().getString(
                                    R.string.count), NF
                                    .fc(adjustment.getDiscountSum()), WIDTH1, width));
                    // 内税

                    printer.writeln(PrintStringUtil.makeAlignedString(context
                                    .getResources()
                                    .getString(R.string.inner_tax_2),
                            NF.fn(adjustment.getInnerTaxCount())
                                    + context.getResources().getString(
                                    R.string.count), NF
                                    .fc(adjustment.getInnerTaxSum()), WIDTH1, width));
                    // 外税
                    printer.writeln(PrintStringUtil.makeAlignedString(context
                                    .getResources()
                                    .getString(R.string.outer_tax_2),
                            NF.fn(adjustment.getOuterTaxCount())
                                    + context.getResources().getString(
                                    R.string.count), NF
                                    .fc(adjustment.getOuterTaxSum()), WIDTH1, width));
                    // 純売上
                    printer.writeln(PrintStringUtil.makeAlignedString(context
                                    .getResources().getString(R.string.pure_sales),
                            "",
                            NF.fc(adjustment.getPureSalesSum()),
                            WIDTH1, width));

                    // 分離線
                    printer.writeln(horizontalLine);

                    // 現金
                    printer.writeln(PrintStringUtil.makeAlignedString(context
                                    .getResources().getString(R.string.cash_sum),
                            NF.fn(adjustment.getCashCount())
                                    + context.getResources().getString(
                                    R.string.count), NF
                                    .fc(adjustment.getCashSum()), WIDTH1, width));
                    // クレジット
                    printer.writeln(PrintStringUtil.makeAlignedString(context
                                    .getResources().getString(
                                            R.string.credit_card_sum),
                            NF.fn(adjustment.getCreditCardCount())
                                    + context.getResources().getString(
                                    R.string.count), NF
                                    .fc(adjustment.getCreditCardSum()), WIDTH1, width));
                    // ギフトカード

                    printer.writeln(PrintStringUtil.makeAlignedString(
                            giftcardName
                                    + context.getResources().getString(
                                    R.string.text_sum), NF
                                    .fn(adjustment.getGiftCardCount())
                                    + context.getResources().getString(
                                    R.string.count), NF
                                    .fc(adjustment.getGiftCardSum()), WIDTH1,
                            width));

                    // 電子マネー

                    printer.writeln(PrintStringUtil.makeAlignedString(
                            emoneyName
                                    + context.getResources().getString(
                                    R.string.text_sum), NF
                                    .fn(adjustment.getEmoneyCount())
                                    + context.getResources().getString(
                                    R.string.count), NF
                                    .fc(adjustment.getEmoneySum()), WIDTH1,
                            width));
                    // ギフトカードお釣り
                    if (settings.getBoolean("swGiftChange")) {
                        // Printed only when the swGiftChange setting is on. It has no count
                        // column, only the gift change sum.
                        printer.writeln(PrintStringUtil.makeAlignedString(
                                context.getResources().getString(
                                        R.string.gift_card_change)
                                        + context.getResources().getString(
                                        R.string.text_sum), "",
                                NF.fc(adjustment.getGiftChangeSum()),
                                WIDTH1, width));
                    }

                    // 掛売
                    printer.writeln(PrintStringUtil.makeAlignedString(context
                                    .getResources().getString(R.string.credit_sum),
                            NF.fn(adjustment.getCreditCount())
                                    + context.getResources().getString(
                                    R.string.count), NF
                                    .fc(adjustment.getCreditSum()), WIDTH1, width));
                    // 入金
                    printer.writeln(PrintStringUtil.makeAlignedString(context
                                    .getResources()
                                    .getString(R.string.cash_input_sum),
                            NF.fn(adjustment.getInputCashCount())
                                    + context.getResources().getString(
                                    R.string.count), NF
                                    .fc(adjustment.getInputCashSum()), WIDTH1, width));

                    // 支払い
                    printer.writeln(PrintStringUtil.makeAlignedString(
                            context.getResources().getString(
                                    R.string.cash_output_sum),
                            NF.fn(adjustment.getOutputCashCount())
                                    + context.getResources().getString(
                                    R.string.count), NF
                                    .fc(adjustment.getOutputCashSum()), WIDTH1,
                            width));
                    // 分離線
                    printer.writeln(horizontalLine);

                    // つり銭準備金
                    printer.writeln(PrintStringUtil.makeAlignedString(context
                                    .getResources().getString(R.string.change_reserve),
                            "",
                            NF.fc(adjustment
                                    .getChangeReserveSum()), WIDTH1, width));

                    // レジ理論合計金
                    printer.writeln(PrintStringUtil.makeAlignedString(
                            context.getResources().getString(
                                    R.string.regi_theoretical_total),
                            "",
                            NF
                                    .fc(adjustment
                                            .getTheoreticalCashInventorySum()),
                            WIDTH1, width));

                    // 残高
                    printer.writeln(PrintStringUtil.makeAlignedString(context
                                    .getResources()
                                    .getString(R.string.balance_on_hand),
                            "",
                            NF.fc(adjustment
                                    .getCashInventorySum()), WIDTH1, width));

                    // レジ過不足金
                    printer.writeln(PrintStringUtil.makeAlignedString(
                            context.getResources().getString(
                                    R.string.cash_difference),
                            "",
                            NF.fc(adjustment
                                    .getCashInventoryDiffSum()), WIDTH1,
                            width));
                    // Closes the cash-balance block, which ends with the cash difference row.
                    printer.writeln(horizontalLine);

                    // feed lines
                    printer.lineFeed(3);

                    // Ends the report as its own session before any receipt is printed. On
                    // LKPrinter this closes the connection.
                    printer.printEnd();

                    // Opens the session for the first receipt, or for the end marker when the list
                    // is empty or all its receipts are deleted.
                    printer.printStart();
                }

                // 会計データの印刷 for Each 会計
                for (final Receipt receipt : receiptList) {
                    // 取り消しの場合は表示しない
                    if (receipt.isDeleted()) {
                        // A deleted receipt produces no output and no session boundary. The
                        // current session then carries on to the next receipt.
                        continue;
                    }

                    // issue date and slip no
                    printer.writeln(PrintStringUtil.makeAlignedString(
                            NF.ff(receipt.getIssueDate()),
                            context.getResources()
                                    .getString(R.string.slip_no)
                                    + receipt.getReceiptNo(), width));

                    // print table no, number of people, staff
                    printer.writeln(String
                            .format(context.getResources().getString(
                                    R.string.table_no)
                                            + ":%s "
                                            + context.getResources().getString(
                                            R.string.number_of_people)
                                            + ":%d   "
                                            + context.getResources().getString(
                                            R.string.staff) + ":%s",
                                    receipt.getTableNo(),
                                    receipt.getNumberOfPeople(),
                                    receipt.getStaffName()));
                    // print horizontal line
                    printer.writeln(horizontalLine);

                    // print details
                    // 詳細リストヘッダー

                    settings.putBoolean("printReceiptCheck", false);

                    // First holds the column header line, then is reused inside the loop for each
                    // truncated product name.
                    String one;

                    // Lines wider than 46 get an extra "No" column with a two-digit line number,
                    // and the name field shrinks by three to make room. Width 48 gives a name cut
                    // by getSubStringByte to 48 − 21 = 27; LKPrinter's 42 takes the else branch
                    // and gives 42 − 18 = 24.
                    if (width > 46) {
                        one = String.format("No %s  %s     %s", PrintStringUtil.getSubStringByte(context.getResources()
                                        .getString(R.string.hall_product_name),
                                width - 21, true), context.getResources()
                                        .getString(R.string.quantity_2),
                                context.getResources()
                                        .getString(R.string.subtotal));
                    } else {
                        // The narrow header has no "No" column, so the name field is the line
                        // width minus 18.
                        one = String.format("%s  %s     %s", PrintStringUtil.getSubStringByte(context.getResources()
                                        .getString(R.string.hall_product_name),
                                width - 18, true), context.getResources()
                                        .getString(R.string.quantity_2),
                                context.getResources()
                                        .getString(R.string.subtotal));
                    }
                    // Header line, then the divider under it.
                    printer.writeln(one);
                    // Divider between the column header and the detail lines.
                    printer.writeln(horizontalLine);

                    // Counts the detail lines of this receipt only. The wide layout prints it as
                    // the line number.
                    int docount = 0;
                    // Sums the quantity of every detail line, sub-orders included, for the
                    // total-count row after the details.
                    long totalQuantity = 0;
                    for (ReceiptDetail detail : receipt.getArrangedDetails(
                            false, false)) {
                        // Counted before formatting, so the first line prints as 1.
                        docount++;

                        // 商品
                        if (width > 46) {
                            // Cut with the same widths as the header so the later columns line up
                            // under their headings.
                            one = PrintStringUtil.getSubStringByte(detail.getProductName(),
                                    width - 21, true);

                        } else {
                            one = PrintStringUtil.getSubStringByte(detail.getProductName(),
                                    width - 18, true);
                        }
                        // 数量
                        long quantity = detail.getQuantity();
                        // Added even for a sub-order, whose quantity is not printed on its own
                        // line.
                        totalQuantity += quantity;

                        // Quantity text; three3 below fits it to four positions.
                        String three = NF.fn(quantity);
                        // 単価
                        String unitPrice = NF.fc(detail.getUnitPrice());

                        // Line amount formatted by NF.fnc and fitted by getSubStringByte2 to 10
                        // positions, so it stays in the subtotal column.
                        String four = PrintStringUtil.getSubStringByte2(
                                NF.fnc(detail
                                        .getSum())
                                , 10, true);

                        // Quantity fitted by getSubStringByte2 to 4 positions for the quantity
                        // column.
                        String three3 = PrintStringUtil.getSubStringByte2(three, 4, true);
                        // Holds the finished detail line for this row.
                        String two;
                        // A sub-order line shows its unit price in parentheses in place of
                        // quantity and sum. The wide layout adds the %2d line number, so docount 3
                        // prints as " 3 " before the name.
                        if (width > 46) {
                            two = detail.isSubOrder() ? String.format("%2d %s (%4s)", docount,
                                    one, unitPrice)
                                    : String.format("%2d %s  %s  %s", docount, one,
                                    three3, four);
                        } else {
                            // Same choice without the line number for the narrow layout.
                            two = detail.isSubOrder() ? String.format("%s (%4s)",
                                    one, unitPrice)
                                    : String.format("%s  %s  %s", one,
                                    three3, four);
                        }
                        // One detail line per arranged detail; the loop then moves on to the next
                        // detail.
                        printer.writeln(two);

                    }

                    // print horizontal line
                    printer.writeln(horizontalLine);
                    // 小計
                    printer.writeln(PrintStringUtil.makeAlignedString(context
                                    .getResources().getString(R.string.subtotal),
                            NF.fc(receipt.getSubtotal()), width));
                    // 合計点数
                    printer.writeln(PrintStringUtil.makeAlignedString(context
                                    .getResources().getString(R.string.total_cnt),
                            NF.fn(totalQuantity)
                                    + context.getResources().getString(
                                    R.string.text_tenn), width));
                    // 内税
                    if (receipt.getInnerTax() != 0) {
                        // Printed only when the inner tax is non-zero; the label is opened with
                        // "(".
                        printer.writeln(PrintStringUtil.makeAlignedString("("
                                        + context.getResources().getString(
                                        R.string.in_tax),
                                NF.fc(receipt.getInnerTax()) + "）",
                                width));
                    }

                    // 外税
                    if (receipt.getOuterTax() != 0) {
                        // Outer tax row, printed only when it is non-zero.
                        printer.writeln(PrintStringUtil.makeAlignedString(context.getResources().getString(
                                                R.string.tax),
                                NF.fc(receipt.getOuterTax()),
                                width));
                    }

                    // サービス料
                    if (receipt.getServiceCharge() > 0) {
                        // Printed only for a positive service charge. The label comes from the
                        // receipt, not from resources.
                        printer.writeln(PrintStringUtil.makeAlignedString(
                                receipt.getServiceChargeName(),
                                NF.fc(receipt.getServiceCharge()),
                                width));
                    }
                    // 割引
                    if (receipt.getDiscountSum() > 0) {
                        // The label depends on the discount type. The amount is negated so it
                        // prints as a deduction: a discount sum of 500 is passed to NF.fc as -500.
                        if (receipt.getDiscountType() == DiscountType.COUPON) {
                            printer.writeln(PrintStringUtil.makeAlignedString(
                                    String.format(
                                            context.getResources().getString(
                                                    R.string.coupon)
                                                    + " (%s)",
                                            receipt.getServiceCardTypeName()),
                                    NF.fc(receipt
                                            .getDiscountSum() * -1), width));

                        } else if (receipt.getDiscountType() == DiscountType.PRICE) {
                            // PRICE discount row; it uses the same resource label as the else
                            // branch.
                            printer.writeln(PrintStringUtil.makeAlignedString(
                                    context.getResources()
                                            .getString(
                                                    R.string.key_price_discount),
                                    NF.fc(receipt.getDiscountSum()
                                            * -1), width));
                        } else if (receipt.getDiscountType() == DiscountType.RATE) {
                            // The rate label casts getDiscount() to int, so 10.0 prints as "(10％)"
                            // and any fraction is dropped.
                            printer.writeln(PrintStringUtil.makeAlignedString(
                                    String.format(
                                            context.getResources().getString(
                                                    R.string.rate_discount)
                                                    + " (%d％)",
                                            (int) receipt.getDiscount()),
                                    NF.fc(receipt.getDiscountSum()
                                            * -1), width));
                        } else {
                            // Any other discount type falls back to the price-discount label.
                            printer.writeln(PrintStringUtil.makeAlignedString(
                                    context.getResources()
                                            .getString(
                                                    R.string.key_price_discount),
                                    NF.fc(receipt.getDiscountSum()
                                            * -1), width));
                        }
                    }

                    // 端数調整金額
                    if (receipt.getFractionDiscountSum() > 0) {
                        // Fraction rounding is negated the same way, so a positive value prints as
                        // a reduction.
                        printer.writeln(PrintStringUtil
                                .makeAlignedString(
                                        context.getResources()
                                                .getString(R.string.fraction_discount),
                                        NF
                                                .fc(receipt
                                                        .getFractionDiscountSum()
                                                        * -1), width));
                    }

                    // 請求金額
                    printer.setTextSize(PrintDevice.DOUBLE_WIDTH_SIZE);
                    // The billed total is printed at double width through makeAlignedStringLarge2.
                    // The size is reset right after so the payment lines return to normal size.
                    printer.writeln(PrintStringUtil.makeAlignedStringLarge2(
                            context.getResources().getString(
                                    R.string.total_sum),
                            NF.fc(receipt.getTotal()), width));
                    // Back to default size for the payment lines.
                    printer.setTextSize(PrintDevice.DEFAULT_SIZE);
                    // ギフトカード
                    if (receipt.getGiftCard() > 0) {
                        // A gift card type name, when present, is appended in parentheses after
                        // the configured gift card name.
                        if (receipt.getGiftcardTypeName() == null) {
                            printer.writeln(PrintStringUtil
                                    .makeAlignedString(
                                            giftcardName,
                                            NF.fc(receipt
                                                    .getGiftCard()), width));
                        } else {
                            printer.writeln(PrintStringUtil
                                    .makeAlignedString(
                                            giftcardName + "("
                                                    + receipt.getGiftcardTypeName() + ")",
                                            NF.fc(receipt
                                                    .getGiftCard()), width));
                        }
                    }
                    // 電子マネー
                    if (receipt.getEmoney() > 0) {
                        // Each payment row below appears only when its amount is positive.
                        printer.writeln(PrintStringUtil.makeAlignedString(
                                emoneyName,
                                NF.fc(receipt.getEmoney()), width));
                    }
                    // ポイント
                    if (receipt.getPoint() > 0) {
                        // Point payment row, printed only for a positive amount.
                        printer.writeln(PrintStringUtil.makeAlignedString(
                                context.getResources().getString(
                                        R.string.point_payment),
                                NF.fc(receipt.getPoint()), width));
                    }
                    // クレジット
                    if (receipt.getCreditCard() > 0) {
                        // Credit card row, printed only for a positive amount.
                        printer.writeln(PrintStringUtil.makeAlignedString(
                                context.getResources().getString(
                                        R.string.credit_card),
                                NF.fc(receipt.getCreditCard()), width));
                    }
                    // 掛売

                    if (receipt.getCredit() > 0) {
                        // The credit type name, when present, is added in parentheses after the
                        // credit label.
                        if (receipt.getUrikakeTypeName() == null) {
                            printer.writeln(PrintStringUtil.makeAlignedString(
                                    context.getResources().getString(
                                            R.string.credit),
                                    NF.fc(receipt.getCredit()), width));
                        } else {
                            printer.writeln(PrintStringUtil.makeAlignedString(
                                    context.getResources().getString(
                                            R.string.credit) + "(" + receipt.getUrikakeTypeName() + ")",
                                    NF.fc(receipt.getCredit()), width));
                        }
                    }
                    // 現金
                    if (receipt.getCash() > 0) {
                        // Cash received row, printed only for a positive amount.
                        printer.writeln(PrintStringUtil.makeAlignedString(
                                context.getResources().getString(
                                        R.string.received_money),
                                NF.fc(receipt.getCash()), width));
                    }

                    // つり銭
                    printer.setTextSize(PrintDevice.DOUBLE_WIDTH_SIZE);
                    // Change is always printed at double width, even when it is zero.
                    printer.writeln(PrintStringUtil.makeAlignedStringLarge2(
                            context.getResources().getString(R.string.change),
                            NF.fc(receipt.getChange()), width));
                    // Back to default size for the tax breakdown and the member block.
                    printer.setTextSize(PrintDevice.DEFAULT_SIZE);

                    // The split by tax rate is printed only when part of the total is at the
                    // reduced rate (kgTotal > 0).
                    if (receipt.getKgTotal() > 0) {
                        // Clamps the reduced-rate base to the total so the standard-rate base is
                        // never negative. With total 1000 and kgTotal 1200, kgTotal becomes 1000
                        // and the 10% line shows 0. This changes the Receipt object the caller
                        // passed in.
                        if (receipt.getTotal() - receipt.getKgTotal() < 0) {
                            receipt.setKgTotal(receipt.getTotal());
                        }
                        // Standard-rate base is total minus the reduced-rate base. With total 1100
                        // and kgTotal 540 it prints 560.
                        printer.writeln(PrintStringUtil.alignRight("(" + "10%対象    "
                                        + NF.fn(receipt.getTotal()
                                        - receipt.getKgTotal()) + "円)",
                                width));// 10%

                        // A positive inner tax picks inner-tax wording. The 10% tax is the receipt
                        // tax minus its reduced-rate part, from the inner or the outer fields to
                        // match.
                        if (receipt.getInnerTax() > 0) {
                            printer.writeln(PrintStringUtil.alignRight("(" + "内消費税 "
                                            + NF.fn(receipt.getInnerTax()
                                                    - receipt.getKgInnerTax())
                                            + "円)",
                                    width));// 10%
                        } else {
                            // No positive inner tax: the 10% tax is taken from the outer tax minus
                            // the reduced-rate outer tax.
                            printer.writeln(PrintStringUtil.alignRight("(" + "消費税 "
                                            + NF.fn(receipt.getOuterTax()
                                                    - receipt.getKgOuterTax())
                                            + "円)",
                                    width));// 10%
                        }

                        // Reduced-rate base, after the clamp above.
                        printer.writeln(PrintStringUtil.alignRight("( " + "8%対象    "
                                        + NF.fn(receipt.getKgTotal()) + "円)",
                                width));// 8%

                        // Same inner or outer choice as for the 10% tax, but showing only the
                        // reduced-rate tax amount.
                        if (receipt.getInnerTax() > 0) {
                            printer.writeln(PrintStringUtil.alignRight("(" + "内消費税 "
                                            + NF.fn(receipt.getKgInnerTax())
                                            + "円)",
                                    width));// 8%
                        } else {
                            // Outer-tax wording for the reduced-rate tax amount.
                            printer.writeln(PrintStringUtil.alignRight("(" + "消費税 "
                                            + NF.fn(receipt.getKgOuterTax())
                                            + "円)",
                                    width));// 8%
                        }

                        // Legend for the mark on reduced-rate items; it is printed only inside
                        // this block.
                        printer.writeln("※印は軽減税率（８％）適用商品");
                    }

                    // 会員
                    if (receipt.isMembership()) {
                        // Blank line separating the member block from the payment and tax lines.
                        printer.writeln("");
                        // Member number as given by getProtectedMembershipNo, followed by earned
                        // points and the point balance, each with a "P" suffix.
                        printer.writeln(PrintStringUtil.makeAlignedString(context
                                        .getResources().getString(R.string.member_no),
                                receipt.getProtectedMembershipNo(), width));
                        // 付与ポイント
                        printer.writeln(PrintStringUtil.makeAlignedString(context
                                        .getResources().getString(
                                                R.string.earned_point),
                                NF
                                        .fn(receipt.getEarningPoint())
                                        + "P", width));

                        // 所持ポイント
                        printer.writeln(PrintStringUtil.makeAlignedString(context
                                        .getResources().getString(
                                                R.string.remain_point),
                                NF.fn(receipt
                                        .getPointBalance()) + "P", width));

                    }

                    // Each receipt is its own session: feed, end, and open a new one. The last
                    // printStart here opens the session for the end marker.
                    printer.lineFeed(3);
                    printer.printEnd();
                    printer.printStart();
                }

                // print end marker
                printer.setAlign(PrintDevice.CENTER_ALIGN);
                // Default size is set again because a receipt or report may have left another size
                // in effect.
                printer.setTextSize(PrintDevice.DEFAULT_SIZE);
                // Marks the end of the journal.
                printer.writeln("--  E N D  --");

                // cut paper
                printer.setAlign(PrintDevice.LEFT_ALIGN);
                // On LKPrinter the feed argument is not used; the cut command is sent with 0 as
                // its last byte.
                printer.feedAndCutPaper(1);

                // Closes the final session opened by the last printStart.
                printer.printEnd();

            } catch (Exception e) {
                // Any failure stops all remaining sections. It is logged, and then printEnd is
                // tried once more.
                Log.e(TAG, "print receipt error.");
                e.printStackTrace();
                try {
                    // Wrapped in its own try so that a failure while closing, such as when no
                    // session is open, does not escape run.
                    printer.printEnd();
                } catch (Exception endError) {
                    endError.printStackTrace();
                }
            }

        }

    }

    /**
     * Returns a string of width '-' characters (42 for LKPrinter). The constructor calls it only
     * after width has been set from the device, and a subclass may override it to draw a different
     * divider.
     */
    protected String horizontalLine() {
        char[] b = new char[width];
        Arrays.fill(b, '-');
        return new String(b);
    }
}
