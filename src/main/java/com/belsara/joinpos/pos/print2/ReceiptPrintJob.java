/*
 * Renders a sales receipt, or a provisional order confirmation, onto a PrintDevice while holding
 * the device's lock. The constructors fix the column width, then build a dash rule of that width.
 * run writes, in order: the header, the item lines and the totals. For a non-provisional receipt
 * it then writes payments, change, the tax breakdown, membership points and trailing messages, and
 * it ends with a feed-and-cut. Above 46 columns each item line gets a running number. Each run
 * also clears the "printReceiptCheck" setting that PrinterCheckRunnable reads.
 */
package com.belsara.joinpos.pos.print2;

import android.content.Context;
import android.util.Log;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.ReceiptDetail;
import com.belsara.joinpos.pos.bl.DiscountType;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.utils.NF;
import com.belsara.joinpos.pos.utils.PrintStringUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ReceiptPrintJob implements Runnable {

    private static final String TAG = ReceiptPrintJob.class.getSimpleName();

    private PrintDevice printer;
    private Receipt receipt;
    private List<String> messages;
    private List<String> tail_messages;
    /**
     * openDrawer kicks the drawer before printing. temp prints a confirm-order heading instead of
     * the logo and messages, and stops after the total. re adds a reprint label beside the table
     * line.
     */
    private boolean openDrawer,temp,re;
    private Context context;
    protected Settings settings = PosApplication.getInstance().getSettings();
    private boolean isRetailPOS = false;
    
    /**
     * Replaced in each constructor by a rule of full width.
     */
    private String horizontalLine = "----";
   
	/**
	 * Column count for every aligned line; the constructor overwrites it before anything is laid
	 * out.
	 */
	private int width=42;

    /**
     * Unlike the shorter constructor, this one honours "swDrawerPreOpen" and turns on the retail
     * layout when "regiType" is 4.
     */
    public ReceiptPrintJob(PrintDevice printer, Receipt receipt, List<String> messages, List<String> tail_messages, boolean openDrawer,boolean temp, boolean re, Context context) {
    	
    	// width takes the setting first, so a stored 0 falls back to the device's own width. This
    	// must come before horizontalLine(), which sizes the rule from width.
    	if((width=settings.getInt("prtLineWidth", 0))==0)
    		width=printer.getLineWidth();
    	
    	horizontalLine = horizontalLine();	
    		
    	this.printer = printer;
        this.receipt = receipt;
        this.messages = messages;
        this.tail_messages = tail_messages;
        
        this.temp = temp;
        this.re = re;
        this.context = context;
        // With "swDrawerPreOpen" set, this job never opens the drawer, whatever the caller passed.
        if(settings.getBoolean("swDrawerPreOpen")) {
            this.openDrawer = false;
        } else {
            this.openDrawer = openDrawer;
        }
        if(settings.getInt("regiType", 0)==4)isRetailPOS=true;
    }
    
    /**
     * Leaves tail_messages null and isRetailPOS false, and passes openDrawer through without
     * checking "swDrawerPreOpen".
     */
    public ReceiptPrintJob(PrintDevice printer, Receipt receipt, List<String> messages, boolean openDrawer,boolean temp, boolean re, Context context) {
        
    	if((width=settings.getInt("prtLineWidth", 0))==0)
    		width=printer.getLineWidth();
    	
    	horizontalLine = horizontalLine();	
    	
    	this.printer = printer;
        this.receipt = receipt;
        this.messages = messages;
        this.openDrawer = openDrawer;
        this.temp = temp;
        this.re = re;
        this.context = context;
    }

    public void run() {
         
        synchronized (printer) {
            try {
            	Collection<ReceiptDetail> details;
            	// The swFreeMenuPrint setting supplies both flags of getArrangedDetails.
            	if(settings.getBoolean("swFreeMenuPrint")) {
            		details = receipt.getArrangedDetails(true, true);
            	}else {
            		details = receipt.getArrangedDetails(false, false);
            	}
            	// The detail count goes to printStart before any output, so the details must be
            	// fetched first.
            	printer.printStart(details.size());
               	// Forces normal orientation for this receipt.
               	printer.setUpsideDown(false);
            	if (openDrawer) {
                    printer.openDrawer();
                }
            	if(temp) {
		        	printer.setTextSize(PrintDevice.DOUBLE_HEIGHT_AND_WIDTH_SIZE);
		        	printer.setAlign(PrintDevice.CENTER_ALIGN);
		        	printer.writeln(context.getResources().getString(R.string.confirm_order));
		        	printer.setTextSize(PrintDevice.DEFAULT_SIZE);
		        	printer.setAlign(PrintDevice.LEFT_ALIGN);
            	}else {
		        	printer.setTextSize(PrintDevice.DEFAULT_SIZE);
		        	printer.setAlign(PrintDevice.CENTER_ALIGN);
		        	// Prints stored image 1, centred above the header messages.
		        	printer.printDownloadImage(1);
		
		            for (String message : messages) {
		                printer.writeln(message);
		            }
		            printer.setAlign(PrintDevice.LEFT_ALIGN);
            	}
            	
            	printer.lineFeed(1);
            	// The formatted issue date is the left text, and the slip-number label plus
            	// receipt number is the right text, aligned across width.
            	printer.writeln(PrintStringUtil.makeAlignedString(NF.ff(receipt.getIssueDate()), context.getResources().getString(R.string.slip_no)+ receipt.getReceiptNo(), width));
            	
            	String str;
                // The retail layout shows the receipt number only from its seventh character
                // onward, in double width. substring(6) throws if the number has fewer than six
                // characters.
                if(isRetailPOS) {
	        		printer.setTextSize(PrintDevice.DOUBLE_WIDTH_SIZE);
	        		str = String.format("No.:%s",receipt.getReceiptNo().substring(6));
	            }else {
	                // getPrintManCount decides whether the people count appears between the table
	                // number and the staff name.
	                if (receipt.getPrintManCount()) {
	                    str = String.format("T-No:%s  "+context.getResources().getString(R.string.number_of_people)+":%d   "+context.getResources().getString(R.string.staff)+":%s",
	                    receipt.getTableNo(), receipt.getNumberOfPeople(), receipt.getStaffName());

	                } else {
	                    str = String.format("T-No:%s           "+context.getResources().getString(R.string.staff)+":%s",
	                    receipt.getTableNo(), receipt.getStaffName());
	                }
                }
            	// On a deleted receipt the deleted marker takes the right side instead of the
            	// reprint label.
            	if(receipt.isDeleted()) {
            		printer.writeln(PrintStringUtil.makeAlignedString(str, "("+context.getResources().getString(R.string.msg_deleted)+")", width));            			
            	}else {
	                printer.writeln(PrintStringUtil.makeAlignedString(str, re?context.getResources().getString(R.string.receipt_re):"", width));
                }
	                // Restores normal size after the retail branch's double width.
	                printer.setTextSize(PrintDevice.DEFAULT_SIZE);

                printer.writeln(horizontalLine); 
               
                	settings.getString("countryCode", "jp");
                	// Clears the flag, so the next PrinterCheckRunnable run re-arms it rather than
                	// pinging.
                	settings.putBoolean("printReceiptCheck", false);
                	// 見出し行: 商品名・数量・小計
                	String str_item = width>46?String.format("No %s  %s     %s",  
                			PrintStringUtil.getSubStringByte(context.getResources().getString(R.string.hall_product_name), width-21, true),
                			context.getResources().getString(R.string.quantity_2),
                			context.getResources().getString(R.string.subtotal)):
                			String.format("%s  %s     %s",  
                    			PrintStringUtil.getSubStringByte(context.getResources().getString(R.string.hall_product_name), width-18, true),
                    			context.getResources().getString(R.string.quantity_2),
                    			context.getResources().getString(R.string.subtotal));
                    // The heading mirrors the item-line layout below. Above 46 columns a "No"
                    // column comes first and the name is clipped to width-21; otherwise the name
                    // is clipped to width-18.
                    printer.writeln(str_item);
                    
	            printer.writeln(horizontalLine); 

	                // cnt numbers item lines from 1, and totalcnt sums quantities for the
	                // total-count line.
	                int cnt=0;
	                long totalcnt = 0;
	                
                    for (ReceiptDetail d : details) {
                    	
                    	String productNameStr;
                    	String qtyStr;
                    	cnt++;
                    	// The name budget leaves room for quantity and subtotal. For example, 48
                    	// columns gives 27 (48-21) on the numbered layout, and 42 columns gives 24
                    	// (42-18).
                    	if(width>46) {
                       		productNameStr = PrintStringUtil.getSubStringByte(d.getProductName(), width-21, true);
                        	
                       	}else {
                       		productNameStr = PrintStringUtil.getSubStringByte(d.getProductName(), width-18, true);
                       		
                       	}
                    	long quantity=d.getQuantity();
                    	// Sub-order quantities are added to the total count too.
                    	totalcnt+=quantity;
                    	String qtyStr2 = NF.fn(quantity);
                    	String unitPriceStr = NF.fc(d.getUnitPrice());
                    	// The subtotal goes through getSubStringByte2 with 10, and the quantity
                    	// below with 4, so both columns stay near a fixed size.
                    	String sumStr = PrintStringUtil.getSubStringByte2(NF.fnc(d.getSum()), 10, true);
                        
                    	String orderDetailsStr2 = 
                    		PrintStringUtil.getSubStringByte2(qtyStr2, 4, true);
                    	
               		if(width>46) {
		                  		// Sub-orders print their unit price in parentheses in place of
		                  		// quantity and subtotal.
		                  		qtyStr = d.isSubOrder() ?
				                            String.format("%2d %s (%4s)", cnt, productNameStr, unitPriceStr) :
				                                String.format("%2d %s  %s  %s", cnt, productNameStr, orderDetailsStr2, sumStr);
		              }else {
		                  qtyStr = d.isSubOrder() ?
		                          String.format("%s (%4s)", productNameStr, unitPriceStr) :
		                              String.format("%s  %s  %s", productNameStr, orderDetailsStr2, sumStr);
		              }
                    	
                    	printer.writeln(qtyStr);        
                    	// A service-applied line adds the value given, quantity times the original
                    	// unit price. For example, 2 × 500 prints 1,000 in the line, clipped to 46
                    	// or 40.
                    	if (d.isServiceApplied()) {
		                        	
		                    String str_koutei = String.format("(サービス提供  %s)", NF.fc(d.getQuantity() * d.getUnitPriceOriginal()));
		                    
		                    str_koutei = width>46?PrintStringUtil.getSubStringByte2(str_koutei, 46, true):PrintStringUtil.getSubStringByte2(str_koutei, 40, true);

		                    printer.writeln(str_koutei);
		                    
		                }
		         }
		                
                printer.writeln(horizontalLine);
	                printer.writeln(PrintStringUtil.makeAlignedString(context.getResources().getString(R.string.subtotal), NF.fc(receipt.getSubtotal()), width));
	                printer.writeln(PrintStringUtil.makeAlignedString(context.getResources().getString(R.string.total_cnt), NF.fn(totalcnt)+context.getResources().getString(R.string.text_tenn), width));
                    
		                // Outer tax prints whenever it is nonzero, whereas the service charge and
		                // the discounts below need a positive value.
		                if (receipt.getOuterTax() != 0) {
		                    printer.writeln(PrintStringUtil.makeAlignedString(context.getResources().getString(R.string.tax), NF.fc(receipt.getOuterTax()), width));
		                }
		
		                if(receipt.getServiceCharge() > 0) {
			            	printer.writeln(PrintStringUtil.makeAlignedString(receipt.getServiceChargeName(), NF.fc(receipt.getServiceCharge()), width));
		                }
		
		                // Discounts print negated. The type picks the label: coupons append the
		                // card type name, and rate discounts append the percentage cast to int.
		                if (receipt.getDiscountSum() > 0) {
		                    if (receipt.getDiscountType() == DiscountType.COUPON) {
		                        printer.writeln(PrintStringUtil.makeAlignedString(
		                                String.format(context.getResources().getString(R.string.coupon)+" (%s)", receipt.getServiceCardTypeName()),
		                                NF.fc(receipt.getDiscountSum() * -1), width));
		                    } else if (receipt.getDiscountType() == DiscountType.PRICE) {
		                        printer.writeln(PrintStringUtil.makeAlignedString(context.getResources().getString(R.string.key_price_discount), NF.fc(receipt.getDiscountSum() * -1), width));
		                    } else if (receipt.getDiscountType() == DiscountType.RATE) {
		                        printer.writeln(PrintStringUtil.makeAlignedString(
		                        		String.format(context.getResources().getString(R.string.rate_discount)+" (%d％)", (int) receipt.getDiscount()),
		                                NF.fc(receipt.getDiscountSum() * -1), width));
		                    } else {
		                        // Any other discount type reuses the price-discount label.
		                        printer.writeln(PrintStringUtil.makeAlignedString(context.getResources().getString(R.string.key_price_discount), NF.fc(receipt.getDiscountSum() * -1), width));
		                    }
		                }
		                if (receipt.getFractionDiscountSum() > 0) {
		                    printer.writeln(PrintStringUtil.makeAlignedString(context.getResources().getString(R.string.fraction_discount), NF.fc(receipt.getFractionDiscountSum() * -1), width));
		                }
	                // The grand total prints in double width through makeAlignedStringLarge2;
	                // normal size is restored right after.
	                printer.setTextSize(PrintDevice.DOUBLE_WIDTH_SIZE);
                    printer.writeln(PrintStringUtil.makeAlignedStringLarge2(context.getResources().getString(R.string.total_sum), NF.fc(receipt.getTotal()), width));
	                printer.setTextSize(PrintDevice.DEFAULT_SIZE);

                // Provisional receipts skip everything from here and only feed one line before the
                // cut.
                if (!temp) {
                    // Payment labels come from settings. Each is followed by its type name in
                    // parentheses when the receipt has one.
                    String emoneyLabel = settings.getString("nameEmoney", "");
                    String swipeCardLabel = settings.getString("nameGiftcard", "");
                    String creditcardLabel = settings.getString("nameCreditcard", "");
                    String urikakeLabel = settings.getString("nameCredit", "");

		                //オプション入金
		                if (receipt.getGiftCard() > 0) {
		                    if (receipt.getGiftcardTypeName() == null) {
		                    	 printer.writeln(PrintStringUtil.makeAlignedString(swipeCardLabel, NF.fc(receipt.getGiftCard()), width));
		                    } else {
		                    	 printer.writeln(PrintStringUtil.makeAlignedString(swipeCardLabel + "(" + receipt.getGiftcardTypeName() + ")", NF.fc(receipt.getGiftCard()), width));
		                    }
		                }
		                if (receipt.getEmoney() > 0) {
		                    if (receipt.getEmoneyTypeName() == null) {
		                    	printer.writeln(PrintStringUtil.makeAlignedString(emoneyLabel, NF.fc(receipt.getEmoney()), width));
		
		                    } else {
		                        printer.writeln(PrintStringUtil.makeAlignedString(emoneyLabel + "(" + receipt.getEmoneyTypeName() + ")", NF.fc(receipt.getEmoney()), width));
		                    }
		                }
		                if (receipt.getCreditCard() > 0) {
		                	
				          	if(receipt.getCreditCardTypeName()==null){
					      		printer.writeln(PrintStringUtil.makeAlignedString(creditcardLabel, NF.fc(receipt.getCreditCard()), width));
					      	}else {  //クレジット区分含
					      		printer.writeln(PrintStringUtil.makeAlignedString(creditcardLabel+"("+receipt.getCreditCardTypeName()+")", NF.fc(receipt.getCreditCard()), width));
					        }
          	
				          	// A transaction id line follows a card payment only when the receipt
				          	// has a short id for it.
				          	String creditCardTransactionIdShort = receipt.getCreditCardPaymentTransactionIdShort();
				          	if (creditCardTransactionIdShort != null) {
				          		printer.writeln(PrintStringUtil.makeAlignedString(context.getResources().getString(R.string.credit_card_transaction_id), creditCardTransactionIdShort, width));
				          	}
			          	
		                }
		                if (receipt.getCredit() > 0) {
		                	if(receipt.getUrikakeTypeName()==null){
		                    	 printer.writeln(PrintStringUtil.makeAlignedString(urikakeLabel, NF.fc(receipt.getCredit()), width));
		                    }else {  //掛区分含
		                        printer.writeln(PrintStringUtil.makeAlignedString(urikakeLabel+"("+receipt.getUrikakeTypeName()+")", NF.fc(receipt.getCredit()), width));
		                    }
		                }
		                if (receipt.getCash() > 0) {
	                        printer.writeln(PrintStringUtil.makeAlignedString(context.getResources().getString(R.string.received_money), NF.fc(receipt.getCash()), width));
		                }
	                    printer.setTextSize(PrintDevice.DOUBLE_WIDTH_SIZE);
		                // Change always prints in double width, even when it is zero.
		                printer.writeln(PrintStringUtil.makeAlignedStringLarge2(context.getResources().getString(R.string.change), NF.fc(receipt.getChange()), width));
	                    printer.setTextSize(PrintDevice.DEFAULT_SIZE);

		                    // The 10% base is the total minus the Kg total. For example, a total
		                    // of 1100 with a Kg total of 324 prints 776.
		                    long ichirits_total = receipt.getTotal()-receipt.getKgTotal();
		                    printer.writeln(PrintStringUtil.alignRight("(10%対象    " + NF.fn(ichirits_total) + "円)", width));	
		                    // A positive inner tax selects the inner-tax figures, otherwise the
		                    // outer-tax ones. Each 10% tax is the receipt tax minus its Kg part,
		                    // cast to int.
		                    if(receipt.getInnerTax()>0) {
		                    	int ichirits_tax = (int)((receipt.getInnerTax()-receipt.getKgInnerTax()));//切り捨て
		                    	printer.writeln(PrintStringUtil.alignRight("(内消費税 " + NF.fn(ichirits_tax) + "円)", width));
		                    }else {
		                    	int ichirits_tax = (int)((receipt.getOuterTax()-receipt.getKgOuterTax()));//切り捨て
		                    	printer.writeln(PrintStringUtil.alignRight("(消費税 " + NF.fn(ichirits_tax) + "円)", width));	
		                    }
		                    // 8%対象
		                    if (receipt.getKgTotal()>0) {
		                    	// The 8% block and its footnote print only when a Kg total exists,
		                    	// using the same inner/outer choice.
		                    	printer.writeln(PrintStringUtil.alignRight("( 8%対象    " + NF.fn(receipt.getKgTotal()) + "円)", width));			
		                		if(receipt.getInnerTax()>0) {
		                			int hakateitax = (int)((receipt.getKgInnerTax()));//切り捨て
		                			printer.writeln(PrintStringUtil.alignRight("(内消費税 " + NF.fn(hakateitax) + "円)", width));
	                            }else {
		                    	int hakateitax = (int)(receipt.getKgOuterTax());//切り捨て
		                    	printer.writeln(PrintStringUtil.alignRight("(消費税 " + NF.fn(hakateitax) + "円)", width));
	                            }
	                            printer.writeln("※印は軽減税率(8%) 適用商品");
			           		}	

		                //ポイントカード加算
		                if (receipt.isMembership()) {
		                    // After a blank line, the membership block shows the protected member
		                    // number, points earned, birthday points when positive, and the
		                    // balance.
		                    printer.writeln("");
		                    printer.writeln(PrintStringUtil.makeAlignedString(context.getResources().getString(R.string.member_no), receipt.getProtectedMembershipNo(), width));
		                    printer.writeln(PrintStringUtil.makeAlignedString(context.getResources().getString(R.string.earned_point), NF.fn(receipt.getEarningPoint())+"P", width));
		                    if(receipt.getEarningEtcPoint()>0) {
		                        printer.writeln(PrintStringUtil.makeAlignedString(context.getResources().getString(R.string.birthday_point), NF.fn(receipt.getEarningEtcPoint())+"P", width));
		                    	
		                    }
		                    printer.writeln(PrintStringUtil.makeAlignedString(context.getResources().getString(R.string.remain_point), NF.fn(receipt.getPointBalance())+"P", width));
		                }

                        // Only the longer constructor sets tail_messages, so with the shorter one
                        // this block never prints.
                        if (tail_messages != null) {
		                	printer.writeln(horizontalLine);           
                        	for (String tailMessage : tail_messages) {
                        		printer.writeln(tailMessage);
                        	}            	
                        }
            } else {
                printer.lineFeed(1);
            }
            // Provisional and final receipts both end with a feed-and-cut.
            printer.feedAndCutPaper(1);
            printer.printEnd();

			} catch (Exception e) {
                // An exception at any step ends the receipt where it stopped. printEnd is skipped
                // and the error is only logged.
                Log.e(TAG, "print receipt error.");
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Builds a run of width dashes, so width must be set first. A negative width throws
     * NegativeArraySizeException.
     */
    protected String horizontalLine() {
    	char[] line = new char[width];
    	Arrays.fill(line, '-');
    	String ret = new String(line);
    	return ret;
    }       
}
