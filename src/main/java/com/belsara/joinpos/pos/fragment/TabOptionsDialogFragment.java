/*
 * Shows a two-stage dialog for picking option products for one menu item. The item's product names
 * up to two menu tabs, which setMenuItem looks up in orderSystem's menu list; their items fill a
 * grid in which each cell toggles a selected flag. OK on the grid switches to a summary of the
 * chosen products, and OK on the summary sends them to the host through
 * OnTabOptionCompletedListener and closes the dialog. The neutral button, enabled only on the
 * summary, sends the selection, clears it and returns to the grid so another round can be entered
 * without closing.
 */
package com.belsara.joinpos.pos.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Menu;
import com.belsara.joinpos.pos.beans.MenuItem;
import com.belsara.joinpos.pos.beans.Product;
import com.belsara.joinpos.pos.commons.Constants;
import com.belsara.joinpos.pos.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class TabOptionsDialogFragment extends BaseDialogFragment {

    /**
     * setMenuItem runs here on the fresh fragment, so orderSystem's menu list must be readable
     * before the fragment is attached. setRetainInstance keeps the resolved tabs and adapter
     * across configuration changes.
     */
    public static TabOptionsDialogFragment newInstance(MenuItem menuItem) {
        TabOptionsDialogFragment frag = new TabOptionsDialogFragment();
        frag.setRetainInstance(true);
        frag.setMenuItem(menuItem);
        return frag;
    }

    private static final String TAG = "TabOptionsDialogFragment";

    /**
     * Child indices of the ViewSwitcher: 0 is the option grid, 1 is the summary of selected
     * options.
     */
    private static final int SELECT_OPTION_VIEW = 0;
    private static final int SELECTED_OPTION_VIEW = 1;

    public interface OnTabOptionCompletedListener {
        /**
         * Called with the products selected in the grid, which may be an empty list.
         */
        void onTabOptionCompleted(MenuItem menuItem, List<Product> selected);
    }

    public OnTabOptionCompletedListener listener;

    TextView tvMessage;
    ViewSwitcher vsSwitcher;
    GridView gvProduct;
    View selectedOptionsView;
    LinearLayout llSelectedOptions;

    MenuItem menuItem;

    /**
     * Menus whose ids match the product's tabId and tabId2; each stays null when no menu matches.
     */
    Menu tab = null;
    Menu tab2 = null;

    MenuItemAdapter adapter;

    private void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;

        // Keeps the first menu whose id equals the product's tabId; a null product skips every
        // entry, leaving tab null.
        List<Menu> tabList = orderSystem.getMenuList();

        for (Menu tab : tabList) {
            if (menuItem.getProduct() == null) continue;
            if (tab.getId() == menuItem.getProduct().getTabId()) {
                this.tab = tab;
                break;
            }
        }

        // Same search for tabId2, filling tab2.
        for (Menu tab2 : tabList) {
            if (menuItem.getProduct() == null) continue;
            if (tab2.getId() == menuItem.getProduct().getTabId2()) {
                this.tab2 = tab2;
                break;
            }
        }

    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the listener interface
        try {
            listener = (OnTabOptionCompletedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnTabOptionCompletedListener.");
        }
    }

    @Override
    public void onResume() {
        // The dialog width is 80% of the screen, e.g. 1280 px wide gives 1024 px; it is applied
        // before super.onResume.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        if (getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = width;
            getDialog().getWindow().setAttributes(params);
        }
        super.onResume();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_tab_options_dialog,
                null, false);
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        vsSwitcher = (ViewSwitcher) view.findViewById(R.id.vs_switcher);

        gvProduct = (GridView) view.findViewById(R.id.gv_product);
        selectedOptionsView = view.findViewById(R.id.sv_selected_options);
        llSelectedOptions = (LinearLayout) view
                .findViewById(R.id.ll_selected_options);

        // Without a second tab the grid holds only tab's fixed slots; with one, tab2's items
        // follow those slots.
        if (tab2 == null) {
            adapter = new MenuItemAdapter(getActivity(),
                    getMenuItems(tab));
        } else {
            adapter = new MenuItemAdapter(getActivity(),
                    getMenuItems2(tab, tab2));
        }
        gvProduct.setAdapter(adapter);

        // Each dialog opens on the selection grid.
        switchView(SELECT_OPTION_VIEW);

        String title = menuItem.getProduct().getName();

        // Build dialog content
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(view)
                .setPositiveButton(R.string.btn_ok, null) // click handler is set in onShow
                .setNegativeButton(R.string.btn_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Cancel only logs; the AlertDialog closes itself as usual.
                                Log.d(TAG, "cancel clicked");
                            }
                        })
                .setNeutralButton(R.string.btn_ok_and_input, null).create();

        // Add some event listeners to dialog buttons
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The neutral button stays disabled until the summary stage. Setting click
                // listeners on the button views here, after the dialog is shown, replaces
                // AlertDialog's auto-dismiss, so OK can switch stages without closing.
                enableButton(false);
                ((AlertDialog) getDialog())
                        .getButton(AlertDialog.BUTTON_POSITIVE)
                        .setOnClickListener(positiveListener);
                ((AlertDialog) getDialog())
                        .getButton(AlertDialog.BUTTON_NEUTRAL)
                        .setOnClickListener(neutralListener);
            }
        });

        return dialog;
    }


    View.OnClickListener positiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On the grid, OK with nothing selected first asks for confirmation: OK in that prompt
            // moves on, while cancel leaves the grid as it was.
            if (vsSwitcher.getDisplayedChild() == SELECT_OPTION_VIEW) {
                if (adapter.getSelectedItems().size() == 0) {
                    DialogHelper.showConfirmDialog(getActivity(),
                            R.string.btn_confirm, R.string.msg_not_selected_option,
                            new DialogHelper.OkCancelCallBack() {
                                @Override
                                public void onPressOkButton(DialogInterface dialog) {
                                    showSecondStage();
                                }
                                @Override
                                public void onPressCancelButton(DialogInterface dialog) {}
                            });
                } else {
                    showSecondStage();
                }
            } else if (vsSwitcher.getDisplayedChild() == SELECTED_OPTION_VIEW) {
                // On the summary, OK reports the selection and closes the dialog.
                if (listener != null)
                    listener.onTabOptionCompleted(menuItem, adapter.getSelectedItems());
                dismiss();
            }
        }
    };

    /**
     * Enables the neutral button, switches to the summary and rebuilds its rows from the current
     * selection.
     */
    private void showSecondStage() {
        enableButton(true);
        switchView(SELECTED_OPTION_VIEW);
        showSelectedOptions();
    }

    View.OnClickListener neutralListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The current selection is reported, then the flags are cleared, the neutral button
            // disabled and the grid shown again, so the dialog stays open for the next round.
            if (listener != null)
                listener.onTabOptionCompleted(menuItem, adapter.getSelectedItems());
            enableButton(false);
            adapter.resetSelected();
            switchView(SELECT_OPTION_VIEW);
            tvMessage.setText(null);
        }
    };

    /**
     * Only the neutral button is toggled; OK stays enabled in both stages.
     */
    private void enableButton(boolean enabled) {
        ((AlertDialog) getDialog())
                .getButton(AlertDialog.BUTTON_NEUTRAL)
                .setEnabled(enabled);
    }

    private void switchView(int child) {
        vsSwitcher.setDisplayedChild(child);
    }

    private void showSelectedOptions() {
        // Old rows are removed first, otherwise each round would add to the previous summary.
        llSelectedOptions.removeAllViews();
        for (Product selected : adapter.getSelectedItems()) {
            TextView tv = (TextView) LayoutInflater
                    .from(getActivity())
                    .inflate(R.layout.option_item_selected, llSelectedOptions,
                            false);
            tv.setText(selected.getName());
            llSelectedOptions.addView(tv);
        }
        tvMessage.setText(R.string.selected_options);
    }

    /**
     * Builds MENU_COUNT_MAX slots, all null, then places each item at its 1-based position, so
     * position 1 goes to index 0. Items placed past the limit are skipped, and a null tab gives an
     * all-empty grid.
     */
    private List<MenuItem> getMenuItems(Menu tab) {
        List<MenuItem> menuItems = new ArrayList<>();
        final int maxProducts = Constants.MENU_COUNT_MAX;

        for (int i=0; i < maxProducts; i++) menuItems.add(null);

        if (tab == null)
            return menuItems;

        List<MenuItem> items = tab.getItems();
        for (MenuItem item : items) {
            if (item.getPosition() > maxProducts) continue;
            menuItems.set(item.getPosition() - 1, item);
        }

        return menuItems;
    }

    /**
     * Items of tab2 are appended after the grid of tab1.
     */
    private List<MenuItem> getMenuItems2(Menu tab1, Menu tab2) {
        List<MenuItem> menuItems = new ArrayList<>();
        final int maxProducts = Constants.MENU_COUNT_MAX;

        // The first MENU_COUNT_MAX slots follow the same 1-based placement as getMenuItems.
        for (int i=0; i < maxProducts; i++) menuItems.add(null);

        if (tab1 != null) {
            List<MenuItem> items1 = tab1.getItems();
            for (MenuItem item : items1) {
                if (item.getPosition() > maxProducts) continue;
                menuItems.set(item.getPosition() - 1, item);
            }
        }

        if (tab2 != null) {
            List<MenuItem> items2 = tab2.getItems();
            // tab2's items are appended in list order, ignoring their positions; e.g. with 20
            // slots and 3 items in tab2 the grid has 23 cells.
            for (MenuItem item : items2) {
                menuItems.add(item);
            }
        }

        return menuItems;
    }

    /**
     * Maps background codes 1 to 5 to drawables; any other code returns 0, which
     * setBackgroundResource treats as removing the background.
     */
    private int getMenuItemColorResid(int color) {
        int resId = 0;
        switch (color) {
            case 1:
                resId = R.drawable.dw_product_item1;
                break;
            case 2:
                resId = R.drawable.dw_product_item2;
                break;
            case 3:
                resId = R.drawable.dw_product_item3;
                break;
            case 4:
                resId = R.drawable.dw_product_item4;
                break;
            case 5:
                resId = R.drawable.dw_product_item5;
                break;
        }
        return resId;
    }


    /**
     * Pairs a grid slot's MenuItem, which may be null for an empty slot, with its selected flag;
     * keeping the flag here rather than in the view lets it survive view recycling.
     */
    private class GridItem {
        private MenuItem menuItem;
        private boolean selected;

        GridItem(MenuItem menuItem) {
            this.menuItem = menuItem;
            selected = false;
        }

        public MenuItem getMenuItem() {
            return menuItem;
        }

        public void setMenuItem(MenuItem menuItem) {
            this.menuItem = menuItem;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    private class MenuItemAdapter extends BaseAdapter {
        Context mContext;
        List<GridItem> items;

        /**
         * Wraps every slot, empty ones included, so grid positions match the list built by
         * getMenuItems or getMenuItems2.
         */
        MenuItemAdapter(Context context, List<MenuItem> menuItems) {
            this.mContext = context;
            if (menuItems != null) {
                this.items = new ArrayList<>();
                for (MenuItem menuItem : menuItems) {
                    GridItem item = new GridItem(menuItem);
                    this.items.add(item);
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public GridItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(
                        R.layout.product_item_tab_option, parent, false);
            }

            TextView tvIsOption = (TextView) v.findViewById(R.id.tv_isoption);
            TextView tvProduct1 = (TextView) v.findViewById(R.id.tv_product1);
            TextView tvProduct2 = (TextView) v.findViewById(R.id.tv_product2);

            MenuItem menuItem = items.get(position).getMenuItem();
            if (menuItem != null) {
                // A selected cell shows the highlight drawable; otherwise it shows the item's own
                // background colour.
                if (items.get(position).isSelected()) {
                    v.setBackgroundResource(R.drawable.bg_product_item_over);
                } else {
                    v.setBackgroundResource(getMenuItemColorResid(menuItem
                            .getBackground()));
                }
                tvProduct1.setText(menuItem.getProduct().getName1());
                tvProduct2.setText(menuItem.getProduct().getName2());

                // The second name line takes no space when it is null or empty.
                if (menuItem.getProduct().getName2() != null
                        && !menuItem.getProduct().getName2().isEmpty()) {
                    tvProduct2.setVisibility(View.VISIBLE);
                } else {
                    tvProduct2.setVisibility(View.GONE);
                }

                if (menuItem.getProduct().hasOptions()) {
                    tvIsOption.setText(R.string.option_label);
                } else {
                    tvIsOption.setText(R.string.clear);
                }

                // The click reads its position from the view's tag, which is reset on every bind,
                // so a recycled view toggles the cell it currently shows. Only this view is
                // repainted; the adapter is not refreshed.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag();
                        GridItem item = items.get(position);
                        item.setSelected(!item.isSelected());
                        if (item.isSelected()) {
                            v.setBackgroundResource(R.drawable.bg_product_item_over);
                        } else {
                            v.setBackgroundResource(getMenuItemColorResid(item
                                    .getMenuItem().getBackground()));
                        }
                    }
                });
            } else {
                // An empty slot shows no text, and its click listener is removed so it cannot be
                // selected.
                tvProduct1.setText("");
                tvProduct2.setText("");
                v.setOnClickListener(null);
            }

            // The tag is set on every bind, filled or empty, for the click handler above.
            v.setTag(Integer.valueOf(position));

            return v;
        }

        /**
         * Returns a new list of the selected products in grid order, leaving the flags unchanged.
         */
        List<Product> getSelectedItems() {
            List<Product> selectedProducts = new ArrayList<>();
            for (GridItem item : items) {
                if (item != null && item.selected) {
                    selectedProducts.add(item.getMenuItem().getProduct());
                }
            }
            return selectedProducts;
        }

        /**
         * After the flags are cleared, notifyDataSetChanged redraws every cell so no highlight
         * remains.
         */
        void resetSelected() {
            for (GridItem item : items) {
                if (item != null) {
                    item.selected = false;
                }
            }
            notifyDataSetChanged();
        }
    };

}
