/*
 * Shows the order system's tables one floor at a time as a grid of tiles, with a horizontal floor
 * bar, and passes taps and long presses on a tile to the host activity. getTableList groups the
 * tables by floor into tables and floorList and picks currentFloor, which is remembered in
 * settings under "currentFloor"; the inner adapter then draws only that floor's tables. Each tile
 * shows seating, times and the running total, and the checkWarn methods turn fields red when
 * thresholds from settings are passed. onAttach builds the data and adapter before onCreateView
 * attaches them to the grid, so that order is required. refresh reloads the grid only, while
 * picking a floor reloads the grid and the floor bar.
 */
package com.belsara.joinpos.pos.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.utils.NF;
import com.belsara.joinpos.pos.widget.FloorListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
    private static final String TAG = "TableListFragment";
    private RecyclerView floorListView;
    private FloorListAdapter floorListAdapter;
    /**
     * Floor whose tables the grid shows; null until getTableList first finds tables, and left
     * unchanged when a reload finds none.
     */
    private Integer currentFloor = null;
    private List<Integer> floorList = new ArrayList<Integer>();
    /**
     * Floor number mapped to that floor's tables in the order orderSystem returned them; cleared
     * and rebuilt by every getTableList call.
     */
    private Map<Integer, List<Table>> tables = new HashMap<Integer, List<Table>>();
    Settings settings;

    /**
     * The host activity must implement this (onAttach throws otherwise); the grid's click handlers
     * forward the touched Table to it.
     */
    public interface OnSelectTableListener {
        public void onSelectTable(Table table);

        public void onTableLongClicked(Table table);
    }

    GridView gvTables;
    TableListAdapter adapter;
    OnSelectTableListener listener;

    /**
     * Thresholds read once in onCreateView; warnPrice is an amount per person, the others are
     * minutes. The default 0 switches a warning off, since every check requires a positive
     * threshold; warnCleanupTime is instead read again for each cleaning tile.
     */
    int warnEntryTime,warnLatestOrder,warnPrice,warnPriceTime,warnFirstOrderTime,warnCleanupTime;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Rethrown with a readable message so a host without the listener fails at attach time
            // rather than on the first tap.
            listener = (OnSelectTableListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSelectTableListener.");
        }

        settings = PosApplication.getInstance().getSettings();

        // Loads the floors and builds the adapter here, before any view exists, because
        // onCreateView hands this adapter to the grid; with no tables, currentFloor is null,
        // tables.get returns null and the adapter falls back to an empty list.
        getTableList();
        adapter = new TableListAdapter(activity, tables.get(currentFloor));
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        View rootView = inflater.inflate(R.layout.fragment_table_list, container, false);

        gvTables = (GridView)rootView.findViewById(R.id.gv_tables);
        gvTables.setOnItemClickListener(this);
        gvTables.setOnItemLongClickListener(this);
        gvTables.setAdapter(adapter);

        floorListView = rootView.findViewById(R.id.floor_list_view);

        warnEntryTime = settings.getInt("warnEntryTime",0);
        warnLatestOrder = settings.getInt("warnLatestOrder",0);
        warnPrice = settings.getInt("warnPrice",0);
        warnPriceTime = settings.getInt("warnPriceTime",0);
        warnFirstOrderTime = settings.getInt("warnFirstOrderTime",0);

        floorListView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        floorListView.setLayoutManager(mLayoutManager);

        // Reloads the tables once more and, unlike onAttach, also sets up the floor bar, which
        // needs floorListView found above.
        refreshContents();

        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // position indexes the adapter's current list, so the Table passed on always belongs to
        // currentFloor.
        listener.onSelectTable(adapter.getItem(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        listener.onTableLongClicked(adapter.getItem(position));
        // Returning true consumes the long press so the ordinary click handler is not also run.
        return true;
    }

    /**
     * Reloads tables and redraws the grid for the current floor but leaves the floor bar as it
     * was, unlike refreshContents.
     */
    public void refresh() {
        getTableList();
        adapter.setTableItems(tables.get(currentFloor));
    }

    class TableListAdapter extends BaseAdapter {
        Context context;
        List<Table> list;

        public TableListAdapter(Context context, List<Table> list) {
            this.context = context;
            // A null list becomes an empty one so getCount and getItem never see null.
            this.list = list != null ? list : new ArrayList<Table>();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Table getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        void setTableItems(List<Table> list) {
            this.list = list != null ? list : new ArrayList<Table>();
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled tiles keep what the previous table set, which is why both branches below
            // reset texts, colors and visibility.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.table_list_item, null);
            }

            TextView tableNo = (TextView)view.findViewById(R.id.table_number);
            TextView persons = (TextView)view.findViewById(R.id.persons);
            TextView personsinsu = (TextView)view.findViewById(R.id.personsinsu);
            TextView intime = (TextView)view.findViewById(R.id.intime);
            TextView outtime = (TextView)view.findViewById(R.id.outtime);
            TextView price = (TextView)view.findViewById(R.id.price);
            ImageView coupon =(ImageView)view.findViewById(R.id.iv_coupon);
            ImageView selfMode =(ImageView)view.findViewById(R.id.iv_self_order);

            TextView tblgroup = (TextView)view.findViewById(R.id.table_group);
            TextView customer = (TextView)view.findViewById(R.id.table_customer);

            Table table = getItem(position);
            tableNo.setText(table.getTableNo());
            tblgroup.setText("");
            customer.setText("");

            if (table.isEmpty() == true) {
                // Table is not in use
                view.setBackgroundResource(R.drawable.dw_tablelist_unset);
                persons.setText("");
                intime.setText("");
                outtime.setText("");
                price.setText("");
                personsinsu.setVisibility(View.INVISIBLE);
                coupon.setVisibility(View.GONE);
                selfMode.setVisibility(View.GONE);
                tableNo.setTextColor(Color.GRAY);
                tableNo.setBackgroundColor(getResources().getColor(R.color.table_unset_border));

                // State 5 shows the in_cleaning label and may flag the table number when cleanup
                // has run too long.
                if(table.getCurrentState() == 5){
                    outtime.setText(R.string.in_cleaning);

                    warnCleanupTime=settings.getInt("warnCleanupTime",0);

                    if(warnCleanupTime > 0){
                        Long times = table.getCleanupTime().getTime();
                        Long curtime = new Date().getTime();
                        // Whole minutes since getCleanupTime, truncated: 12.5 minutes gives 12, so
                        // with warnCleanupTime 10 the table number turns status_cleaning_timeover,
                        // while with 12 it does not.
                        Long difftimes = (curtime - times)/60000;//분값

                        if(warnCleanupTime < difftimes){
                            tableNo.setBackgroundColor(getResources().getColor(R.color.status_cleaning_timeover));
                        }

                    }

                }
                else if(table.getCurrentState() == 6){
                    outtime.setText(R.string.reserved_table);
                    outtime.setTextColor(Color.BLACK);
                }

            }
            else {
                // Table is in use
                Customer subscription = table.getCustomer();

                intime.setText(NF.ft(subscription.getEntryTime()));

                Date outTime = subscription.getLastOrderTime();
                outtime.setText(NF.ft(outTime));

                // A zero from getTotalSumMemory for this table and last order time makes it use
                // the value setTotalSumMemory returns instead.
                long totalPrice = orderSystem.getTotalSumMemory(table.getId(),outTime);
                if(totalPrice == 0)
                    totalPrice = orderSystem.setTotalSumMemory(table);

                price.setText(NF.fc(totalPrice));

                tblgroup.setText("");
                // Tables joined to a master show "G-M" on the master itself and "G-" plus the
                // master's table number on the others.
                if(table.getMasterTable() != null){
                    final Table master = table.getMasterTable();
                    if(table.getTableNo().equals(master.getTableNo()))
                        tblgroup.setText("G-M");
                    else
                        tblgroup.setText("G-"+master.getTableNo());
                }

                if(settings.getBoolean("useMembership") && subscription.isMembership()){
                    // A blank member name shows the new_member string; longer names are cut to six
                    // characters, so "ABCDEFGH" shows as "ABCDEF".
                    customer.setText(TextUtils.isEmpty(subscription.getCustomerName()) ? getResources().getString(R.string.new_member) : (subscription.getCustomerName().length()>6) ? subscription.getCustomerName().substring(0,6):subscription.getCustomerName());
                }

                boolean selfModeActivated = subscription.isSelfModeApplied();

                if(selfModeActivated == false) {

                    // Only without self mode: a non-empty QR code replaces the group label set
                    // just above, and a sent code puts a fixed label in the customer field.
                    final String qrcode = table.getQRcode();

                    if(qrcode!=null && qrcode.isEmpty() == false){
                        tblgroup.setText(qrcode);

                        if(table.isSendQRcode())
                            customer.setText("注文可");

                    }
                }

                // With tableInfoCheck on, the head count and its unit label are hidden.
                if (settings.getBoolean("tableInfoCheck") == true) {
                    persons.setText("");
                    personsinsu.setVisibility(View.INVISIBLE);
                } else {
                    persons.setText(String.valueOf(subscription.getNumberOfPeople()));
                    personsinsu.setVisibility(View.VISIBLE);
                }


                // A finished last order gives the tile the same background as an unused table;
                // otherwise the free-menu flag picks between the two in-use backgrounds.
                if(subscription.isLastOrderFinished() == true){
                    view.setBackgroundResource(R.drawable.dw_tablelist_unset);
                }
                else{
                    boolean freeDrinkApplied = subscription.isFreeMenuApplied();
                    if(freeDrinkApplied == true){
                        view.setBackgroundResource(R.drawable.dw_tablelist_freedrink_item);
                    }
                    else{
                        view.setBackgroundResource(R.drawable.dw_tablelist_item);

                    }

                }


                // Default in-use colors; the warning checks below may override the table number
                // background.
                tableNo.setBackgroundColor(getResources().getColor(R.color.table_set_border));
                tableNo.setTextColor(getResources().getColor(R.color.table_font_unset));

                if(subscription.getCoupon() != null){
                    coupon.setVisibility(View.VISIBLE);
                }
                else{
                    coupon.setVisibility(View.GONE);
                }

                if(selfModeActivated ==true){
                    selfMode.setVisibility(View.VISIBLE);
                }
                else{
                    selfMode.setVisibility(View.GONE);
                }

                // Counts triggered warnings; any count above zero colors the table number with
                // warning_tablename at the end.
                int warningCount = 0;

                intime.setTextColor(getResources().getColor(R.color.black));
                outtime.setTextColor(getResources().getColor(R.color.black));
                price.setTextColor(getResources().getColor(R.color.black));


                // Unit-time tables show the stay length in minutes and always recompute the total
                // through setTotalSumMemory, ignoring the cached value used above.
                if (subscription.isUnitTimeApplied()) {

                    outtime.setText((subscription.getSojournTime() + getResources().getString(R.string.minute)));
                    outtime.setTextColor(getResources().getColor(R.color.blue));

                    totalPrice = orderSystem.setTotalSumMemory(table);
                    price.setText( NF.fc(totalPrice));

                }else{
                    // A limit time, unless swLimitTimeCancel is set, replaces the last order time
                    // and suppresses the entry, latest-order, first-order and price checks.
                    if(subscription.getLimitTime() != null && settings.getBoolean("swLimitTimeCancel") == false){
                        outtime.setText(NF.ft(subscription.getLimitTime()));

                        // 1 (10 minutes or less left) reddens the limit time; 2 (limit passed)
                        // also reddens the entry time; either adds one warning.
                        int limitWarn = checkWarnLimitTime(subscription.getLimitTime().getTime());

                        if(limitWarn > 0) {
                            warningCount++;
                            outtime.setTextColor(getResources().getColor(R.color.red));
                            if(limitWarn == 2)
                                intime.setTextColor(getResources().getColor(R.color.red));
                        }
                        else{
                            intime.setTextColor(getResources().getColor(R.color.black));
                            outtime.setTextColor(getResources().getColor(R.color.black));
                        }

                    }else {
                        //입장시간 메모리 설정 부분 체크(warnEntryTime)
                        boolean veAlm = checkWarnEntryTime(subscription.getEntryTime().getTime());

                        // Entry time is only judged when it is a positive timestamp.
                        if(subscription.getEntryTime().getTime() > 0){
                            if(veAlm == true){
                                warningCount++; //입장경과시간 강조, 입장시간만 변경
                                intime.setTextColor(getResources().getColor(R.color.red));
                            }
                            else{
                                intime.setTextColor(getResources().getColor(R.color.black));
                            }
                        }


                        //최근 주문경과시간 강조 체크(warnLatestOrder)
                        if(subscription.getLastOrderTime() != null){
                            // With a last order, its age can redden the last order time; without
                            // one, the first-order check below may apply.
                            boolean veAlm2 = checkWarnLatestOrder(subscription.getLastOrderTime().getTime());

                            if(subscription.getLastOrderTime().getTime() > 0){
                                if(veAlm2 == true){
                                    warningCount++; //최근 주문경과시간 강조
                                    outtime.setTextColor(getResources().getColor(R.color.red));
                                }
                                else{
                                    outtime.setTextColor(getResources().getColor(R.color.black));
                                }
                            }
                        }else{
                            //첫주문 경과시간 강조 체크(최근 주문이 없으면서 입장시간이 초과 되었을때)
                            boolean veAlmFirst = checkWarnFirstOrder(subscription.getEntryTime().getTime());

                            // A first-order warning only swaps the tile background, overriding the
                            // one chosen above, and does not add to warningCount.
                            if(veAlmFirst == true){
                                //ONLY 첫주문 화면 배경 변경
                                view.setBackgroundResource(R.drawable.dw_tablelist_firstorder);
                            }

                        }



                        //1인당 설정금액 표시 체크(1명 평균 금액 미달 강조) (warnPrice)
                        boolean vePrice = checkWarnPrice(subscription.getEntryTime().getTime(), totalPrice, subscription.getNumberOfPeople());

                        // Uses totalPrice as computed above, so the per-person average is based on
                        // the cached or recomputed total.
                        if(subscription.getEntryTime().getTime() > 0){
                            if(vePrice == true){
                                warningCount++; //1명 설정금액 미달 표시
                                price.setTextColor(getResources().getColor(R.color.red));
                            }
                            else{
                                price.setTextColor(getResources().getColor(R.color.black));
                            }
                        }

                    }

                }

                // Middle payment prefixes the temporary label and colors the price blue, replacing
                // any red set by the price check.
                if(table.isMiddlePay() == true){
                    price.setText(getResources().getString(R.string.temporary) + "  " + NF.fc(totalPrice));
                    price.setTextColor(getResources().getColor(R.color.blue));
                }

                if(warningCount > 0){
                    tableNo.setBackgroundColor(getResources().getColor(R.color.warning_tablename));
                }
                else{
                    tableNo.setBackgroundColor(getResources().getColor(R.color.table_set_border));
                }

            }

            return view;
        }
    }
    
    //마이너스(-) 값은 제한시간 초과이므로 1이 아닌 2를 반환 합니다.
    public int checkWarnLimitTime(Long orderTime){

        Date curTime = new Date();
        // Minutes left until the limit time passed in, truncated toward zero: 5.5 minutes left
        // gives 5 and returns 1, while a limit passed 30 seconds ago gives 0, not a negative
        // value, and still returns 1; 2 is only returned after a full minute past.
        Long limitTime = (orderTime - curTime.getTime()) / 60000; // msec to min

        if(limitTime < 0)
            return 2;//제한 시간지남

        if(10 >= limitTime) // 10분이하 남은경우
            return 1;

        return 0;

    }

    /**
     * True when the given entry timestamp is more than warnEntryTime whole minutes ago; with
     * warnEntryTime 90, 91.5 minutes gives 91 and returns true, 90.9 gives 90 and returns false.
     */
    public boolean checkWarnEntryTime(Long orderTime){
        Date curTime = new Date();
        Long diffTime = (curTime.getTime() - orderTime) / 60000;

        if(warnEntryTime>0 && (warnEntryTime < diffTime) )
            return true;

        return false;
    }

    /**
     * Same whole-minute rule as checkWarnEntryTime, measured from the entry time against
     * warnFirstOrderTime.
     */
    public boolean checkWarnFirstOrder(Long orderTime){
        Date curTime = new Date();
        Long diffTime = (curTime.getTime() - orderTime) / 60000;

        if(warnFirstOrderTime>0 && (warnFirstOrderTime < diffTime) )
            return true;

        return false;
    }

    /**
     * Same whole-minute rule, measured from the last order time against warnLatestOrder.
     */
    public boolean checkWarnLatestOrder(Long orderTime){
        Date curTime = new Date();
        Long diffTime = (curTime.getTime() - orderTime) / 60000;

        if(warnLatestOrder>0 && (warnLatestOrder < diffTime) )
            return true;

        return false;
    }

    /**
     * After more than warnPriceTime minutes, compares warnPrice with the integer average per
     * person: total 5000 for 3 people averages 1666, so warnPrice 2000 returns true; zero people
     * returns false before dividing.
     */
    public boolean checkWarnPrice(Long orderTime, long totalPrice, int people){
        if(people == 0) return false;//사람수가 없으면 강조 안함

        Date curTime = new Date();
        Long diffTime = (curTime.getTime() - orderTime) / 60000;

        if(warnPriceTime>0 && (warnPriceTime < diffTime)  ) {
            if(warnPrice > totalPrice/people)
                return true;
        }

        return false;

    }

    /**
     * Full reload: regroups tables by floor, then redraws the grid and rebuilds the floor bar.
     */
    private void refreshContents() {

        getTableList();

        updateAll();
    }


    //테이블을 층으로 나눔처리
    private void getTableList() {

        // The map and floor list are cleared before the empty check, so an empty result leaves
        // both empty while currentFloor keeps its old value.
        List<Table> tableList = orderSystem.getTableList();

        tables.clear();
        floorList.clear();

        if (tableList == null || tableList.size() == 0) return;

        for (final Table table : tableList) {

            if (!tables.containsKey(table.getFloor())) {
                tables.put(table.getFloor(), new ArrayList<Table>());
            }

            tables.get(table.getFloor()).add(table);
        }

        //fill floor list from the table floors
        floorList.addAll(tables.keySet());
        // Ascending order so floorList.get(0) is the lowest floor and the floor bar lists floors
        // in numeric order.
        Collections.sort(floorList, Integer::compareTo);


        // The stored floor is used if it still exists; otherwise the lowest floor is chosen and
        // written back, so a deleted floor is not requested again.
        int lastLoadedFloor = settings.getInt("currentFloor", floorList.get(0));

        if (!floorList.contains(lastLoadedFloor)) {
            currentFloor = floorList.get(0);
            settings.putInt("currentFloor", currentFloor);
        } else {
            currentFloor = lastLoadedFloor;
        }

    }


    /**
     * update table list UI (table grid and floor list)
     */
    private void updateAll() {
        // A currentFloor with no entry in the map yields null, shown as an empty grid.
        this.adapter.setTableItems(tables.get(currentFloor));

        // The floor bar appears only with two or more floors; with one floor it is hidden.
        if (floorList.size() > 1) {

            floorListAdapter = new FloorListAdapter(floorList, currentFloor);
            floorListView.setAdapter(floorListAdapter);
            // Picking a floor stores it in settings before refreshContents, so getTableList reads
            // it back as the stored floor; each reload creates a fresh FloorListAdapter and
            // listener.
            floorListAdapter.setListener((position, id) -> {
                currentFloor = id;

                settings.putInt("currentFloor", currentFloor);

                refreshContents();


            });

            floorListView.setVisibility(View.VISIBLE);

        } else {
            floorListView.setVisibility(View.GONE);
        }
    }
}
