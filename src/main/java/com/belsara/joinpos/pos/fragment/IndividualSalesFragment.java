/*
 * Lists a customer's order items by name and unit price, and shows the total of a payment started
 * through the order system. onAttach creates the adapter and binds the host activity as the
 * listener, and onCreateView attaches the list to that adapter. setCustomer loads the items and
 * the total, and refresh repeats setCustomer with the stored customer. Row taps go straight to the
 * activity, while the checked row serves getSelectedOrderItem.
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
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.utils.NF;

import java.util.ArrayList;
import java.util.List;

public class IndividualSalesFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {
    public interface OnOrderListItemSelectListener {
        void onIndividualSalesOrderItemSelected(OrderItem item);
    }

    TextView tvSubtotal;
    ListView lvOrders;
    public OnOrderListItemSelectListener listener;
    OrderListAdapter adapter;
    /**
     * Holds the customer last given to setCustomer. clear() nulls it, after which refresh() only
     * unchecks the list.
     */
    Customer customer;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        adapter = new OrderListAdapter(activity, null);
        try {
            // The host activity must implement this fragment's OnOrderListItemSelectListener, or
            // attaching fails with a ClassCastException naming the activity.
            this.listener = (OnOrderListItemSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnOrderListItemSelectListener.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_individual_sales,
                container, false);

        tvSubtotal = (TextView) view.findViewById(R.id.tv_subtotal);

        lvOrders = (ListView) view.findViewById(R.id.list_order_items);
        lvOrders.setAdapter(adapter);
        lvOrders.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        listener.onIndividualSalesOrderItemSelected(adapter.getItem(position));
    }

    public void refresh() {
        lvOrders.clearChoices();
        // Reloading through setCustomer calls startPayment again, so the total is recomputed from
        // the current order.
        if (customer != null) this.setCustomer(customer);
    }

    public int getSelectedPosition() {
        return lvOrders.getCheckedItemPosition();
    }

    /**
     * @return the selected item's order item in the list
     */
    public OrderItem getSelectedOrderItem() {
        int position = this.getSelectedPosition();
        // Both bounds are tested. A checked position left beyond the end of a list that has since
        // shrunk gives null rather than an exception.
        if (position < 0 || position >= adapter.getCount()) {
            return null;
        }

        return adapter.getItem(position);
    }

    /**
     * @param customer Customer, the customer to set
     */
    public void setCustomer(Customer customer) {
        this.customer = customer;
        // The adapter's list is replaced, not merged, with the items the order system returns for
        // this customer.
        adapter.setOrderItems(orderSystem.getOrderItemList(customer));

        // The shown subtotal is the total sum of the object returned by startPayment for this
        // customer, not a sum over the listed rows.
        tvSubtotal.setText(NF.fc(orderSystem.startPayment(customer).getTotalSum()));
    }

    public void clear() {
        // Forgetting the customer as well means a later refresh() cannot reload stale data.
        customer = null;
        adapter.setOrderItems(null);
        tvSubtotal.setText("");
    }

    /**
     * Same adapter pattern as above, but rows show only the number, name and unit price. A null
     * list again becomes an empty one.
     */
    class OrderListAdapter extends BaseAdapter {

        Context context;
        List<OrderItem> list;

        public OrderListAdapter(Context context, List<OrderItem> list) {
            this.context = context;
            this.list = list;
            if (this.list == null) {
                this.list = new ArrayList<>();
            }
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
            if (convertView == null) {
                LayoutInflater li = LayoutInflater.from(context);
                convertView = li.inflate(R.layout.individual_order_list_item, null);
            }

            TextView tvNo = (TextView) convertView.findViewById(R.id.tv_no);
            TextView tvProductName = (TextView) convertView
                    .findViewById(R.id.tv_product_name);
            TextView tvUnitPrice = (TextView) convertView
                    .findViewById(R.id.tv_unit_price);

            OrderItem item = getItem(position);
            // Row numbers are one-based, so position 0 shows as 1.
            tvNo.setText(String.valueOf(position + 1));
            tvProductName.setText(item.getName());
            tvUnitPrice.setText(NF.fc(item.getUnitPrice()));

            return convertView;
        }

        /**
         * @param list the list to set
         */
        void setOrderItems(List<OrderItem> list) {
            this.list = list;
            if (this.list == null) {
                this.list = new ArrayList<>();
            }
            notifyDataSetChanged();
        }
    }
}
