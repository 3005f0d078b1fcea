/*
 * Shows one table's current order: a header with the table number, head count, total quantity and
 * subtotal, above a list of order items with their product and order options. After the view
 * exists, setTable fills the header and setOrder creates the adapter; refresh, the selection
 * getters and clicks all depend on that adapter, so setOrder must come first. Each time the list
 * is filled it is given a copy of the order's item list, so later changes to the order appear only
 * after refresh. Taps and long taps pass the tapped OrderItem to the host activity through
 * OnOrderListItemSelectListener.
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
import android.widget.TableRow;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Order;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.utils.NF;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    Table table;
    Order order;
    /**
     * Set from the host activity in onAttach, which fails with a descriptive message if the
     * activity does not implement the interface.
     */
    public OnOrderListItemSelectListener listener;

    TextView tvTableNo;
    TextView tvCustomerCnt;
    TextView tvQuantity;
    TextView tvSubtotal;
    ListView lvOrders;

    OrderListAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnOrderListItemSelectListener) activity;
        } catch (ClassCastException c) {
            throw new ClassCastException(activity.toString() + " must implement OnOrderListItemSelectListener.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table_order_history, container, false);

        tvTableNo = (TextView)view.findViewById(R.id.tv_table_no);
        tvCustomerCnt = (TextView)view.findViewById(R.id.tv_customer_cnt);
        tvQuantity = (TextView)view.findViewById(R.id.tv_quantity);
        tvSubtotal = (TextView)view.findViewById(R.id.tv_subtotal);

        lvOrders = (ListView)view.findViewById(R.id.list_order_items);
        lvOrders.setOnItemClickListener(this);
        lvOrders.setOnItemLongClickListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the item by list position, because the adapter's item ids are all 0.
        listener.onOrderItemSelected(adapter.getItem(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onOrderItemLongClicked(adapter.getItem(position));
        // Returning true consumes the long press, so a normal click is not delivered for the same
        // touch.
        return true;
    }

    public void refresh() {
        // The selection is cleared before the list is replaced, because the old checked position
        // could point at a different item afterwards.
        lvOrders.clearChoices();
        adapter.setOrderItems(new ArrayList<>(order.getItems()));
        adapter.notifyDataSetChanged();
        // Header totals are read from the order itself, not summed from the rows.
        tvQuantity.setText(NF.fn(order.getQuantity()));
        tvSubtotal.setText(NF.fc(order.getSum()));
    }

    public int getSelectedPosition() {
        // ListView returns INVALID_POSITION (-1) when nothing is checked or choice mode is NONE;
        // getSelectedOrderItem turns that into null.
        return lvOrders.getCheckedItemPosition();
    }

    public OrderItem getSelectedOrderItem() {
        int pos = getSelectedPosition();
        if (pos < 0) return null;

        return adapter.getItem(pos);
    }

    public Table getTable() {
        return table;
    }

    /**
     * Selection highlighting works only in single choice mode; switching to NONE makes
     * getSelectedPosition report no selection.
     */
    public void setSingleChoiceMode(boolean single) {
        if (single) {
            lvOrders.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else {
            lvOrders.setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
    }

    // 테이블 설정
    public void setTable(Table table) {
        this.table = table;
        // The header views must already exist, so this is valid only after onCreateView.
        tvTableNo.setText(table.getTableNo());
        tvCustomerCnt.setText(NF.fn(table.getCustomer().getNumberOfPeople()));
    }

    // 주문 설정
    public void setOrder(Order order) {
        this.order = order;
        // Each call replaces the adapter, dropping any earlier list and selection.
        adapter = new OrderListAdapter(getActivity(), new ArrayList<>(order.getItems()));
        lvOrders.setAdapter(adapter);
    }


    class OrderListAdapter extends BaseAdapter {
        Context context;
        List<OrderItem> list;

        public OrderListAdapter(Context context, List<OrderItem> list) {
            this.context = context;
            // A null list becomes an empty one, so getCount returns 0 instead of failing.
            this.list = (list == null) ? new ArrayList<>() : list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public OrderItem getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;

            // Recycled row views are reused, which is why every branch below sets visibility
            // explicitly, both visible and gone.
            if (convertView != null) {
                v = convertView;
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.order_list_item, null);
            }

            TextView tvNo = (TextView)v.findViewById(R.id.tv_no);
            TextView tvProductName = (TextView) v.findViewById(R.id.tv_product_name);
            TextView tvUnitPrice = (TextView) v.findViewById(R.id.tv_unit_price);
            TextView tvQuantity = (TextView) v.findViewById(R.id.tv_quantity);
            TextView tvTotal = (TextView) v.findViewById(R.id.tv_total);

            OrderItem item = getItem(position);
            // Row numbers shown to the user are 1-based: position 0 is displayed as "1".
            tvNo.setText(String.valueOf(position + 1));
            tvProductName.setText(item.getName());
            tvUnitPrice.setText(NF.fc(item.getUnitPrice()));
            tvQuantity.setText(NF.fn(item.getQuantity()));
            tvTotal.setText(NF.fc(item.getSum()));

            TableRow tableRow = (TableRow)v.findViewById(R.id.tr_options);

            if (item.hasProductOption()) {
                TextView tvOptions = (TextView) v.findViewById(R.id.tv_options);
                String options = "";
                // Options are joined with three spaces each, for example ["Large", "Ice"] becomes
                // "Large   Ice   ", including the trailing spaces.
                for (String opt : item.getProductOptionItems()) {
                    options += opt + "   ";
                }
                tvOptions.setText(options);
                tableRow.setVisibility(View.VISIBLE);
            } else {
                // A recycled row may have shown options before, so the options row is hidden again
                // here.
                tableRow.setVisibility(View.GONE);
            }

            TextView tvOrderOption = (TextView) v.findViewById(R.id.tv_order_option);
            if (item.hasOrderOption()) {
                tvOrderOption.setText(item.getOrderOptionItem());
                tvOrderOption.setVisibility(View.VISIBLE);
            } else {
                tvOrderOption.setVisibility(View.GONE);
            }

            return v;
        }

        /**
         * Replaces the rows and notifies the list; refresh also calls notifyDataSetChanged
         * afterwards.
         */
        void setOrderItems(List<OrderItem> list) {
            this.list = (list == null) ? new ArrayList<>() : list;
            notifyDataSetChanged();
        }

    }

    public interface OnOrderListItemSelectListener {
        void onOrderItemSelected(OrderItem item);
        void onOrderItemLongClicked(OrderItem item);
    }

}
