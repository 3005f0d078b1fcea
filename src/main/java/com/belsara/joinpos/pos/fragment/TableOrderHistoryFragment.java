/*
 * Shows one table's order history with its headline figures: the item list, table number, party
 * size, item count, subtotal, member or table-group text and any service charge. The hosting
 * activity must implement OnOrderListItemSelectListener. onAttach builds the adapter before
 * onCreateView binds it to the list. setTable, refresh, clear and the membership methods then
 * redraw views that exist only after onCreateView. Row taps and long presses go to the listener
 * unless setTable found the table mid-payment. The membership methods change the shown table's
 * Customer, persist it through orderSystem and update the member panel.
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
import android.widget.TableRow;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.utils.NF;

import java.util.ArrayList;
import java.util.List;

public class TableOrderHistoryFragment extends BaseFragment implements
AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Callback the hosting activity must implement. Both methods receive the OrderItem at the
     * touched row, and neither is called while isMiddlePay is true.
     */
    public interface OnOrderListItemSelectListener{
        void onOrderItemSelected(OrderItem orderItem);
        void onOrderItemLongClicked(OrderItem orderItem);
    }

    /** 選択されたテーブル情報 */
    Table table;

    /** 注文リスト */
    ListView lvOrders;

    /** オーダー明細行アダプタ */
    OrderListAdapter adapter;

    /** テーブルNo. */
    TextView tvTableNo;

    /** 人数 */
    TextView tvCustomerCnt;

    /** 点数 */
    TextView tvQuantity;

    /** 小計金額 */
    TextView tvSubtotal;

    /**
     * Member details and, for joined tables, the group's table numbers and total share this text
     * view. llCustomer is its container, hidden when neither applies.
     */
    TextView tvMembershipInfo;
    LinearLayout llCustomer;

    /**
     * Service-charge line and its container, shown only when the customer's service sum is above
     * zero.
     */
    LinearLayout llService;
    TextView tvServiceInfo;

    /** 会計中フラグ */
    boolean isMiddlePay = false;

    /**
     * Set in onAttach from the activity. The row handlers call it without a null check, so it must
     * be set before any row is touched.
     */
    public OnOrderListItemSelectListener listener;

    public TableOrderHistoryFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The adapter turns null into a new empty list, so the ListView can be bound in
        // onCreateView before any table is set.
        adapter = new OrderListAdapter(activity, null);
        // A host that lacks the callback fails at attach time with a message naming the activity,
        // instead of failing later at the first tap.
        try {
            listener = (OnOrderListItemSelectListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnOrderListItemSelectListener.");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Every view field is assigned here, so setTable, refresh, clear and the membership
        // display must not run before the view exists.
        View view = inflater.inflate(R.layout.fragment_table_order_history, container, false);
        tvTableNo = (TextView)view.findViewById(R.id.tv_table_no);
        tvCustomerCnt = (TextView)view.findViewById(R.id.tv_customer_cnt);
        tvQuantity = (TextView)view.findViewById(R.id.tv_quantity);
        tvSubtotal = (TextView)view.findViewById(R.id.tv_subtotal);
        llCustomer = (LinearLayout)view.findViewById(R.id.ll_customer);
        tvMembershipInfo = (TextView)view.findViewById(R.id.tv_membership_info);

        llService = (LinearLayout)view.findViewById(R.id.ll_service);
        tvServiceInfo = (TextView)view.findViewById(R.id.tv_service_info);

        lvOrders = (ListView)view.findViewById(R.id.list_order_items);
        lvOrders.setAdapter(adapter);
        lvOrders.setOnItemClickListener(this);
        lvOrders.setOnItemLongClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While the table is mid-payment the tap is ignored, so no item can be picked from this
        // list.
        if(isMiddlePay){
            return;
        }
        OrderItem item = adapter.getItem(position);
        listener.onOrderItemSelected(item);

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns true even when ignored, so the long press is always consumed.
        if(isMiddlePay){
            return true;
        }
        OrderItem item = adapter.getItem(position);
        listener.onOrderItemLongClicked(item);
        return true;
    }

    /**
     * 選択されている注文の位置を返します。
     * @return 位置。選択されていない場合-1
     */
    public int getSelectedPosition(){
        // ListView gives -1 (INVALID_POSITION) when nothing is checked, and also when
        // setSingleChoiceMode(false) left the choice mode at NONE.
        return lvOrders.getCheckedItemPosition();
    }

    /**
     * 選択されている注文アイテムを返します。
     * @return 注文アイテム。選択されていない場合null
     */
    public OrderItem getSelectedOrderItem(){
        int selectedId = getSelectedPosition();

        // Position -1 maps to null. Any other value is looked up in the adapter's current list.
        return (selectedId < 0) ? null : adapter.getItem(selectedId);
    }

    /**
     * テーブル情報を設定します。<br/>
     * 指定されたテーブルの商品明細情報をデータベースより読み込み、表示します。
     * @param table
     */
    public void setTable(Table table){
        // A null or empty table goes through clear, which also sets the table field to null.
        if(table == null || table.isEmpty()){
            clear();
            return;
        }

        // The field takes orderSystem's in-memory copy, while the figures below are read from the
        // table passed in. The member and service panels are hidden first, so text from the
        // previous table disappears unless this one needs it.
        this.table = orderSystem.getTableMemory(table.getId());
        llCustomer.setVisibility(View.GONE);
        tvMembershipInfo.setText("");
        llService.setVisibility(View.GONE);
        tvServiceInfo.setText("");

        StringBuilder sbMultiTable = new StringBuilder();
        long serviceSum = table.getCustomer().getServiceSum();
        // A stored total sum takes precedence. When it is 0, the customer's subtotal with the shop
        // tax is used; e.g. a total of 0 and a taxed subtotal of 1100 shows 1100.
        long sum = table.getTotalSum() != 0 ? 
                table.getTotalSum() : table.getCustomer().getSubtotalSumIncludingTax(orderSystem.getShopTax());
        int cnt = table.getCustomer().getNumberOfPeople();
        int quantity = table.getCustomer().getQuantitySum();

        List<OrderItem> orderItems = orderSystem.getOrderItemList(table);
        // For joined tables, every table in the master's group adds its taxed subtotal and its
        // table number. With tables "3" and "5" at 1000 and 2000, the text becomes "3, 5", three
        // spaces, the group_sum label, " : " and NF.fc(3000).
        if(table.getMasterTable() != null){
            long masterSum = 0;
            List<Table> multiTables = orderSystem.getTableListGroup(table.getMasterTable().getId());
            for(Table t : multiTables){
                masterSum += t.getCustomer().getSubtotalSumIncludingTax(orderSystem.getShopTax());
                if(sbMultiTable.length() > 0){
                    sbMultiTable.append(", ");
                }
                sbMultiTable.append(t.getTableNo());
            }
            String msgGroupSum = getResources().getString(R.string.group_sum);
            sbMultiTable.append("   ").append(msgGroupSum).append(" : ").append(NF.fc(masterSum));
        }
        adapter.setOrderItems(orderItems);

        // Selecting the last row scrolls the list to the newest order. With an empty list the
        // position is -1.
        int lastPosition = lvOrders.getCount() - 1;
        lvOrders.setSelection(lastPosition);

        tvTableNo.setText(table.getTableNo());
        tvCustomerCnt.setText(NF.fn(cnt));
        tvQuantity.setText(NF.fn(quantity));
        tvSubtotal.setText(NF.fc(sum));

        Customer customer = table.getCustomer();
        // Members get their details plus any group text, non-members get the group text alone, and
        // with neither the panel stays hidden. The last-visit slot receives the last visit day and
        // the extra info joined by "、 ".
        if(customer != null && customer.isMembership()){
            showMembershipInfo(
                    customer.getMembershipNo(),
                    customer.getCustomerName(),
                    customer.getPointBalance(),
                    customer.getLastVisitday() + "、 " + customer.getExtInfo(),
                    sbMultiTable.toString()
                    );
        } else if(sbMultiTable.length() > 0){
            showMembershipInfo(sbMultiTable.toString());
        }

        if(serviceSum > 0){
            String strServiceInfo = getResources().getString(R.string.service_charge)
                    + " : "
                    + NF.fc(serviceSum);
            tvServiceInfo.setText(strServiceInfo);
            llService.setVisibility(View.VISIBLE);
        }

        // Set last, so the click handlers follow the table just drawn.
        isMiddlePay = table.isMiddlePay();

    }

    /**
     * Drops any checked row first, so a stale position does not point into the reloaded list.
     * setTable(this.table) then reloads the stored table. Afterwards the header is rewritten from
     * the customer, with the subtotal taken from orderSystem.startPayment instead of the stored
     * total.
     */
    public void refresh(){
        lvOrders.clearChoices();

        setTable(this.table);
        adapter.notifyDataSetChanged();

        if(table != null){
            Customer customer = table.getCustomer();
            refresh(customer);
        }
    }

    /**
     * Needs a non-null table field, because it reads the table number and passes the table to
     * orderSystem.startPayment. A null customer leaves the header unchanged.
     */
    public void refresh(Customer customer) {
        if(customer == null){
            return;
        }

        tvTableNo.setText(table.getTableNo());
        tvCustomerCnt.setText(NF.fn(customer.getNumberOfPeople()));
        tvQuantity.setText(NF.fn(customer.getQuantitySum()));
        tvSubtotal.setText(NF.fc(orderSystem.startPayment(table).getTotalSum()));
    }

    /**
     * 画面に表示されているテーブル情報を返します。
     * @return テーブル情報
     */
    public Table getTable(){
        return table;
    }


    /**
     * 表示中の注文履歴内容をクリアします。
     */
    public void clear(){
        // With the field null, getTable returns null, and a later refresh only clears again.
        table = null;
        adapter.setOrderItems(null);
        tvTableNo.setText("");
        tvCustomerCnt.setText("");
        tvQuantity.setText("");
        tvSubtotal.setText("");
        llCustomer.setVisibility(View.GONE);
        llService.setVisibility(View.GONE);
    }


    /**
     * 単一選択モードの設定をします。
     * @param singleChoice 単一選択モード
     */
    public void setSingleChoiceMode(boolean singleChoice){

        // In single mode getSelectedPosition and getSelectedOrderItem report the checked row. With
        // NONE they report -1 and null.
        if(singleChoice){
            lvOrders.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else {
            lvOrders.setChoiceMode(ListView.CHOICE_MODE_NONE);
        }

    }

    /**
     * 会員情報を設定します。
     * @param membershipNo 会員No.
     * @param name 氏名
     * @param pointBalance ポイント残高
     * @param rankNo 会員ランクNo.
     * @param birthday 生年月日
     * @param phone 電話番号
     * @param address 住所
     * @param lastVisit 最終来店日
     * @param memo 備考
     * @param extraItem 追加情報
     */
    public void setMembership(String membershipNo, String name, long pointBalance, int rankNo,
            String birthday, String phone, String address, String lastVisit, String memo, String[] extraItem){
        // Requires a shown table. The customer is updated and persisted through
        // orderSystem.updateCustomer, but the panel shows only number, name, points and last
        // visit.
        Customer customer = table.getCustomer();
        customer.setMembership(membershipNo, name, pointBalance, rankNo, birthday, phone, address, lastVisit, memo, extraItem);

        orderSystem.updateCustomer(customer);;

        showMembershipInfo(membershipNo, name, pointBalance, lastVisit);
    }

    /**
     * Clears and persists the membership without touching any view. clearMembership does the same
     * and also hides the panel.
     */
    public void clearMembershipCommon(){
        Customer customer = table.getCustomer();
        customer.clearMembership();

        orderSystem.updateCustomer(customer);
    }

    public void clearMembership(){
        clearMembershipCommon();

        llCustomer.setVisibility(View.GONE);
        tvMembershipInfo.setText("");

    }

    /**
     * String.format fills R.string.msg_customer_info_short with the four values in this order, so
     * the resource must take them as format arguments in the same order.
     */
    public void showMembershipInfo(String membershipNo, String name, long pointBalance, String lastVisit){
        String strCustomerInfo = String.format(
                getResources().getString(R.string.msg_customer_info_short),
                membershipNo, name, pointBalance, lastVisit);
        tvMembershipInfo.setText(strCustomerInfo);

        llCustomer.setVisibility(View.VISIBLE);
    }
    /**
     * Same text as the four-argument form, plus a second line with the group's tables when
     * multiTables is not empty. multiTables must not be null.
     */
    public void showMembershipInfo(String membershipNo, String name, long pointBalance, String lastVisit, String multiTables){
        String strCustomerInfo = String.format(
                getResources().getString(R.string.msg_customer_info_short),
                membershipNo, name, pointBalance, lastVisit);
        if(!multiTables.isEmpty()){
            strCustomerInfo += "\n" + getResources().getString(R.string.group_table_no) + " : " + multiTables;
        }

        tvMembershipInfo.setText(strCustomerInfo);
        llCustomer.setVisibility(View.VISIBLE);
    }
    /**
     * For joined tables with no member, only the group line is shown.
     */
    public void showMembershipInfo(String multiTables){
        String strCustomerInfo = getResources().getString(R.string.group_table_no) + " : " + multiTables;

        tvMembershipInfo.setText(strCustomerInfo);
        llCustomer.setVisibility(View.VISIBLE);
    }

    public void setTableBarcode(Table t){
        // Replaces the field with orderSystem's table of the same id. Nothing on screen changes
        // until refresh or setTable runs.
        this.table = orderSystem.getTableById(t.getId());
    }

    /**
     * Adapter over the current OrderItem list. The list is never null, setOrderItems swaps it and
     * notifies the ListView, and getItemId returns 0 for every row.
     */
    class OrderListAdapter extends BaseAdapter {

        Context context;
        List<OrderItem> list;

        public OrderListAdapter(
                Context context,
                List<OrderItem> list) {
            this.context = context;
            this.list = (list == null) ? new ArrayList<OrderItem>() : list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public OrderItem getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            // Recycled rows are reused, and every field and visibility below is set again, so
            // nothing from a previous item remains shown.
            if (view == null) {
                LayoutInflater layoutInflater = LayoutInflater
                        .from(context);

                view = layoutInflater.inflate(R.layout.order_list_item, null);
            }

            TextView tvNo = (TextView) view.findViewById(R.id.tv_no);
            TextView tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
            TextView tvUnitPrice = (TextView) view.findViewById(R.id.tv_unit_price);
            TextView tvQuantity = (TextView) view.findViewById(R.id.tv_quantity);
            TextView tvTotal = (TextView) view.findViewById(R.id.tv_total);

            OrderItem item = getItem(pos);

            // Row numbers start at 1: position 0 shows "1".
            tvNo.setText(String.valueOf(pos+1));
            tvProductName.setText(item.getName());
            tvUnitPrice.setText(NF.fc(item.getUnitPrice()));
            tvQuantity.setText(NF.fn(item.getQuantity()));
            tvTotal.setText(NF.fc(item.getSum()));

            // 商品オプション,注文オプション
            TableRow trOption = (TableRow)view.findViewById(R.id.tr_options);

            StringBuilder sbOption = new StringBuilder();
            TextView textOption = (TextView)view.findViewById(R.id.tv_options);
            // Each product option is followed by three spaces, e.g. "Large   Hot   ".
            if(item.hasProductOption()){
                for(String strItem : item.getProductOptionItems()){
                    sbOption.append(strItem).append("   ");
                }
                textOption.setText(sbOption.toString());
                trOption.setVisibility(View.VISIBLE);
            } else {
                trOption.setVisibility(View.GONE);
            }
            
            // The service amount is quantity times the original unit price, e.g. 2 × 500 = 1000.
            // It is appended after any options and shown even when the item has no product
            // options.
            if(item.isServiceApplied()){
                sbOption.append("サービス提供: ");
                sbOption.append(NF.fc(item.getQuantity() * item.getUnitPriceOriginal()));
                textOption.setText(sbOption.toString());
                trOption.setVisibility(View.VISIBLE);
            }

            TextView tvOrderOption = (TextView)view.findViewById(R.id.tv_order_option);
            if(item.hasOrderOption()){

                tvOrderOption.setText(item.getOrderOptionItem());
                tvOrderOption.setVisibility(View.VISIBLE);
            } else {
                tvOrderOption.setVisibility(View.GONE);
            }

            return view;
        }

        void setOrderItems(List<OrderItem> list) {
            // null becomes an empty list, so getCount and getItem never see null.
            this.list = (list == null) ? new ArrayList<OrderItem>() : list;
            notifyDataSetChanged();
        }
    }
}
