/*
 * Prints hall order slips on a shared PrintDevice as a Runnable. The constructor takes the paper
 * width from the "prtLineWidth" setting, falling back to the device's own width, and picks a fixed
 * box-drawing template from that width. run waits one second and then holds the printer's lock
 * while each slip is printed in turn. Each slip gets a header box from printOrderInfo and an item
 * table from printContents, followed by a feed and cut. The header box drops its people column
 * when the number of people is empty.
 */
package com.belsara.joinpos.pos.print2;

import android.content.Context;
import android.os.SystemClock;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.beans.HallSlic;
import com.belsara.joinpos.pos.beans.HallSlicItem;
import com.belsara.joinpos.pos.bl.OrderSystem;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.utils.NF;
import com.belsara.joinpos.pos.utils.PrintStringUtil;

import java.util.List;

public class HallSlicsPrintJob implements Runnable {

  private static final String TAG = "HallSlicsPrintJob";
  protected Settings settings = PosApplication.getInstance().getSettings();
  protected OrderSystem orderSystem = PosApplication.getInstance().getOrderSystem();
  /**
   * The constructor overwrites this before initTemplate reads it, so 42 here never chooses the
   * template on its own.
   */
  private int width = 42;
  PrintDevice printer;
  private List<HallSlic> slics;
  private PrintTemplate template;
  private Context context;

  public HallSlicsPrintJob(PrintDevice printer, List<HallSlic> slics, Context context) {

    this.printer = printer;
    this.slics = slics;
    // A stored 0 is treated as unset and the device's reported width is used instead; e.g. setting
    // 0 with a device width of 48 gives the 48-column template.
    width = settings.getInt("prtLineWidth", 0);
    if (width == 0) {
      width = printer.getLineWidth();
    }
    // initTemplate reads width, so this must stay after the width is settled.
    this.template = initTemplate();
    this.context = context;

  }

