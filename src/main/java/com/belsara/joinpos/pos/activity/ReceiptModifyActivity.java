/*
 * Lets the user edit the items of an existing receipt and then pay for it again. onCreate reads a
 * receipt number from the intent and loads that receipt. It builds a modifying customer from the
 * receipt's customer and shows that customer's orders in the history fragment. Keypad keys and
 * menu picks then add, delete, re-quantify or re-price order items through orderSystem, and each
 * change refreshes the fragment. The confirm key hands the customer to PaymentActivity, while the
 * return key records an audit entry and closes.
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
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.bl.KeyType;
import com.belsara.joinpos.pos.fragment.CustomerOrderHistoryFragment;
import com.belsara.joinpos.pos.fragment.KeypadFragment;
import com.belsara.joinpos.pos.fragment.OrderFragment;
import com.belsara.joinpos.pos.utils.DialogHelper;
import com.belsara.joinpos.pos.utils.NF;

public class ReceiptModifyActivity extends BaseActivity
	implements
		View.OnClickListener,
		CustomerOrderHistoryFragment.OnOrderListItemSelectListener,
		OrderFragment.OnMenuItemSelectListener, 
		KeypadFragment.OnKeypadListener {
	
	private static final String TAG = ReceiptModifyActivity.class.getSimpleName();

	/**
	 * Indices into the vs_right ViewSwitcher's children, so they must follow the order in which
	 * the layout declares the keypad and the menu.
	 */
	private static final int VIEW_RIGHT_KEYPAD = 0;
	private static final int VIEW_RIGHT_MENU = 1;

	private ViewSwitcher vsRight;
	private CustomerOrderHistoryFragment customerOrderHistoryFragment;
	private OrderFragment orderListFragment;
	private Button btnTenkey;
	private KeypadFragment keypadFragment;

	private Receipt receipt;
	/**
	 * Working customer that holds the orders being edited; every add, delete, payment and return
	 * in this activity acts on it.
	 */
	Customer customerForModify;
	/**
	 * When true, keypad values are read as hundredths: a quantity of 250 becomes 2 through integer
	 * division, and prices are shown through NF.changeDivide100.
	 */
	Boolean isDecimalPoint=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receipt_modify);

		vsRight = (ViewSwitcher) findViewById(R.id.vs_right);

		customerOrderHistoryFragment = (CustomerOrderHistoryFragment)getFragmentManager().findFragmentById(R.id.frg_customer_sale_info);
		customerOrderHistoryFragment.setSingleChoiceMode(true);

		orderListFragment = (OrderFragment)getFragmentManager().findFragmentById(R.id.frg_payment_order);

		keypadFragment = (KeypadFragment)getFragmentManager().findFragmentById(R.id.frg_payment_keypad);

		keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, R.string.key_search);

		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A1, R.string.btn_menu);
		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B1, R.string.btn_delete_order_item);
		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B2, R.string.btn_set_order_item_quantity);
		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B3, R.string.btn_set_order_item_price);
		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B4, R.string.clear);
		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B5, R.string.clear);
		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C3, R.string.btn_return);

		// The confirm key opens payment in onKeypadKeyPressed; this title is the one that shows
		// because it is set after the earlier one.
		keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, R.string.btn_payment);

		keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_A1);
		keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B1);
		keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B2);
		keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B3);
		keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B4);
		keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B5);

		btnTenkey = (Button) findViewById(R.id.btn_tenkey);
		btnTenkey.setOnClickListener(this);

		Intent intent = getIntent();
		// Falls back to 0 when the intent carries no receipt_no extra.
		long receipt_No= intent.getLongExtra("receipt_no", 0);

		receipt = orderSystem.searchReceipt(receipt_No);

		// The receipt number used for the audit entry on return is later derived from this
		// customer.
		customerForModify = orderSystem.newReceiptModifyingCustomer(orderSystem.getCustomerById(receipt.getCustomerId()));

		orderSystem.sendDummyCustomer();

		customerOrderHistoryFragment.initCustomer(customerForModify);

		if (receipt.isMembership()) {
			long newPoint = receipt.getPointBalance();
			long newUsedPoint = receipt.getEarningPoint();
			long usedPoint = receipt.getPoint();

			// Balance as it was before this receipt: remove earned points, give back used points
			long res = newPoint - newUsedPoint + usedPoint;

			// res restores the balance from before this receipt; for example, balance 1000, earned
			// 50 and used 200 gives 1000 - 50 + 200 = 1150. updateCustomer then stores the change
			// in orderSystem.
			customerForModify.setMembership(receipt.getMembershipNo(), getResources().getString(R.string.update_member), res, 0);

			orderSystem.updateCustomer(customerForModify);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Brings the right panel back to the keypad after KEY_FUNC_A1 has switched it to the menu.
		if (id == R.id.btn_tenkey) {
			vsRight.setDisplayedChild(VIEW_RIGHT_KEYPAD);
		}
	}

	@Override
	public void onKeypadKeyPressed(KeyType key, long value) {
		switch (key) {
		case KEY_CONFIRM:
			// Payment only proceeds while at least one order remains; an emptied receipt gets an
			// error dialog instead.
			if (customerForModify.hasOrders()){

				// The customer is passed to orderSystem as well as by id in the extras, and
				// modified_receipt_no tells PaymentActivity which receipt is being modified.
				orderSystem.setTempCustomer(customerForModify);

				Intent intent = new Intent(this, PaymentActivity.class);

				intent.putExtra("customer_id", customerForModify.getId());
				intent.putExtra("modified_receipt_no", receipt.getReceiptNo());

				startActivity(intent);
			}else{
				DialogHelper.showMsgDialog(this, R.string.payment, R.string.msg_err_no_order_for_modified_receipt, null);
			}
			break;
		case KEY_FUNC_A1:
			vsRight.setDisplayedChild(VIEW_RIGHT_MENU);
			break;
		case KEY_FUNC_B1:
			confirmDeleteOrderItem();
			break;
		case KEY_FUNC_B2:
			if (isDecimalPoint){
				// The value is truncated, so 250 in decimal mode becomes a quantity of 2 and the
				// fraction is dropped.
				value = (int) value / 100;
			}
			confirmSetOrderItemQuantity((int)value);
			break;
		case KEY_FUNC_B3:
			// The price is passed unscaled; in decimal mode only the confirmation text divides it
			// by 100.
			confirmSetOrderItemPrice((int)value);
			break;
		case KEY_FUNC_C3:
			// Leaves without paying, after registering an audit entry under a receipt number made
			// from the modifying customer.
			orderSystem.registerAuditingTableWithReceiptNo(customerForModify.makeReceiptNo());

			finish();
			break;
		}
	}

	@Override
	public void onMenuItemSelected(MenuItem menu) {
		// The picked menu item becomes a new order on the modifying customer, and the list is
		// refreshed so it appears.
		orderSystem.addOrder(customerForModify, menu);
		customerOrderHistoryFragment.refresh();
	}

	/**
	 * Nothing happens on selection; the selected item is read on demand through
	 * getSelectedOrderItem when a keypad key is pressed.
	 */
	@Override
	public void onOrderItemSelected(OrderItem order) {
	}

	private void confirmDeleteOrderItem() {
		final OrderItem orderItem = customerOrderHistoryFragment.getSelectedOrderItem();
		// Every item action needs a selected row; without one, a prompt is shown and nothing
		// changes.
		if (orderItem == null) {
			DialogHelper.showMsgDialog(this, R.string.btn_delete_order_item_2, R.string.msg_select_order_item, null);
			return;
		}

		DialogHelper.showConfirmDialog(this,
				getResources().getString(R.string.btn_delete_order_item_2),
				String.format(
						getResources().getString(R.string.msg_confirm_delete_order_item),
						orderItem.getProduct().getName(),
						orderItem.getQuantity()),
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
		// A zero quantity is rejected here, so removing an item goes through KEY_FUNC_B1 instead.
		if (quantity == 0) {
			DialogHelper.showMsgDialog(this, R.string.btn_check, R.string.msg_not_zero, null);
			return;
		}

		final OrderItem orderItem = customerOrderHistoryFragment.getSelectedOrderItem();
		if (orderItem == null) {
			DialogHelper.showMsgDialog(this, R.string.btn_set_order_item_quantity_2, R.string.msg_select_order_item, null);
			return;
		} else if (orderItem.getQuantity() == quantity) {
			return;
		}

		DialogHelper.showConfirmDialog(this,
				getResources().getString(R.string.btn_set_order_item_quantity_2),
				String.format(
						getResources().getString(R.string.msg_confirm_set_order_item_quantity),
						orderItem.getProduct().getName(),
						orderItem.getQuantity(),
						quantity),
				new DialogHelper.OkCancelCallBack() {
					@Override
					public void onPressOkButton(DialogInterface dialog) {
						// This is checked again when OK is pressed, since the item may have
						// changed while the dialog was open.
						if (orderItem.getQuantity() == quantity) return;
						setOrderItemQuantity(orderItem, quantity);
					}
					@Override
					public void onPressCancelButton(DialogInterface dialog) {
					}
				});
	}

	/**
	 * There is no zero check here, so a unit price of 0 is accepted.
	 */
	private void confirmSetOrderItemPrice(final int unitPrice) {
		final OrderItem orderItem = customerOrderHistoryFragment.getSelectedOrderItem();
		if (orderItem == null) {
			DialogHelper.showMsgDialog(this, R.string.btn_set_order_item_price_2, R.string.msg_select_order_item, null);
			return;
		}

		String btnSetOrderItemPrice = getResources().getString(R.string.btn_set_order_item_price_2);

		// By default the before and after prices are shown as plain integers.
		String before = String.format("%d", orderItem.getUnitPrice());
		String after = String.format("%d", unitPrice);

		if (isDecimalPoint){
			before = NF.changeDivide100(orderItem.getUnitPrice());
			after = NF.changeDivide100(unitPrice);
		}
		DialogHelper.showConfirmDialog(this, btnSetOrderItemPrice,
				String.format(
						getResources().getString(R.string.msg_confirm_set_order_item_price),
						orderItem.getProduct().getName(),
						before,
						after),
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

	/**
	 * Deletion goes through orderSystem, and the refresh then drops the row from the list.
	 */
	private void deleteOrderItem(OrderItem orderItem) {
		orderSystem.deleteOrderItem(orderItem);
		customerOrderHistoryFragment.refresh();
	}

	private void setOrderItemQuantity(OrderItem orderItem, int quantity) {
		// A quantity of 0 deletes the item instead of storing it.
		if (quantity == 0) {
			orderSystem.deleteOrderItem(orderItem);
		} else {
			orderSystem.setOrderItemQuantity(orderItem, quantity);
		}
		customerOrderHistoryFragment.refresh();
	}

	private void setOrderItemUnitPrice(OrderItem orderItem, int unitPrice) {
		// The unit price is stored as entered, in the same unscaled units the keypad produced.
		orderSystem.setOrderItemUnitPrice(orderItem, unitPrice);
		customerOrderHistoryFragment.refresh();
	}
}
