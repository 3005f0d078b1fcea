/*
 * Lists the receipts of one day with a date header and the sum of their totals, and reports a
 * tapped row's receipt number to the hosting activity. The activity must implement OnItemListener,
 * which the cast in onAttach checks; onAttach also builds the adapter before onCreateView binds it
 * to the list. setReceiptList replaces the rows, reformats the day and sums the totals of receipts
 * not marked deleted. Each row shows its number, receipt number, a status label, table, party size
 * and the total prefixed by a short payment type name.
 */
package com.belsara.joinpos.pos.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.utils.NF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReceiptListInfoFragment extends BaseFragment {

	/**
	 * Implemented by the hosting activity to receive the receipt number of a tapped row.
	 */
	public interface OnItemListener {
		public void onItemClicked(String receiptNo);
	}

	TextView tvDate;
	TextView tvSubtotal;
	ListView lvReceiptDetails;
	ReceiptListAdapter adapter;

	OnItemListener listener;

	Receipt receipt;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		adapter = new ReceiptListAdapter(activity, null);
		try {
			// A host that does not implement OnItemListener fails here with a message naming it,
			// rather than on the first tap.
			listener = (OnItemListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnItemListener.");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_receipt_list_info,
				container, false);
		tvDate = (TextView) view.findViewById(R.id.tv_date);
		tvSubtotal = (TextView) view.findViewById(R.id.tv_subtotal);
		lvReceiptDetails = (ListView) view.findViewById(R.id.list_order_items);
		lvReceiptDetails.setAdapter(adapter);

		// set empty view
		View emptyView = view.findViewById(R.id.tv_empty);
		lvReceiptDetails.setEmptyView(emptyView);
		lvReceiptDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Rows map one to one to the adapter's list, so the tapped position indexes the
				// receipt directly.
				Receipt r = adapter.getItem(position);
				listener.onItemClicked(r.getReceiptNo());
			}
		});
		return view;
	}

	/**
	 * Must run after onCreateView, since it writes to the header views; the list is handed to the
	 * adapter as is, not copied.
	 */
	public void setReceiptList(List<Receipt> list, String yyyyMMdd) {
		adapter.setReceiptLists(list);
		long subtotal = 0;
		String date = null;
		// Parses the yyyyMMdd input and reformats it as yyyy/MM/dd; if parsing fails the stack
		// trace is printed, date stays null and the date view is set to null.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");

		try {
			Date d = sdf1.parse(yyyyMMdd);

			date = sdf2.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Deleted receipts are skipped: totals 1000, 500 (deleted) and 300 give a subtotal of
		// 1300.
		for (Receipt r : list) {
			if (!r.isDeleted()) {
				subtotal += r.getTotal();
			}
		}

		tvDate.setText(date);
		tvSubtotal.setText(NF.fc(subtotal));
	}

	public int getSelectedPosition() {
		return lvReceiptDetails.getCheckedItemPosition();
	}

	public Receipt getSelectedReceiptItem() {
		int pos = getSelectedPosition();
		Receipt f = null;
		// A negative checked position, or one left over from a longer list, means no selection.
		if (pos >= 0 && pos < adapter.getCount()) {
			f = adapter.getItem(pos);
		}
		return f;
	}

	/**
	 * Backs the receipt list; like the detail adapter it swaps a null list for an empty one and
	 * notifies the list on each replacement.
	 */
	class ReceiptListAdapter extends BaseAdapter {

		List<Receipt> list;
		Context context;

		public ReceiptListAdapter(Context context, List<Receipt> list) {
			this.context = context;
			this.list = (list == null) ? new ArrayList<Receipt>() : list;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Receipt getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tvNo;
			TextView tvReceiptNo;
			TextView tvDelete;
			TextView tvTableNo;
			TextView tvInsu;
			TextView tvTotal;
			Receipt r;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.receipt_list_item, null);
			}
			tvNo = (TextView) convertView.findViewById(R.id.tv_no);
			tvReceiptNo = (TextView) convertView.findViewById(R.id.tv_receipt_no);
			tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
			tvTableNo = (TextView) convertView.findViewById(R.id.tv_table_no);
			tvInsu = (TextView) convertView.findViewById(R.id.tv_insu);
			tvTotal = (TextView) convertView
					.findViewById(R.id.tv_total);

			r = getItem(position);

			tvNo.setText(String.valueOf(position + 1));
			tvReceiptNo.setText(r.getReceiptNo());
			
			// The status label is set on every branch, including the empty string, because rows
			// are recycled and would otherwise keep an earlier row's label.
			if (r.isDeleted()) {
				// A deleted receipt with a negative point balance gets a fixed inline label; other
				// deleted receipts get the msg_deleted resource.
				if (r.getPointBalance() < 0)
					tvDelete.setText("削除(練習)");
				else
					tvDelete.setText(ReceiptListInfoFragment.this.getResources().getString(R.string.msg_deleted));
			} else {
				// For a receipt not marked deleted, a fixed label marks one whose formal receipt
				// was issued.
				if (r.isFormalReceiptIssued()) {
					tvDelete.setText("領収書");
				} else {
					tvDelete.setText("");
				}
			}
			
			tvTableNo.setText(r.getTableNo());
			tvInsu.setText(NF.fn(r.getNumberOfPeople()));
			// A receipt with money type 4, for example, shows the cash_short text in parentheses
			// before its total.
			tvTotal.setText("(" + getMoneyType(r) + ") " + NF.fc(r.getTotal()));

			return convertView;
		}

		void setReceiptLists(List<Receipt> list) {
			this.list = (list == null) ? new ArrayList<Receipt>() : list;
			notifyDataSetChanged();
		}
		
		/**
		 * Any money type outside 1 to 5 falls back to cash_short, the same text as type 4.
		 */
		public String getMoneyType(Receipt r) {
			// moneyType 1:カード　2:信販会社のカード払い 3: ギフトカード 4: 現金 ５：電子マネー
			int moneyType = r.getMoneyType();
			String type = "";
			switch (moneyType) {
			case 1:
				type = ReceiptListInfoFragment.this.getResources().getString(R.string.credit_card_short);
				break;
			case 2:
				type = ReceiptListInfoFragment.this.getResources().getString(R.string.credit_short);
				break;
			case 3:
				type = ReceiptListInfoFragment.this.getResources().getString(R.string.gift_card_short);
				break;
			case 4:
				type = ReceiptListInfoFragment.this.getResources().getString(R.string.cash_short);
				break;
			case 5:
				type = ReceiptListInfoFragment.this.getResources().getString(R.string.emoney_short);
				break;
			default:
				type = ReceiptListInfoFragment.this.getResources().getString(R.string.cash_short);
				break;
			}
			return type;
		}

	}

}
