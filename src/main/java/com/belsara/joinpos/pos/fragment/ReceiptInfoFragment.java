/*
 * Shows one receipt: header fields for table, party size, quantity and total, an optional
 * membership row, an optional service-charge row, and the receipt's detail lines through an inner
 * adapter. The adapter is created in onAttach and bound to the list in onCreateView. setReceipt,
 * clear and refresh write to the views, so they need onCreateView to have run first. setReceipt
 * fills everything from a receipt, clear empties it, and refresh redraws the stored receipt after
 * dropping the list's checked row. When single-choice mode is on, callers read the checked detail
 * line through getSelectedReceiptDetail.
 */
package com.belsara.joinpos.pos.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.ReceiptDetail;
import com.belsara.joinpos.pos.utils.NF;

import java.util.ArrayList;
import java.util.List;

public class ReceiptInfoFragment extends BaseFragment {

	/**
	 * Header views; they stay null until onCreateView assigns them.
	 */
	TextView tvTableNo;
	TextView tvCustomerCnt;
	TextView tvQuantity;
	TextView tvSubtotal;
	LinearLayout llCustomer;
	TextView tvMembershipInfo;
	ListView lvReceiptDetails;
	LinearLayout llService;
	TextView tvServiceInfo;

	ReceiptDetailsAdapter adapter;

	/**
	 * Receipt currently shown; null after clear or after setReceipt was given null.
	 */
	Receipt receipt;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Built here with an empty list so it already exists when onCreateView binds it to the
		// list view.
		adapter = new ReceiptDetailsAdapter(activity, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_table_order_history,
				container, false);
		tvTableNo = (TextView) view.findViewById(R.id.tv_table_no);
		tvCustomerCnt = (TextView) view.findViewById(R.id.tv_customer_cnt);
		tvQuantity = (TextView) view.findViewById(R.id.tv_quantity);
		tvSubtotal = (TextView) view.findViewById(R.id.tv_subtotal);
		llCustomer = (LinearLayout) view.findViewById(R.id.ll_customer);
		tvMembershipInfo = (TextView) view.findViewById(R.id.tv_membership_info);
		llService = (LinearLayout) view.findViewById(R.id.ll_service);
		tvServiceInfo = (TextView) view.findViewById(R.id.tv_service_info);
		lvReceiptDetails = (ListView) view
				.findViewById(R.id.list_order_items);
		lvReceiptDetails.setAdapter(adapter);

