/*
 * Lets staff edit an already issued receipt and then rewrites it from the edited orders. onCreate
 * reads a receipt number from the intent and looks the receipt up through the inherited
 * orderSystem. If found, it gets a customer whose orders come from that receipt and shows them in
 * the history fragment. Keypad keys and menu selections then add, delete or requantify items on
 * that customer through orderSystem, refreshing the fragment after each change. On the confirm
 * key, receiptUpdate replaces the stored receipt details, recomputes totals and tax, spreads the
 * payment amounts over the new total and saves the receipt, and the screen then closes.
 */
package com.belsara.joinpos.pos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ViewSwitcher;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.MenuItem;
import com.belsara.joinpos.pos.beans.Order;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.Product;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.ReceiptDetail;
import com.belsara.joinpos.pos.bl.KeyType;
import com.belsara.joinpos.pos.fragment.CustomerOrderHistoryFragment;
import com.belsara.joinpos.pos.fragment.KeypadFragment;
import com.belsara.joinpos.pos.fragment.OrderFragment;
import com.belsara.joinpos.pos.utils.DialogHelper;
import com.belsara.joinpos.pos.utils.NF;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Listens to the ten-key button, order selection in the history fragment, menu selection in the
 * order fragment and keypad presses.
 */
public class ReceiptOldModifyActivity extends BaseActivity implements View.OnClickListener, CustomerOrderHistoryFragment.OnOrderListItemSelectListener, OrderFragment.OnMenuItemSelectListener, KeypadFragment.OnKeypadListener {

	private static final String TAG = "ReceiptOldModifyActivity";

	/**
	 * Child indexes passed to vsRight.setDisplayedChild: 0 shows the keypad, 1 is shown by the
	 * menu key.
	 */
	private static final int VIEW_RIGHT_KEYPAD = 0;
	private static final int VIEW_RIGHT_MENU = 1;
	
