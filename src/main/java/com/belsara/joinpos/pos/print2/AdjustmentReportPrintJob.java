/*
 * Prints one Adjustment as a report on a PrintDevice when run. The constructor sets the line width
 * from the prtLineWidth setting or the printer, then builds a dashed rule of that width. run holds
 * the printer's lock and writes everything inside one printStart/printEnd pair: header messages,
 * sales and tax totals, per-tender totals, per-slot details from the Adjustment's two-row arrays,
 * and the cash drawer figures. Settings supply the tender names and switch two optional blocks.
 * Any failure is logged and not rethrown.
 */
package com.belsara.joinpos.pos.print2;

import android.content.Context;
import android.util.Log;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.beans.Adjustment;
import com.belsara.joinpos.pos.beans.KeyValue;
import com.belsara.joinpos.pos.bl.OrderSystem;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.utils.NF;
import com.belsara.joinpos.pos.utils.PrintStringUtil;

import java.util.Arrays;
import java.util.List;

public class AdjustmentReportPrintJob implements Runnable {
    private static final String TAG = "AdjustmentReportPrintJob";

    /**
     * Settings and OrderSystem are taken from the PosApplication singleton when the job object is
     * created.
     */
    protected Settings settings = PosApplication.getInstance().getSettings();
    protected OrderSystem orderSystem = PosApplication.getInstance().getOrderSystem();

    /**
     * Passed to every PrintStringUtil.makeAlignedString call as the first width, with the full
     * line width second, so all rows share one layout.
     */
    private static final int WIDTH1 = 30;

    /**
     * Placeholder; the constructor replaces it with a rule as wide as the line.
     */
    private String horizontalLine = "----";

    /**
     * The 42 is always overwritten in the constructor.
     */
    private int width = 42;

    private PrintDevice printer;
    private Adjustment adjustment;

    private Context context;
    private List<String> messages;


    public AdjustmentReportPrintJob(PrintDevice printer, Adjustment adjustment, Context context, List<String> messages) {
        this.printer = printer;
        this.adjustment = adjustment;

        // A prtLineWidth of 0, which is also the fallback passed to getInt, defers to the printer;
        // e.g. a setting of 0 and a printer width of 48 gives 48 columns.
        width = settings.getInt("prtLineWidth", 0);
        if(width == 0){
            width = printer.getLineWidth();
        }
        // Must run after width is settled, because horizontalLine() sizes its array from width; a
        // width of 32 gives 32 dashes.
        this.horizontalLine = horizontalLine();

        this.context = context;
        this.messages = messages;
    }