		// set empty view
		View emptyView = view.findViewById(R.id.tv_empty);
		// The list shows this view instead of rows while the adapter's count is zero.
		lvReceiptDetails.setEmptyView(emptyView);
		return view;
	}
	
	/**
	 * A null receipt routes to clear and returns, so the membership and service blocks below only
	 * run with a non-null receipt.
	 */
	public void setReceipt(Receipt r) {
		this.receipt = r;
		if (receipt == null) {
			clear();
			return;
		} else {
			// The details are copied into a new list, so later changes to the receipt's own list
			// show up only after another setReceipt or refresh.
			adapter.setReceiptDetails(new ArrayList<ReceiptDetail>(receipt.getDetails()));
			tvTableNo.setText(r.getTableNo());
			tvCustomerCnt.setText(NF.fn(r.getNumberOfPeople()));
			tvQuantity.setText(NF.fn(r.getQuantity()));
			tvSubtotal.setText(NF.fc(r.getTotal()));
		}
		
		if (receipt.isMembership()) {
			// A null lookup result keeps the fallback text set on the next line.
			Customer cu = orderSystem.getCustomerById(receipt.getCustomerId());
			String info = "Customer not found";
			if (cu != null) {
				// The resource string is a format pattern filled in order with membership number,
				// name, point balance and last visit day.
				info = String.format(getResources().getString(R.string.msg_customer_info_short), cu.getMembershipNo(),
						cu.getCustomerName(), cu.getPointBalance(), cu.getLastVisitday());
			}
			tvMembershipInfo.setText(info);
			llCustomer.setVisibility(View.VISIBLE);
		} else {
			llCustomer.setVisibility(View.GONE);
		}

		// The service row is shown for a receipt with a service charge and hidden otherwise.
		if (receipt.getServiceCharge() > 0) {
			String info = "";
			if (receipt.getServiceCharge() > 0) {
				info = receipt.getServiceChargeName() + "："
						+ NF.fc(receipt.getServiceCharge());
			}
			tvServiceInfo.setText(info);
			llService.setVisibility(View.VISIBLE);
		} else {
			llService.setVisibility(View.GONE);
		}
	}
	
	public Receipt getReceipt() {
		return receipt;
	}

	/**
	 * Resets the receipt and header fields and hides the customer and service rows.
	 */
	public void clear() {
		this.receipt = null;

		// A null list makes the adapter swap in an empty one and notify, so the list falls back to
		// its empty view.
		adapter.setReceiptDetails(null);
		tvTableNo.setText("");
		tvCustomerCnt.setText("");
		tvQuantity.setText("");
		tvSubtotal.setText("");
		llCustomer.setVisibility(View.GONE);
		llService.setVisibility(View.GONE);
	}

	/**
	 * Returns ListView.INVALID_POSITION when nothing is checked or when the choice mode is none.
	 */
	public int getSelectedPosition() {
		return lvReceiptDetails.getCheckedItemPosition();
	}
	
	public ReceiptDetail getSelectedReceiptDetail() {
		int pos = getSelectedPosition();
		ReceiptDetail f = null;
		// A negative position means no checked row, so null is returned.
		if (pos >=0) {
			f = adapter.getItem(pos);
		}
		return f;
	}
	
	public void refresh() {
		// clear() resets the field, so keep the current receipt to redisplay it
		Receipt current = this.receipt;
		// Dropping the checked row first makes the list come back with no selection after the
		// redraw.
		lvReceiptDetails.clearChoices();
		clear();
		// With a null current receipt this only calls clear again.
		setReceipt(current);
	}
	
	public void setSingleChoiceMode(boolean enable) {
		if (enable) {
			// Single-choice mode is needed for getCheckedItemPosition to report a row.
			lvReceiptDetails.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		} else {
			lvReceiptDetails.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		}
	}

	/**
	 * Holds the detail lines shown in the list; its list is never null because the constructor and
	 * setReceiptDetails both replace null with an empty list.
	 */
	class ReceiptDetailsAdapter extends BaseAdapter {

		List<ReceiptDetail> list;
		Context context;

		public ReceiptDetailsAdapter(Context context, List<ReceiptDetail> list) {
			this.context = context;
			this.list = (list == null) ? new ArrayList<ReceiptDetail>() : list;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public ReceiptDetail getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tvNo;
			TextView tvProductName;
			TextView tvUnitPrice;
			TextView tvQuantity;
			TextView tvTotal;
			ReceiptDetail order;

			if (convertView == null) {
				// A recycled row is reused as is; every text field below is set on each call so no
				// values from an earlier row remain.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.order_list_item, null);
			}
			tvNo = (TextView) convertView.findViewById(R.id.tv_no);
			tvProductName = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			tvUnitPrice = (TextView) convertView
					.findViewById(R.id.tv_unit_price);
			tvQuantity = (TextView) convertView.findViewById(R.id.tv_quantity);
			tvTotal = (TextView) convertView.findViewById(R.id.tv_total);

			order = getItem(position);

			// Row numbers are one-based: position 0 shows 1.
			tvNo.setText(String.valueOf(position + 1));
			tvProductName.setText(order.getProductName());
			tvUnitPrice.setText(NF.fc(order.getUnitPrice()));
			tvQuantity.setText(NF.fn(order.getQuantity()));
			tvTotal.setText(NF.fc(order.getSum()));

			return convertView;
		}
		
		void setReceiptDetails(List<ReceiptDetail> list){
			this.list = (list == null) ? new ArrayList<ReceiptDetail>() : list;
			notifyDataSetChanged();
		}

	}

}