	private ViewSwitcher vsRight;
	private CustomerOrderHistoryFragment customerOrderHistoryFragment;
	private KeypadFragment keypadFragment;
	private Button btnTenkey;
	private OrderFragment orderListFragment;
	private Receipt receipt;
	/**
	 * Holds the orders being edited; every add, delete and quantity change goes into it, and
	 * receiptUpdate rebuilds the receipt from its orders. It stays null when no receipt is found.
	 */
	Customer customerForModify;
	/**
	 * When true, keypad values are treated as hundredths: quantities are divided by 100, and
	 * prices are shown through NF.changeDivide100.
	 */
	Boolean isDecimalPoint = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_receipt_modify);
		vsRight = (ViewSwitcher) findViewById(R.id.vs_right);
		customerOrderHistoryFragment = (CustomerOrderHistoryFragment) getFragmentManager().findFragmentById(R.id.frg_customer_sale_info);
		customerOrderHistoryFragment.setSingleChoiceMode(true);
		orderListFragment = (OrderFragment) getFragmentManager().findFragmentById(R.id.frg_payment_order);

		// keypad button
		keypadFragment = (KeypadFragment) getFragmentManager().findFragmentById(R.id.frg_payment_keypad);
		keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, R.string.key_search);
		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A1, R.string.btn_menu);
		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B1, R.string.btn_delete_order_item);
		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B2, R.string.btn_set_order_item_quantity);

		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B3, R.string.clear);
		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B4, R.string.clear);
		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B5, R.string.clear);
		
		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C3, R.string.btn_return);
		keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, "修正完了");

		keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_A1);
		keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B1);
		keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B2);
		
		keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B3);
		keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B4);
		keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B5);
		btnTenkey = (Button) findViewById(R.id.btn_tenkey);
		btnTenkey.setOnClickListener(this);

		Intent intent = getIntent();
		// A missing extra gives 0, which is still passed to searchReceipt.
		long receipt_no = intent.getLongExtra("receipt_no", 0);
		
		receipt = orderSystem.searchReceipt(receipt_no);
		
		// When no receipt matches the number, customerForModify stays null; a later confirm then
		// only closes the screen, and a menu selection does nothing.
		if(receipt == null) {
			DialogHelper.showMsgDialog(this, R.string.btn_receipt_detail, R.string.msg_select_receipt_item, null);
		} else {
			customerForModify = orderSystem.oldReceiptModifyingCustomer(receipt);
			customerOrderHistoryFragment.initCustomer(customerForModify);
		}
		
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		// The ten-key button only brings the keypad back into view; the menu key switches away
		// from it.
		if (view.getId() == R.id.btn_tenkey) {
			vsRight.setDisplayedChild(VIEW_RIGHT_KEYPAD);
		}
	}

	@Override
	public void onKeypadKeyPressed(KeyType keyType, long value) {
		// Keys not listed here are ignored. Confirm closes the screen even when receiptUpdate
		// returns early because no receipt or customer was loaded.
		switch (keyType) {
		case KEY_CONFIRM:
			//修正完了
			receiptUpdate();
			finish();
			break;
		case KEY_FUNC_A1:
			vsRight.setDisplayedChild(VIEW_RIGHT_MENU);
			break;
		case KEY_FUNC_B1:
			confirmDeleteOrderItem();
			break;
		case KEY_FUNC_B2:
			// The long is cast to int before the integer division, so fractions are dropped: 250
			// becomes 2, and 99 becomes 0, which the zero check then rejects.
			if (isDecimalPoint == true)   value = (int) value / 100;
			confirmSetOrderItemQuantity((int)value);
			break;
			
		case KEY_FUNC_C3:
			finish();
			break;
		}
	}

	@Override
	public void onOrderItemSelected(OrderItem orderItem) {
	}

	@Override
	public void onMenuItemSelected(MenuItem menuItem) {
		// Without a loaded receipt there is no customer to add the item to, so the selection is
		// dropped.
		if (customerForModify == null) return;
		orderSystem.addOrder(customerForModify, menuItem);
		customerOrderHistoryFragment.refresh();
	}

	/**
	 * Needs an item selected in the history fragment. The item is only deleted after the user
	 * presses OK in the dialog, which shows its name and current quantity.
	 */
	private void confirmDeleteOrderItem() {
		final OrderItem orderItem = customerOrderHistoryFragment.getSelectedOrderItem();
		if (orderItem == null) {
			DialogHelper.showMsgDialog(this, R.string.btn_delete_order_item_2, R.string.msg_select_order_item, null);
			return;
		}
		DialogHelper.showConfirmDialog(
				this,
				getResources().getString(R.string.btn_delete_order_item_2),
				String.format(
						getResources().getString(R.string.msg_confirm_delete_order_item),
						orderItem.getProduct().getName(),
						orderItem.getQuantity()
						),
						new DialogHelper.OkCancelCallBack() {

							@Override
							public void onPressOkButton(DialogInterface dialog) {
								deleteOrderItem(orderItem);
							}

							@Override
							public void onPressCancelButton(DialogInterface dialog) {
							    
							}
				});
	}

	private void confirmSetOrderItemQuantity(final int quantity) {
		
		// Zero is refused before any dialog, so from this path setOrderItemQuantity only receives
		// nonzero quantities.
		if (quantity == 0) {
			DialogHelper.showMsgDialog(this, R.string.btn_check, R.string.msg_not_zero, null);
			return;
		}
		final OrderItem orderItem = customerOrderHistoryFragment.getSelectedOrderItem();
		if (orderItem == null) {
			DialogHelper.showMsgDialog(this, R.string.btn_set_order_item_quantity_2, R.string.msg_select_order_item, null);
			return;
		}
		
		// Choosing the current quantity is a silent no-op, with no dialog.
		if (orderItem.getQuantity() == quantity) {
			return;
		}
		DialogHelper.showConfirmDialog(
				this,
				getResources().getString(R.string.btn_set_order_item_quantity_2),
				String.format(
						getResources().getString(R.string.msg_confirm_set_order_item_quantity),
						orderItem.getProduct().getName(),
						orderItem.getQuantity(),
						quantity
						),
						new DialogHelper.OkCancelCallBack() {

							@Override
							public void onPressOkButton(DialogInterface dialog) {
								// The quantity is read again when OK is pressed, so an item
								// already at the target value is left alone.
								if (orderItem.getQuantity() == quantity) {
									return;
								}
								setOrderItemQuantity(orderItem, quantity);
							}

							@Override
							public void onPressCancelButton(DialogInterface dialog) {
							}
				});
	}

	private void confirmSetOrderItemPrice(final int unitPrice) {
		final OrderItem orderItem = customerOrderHistoryFragment.getSelectedOrderItem();
		if (orderItem == null) {
			DialogHelper.showMsgDialog(this, R.string.btn_set_order_item_price_2, R.string.msg_select_order_item, null);
			return;
		}
		String oldUnitPrice = "";
		String newUnitPrice = "";
		
		// Prices are integers; by default they are shown as plain numbers, and in decimal mode
		// they are formatted from hundredths.
		oldUnitPrice = String.format("%d",orderItem.getUnitPrice());
		newUnitPrice = String.format("%d",unitPrice);
		
		if (isDecimalPoint == true)
		{
			oldUnitPrice = NF.changeDivide100(orderItem.getUnitPrice());
			newUnitPrice = NF.changeDivide100(unitPrice);
		}
		
		DialogHelper.showConfirmDialog(
				this,
				getResources().getString(R.string.btn_set_order_item_price_2),
				String.format(
						getResources().getString(R.string.msg_confirm_set_order_item_price),
						orderItem.getProduct().getName(),
						oldUnitPrice,
						newUnitPrice
						),
						new DialogHelper.OkCancelCallBack() {

							@Override
							public void onPressOkButton(DialogInterface dialog) {
								setOrderItemUnitPrice(orderItem, unitPrice);
							}

							@Override
							public void onPressCancelButton(DialogInterface dialog) {
							}
				});
	}

	private void deleteOrderItem(OrderItem orderItem) {
		orderSystem.deleteOrderItem(orderItem);
		customerOrderHistoryFragment.refresh();
	}

	/**
	 * A zero quantity deletes the item instead of storing it, and in both cases the history
	 * fragment is refreshed.
	 */
	private void setOrderItemQuantity(OrderItem orderItem, int quantity) {
		if (quantity == 0) {
			orderSystem.deleteOrderItem(orderItem);
		}
		else
		{
			orderSystem.setOrderItemQuantity(orderItem, quantity);				
		}
		customerOrderHistoryFragment.refresh();
		
	}

	private void setOrderItemUnitPrice(OrderItem orderItem, int unitPrice) {
		orderSystem.setOrderItemUnitPrice(orderItem, unitPrice);
		customerOrderHistoryFragment.refresh();
	}
	
	/**
	 * Rebuilds the whole receipt from customerForModify's orders. It clears service charge and
	 * discounts, swaps the stored detail rows for new ones, recomputes totals and tax, and then
	 * re-spreads the existing payment amounts over the new total.
	 */
	private void receiptUpdate() {
		if (receipt == null || customerForModify == null) return;

		//Calculate this receipt
		Customer customer = customerForModify;
		
		receipt.setServiceCharge(0);
		receipt.setServiceChargeName("");
		receipt.setDiscount(0);
		receipt.setDiscountType(null);
		receipt.setDiscountSum(0);
		receipt.setFractionDiscountSum(0);
		// Eight per-order sums from getSumWithTax(0). Even slots feed the subtotal, slots 1 and 5
		// the inner tax, slots 3 and 7 the outer tax, and slots 4, 6 and 7 the kg total.
		long[] sums = new long[8];
		for (int i=0; i<8; i++)  sums[i] = 0;
		
		// Old detail rows are deleted before the new ones are inserted, so the stored rows match
		// only the edited orders.
		for (ReceiptDetail detail : receipt.getDetails()) {
			orderSystem.deleteReceiptDetailDao(detail);
		}
		
		long deductionSum = 0;
		ArrayList<ReceiptDetail> rcDetailArr = new ArrayList<ReceiptDetail>();
		
		for (Order order : customer.getOrders()) {
			long[] s = order.getSumWithTax(0);
			
			for (int i=0; i<8; i++)  sums[i] += s[i];

			for (OrderItem orderItem : order.getItems()) {
				ReceiptDetail detail = new ReceiptDetail(receipt);
				Product product = orderItem.getProduct();
				detail.setProductId(product.getId());
				detail.setProductCode(product.getCode());
				// The parent item's tax code is reused for all of its sub-order rows.
				String taxCode = String.valueOf(orderItem.getTaxid());
				detail.setTaxCode(taxCode);
				detail.setTabId(product.getTabId());
				detail.setProductName(orderItem.getName());
				detail.setUnitPrice(orderItem.getUnitPrice());
				detail.setQuantity(orderItem.getQuantity());
				detail.setFreeMenuApplied(orderItem.isFreeMenuApplied());
				detail.setServiceApplied(orderItem.isServiceApplied());
				detail.setUnitPriceOriginal(orderItem.getUnitPriceOriginal());
				
				// Only items whose product has the deduction flag add their sum to deductionSum.
				if (product.isDeductionFlag())  deductionSum += orderItem.getSum();
				rcDetailArr.add(detail);
				orderSystem.setReceiptDetailDao(detail);

				// Set sub orders
				if (orderItem.hasSubOrder()) {
					try {
						JSONArray suborderItemsJson = orderItem.getSubOrderItemsJson();
						int j = 0;
						for (int i=0; i<suborderItemsJson.length(); i++) {
							ReceiptDetail detail2 = new ReceiptDetail(receipt);

							int subOrderItemID = suborderItemsJson.getInt(i);
							Product subP = orderSystem.getProductById(subOrderItemID);
							detail2.setProductId(subP.getId());
							detail2.setProductCode(subP.getCode());
							detail2.setTaxCode(taxCode);
							long it_price = subP.getUnitPrice();
							if (it_price == 0) {
								if (subP.getEtcChar() != 2) continue;
								detail2.setPrintZeroUnitPrice(true);
							}
							++j;
							String itemName = String.format(" %02d %s", j, subP.getName());
							detail2.setProductName(itemName);
							detail2.setUnitPrice(it_price);
							detail2.setQuantity(orderItem.getQuantity());
							detail2.setSubOrder();

							rcDetailArr.add(detail2);
							orderSystem.setReceiptDetailDao(detail2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		receipt.setDetails(rcDetailArr);
		receipt.setDeductionSum(deductionSum);
		
		// Example: sums[0]=1000, sums[1]=90, sums[2]=500, sums[3]=50 and the rest 0. This gives
		// subtotal 1500, inner tax 90, outer tax 50 and total 1550.
		long subtotal = sums[0] + sums[2] + sums[4] + sums[6];
		long innerTaxTotal = sums[1] + sums[5];
		long outerTaxTotal = sums[3] + sums[7];
		long total = subtotal + outerTaxTotal;
		long totalWithOutDiscount = total;
		
		receipt.setSubtotal(subtotal);
		receipt.setTotal(total);
		// The deposit is set to the full total and change to 0, so the receipt records an exact
		// payment.
		receipt.setDepositSum(totalWithOutDiscount);
		// 잔돈
		long change = 0;
		receipt.setChange(change);

		receipt.setKgDiscountSum(0);
		receipt.setKgTotal(sums[4] + sums[6] + sums[7]);
		//消費税
		if ((innerTaxTotal) > 0) {
		    receipt.setKgInnerTax(sums[5]);
		    receipt.setInnerTax(innerTaxTotal);
		}
		else {
		    receipt.setKgOuterTax(sums[7]);
		    receipt.setOuterTax(outerTaxTotal);
		}
		long cash = receipt.getCash();
		long creditcard = receipt.getCreditCard();
		long giftcard = receipt.getGiftCard();
		long emoney = receipt.getEmoney();
		long credit = receipt.getCredit();

		// Non-cash amounts are applied in a fixed order (credit card, gift card, e-money, credit),
		// each capped at what is still owed. Example: total 1550, credit card 1000 and gift card
		// 800 leave 550 after the card, so the gift card is cut to 550 and anything after it to 0.
		if (creditcard > 0) {
			if (creditcard > totalWithOutDiscount) {
				creditcard = totalWithOutDiscount;
				totalWithOutDiscount = 0;
			} else {
				totalWithOutDiscount -= creditcard;
			}
			receipt.setCreditCard(creditcard);
		}
		if (giftcard > 0) {
			if (giftcard > totalWithOutDiscount) {
				giftcard = totalWithOutDiscount;
				totalWithOutDiscount = 0;
			} else {
				totalWithOutDiscount -= giftcard;
			}
			receipt.setGiftCard(giftcard);
		}
		if (emoney > 0) {
			if (emoney > totalWithOutDiscount) {
				emoney = totalWithOutDiscount;
				totalWithOutDiscount = 0;
			} else {
				totalWithOutDiscount -= emoney;
			}
			receipt.setEmoney(emoney);
		}
		if (credit > 0) {
			if (credit > totalWithOutDiscount) {
				credit = totalWithOutDiscount;
				totalWithOutDiscount = 0;
			} else {
				totalWithOutDiscount -= credit;
			}
			receipt.setCredit(credit);
		}
		// Cash becomes whatever is left unpaid, replacing the cash amount read from the receipt.
		cash = totalWithOutDiscount;
		
		// 현금
		receipt.setCash(cash);
	
        // Saves the recomputed receipt fields; the detail rows were already saved one by one in
        // the loop above.
        orderSystem.updateReceiptDao(receipt);
		//DB 업데이트
		
	}
}