    @Override
    public void run(){
        // Holding the printer's monitor for the whole job keeps two jobs on the same PrintDevice
        // object from interleaving their lines.
        synchronized(printer){
            // Any exception from printing or lookups ends the job in the catch with a log entry.
            // The remaining lines, including printEnd, are skipped.
            try{
                printer.printStart();

                printer.setUpsideDown(false);
                printer.printDownloadImage(1);
                printer.setAlign(PrintDevice.CENTER_ALIGN);
                // messages must be non-null. Each entry is printed centred on its own line.
                for(String msg : messages){
                    printer.writeln(msg);
                }
                printer.setAlign(PrintDevice.LEFT_ALIGN);
                printer.lineFeed(1);

                // The title is printed double size, then size and alignment are reset so the body
                // prints normally.
                printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_AND_WIDTH_SIZE);
                printer.setAlign(PrintDevice.CENTER_ALIGN);
                printer.writeln(context.getResources().getString(R.string.adjustment_report));
                printer.setTextSize(PrintDevice.DEFAULT_SIZE);
                printer.setAlign(PrintDevice.LEFT_ALIGN);
                printer.lineFeed(1);

                // The service date goes through NF.date and then NF.fe; the issue date goes
                // through NF.ff2.
                printer.writeln("営 業 日:"
                        + NF.fe(NF.date(adjustment.getServiceDate())));
                printer.writeln(context.getResources().getString(R.string.issue_date) + ":"
                        + NF.ff2(adjustment.getIssueDate()));
                printer.lineFeed(1);

                // Each row passes a label, a middle text (a count, or "" for rows without one) and
                // an amount.
                printer.writeln(PrintStringUtil.makeAlignedString(
                        context.getResources().getString(R.string.total_sales), "",
                        NF.fc(adjustment.getTotalSalesSum()),
                        WIDTH1, width));
                printer.writeln(PrintStringUtil.makeAlignedString(
                        context.getResources().getString(R.string.group_count), "",
                        NF.fn(adjustment.getTeamCount()) + context.getResources().getString(R.string.text_kumi),
                        WIDTH1, width));
                printer.writeln(PrintStringUtil.makeAlignedString(
                        context.getResources().getString(R.string.customer_count), "",
                        NF.fn(adjustment.getNumberOfPeopleCount()) + context.getResources().getString(R.string.text_ninn),
                        WIDTH1, width));

                printer.writeln(PrintStringUtil.makeAlignedString(
                        context.getResources().getString(R.string.discount),
                        NF.fn(adjustment.getDiscountCount()) + context.getResources().getString(R.string.count),
                        NF.fc(adjustment.getDiscountSum()),
                        WIDTH1, width));
                
                //値がある場合のみ
                if(adjustment.getInnerTaxCount() > 0 ) {
                    printer.writeln(PrintStringUtil.makeAlignedString(
                             context.getResources().getString(R.string.inner_tax_2),
                            NF.fn(adjustment.getInnerTaxCount()) + context.getResources().getString(R.string.count),
                            NF.fc(adjustment.getInnerTaxSum()),
                            WIDTH1, width));
                }
                // The outer-tax and reduced-rate lines, like the inner-tax one above, print only
                // when their count is above zero.
                if(adjustment.getOuterTaxCount() > 0 ) {
                    printer.writeln(PrintStringUtil.makeAlignedString(
                            context.getResources().getString(R.string.outer_tax_2),
                            NF.fn(adjustment.getOuterTaxCount()) + context.getResources().getString(R.string.count),
                            NF.fc(adjustment.getOuterTaxSum()),
                            WIDTH1, width));
                }
                if(adjustment.getKgTaxCount() > 0 ) {
                    // The label opens a full-width bracket and embeds the reduced-rate sales. The
                    // amount column closes the bracket after the tax, so the line reads as one
                    // bracketed note.
                    printer.writeln(PrintStringUtil.makeAlignedString(
                            "（軽減税8% (" + NF.fc(adjustment.getKgSalesSum()) + ")",
                            NF.fn(adjustment.getKgTaxCount()) + context.getResources().getString(R.string.count),
                            NF.fc(adjustment.getKgTaxSum()) + "）",
                            WIDTH1, width));
                }
                // Pure sales closes the sales block, followed by a rule.
                printer.writeln(PrintStringUtil.makeAlignedString(
                        context.getResources().getString(R.string.pure_sales), "",
                        NF.fc(adjustment.getPureSalesSum()),
                        WIDTH1, width));
                printer.writeln(horizontalLine);
                //カスタマイズしたオプション項目名を取得

                String emoneyName = settings.getString("nameEmoney", "");
                // Tender names come from settings with "" as the fallback, in which case the label
                // is just the text_sum string.
                String giftCardName = settings.getString("nameGiftcard", "");
                String creditCardName = settings.getString("nameCreditcard", "");
                String creditName = settings.getString("nameCredit", "");

                printer.writeln(PrintStringUtil.makeAlignedString(
                        context.getResources().getString(R.string.cash_sum),
                        NF.fn(adjustment.getCashCount()) + context.getResources().getString(R.string.count),
                        NF.fc(adjustment.getCashSum()),
                        WIDTH1, width));
                printer.writeln(PrintStringUtil.makeAlignedString(
                        creditCardName + context.getResources().getString(R.string.text_sum),
                        NF.fn(adjustment.getCreditCardCount()) + context.getResources().getString(R.string.count),
                        NF.fc(adjustment.getCreditCardSum()),
                        WIDTH1, width));
                printer.writeln(PrintStringUtil.makeAlignedString(
                        giftCardName + context.getResources().getString(R.string.text_sum),
                        NF.fn(adjustment.getGiftCardCount()) + context.getResources().getString(R.string.count),
                        NF.fc(adjustment.getGiftCardSum()),
                        WIDTH1, width));
                printer.writeln(PrintStringUtil.makeAlignedString(
                        emoneyName + context.getResources().getString(R.string.text_sum),
                        NF.fn(adjustment.getEmoneyCount()) + context.getResources().getString(R.string.count),
                        NF.fc(adjustment.getEmoneySum()),
                        WIDTH1, width));
                // The gift-card change line appears only when swGiftChange is on, and it has no
                // count column.
                if(settings.getBoolean("swGiftChange")){
                    printer.writeln(PrintStringUtil.makeAlignedString(
                            context.getResources().getString(R.string.gift_card_change) + context.getResources().getString(R.string.text_sum),
                            "",
                            NF.fc(adjustment.getGiftChangeSum()),
                            WIDTH1, width));
                }
                printer.writeln(PrintStringUtil.makeAlignedString(
                        creditName + context.getResources().getString(R.string.text_sum),
                        NF.fn(adjustment.getCreditCount()) + context.getResources().getString(R.string.count),
                        NF.fc(adjustment.getCreditSum()),
                        WIDTH1, width));
                printer.writeln(PrintStringUtil.makeAlignedString(
                        context.getResources().getString(R.string.cash_input_sum),
                        NF.fn(adjustment.getInputCashCount()) + context.getResources().getString(R.string.count),
                        NF.fc(adjustment.getInputCashSum()),
                        WIDTH1, width));
                printer.writeln(PrintStringUtil.makeAlignedString(
                        context.getResources().getString(R.string.cash_output_sum),
                        NF.fn(adjustment.getOutputCashCount()) + context.getResources().getString(R.string.count),
                        NF.fc(adjustment.getOutputCashSum()),
                        WIDTH1, width));
                // The cash-in and cash-out rows carry counts; the "売上回収" row shows only an amount.
                printer.writeln(PrintStringUtil.makeAlignedString(
                        "売上回収", "",
                        NF.fc(adjustment.getReturnCashSum()),
                        WIDTH1, width));
                printer.writeln(horizontalLine);
                //明細の出力
                //カード明細**********************
                if(adjustment.getCreditCardCount() > 0 ) {
                    printer.writeln("■カード明細");
                    // Row 0 holds per-slot counts and row 1 the matching sums, for slots 0 to 10,
                    // so both rows need at least 11 columns. A slot prints only when its count is
                    // nonzero, named by orderSystem.getKeyValuePair(1, slot+1). E.g.
                    // creditcard[0][3]=2 and creditcard[1][3]=5000 look up key (1, 4), then print
                    // that name, "2" with the count suffix and NF.fc(5000).
                    long[][] creditcard = adjustment.getCreditCardArray();
                    final int index = 1;
                    for(int i=0; i<11; i++){
                        if(creditcard[0][i] != 0){
                            KeyValue keyValue = orderSystem.getKeyValuePair(index, i+1);
                            // Without a stored name, the literal "creditcardName" is printed.
                            String name = (keyValue == null) ? "creditcardName" : keyValue.getValue();
                            printer.writeln(PrintStringUtil.makeAlignedString(
                                    name,
                                    NF.fn(creditcard[0][i]) + context.getResources().getString(R.string.count),
                                    NF.fc(creditcard[1][i]),
                                    WIDTH1, width));
                        }
                    }
                }
                //電子マネー明細**********************
                if(adjustment.getEmoneyCount() > 0 ) {
                    // The heading falls back to "電子マネー" here, while the total line above falls
                    // back to "".
                    String emoneyTit = settings.getString("nameEmoney", "電子マネー");
                    printer.writeln("■" + emoneyTit + "明細");
                    long[][] array = adjustment.getEmoneyArray();
                    // Same slot scan as the card details, with 2 as the first lookup key and
                    // "emoneyName" as the fallback.
                    final int index = 2;
                    for(int i=0; i<11; i++){
                        if(array[0][i] != 0){
                            KeyValue keyValue = orderSystem.getKeyValuePair(index, i+1);
                            String name = (keyValue == null) ? "emoneyName" : keyValue.getValue();
                            printer.writeln(PrintStringUtil.makeAlignedString(
                                    name,
                                    NF.fn(array[0][i]) + context.getResources().getString(R.string.count),
                                    NF.fc(array[1][i]),
                                    WIDTH1, width));
                        }
                    }
                }
                //商品券明細***********************
                if(adjustment.getGiftCardCount() > 0 ) {
                    String giftcardTit = settings.getString("nameGiftcard", "商品券");
                    printer.writeln("■" + giftcardTit + "明細");
                    long[][] array = adjustment.getGiftCardArray();
                    // Gift-card slots use 8 as the first lookup key.
                    final int index = 8;

                    for(int i=0; i<11; i++){
                        if(array[0][i] != 0){
                            KeyValue keyValue = orderSystem.getKeyValuePair(index, i+1);
                            String name = (keyValue == null) ? "giftcardName" : keyValue.getValue();
                            printer.writeln(PrintStringUtil.makeAlignedString(
                                    name,
                                    NF.fn(array[0][i]) + context.getResources().getString(R.string.count),
                                    NF.fc(array[1][i]),
                                    WIDTH1, width));
                        }
                    }
                }
                //売掛明細***********************
                if(adjustment.getCreditCount() > 0 ) {
                    printer.writeln("■売掛明細");
                    // Credit details use getUrikakeArray and lookup key 7, and appear only when
                    // the credit count is above zero.
                    long[][] urikake = adjustment.getUrikakeArray();
                    final int index = 7;

                    for(int i=0; i<11; i++){
                        if(urikake[0][i] != 0){
                            KeyValue keyValue = orderSystem.getKeyValuePair(index, i+1);
                            String name = (keyValue == null) ? "urikakeName" : keyValue.getValue();
                            printer.writeln(PrintStringUtil.makeAlignedString(
                                    name,
                                    NF.fn(urikake[0][i]) + context.getResources().getString(R.string.count),
                                    NF.fc(urikake[1][i]),
                                    WIDTH1, width));
                        }
                    }
                }
                printer.writeln(horizontalLine);
                //レジ金部分************************
                printer.writeln(PrintStringUtil.makeAlignedString(
                        context.getResources().getString(R.string.change_reserve), "",
                        NF.fc(adjustment.getChangeReserveSum()),
                        WIDTH1, width));
                // The theoretical drawer total, the counted cash and their difference come
                // straight from the Adjustment; nothing is computed here.
                printer.writeln(PrintStringUtil.makeAlignedString(
                        context.getResources().getString(R.string.regi_theoretical_total), "",
                        NF.fc(adjustment.getTheoreticalCashInventorySum()),
                WIDTH1, width));
                printer.writeln(PrintStringUtil.makeAlignedString(
                        context.getResources().getString(R.string.balance_on_hand), "",
                        NF.fc(adjustment.getCashInventorySum()),
                WIDTH1, width));
                printer.writeln(PrintStringUtil.makeAlignedString(
                        context.getResources().getString(R.string.cash_difference), "",
                        NF.fc(adjustment.getCashInventoryDiffSum()),
                WIDTH1, width));
                printer.writeln(horizontalLine);
                // With swDrawerPreOpen on, the header messages are printed again, centred, below
                // the totals.
                if(settings.getBoolean("swDrawerPreOpen")){
                    printer.setAlign(PrintDevice.CENTER_ALIGN);
                    for(String msg : messages){
                        printer.writeln(msg);
                    }
                    printer.lineFeed(1);
                }
                // The feed and cut come before printEnd closes the job.
                printer.feedAndCutPaper(1);

                printer.printEnd();
            } catch(Exception e){
                Log.e(TAG, "print adjustment report error.");
                e.printStackTrace();
            }
        }
    }

    /**
     * 水平方向の罫線を生成します。
     * @return 水平罫線文字列
     */
    protected String horizontalLine(){
        // Holds width dashes; a width of 0 gives an empty line.
        char[] horizontalLine = new char[width];
        Arrays.fill(horizontalLine, '-');

        return new String(horizontalLine);
    }
}
