/*
 * Shows an order screen with a vertical list of menu tabs and a grid of product tiles for the
 * selected tab, and passes a tapped product to the host activity through OnMenuItemSelectListener.
 * The menu list is fetched from the order system when the fragment attaches. The host must call
 * setTable before any free-menu tab is tapped, because that check reads the table's customer.
 * Tapping a tab first checks the free-menu rules. It then records the index in selectedTab, resets
 * every visible tab's style, highlights the tapped tab and swaps in a new product adapter whose
 * slots follow each item's position. Tab and grid colours cycle through five groups keyed on the
 * tab index.
 */
package com.belsara.joinpos.pos.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.beans.Menu;
import com.belsara.joinpos.pos.beans.MenuItem;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.commons.Constants;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = OrderFragment.class.getSimpleName();
    ListView lvGroupTab;
    MenuTabAdapter menuTabAdapter;
    GridView gvProduct;

    public OnMenuItemSelectListener listener;

    List<Menu> menuList;

    /**
     * Index of the highlighted tab. MenuTabAdapter.getView and clickTab both read it, and its
     * starting value of 0 matches the first menu shown by initMenuItemList.
     */
    int selectedTab = 0;

    /**
     * Root view kept so its height can size the product rows.
     */
    View fragment_order_view;

    Activity callActivity;

    /**
     * Set through setTable and read only by the free-menu check in the tab click handler.
     */
    Table table;
    /**
     * Shared settings, where the computed product row height is cached under "rowHeight".
     */
    Settings settings = PosApplication.getInstance().getSettings();

    public interface OnMenuItemSelectListener {
        public void onMenuItemSelected(MenuItem item);
    }

    /**
     * Loads the menu list before any view exists, so both adapters can read it. A host that does
     * not implement OnMenuItemSelectListener fails here with a ClassCastException naming the
     * activity, rather than on the first product tap.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        menuList = PosApplication.getInstance().getOrderSystem().getMenuList();
        this.callActivity = activity;
        try {
            listener = (OnMenuItemSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnMenuItemSelectListener.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        menuTabAdapter = new MenuTabAdapter(callActivity);
        fragment_order_view = view;
        lvGroupTab = (ListView) view.findViewById(R.id.lv_grouptab);
        lvGroupTab.setOnItemClickListener(this);
        lvGroupTab.setAdapter(menuTabAdapter);
        gvProduct = (GridView) view.findViewById(R.id.gv_product);
        // Runs after inflation but before layout. At this point fragment_order_view.getHeight() is
        // 0, so the row height comes from the stored setting or from the dimension resource.
        initMenuItemList();
        return view;
    }

    /**
     * Picks one of five tab drawables and colours from pos modulo 5 and returns the colour id.
     * Remainder 1 has no case and falls to the default, so pos 6 (6 % 5 = 1) gets tab2/group2 and
     * pos 7 gets tab3/group3. Keep it in step with getTabColorResid so the grid colour matches its
     * tab.
     */
    public int setTabColor(View v, int pos) {
        int colorResid = 0;
        switch (pos % 5) {
            case 0:
                v.setBackgroundResource(R.drawable.dw_order_tab1);
                colorResid = R.color.group1;
                break;
            case 2:
                v.setBackgroundResource(R.drawable.dw_order_tab3);
                colorResid = R.color.group3;
                break;
            case 3:
                v.setBackgroundResource(R.drawable.dw_order_tab4);
                colorResid = R.color.group4;
                break;
            case 4:
                v.setBackgroundResource(R.drawable.dw_order_tab5);
                colorResid = R.color.group5;
                break;
            default:
                v.setBackgroundResource(R.drawable.dw_order_tab2);
                colorResid = R.color.group2;
                break;
        }
        return colorResid;
    }

    /**
     * Uses the same pos-modulo-5 mapping as setTabColor but touches no view. clickTab uses it to
     * colour the grid behind the selected tab.
     */
    private int getTabColorResid(int pos) {
        int colorResid = 0;
        switch (pos % 5) {
            case 0:
                colorResid = R.color.group1;
                break;
            case 2:
                colorResid = R.color.group3;
                break;
            case 3:
                colorResid = R.color.group4;
                break;
            case 4:
                colorResid = R.color.group5;
                break;
            default:
                colorResid = R.color.group2;
                break;
        }
        return colorResid;
    }

    /**
     * Maps an item's background code 1 to 5 to a product tile drawable. Any other code returns 0,
     * which setBackgroundResource treats as no background.
     */
    private int getMenuItemColorResid(int color) {
        int res = 0;
        switch (color) {
            case 1:
                res = R.drawable.dw_product_item1;
                break;
            case 2:
                res = R.drawable.dw_product_item2;
                break;
            case 3:
                res = R.drawable.dw_product_item3;
                break;
            case 4:
                res = R.drawable.dw_product_item4;
                break;
            case 5:
                res = R.drawable.dw_product_item5;
                break;
        }
        return res;
    }

    /**
     * Builds a fixed grid of Constants.MENU_COUNT_MAX slots, where null means an empty tile, and
     * places each item at its 1-based position, so position 1 lands at index 0. Positions above
     * the maximum are dropped. A later item with the same position replaces the earlier one, and a
     * position below 1 makes list.set throw IndexOutOfBoundsException.
     */
    private List<MenuItem> getMenuItems(Menu menu) {
        List<MenuItem> list = new ArrayList<MenuItem>();
        for (int i = 0; i < Constants.MENU_COUNT_MAX; i++) {
            list.add(null);
        }
        for (MenuItem item : menu.getItems()) {
            if (item.getPosition() > Constants.MENU_COUNT_MAX) continue;
            list.set(item.getPosition() - 1, item);
        }
        return list;
    }

    private void initMenuItemList() {
        // Shows the first menu's items on the group1 background, matching selectedTab 0. With a
        // null or empty menu list the grid gets no adapter.
        if (menuList != null && !menuList.isEmpty()) {
            gvProduct.setAdapter(new MenuItemAdapter(callActivity, getMenuItems(menuList.get(0)), fragment_order_view.getHeight()));
            // Consuming ACTION_MOVE stops the grid from scrolling, so tiles stay in their fixed
            // slots. Returning false for every other action lets taps reach the tile click
            // listeners.
            gvProduct.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        return true;
                    }
                    return false;
                }

            });
            gvProduct.setBackgroundResource(R.color.group1);
        }
    }

    /**
     * Called from a tab's click handler with the tab layout, whose tag holds its Menu. The grid
     * colour comes from selectedTab, so the caller must update selectedTab first. A new adapter is
     * built on every switch, using the fragment's current height for the row size.
     */
    public void clickTab(View v) {
        Menu menu = (Menu) v.getTag();
        selecteTab(v);
        MenuItemAdapter adapter = new MenuItemAdapter(callActivity, getMenuItems(menu), fragment_order_view.getHeight());
        gvProduct.setAdapter(adapter);
        gvProduct.setOnTouchListener(new View.OnTouchListener() {
                                         @Override
                                         public boolean onTouch(View v, MotionEvent event) {
                                             if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                                 return true;
                                             }
                                             return false;
                                         }
                                     }
        );
        gvProduct.setBackgroundResource(getTabColorResid(selectedTab));
    }

    /**
     * Highlights one tab with white text, a drop shadow and fake-bold paint. It leaves the tab's
     * shadow image alone; callers hide that themselves.
     */
    public void selecteTab(View v) {
        TextView tv1 = (TextView) v.findViewById(R.id.tv_group1);
        TextView tv2 = (TextView) v.findViewById(R.id.tv_group2);
        tv1.setShadowLayer(4, 4, 4, getResources().getColor(R.color.black));
        tv2.setShadowLayer(4, 4, 4, getResources().getColor(R.color.black));
        tv1.setTextColor(getResources().getColor(R.color.white));
        tv2.setTextColor(getResources().getColor(R.color.white));
        tv1.setPaintFlags(tv1.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        tv2.setPaintFlags(tv2.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    }

    /**
     * Resets only the rows the ListView currently holds as children. Rows scrolled out of view are
     * restyled from selectedTab by MenuTabAdapter.getView when they reappear.
     */
    public void clearTab() {
        for (int i = 0; i < lvGroupTab.getChildCount(); i++) {
            View child = lvGroupTab.getChildAt(i);
            child.findViewById(R.id.iv_tab_shadow).setVisibility(View.VISIBLE);
            TextView tv1 = (TextView) child.findViewById(R.id.tv_group1);
            TextView tv2 = (TextView) child.findViewById(R.id.tv_group2);
            tv1.setShadowLayer(0, 0, 0, getResources().getColor(R.color.black));
            tv2.setShadowLayer(0, 0, 0, getResources().getColor(R.color.black));
            tv1.setTextColor(getResources().getColor(R.color.gray));
            tv2.setTextColor(getResources().getColor(R.color.gray));
            tv1.setTypeface(null, Typeface.NORMAL);
            tv2.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * Resets a single row to the unselected look. getView needs this for every non-selected row
     * because a recycled row may still carry the selected styling.
     */
    public void clearTab(View child) {
        child.findViewById(R.id.iv_tab_shadow).setVisibility(View.VISIBLE);
        TextView tv1 = (TextView) child.findViewById(R.id.tv_group1);
        TextView tv2 = (TextView) child.findViewById(R.id.tv_group2);
        tv1.setShadowLayer(0, 0, 0, getResources().getColor(R.color.black));
        tv2.setShadowLayer(0, 0, 0, getResources().getColor(R.color.black));
        tv1.setTextColor(getResources().getColor(R.color.gray));
        tv2.setTextColor(getResources().getColor(R.color.gray));
        tv1.setTypeface(null, Typeface.NORMAL);
        tv2.setTypeface(null, Typeface.NORMAL);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    /**
     * Gives one row per Menu, reading menuList on each call, so it depends on the list loaded in
     * onAttach.
     */
    class MenuTabAdapter extends BaseAdapter {

        Context mContext;

        public MenuTabAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return menuList.size();
        }

        @Override
        public Menu getItem(int pos) {
            return menuList.get(pos);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Rows are recycled, so every call sets all visual state again: the selected or plain
         * style, name visibility, colour, tag and click listener.
         */
        @Override
        public View getView(final int pos, View v, ViewGroup parent) {
            if (v == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                v = inflater.inflate(R.layout.group_tab_item, null);
            }
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll_group);
            Menu menu = menuList.get(pos);
            TextView textView1 = (TextView) layout.findViewById(R.id.tv_group1);
            TextView textView2 = (TextView) layout.findViewById(R.id.tv_group2);
            // getName1 must not be null: replaceAll on a null name throws NullPointerException.
            // getName2 returns "" for a missing name.
            textView1.setText(menu.getName1().replaceAll("｜", "ー"));
            textView2.setText(menu.getName2().replaceAll("｜", "ー"));
            // A null or empty second name removes that line from the layout, so the tab shows a
            // single line.
            if (menu.getName2() == null || menu.getName2().isEmpty()) {
                textView2.setVisibility(View.GONE);
            } else {
                textView2.setVisibility(View.VISIBLE);
            }
            final ImageView shadowView = (ImageView) v.findViewById(R.id.iv_tab_shadow);
            // The selected row hides its shadow image and gets the highlight; every other row is
            // reset.
            if (selectedTab == pos) {
                shadowView.setVisibility(View.INVISIBLE);
                selecteTab(v);
            } else {
                clearTab(v);
            }
            // The colour follows the row index, so tab 0 is always group1, the same background
            // initMenuItemList gives the grid.
            setTabColor(layout, pos);
            layout.setTag(menu);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Menu menu = (Menu) v.getTag();
                    // A free-menu tab opens only when the table's customer has the free menu
                    // applied and this tab's id is not in the customer's except list. Otherwise an
                    // error dialog appears and the current tab stays selected.
                    if (menu.isFreeMenu()) {
                        if (!table.getCustomer().isFreeMenuApplied()) {
                            DialogHelper.showMsgDialog(getActivity(), R.string.title_error, R.string.msg_error_freemenu_not_allowed, null);
                            return;
                        } else {
                            Integer tabId = menu.getId();
                            boolean freeMenuAllowed = true;
                            for (Integer exceptTabId : table.getCustomer().getExceptTabIdList()) {
                                if (tabId.equals(exceptTabId)) {
                                    freeMenuAllowed = false;
                                    break;
                                }
                            }
                            if (!freeMenuAllowed) {
                                DialogHelper.showMsgDialog(getActivity(), R.string.title_error, R.string.msg_error_freemenu_not_allowed, null);
                                return;
                            }
                        }
                    }
                    // selectedTab is set first because clickTab colours the grid from it. clearTab
                    // runs before clickTab so the reset does not undo the new highlight.
                    selectedTab = pos;
                    clearTab();
                    clickTab(v);
                    // shadowView was captured when this row was bound; hiding it completes the
                    // selected look that selecteTab leaves out.
                    shadowView.setVisibility(View.INVISIBLE);
                }

            });
            return v;
        }

    }

    /**
     * Supplies the product grid with one cell per slot from getMenuItems; null slots become blank
     * tiles.
     */
    class MenuItemAdapter extends BaseAdapter {

        Context mContext;
        List<MenuItem> items;
        int rowHeight;

        public MenuItemAdapter(Context context, List<MenuItem> items2, int grideViewHeight) {
            this.mContext = context;
            // A row height stored in settings is used by every later adapter; it is derived only
            // while the stored value is 0. When the height is not yet known, the dimension
            // resource is used and nothing is stored, so a later adapter can still compute and
            // save a value.
            rowHeight = settings.getInt("rowHeight", 0);
            if (rowHeight == 0) {
                if (grideViewHeight == 0)
                    rowHeight = (int)mContext.getResources().getDimensionPixelSize(R.dimen.product_item_height);
                else {
                    // eight rows fill the grid height
                    rowHeight = (int)grideViewHeight / 8 - 6;
                    // Example: a fragment height of 800 px gives 800 / 8 - 6 = 94 px, which is
                    // saved and reused from then on.
                    settings.putInt("rowHeight", rowHeight);
                }
            }
            this.items = items2;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MenuItem getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int pos, View v, ViewGroup parent) {
            if (v == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                v = inflater.inflate(R.layout.product_item, parent, false);
                // Only a freshly inflated cell gets its height set here; recycled cells already
                // have it.
                v.getLayoutParams().height = rowHeight;
            }
            TextView textView0 = (TextView) v.findViewById(R.id.tv_isoption);
            TextView textView1 = (TextView) v.findViewById(R.id.tv_product1);
            TextView textView2 = (TextView) v.findViewById(R.id.tv_product2);

            MenuItem menuItem = items.get(pos);
            if (menuItem != null) {
                // Background, names, option marker, tag and click handler are all set again
                // because the cell may be recycled from another item.
                v.setBackgroundResource(getMenuItemColorResid(menuItem.getBackground()));
                textView1.setText(menuItem.getProduct().getName1());
                textView2.setText(menuItem.getProduct().getName2());
                if (menuItem.getProduct().getName2() == null || menuItem.getProduct().getName2().isEmpty()) {
                    textView2.setVisibility(View.GONE);
                } else {
                    textView2.setVisibility(View.VISIBLE);
                }
                // The option marker appears when the product has options or a tab id above 0;
                // otherwise the label is set to the clear string.
                if (menuItem.getProduct().hasOptions() || menuItem.getProduct().getTabId() > 0) {
                    textView0.setText(R.string.option_label);
                } else {
                    textView0.setText(R.string.clear);
                }
                v.setTag(menuItem);
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The item is read from the view's tag, not captured, so the handler
                        // reports the item the cell was last bound to.
                        MenuItem menuItem = (MenuItem) v.getTag();
                        listener.onMenuItemSelected(menuItem);
                    }

                });
            } else {
                // An empty slot only has its two name texts blanked.
                textView1.setText("");
                textView2.setText("");
            }
            return v;
        }

    }

    public void refresh() {

    }

    /**
     * Call this before any free-menu tab can be tapped, because the tab click reads this table's
     * customer.
     */
    public void setTable(Table table) {
        this.table = table;
    }

}