  @Override
  public void run() {

    SystemClock.sleep(1000);

    // Locking on the device object keeps these slips from interleaving with other output that also
    // synchronises on the same printer, such as InOutCashPrintJob.
    synchronized (printer) {
      // One exception stops the remaining slips in the list; it is only printed, not rethrown, so
      // the caller never sees the failure.
      try {

        for (HallSlic slic : slics) {
          printSlic(slic);
        }

      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

  }

  /**
   * Each slip is a full print session: start, header box, item table, one feed and cut, then end.
   */
  private void printSlic(HallSlic slic) throws Exception {

    printer.printStart();

    printOrderInfo(slic);
    printContents(slic);

    printer.feedAndCutPaper(1);

    printer.printEnd();
  }

  /**
   * Same session framing as printSlic, but the items come from printContentsForTicket as
   * large-text lines instead of the boxed table.
   */
  private void printSlicForTicket(HallSlic slic) throws Exception {

    printer.printStart();

    printOrderInfo(slic);
    printContentsForTicket(slic);

    printer.feedAndCutPaper(1);

    printer.printEnd();
  }

  private void printOrderInfo(HallSlic slic) throws Exception {

    // Orientation and text size are reset first, so a slip never inherits earlier device state.
    printer.setUpsideDown(false);
    printer.setTextSize(PrintDevice.DEFAULT_SIZE);
    printer.writeln(PrintStringUtil.makeAlignedString(slic.getFirstOrder(), context.getResources().getString(R.string.hall_order_no) + slic.getOrderNo(), template.LINE_WIDTH));
    // An empty people count selects the three-column _SKIP layout; a null value would throw a
    // NullPointerException here.
    if (slic.getNumberOfPeople().isEmpty() ) {
      printer.writeln(template.ORDER_INFO_LINE_TOP_SKIP);
      printer.writeln(String.format(template.ORDER_INFO_HEADER_SKIP, context.getResources().getString(R.string.hall_table), context.getResources().getString(R.string.date), context.getResources().getString(R.string.time)));
      printer.writeln(template.ORDER_INFO_LINE_MIDDLE_SKIP);
      printer.writeln(String.format(template.ORDER_INFO_CONTENT_DETAIL_SKIP,
          slic.getTableNo(), slic.getOrderDate(), slic.getOrderTime()));
      // The end-time row reuses the detail format, with a blank table cell and a literal label in
      // the date column.
      if (slic.getEndTime().length() > 0 ) {
        printer.writeln(String.format(template.ORDER_INFO_CONTENT_DETAIL_SKIP, "", "(END TIME)", slic.getEndTime()));
      }
      printer.writeln(template.ORDER_INFO_LINE_BOTTOM_SKIP);
    }
    else {
      printer.writeln(template.ORDER_INFO_LINE_TOP);
      printer.writeln(String.format(template.ORDER_INFO_HEADER,
          context.getResources().getString(R.string.hall_table),
          context.getResources().getString(R.string.number_of_people),
          context.getResources().getString(R.string.date),
          context.getResources().getString(R.string.time)));
      printer.writeln(template.ORDER_INFO_LINE_MIDDLE);
      printer.writeln(String.format(template.ORDER_INFO_CONTENT_DETAIL,
          slic.getTableNo(), slic.getNumberOfPeople(), slic.getOrderDate(), slic.getOrderTime()));
      if (slic.getEndTime().length() > 0 ) {
        printer.writeln(String.format(template.ORDER_INFO_CONTENT_DETAIL, "", "", "(END TIME)", slic.getEndTime()));
      }
      printer.writeln(template.ORDER_INFO_LINE_BOTTOM);
    }
  }

  private void printContents(HallSlic slic) throws Exception {

    printer.setTextSize(PrintDevice.DEFAULT_SIZE);
    printer.writeln(PrintStringUtil.makeAlignedString(context.getResources().getString(R.string.hall_staff) + slic.getStaffName(), slic.getPage(), template.LINE_WIDTH));
    printer.writeln(template.TABLE_LINE_TOP);
    printer.writeln(template.TABLE_HEADER);
    printer.writeln(template.TABLE_LINE_MIDDLE);
    int i = 0;
    for (HallSlicItem item : slic.getItems()) {
      // Names are cut to MENU_NAME_LEN_MAX so the %s column keeps the width of the frame lines.
      String name = PrintStringUtil.getSubStringByte(item.getProductName(), template.MENU_NAME_LEN_MAX, true);
      String number = NF.fn(item.getQuantity());
      String sum  = NF.fc(item.getSum());

      printer.writeln(String.format(template.TABLE_CONTENT_DETAIL, name, number, sum));
      if (item.getOptionName() != null) {
        // Quotes and square brackets are stripped, so text such as ["A","B"] becomes A,B.
        String option = item.getOptionName().replaceAll("\"", "").replace("[", "").replace("]", "");
        // This compares the display width that getSubStringByte cuts at, so an option list wider
        // than the name column is split into rows.
        if (PrintStringUtil.getStringDisplaySize(option) > template.MENU_NAME_LEN_MAX) {
          // Each comma-separated option gets its own row, cut to the name column width.
          String[] optionArry = option.split(",");
          for (String opt : optionArry) {
            name = PrintStringUtil.getSubStringByte(opt, template.MENU_NAME_LEN_MAX, true);
            printer.writeln(String.format(template.TABLE_OPTION_DETAIL, name, "", ""));
          }
        } else {
          name = PrintStringUtil.getSubStringByte(option, template.MENU_NAME_LEN_MAX, true);
          printer.writeln(String.format(template.TABLE_OPTION_DETAIL, name, "", ""));
        }
      }
      i++;
    }
    // i counts product rows only, not option rows, and the table is padded to DETAILS_MAX; e.g. 3
    // items with DETAILS_MAX 10 add 7 empty rows, while 12 items add none.
    for (int j=0; j < template.DETAILS_MAX - i ; j++) {
      //明細テンプレート（空行）
      printer.writeln(template.TABLE_CONTENT_EMPTY);
    }

    // The subtotal and total rows appear only when the slip has a total, and getSubtotal must then
    // parse as an int or a NumberFormatException ends the job.
    if (!slic.getTotal().isEmpty()) {
      printer.writeln(template.TABLE_LINE_MIDDLE);
      String Subtotal = NF.fc(Integer.parseInt(slic.getSubtotal()));
      printer.writeln(String.format(template.TABLE_CONTENT_SUBTOTAL, "", Subtotal));

      printer.writeln(template.TABLE_LINE_MIDDLE);
      // Only tax code "3" prints the plain total label; any other code, including the default "1",
      // prints the tax-included label.
      if (settings.getString("shopTaxCode", "1").compareTo("3") == 0) {	//総額表示
        printer.writeln(String.format(template.TABLE_CONTENT_TOTAL, "", slic.getTotal()));
      } else {	//外税・内税
        printer.writeln(String.format(template.TABLE_CONTENT_TOTAL_WITH_TAX, "", slic.getTotal()));
      }
    }

    //明細テンプレート（枠脚部）
    printer.writeln(template.TABLE_LINE_BOTTOM);
  }

  private void printContentsForTicket(HallSlic slic) throws Exception {
    printer.setTextSize(PrintDevice.DEFAULT_SIZE);
    printer.writeln(PrintStringUtil.makeAlignedString(context.getResources().getString(R.string.hall_staff) + slic.getStaffName(), slic.getPage(), template.LINE_WIDTH));
    printer.writeln(template.LINE_MIDDLE);
    for (HallSlicItem item : slic.getItems()) {
      String name = PrintStringUtil.getSubStringByte(item.getProductName(), template.MENU_NAME_LEN_MAX, true);
      String number = NF.fn(item.getQuantity());
      NF.fn(item.getSum());

      //大きい文字でレシート印刷
      printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_AND_WIDTH_SIZE);
      // At double width each character takes two columns, so half of LINE_WIDTH fits on a line.
      // The name is cut to half minus a twelfth to leave room for the quantity; e.g. 42 gives 21 -
      // 3 = 18, and 48 gives 24 - 4 = 20.
      name = PrintStringUtil.getSubStringByte(name, (template.LINE_WIDTH/2 - template.LINE_WIDTH/12), false);
      printer.writeln(PrintStringUtil.makeAlignedString(name, number, (template.LINE_WIDTH/2)));

      // The size goes back to default so the separator spans the full paper width.
      printer.setTextSize(PrintDevice.DEFAULT_SIZE);
      printer.writeln(template.LINE_MIDDLE);
    }
  }

  private PrintTemplate initTemplate() {
    // Any width other than exactly 48 falls back to the 42-column template, e.g. 58 or 32.
    if (width != 48) {
      return new PrintTemplateW42();
    } else {
      return new PrintTemplateW48();
    }
  }

  /**
   * The field defaults describe the 42-column layout, and subclasses overwrite them in their
   * constructors. The widths in each format string must add up to the widths of the matching frame
   * lines, or the box edges will not line up.
   */
  abstract class PrintTemplate {

    public int LINE_WIDTH = 42;
    public int DETAILS_MAX = 10;    //明細最大行数
    public int MENU_NAME_LEN_MAX = 18;
    public String LINE_MIDDLE = "------------------------------------------";

    public String ORDER_INFO_LINE_TOP =        "┏━━━━┳━━━┳━━━━━━┳━━━┓";
    public String ORDER_INFO_LINE_MIDDLE =     "┣━━━━╋━━━╋━━━━━━╋━━━┫";
    public String ORDER_INFO_LINE_BOTTOM =     "┗━━━━┻━━━┻━━━━━━┻━━━┛";
    public String ORDER_INFO_HEADER =          "┃%s┃ %s ┃    %s    ┃ %s ┃";
    public String ORDER_INFO_CONTENT_DETAIL =  "┃  %4s  ┃ %4s ┃ %10s ┃%6s┃";

    public String ORDER_INFO_LINE_TOP_SKIP =        "┏━━━━┳━━━━━━━━┳━━━━━┓";
    public String ORDER_INFO_LINE_MIDDLE_SKIP =     "┣━━━━╋━━━━━━━━╋━━━━━┫";
    public String ORDER_INFO_LINE_BOTTOM_SKIP =     "┗━━━━┻━━━━━━━━┻━━━━━┛";
    public String ORDER_INFO_HEADER_SKIP =          "┃%s┃      %s      ┃   %s   ┃";
    public String ORDER_INFO_CONTENT_DETAIL_SKIP =  "┃  %4s  ┃   %10s   ┃  %6s  ┃";

    public String TABLE_LINE_TOP =            "┏━┳━━━━━━━━━┳━━┳━━━━┓";
    public String TABLE_LINE_MIDDLE =         "┣━╋━━━━━━━━━╋━━╋━━━━┫";
    public String TABLE_LINE_BOTTOM =         "┗━┻━━━━━━━━━┻━━┻━━━━┛";
    public String TABLE_HEADER =              "┃　┃     品    名     ┃数量┃ 金  額 ┃";
    public String TABLE_CONTENT_EMPTY =       "┃  ┃                  ┃    ┃        ┃";
    /**
     * %s receives a name already cut to MENU_NAME_LEN_MAX, while quantity and amount are
     * right-aligned to the fixed widths.
     */
    public String TABLE_CONTENT_DETAIL =      "┃□┃%s┃%4s┃%7s┃";
    public String TABLE_OPTION_DETAIL =       "┃　┃%s┃%4s┃%8s┃";
    public String TABLE_CONTENT_SUBTOTAL =    "┃  ┃     小    計     ┃%4s┃%7s┃";
    public String TABLE_CONTENT_TOTAL =       "┃  ┃     合    計     ┃%4s┃%7s┃";
    public String TABLE_CONTENT_TOTAL_WITH_TAX = "┃  ┃  合    計 (税込) ┃%4s┃%7s┃";
  }

  /**
   * This only overwrites the fields it assigns, so the _SKIP strings keep their 42-column values.
   */
  class PrintTemplateW48 extends PrintTemplate {

    public PrintTemplateW48() {
      this.LINE_WIDTH = 48;
      this.DETAILS_MAX = 10;    //明細最大行数
      this.MENU_NAME_LEN_MAX = 20;
      this.LINE_MIDDLE = "------------------------------------------------";

      this.ORDER_INFO_LINE_TOP =        "┏━━━━━┳━━━━┳━━━━━━┳━━━━┓";
      this.ORDER_INFO_LINE_MIDDLE =     "┣━━━━━╋━━━━╋━━━━━━╋━━━━┫";
      this.ORDER_INFO_LINE_BOTTOM =     "┗━━━━━┻━━━━┻━━━━━━┻━━━━┛";
      this.ORDER_INFO_HEADER =          "┃ %s ┃  %s  ┃    %s    ┃  %s  ┃";
      this.ORDER_INFO_CONTENT_DETAIL =  "┃%10s┃%8s┃%12s┃%8s┃";

      this.TABLE_LINE_TOP =            "┏━┳━━━━━━━━━━┳━━━┳━━━━━┓";
      this.TABLE_LINE_MIDDLE =         "┣━╋━━━━━━━━━━╋━━━╋━━━━━┫";
      this.TABLE_LINE_BOTTOM =         "┗━┻━━━━━━━━━━┻━━━┻━━━━━┛";
      this.TABLE_HEADER =              "┃　┃      品    名      ┃ 数量 ┃  金  額  ┃";
      this.TABLE_CONTENT_EMPTY =       "┃  ┃                    ┃      ┃          ┃";
      this.TABLE_CONTENT_DETAIL =      "┃□┃%s┃%6s┃%9s┃";
      this.TABLE_OPTION_DETAIL =       "┃　┃%s┃%6s┃%10s┃";
      this.TABLE_CONTENT_SUBTOTAL =    "┃  ┃      小    計      ┃%6s┃%9s┃";
      this.TABLE_CONTENT_TOTAL =       "┃  ┃      合    計      ┃%6s┃%9s┃";
      this.TABLE_CONTENT_TOTAL_WITH_TAX = "┃  ┃   合    計 (税込)  ┃%6s┃%9s┃";
    }
  }

  /**
   * Uses the base-class defaults unchanged.
   */
  class PrintTemplateW42 extends PrintTemplate {
  }
}
