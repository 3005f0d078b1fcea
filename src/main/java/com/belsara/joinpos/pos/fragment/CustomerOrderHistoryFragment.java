/*
 * Lists the order items of one customer and shows its table number, head count, total quantity,
 * tax-inclusive subtotal, a membership line and a service-charge line. onAttach creates the
 * adapter and binds the host activity as the selection listener. onCreateView connects the list to
 * that adapter, then initCustomer or refresh(Customer) fills the adapter and header from the order
 * system. Views are only assigned in onCreateView, so clear, refresh and the selection getters
 * depend on it having run. Taps are forwarded to the activity, and in single-choice mode the
 * checked row also yields the selected order item.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.utils.NF;

import java.util.ArrayList;
import java.util.List;

public class CustomerOrderHistoryFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {
    public interface OnOrderListItemSelectListener {
        void onOrderItemSelected(OrderItem item);
    }

    TextView tvTableNo;
    TextView tvCustomerCnt;
    TextView tvQuantity;
    TextView tvSubtotal;
    ListView lvOrders;
    public OnOrderListItemSelectListener listener;
    OrderListAdapter adapter;
    /**
     * Holds the customer last passed to initCustomer. refresh() reloads from it, and it stays set
     * after clear().
     */
    Customer customer;
    LinearLayout llCustomer;
    TextView tvMembershipInfo;
    LinearLayout llService;
    TextView tvServiceInfo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The adapter is created here with an empty list, before onCreateView, so the list view
        // can be bound to it as soon as the view exists.
        adapter = new OrderListAdapter(activity, null);
        try {
            // The host activity must implement OnOrderListItemSelectListener, or attaching fails
            // with a ClassCastException naming the activity.
            this.listener = (OnOrderListItemSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnOrderListItemSelectListener.");
        }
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

        lvOrders = (ListView) view.findViewById(R.id.list_order_items);
        lvOrders.setAdapter(adapter);
        lvOrders.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The tapped row's item is forwarded whatever the choice mode is.
        listener.onOrderItemSelected(adapter.getItem(position));
    }

    public void refresh() {
        // The checked row is dropped first because its position may not match the reloaded list.
        lvOrders.clearChoices();
        clear();
        if (customer != null) {
            refresh(customer);
        }
    }

    public int getSelectedPosition() {
        // ListView reports INVALID_POSITION (-1) when nothing is checked or the choice mode is
        // none.
        return (int) this.lvOrders.getCheckedItemPosition();
    }

    /**
     * @return the selected item's order item in the list
     */
    public OrderItem getSelectedOrderItem() {
        int position = this.getSelectedPosition();
        // A negative position means no row is checked, so the method gives null instead of reading
        // the adapter.
        if (position < 0) {
            return null;
        }

        return adapter.getItem(position);
    }

    /**
     * 初次顯示訂單內容
     */
    public void initCustomer(Customer customer) {
        this.customer = customer;
        if (customer == null) {
            clear();
        } else {
            refresh(customer);
        }
    }

    public void refresh(Customer customer) {
        // Items are fetched from the order system on every call, so the list always reflects the
        // current orders.
        List<OrderItem> list = orderSystem.getOrderItemList(customer);
        adapter.setOrderItems(list);
        adapter.notifyDataSetChanged();

        // The customer must have a table, because getTable() is dereferenced without a check.
        tvTableNo.setText(customer.getTable().getTableNo());
        tvCustomerCnt.setText(NF.fn(customer.getNumberOfPeople()));
        tvQuantity.setText(NF.fn(customer.getQuantitySum()));
        // The subtotal includes tax at the shop rate taken from the order system.
        tvSubtotal.setText(NF.fc(customer.getSubtotalSumIncludingTax(orderSystem.getShopTax())));

        if (customer.isMembership()) {

            // The format resource receives four arguments in this order: membership number, name,
            // point balance, and the last visit day concatenated with the extra info.
            String customerInfo = String.format(
                    this.getResources().getString(
                            R.string.msg_customer_info_short),
                    customer.getMembershipNo(), customer.getCustomerName(),
                    customer.getPointBalance(),
                    customer.getLastVisitday() + customer.getExtInfo());

            tvMembershipInfo.setText(customerInfo);
            llCustomer.setVisibility(View.VISIBLE);
        } else {
            llCustomer.setVisibility(View.GONE);
        }

        long serviceSum = customer.getServiceSum();
        // The service row shows only for a positive sum. For example, 0 hides it, while 150 shows
        // the service-charge label followed by the formatted 150.
        if (serviceSum > 0) {
            tvServiceInfo.setText(this.getResources().getString(R.string.key_service_charge)
                    + " : " + NF.fc(serviceSum));
            llService.setVisibility(View.VISIBLE);
        } else {
            llService.setVisibility(View.GONE);
        }
    }

    public Customer getCustomer() {
        return customer;
    }

    /**
     * Empties the list and header texts. It leaves the stored customer and the visibility of the
     * membership and service rows unchanged.
     */
    public void clear() {
        adapter.setOrderItems(null);
        tvTableNo.setText("");
        tvCustomerCnt.setText("");
        tvQuantity.setText("");
        tvSubtotal.setText("");
    }

    /**
     * With CHOICE_MODE_NONE nothing can be checked, so getSelectedOrderItem returns null.
     */
    public void setSingleChoiceMode(boolean choice) {
        if (choice) {
            lvOrders.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else {
            lvOrders.setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
    }

    /**
     * Adapts an order item list to rows. A null list is always replaced by an empty one, so
     * getCount never dereferences null.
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
            // Row ids are unused; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is supplied. The child views are looked
            // up again on every call.
            if (convertView == null) {
                LayoutInflater li = LayoutInflater.from(context);
                convertView = li.inflate(R.layout.order_list_item, null);
            }

            TextView tvNo = (TextView) convertView.findViewById(R.id.tv_no);
            TextView tvProductName = (TextView) convertView
                    .findViewById(R.id.tv_product_name);
            TextView tvUnitPrice = (TextView) convertView
                    .findViewById(R.id.tv_unit_price);
            TextView tvQuantity = (TextView) convertView
                    .findViewById(R.id.tv_quantity);
            TextView tvTotal = (TextView) convertView.findViewById(R.id.tv_total);

            OrderItem item = getItem(position);
            // Row numbers are one-based, so position 0 shows as 1.
            tvNo.setText(String.valueOf(position + 1));
            tvProductName.setText(item.getName());
            tvUnitPrice.setText(NF.fc(item.getUnitPrice()));
            tvQuantity.setText(NF.fn(item.getQuantity()));
            tvTotal.setText(NF.fc(item.getSum()));

            return convertView;
        }

        /**
         * @param list the list to set
         */
        void setOrderItems(List<OrderItem> list) {
            // Keeps the given list reference rather than a copy, then notifies the ListView to
            // redraw.
            this.list = list;
            if (this.list == null) {
                this.list = new ArrayList<>();
            }
            notifyDataSetChanged();
        }
    }
}
