/*
 * Splits a table's order so that part of it can be paid on its own. On creation it loads the table
 * named by the "table_id" extra and that table's customer. When the customer's quantity sum is
 * above one, it also creates an individual customer, shows it in the second fragment, and moves
 * each item picked in the table history fragment onto it. The buttons either put moved items back
 * on the table customer, pay the whole table, or pay only the moved items; both payment paths open
 * PaymentActivity. While the screen is resumed, its handler is registered with orderSystem, and
 * any message refreshes both fragments.
 */
package com.belsara.joinpos.pos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.fragment.IndividualSalesFragment;
import com.belsara.joinpos.pos.fragment.TableOrderHistoryFragment;
import com.belsara.joinpos.pos.utils.DialogHelper;

import java.lang.ref.WeakReference;

public class IndividualPaymentActivity extends BaseActivity implements View.OnClickListener,
																		TableOrderHistoryFragment.OnOrderListItemSelectListener,
																	IndividualSalesFragment.OnOrderListItemSelectListener{

    private static final String TAG = "IndividualPaymentActivity";


	/**
	 * Given to orderSystem in onResume and replaced with null in onPause, so orderSystem holds it
	 * only while the screen is in the foreground.
	 */
	private HandlerExtends handler = new HandlerExtends(this);

	Button btnReturn;
	Button btnGotoPayment;
	Button btnClear;
	Button btnGotoIndividualPayment;
	Table table;
	Customer customer;
	/**
	 * Holds the items moved off the table customer. It is null when splitting is disabled, and
	 * every button path checks for null before touching it.
	 */
	Customer individualCustomer;


	TableOrderHistoryFragment tableOrderHistoryFragment;
	IndividualSalesFragment individualSalesFragment;
	/**
	 * Set when no individual customer was created; item selection then opens payment for the whole
	 * table instead of moving the item.
	 */
	boolean cannotIndividual=false;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_individual_payment);

		this.tableOrderHistoryFragment = (TableOrderHistoryFragment) getFragmentManager().findFragmentById(R.id.frg_table_sale_info);
		this.individualSalesFragment = (IndividualSalesFragment) getFragmentManager().findFragmentById(R.id.frg_individual_sales);

		this.tableOrderHistoryFragment.setSingleChoiceMode(false);

		btnReturn = (Button) this.findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(this);
		btnGotoPayment = (Button) this.findViewById(R.id.btn_goto_payment);
		btnGotoPayment.setOnClickListener(this);
		btnClear = (Button) this.findViewById(R.id.btn_clear);
		btnClear.setOnClickListener(this);
		btnGotoIndividualPayment = (Button) this.findViewById(R.id.btn_goto_individual_payment);
		btnGotoIndividualPayment.setOnClickListener(this);
		
		Intent intent = getIntent();
		int tableId = intent.getIntExtra("table_id", 0);
		table = orderSystem.getTableById(tableId);

		table = orderSystem.getTableMemory(table);
		customer = table.getCustomer();

		orderSystem.refreshCustomer(customer);

		tableOrderHistoryFragment.setTable(table);
		// Splitting needs more than one unit in total. For example, two items of quantity 1 give a
		// sum of 2 and allow it, while a single item of quantity 1 gives 1 and disables it.
		if(customer.getQuantitySum() > 1) {

			individualCustomer = orderSystem.newIndividualCustomer(table);
			orderSystem.sendDummyCustomer();

			individualSalesFragment.setCustomer(individualCustomer);
		} else {
			individualCustomer = null;
			cannotIndividual=true;
		}


    }

	@Override
    protected void onResume() {
		Log.d(TAG, "onResume()");

        super.onResume();

		orderSystem.setUiHandler(handler);
    }

	@Override
	protected void onPause() {
		super.onPause();

		orderSystem.setUiHandler(null);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		if (v.getId() == R.id.btn_return) {

			// Before leaving, moved items go back to the table customer and the individual
			// customer is emptied, so nothing stays split. An audit entry carrying its receipt
			// number is written first.
			if(this.individualCustomer!=null) {
				orderSystem.registerAuditingTableWithReceiptNo(individualCustomer.makeReceiptNo());
				orderSystem.restoreOrderItemFromIndividual(this.customer, this.individualCustomer);
				orderSystem.clearCustomerOrders(this.individualCustomer);

			}

			orderSystem.refreshCustomer(this.customer);
			finish();
		} else if (v.getId() == R.id.btn_clear) {

			// Does the same restore as the return button, but writes no audit entry and keeps the
			// screen open.
			if(this.individualCustomer!=null) {
				orderSystem.restoreOrderItemFromIndividual(this.customer, this.individualCustomer);
				orderSystem.clearCustomerOrders(this.individualCustomer);

			}

			orderSystem.refreshCustomer(this.customer);
			this.refreshContents();

		} else if (v.getId() == R.id.btn_goto_payment) {

			if(!customer.hasOrders()) {
				DialogHelper.showMsgDialog(this, R.string.payment, R.string.msg_no_order_to_payment, null);
				return;
			}

			// Whole-table payment is refused while items still sit on the individual customer.
			// Once it is empty, its receipt number is recorded in the audit before payment opens.
			if(individualCustomer != null) {
				if(individualCustomer.hasOrders()) {

					DialogHelper.showMsgDialog(this, R.string.payment, R.string.msg_err_individual_all_payment, null);
					return;
				}else {
					orderSystem.registerAuditingTableWithReceiptNo(individualCustomer.makeReceiptNo());
				}
			}

			intent = new Intent(this, PaymentActivity.class);
			intent.putExtra("table_id", tableOrderHistoryFragment.getTable().getId());

			startActivity(intent);


		} else if (v.getId() == R.id.btn_goto_individual_payment) {

			// Pays only the moved items: PaymentActivity gets the individual customer's id instead
			// of a table id, and the table customer is kept through setTempCustomer.
			if(this.individualCustomer == null || !this.individualCustomer.hasOrders()) {
				DialogHelper.showMsgDialog(this, R.string.payment, R.string.msg_err_select_individual_order, null);
				return;
			}

			orderSystem.setTempCustomer(this.customer);

			intent = new Intent(this, PaymentActivity.class);
			intent.putExtra("customer_id", this.individualCustomer.getId());

			startActivity(intent);


		}
	}

	@Override
	public void onOrderItemSelected(OrderItem item) {
		// Items with a quantity of zero or less are ignored.
		if(item.getQuantity() < 1) return;

		if(this.cannotIndividual) {

			Intent intent = new Intent(this, PaymentActivity.class);
			intent.putExtra("table_id", tableOrderHistoryFragment.getTable().getId());
			startActivity(intent);

			return;
		}


		// The picked item moves to the individual customer. Both fragments are then refreshed, and
		// the history list is redrawn from the table customer.
		orderSystem.moveOrderItemToIndividual(item, this.individualCustomer);

		this.refreshContents();

		tableOrderHistoryFragment.refresh(customer);


	}

	@Override
	public void onIndividualSalesOrderItemSelected(OrderItem item) {

	}

	@Override
	public void onOrderItemLongClicked(OrderItem item) {

	}

	private void refreshContents() {
		tableOrderHistoryFragment.refresh();
		individualSalesFragment.refresh();
	}

	/**
	 * Refreshes both fragments on any message, whatever it contains. The weak reference lets a
	 * finished activity be collected, and in that case the message is dropped.
	 */
	private static class HandlerExtends extends Handler {

		private final WeakReference<IndividualPaymentActivity> mActivity;

		public HandlerExtends(IndividualPaymentActivity activity) {
			mActivity = new WeakReference<IndividualPaymentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			IndividualPaymentActivity activity = mActivity.get();

			if (activity != null) {

				activity.refreshContents();

				// invalidate option menu
				activity.invalidateOptionsMenu();
			}
		}
	}


}
