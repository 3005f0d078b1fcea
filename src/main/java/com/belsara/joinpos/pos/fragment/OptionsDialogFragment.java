/*
 * Walks the user through a menu item's product options one at a time: the list shows the items of
 * the current ProductOption, a tap records that OptionItem and advances to the next option, and
 * after the last tap the host's OnOptionCompletedListener receives the menu item and the picks in
 * option order. newInstance copies the product's options and creates the selection list.
 * onCreateDialog resets the index and selections and builds the adapter for the first option, so
 * every dialog build starts over. The host activity must implement the listener, which onAttach
 * casts. OptionListAdapter holds the current option's items and is repointed through setOption as
 * the index advances.
 */
package com.belsara.joinpos.pos.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.MenuItem;
import com.belsara.joinpos.pos.beans.Option;
import com.belsara.joinpos.pos.beans.OptionItem;
import com.belsara.joinpos.pos.beans.ProductOption;

import java.util.ArrayList;
import java.util.List;

public class OptionsDialogFragment
    extends BaseDialogFragment
    implements AdapterView.OnItemClickListener {
    private static final String TAG = "OptionsDialogFragment";

    public interface OnOptionCompletedListener {
        void onOptionCompleted(MenuItem menuItem, List<OptionItem> options);
    }

    /**
     * A single adapter is reused for every option; setOption swaps in the items behind it.
     */
    OptionListAdapter adapter;
    public OnOptionCompletedListener listener;
    List<ProductOption> productOptions;
    MenuItem menuItem;
    /**
     * Holds one entry per answered option, in option order, and is handed to the listener as this
     * same list.
     */
    List<OptionItem> selectedOptions;
    /**
     * Index into productOptions of the option now being asked; it equals productOptions.size()
     * once every option is answered.
     */
    int currentOptionIndex;

    ListView lvOptions;
    TextView tvMessage;
    ViewSwitcher vsSwitcher;
    LinearLayout llSelectedOptions;

    /**
     * Child indexes within vsSwitcher: 0 is the option list and 1 is the summary of selected
     * options.
     */
    private static final int SELECT_OPTION_VIEW = 0;
    private static final int SELECTED_OPTION_VIEW = 1;

    public static OptionsDialogFragment newInstance(MenuItem menuItem) {
        OptionsDialogFragment dialog = new OptionsDialogFragment();
        dialog.setRetainInstance(true);
        dialog.setMenuItem(menuItem);
        return dialog;
    }

    /**
     * The product's options are copied into a new ArrayList, so later changes to the product's own
     * list do not alter the sequence asked here.
     */
    private void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
        this.productOptions = new ArrayList<ProductOption>(menuItem.getProduct().getOptions());
        selectedOptions = new ArrayList<OptionItem>();
    }

    /**
     * A host that does not implement OnOptionCompletedListener fails at attach time, with the
     * activity named in the message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnOptionCompletedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnOptionCompletedListener.");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_options_dialog, null, false);

        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        vsSwitcher = (ViewSwitcher) view.findViewById(R.id.vs_switcher);

        lvOptions = (ListView) view.findViewById(R.id.lv_options);
        lvOptions.setOnItemClickListener(this);

        llSelectedOptions = (LinearLayout) view.findViewById(R.id.ll_selected_options);

        // Resetting here makes a rebuilt dialog, such as after recreation of the retained
        // instance, start again from the first option instead of appending to earlier picks.
        currentOptionIndex = 0;
        selectedOptions.clear();

        // Requires at least one product option, since get(0) throws on an empty list.
        adapter = new OptionListAdapter(productOptions.get(currentOptionIndex).getOption());
        lvOptions.setAdapter(adapter);

        showMessage();
        switchView(SELECT_OPTION_VIEW);

        String title = menuItem.getProduct().getName();
        final AlertDialog dlg = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(view).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "ok clicked");
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "cancel clicked");
                    }
                }).create();

        // Once the dialog is shown the positive button starts disabled; its replacement handler
        // reports the current selections without dismissing the dialog.
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btn_ok = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
                btn_ok.setEnabled(false);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onOptionCompleted(menuItem, selectedOptions);
                    }
                });
            }
        });

        return dlg;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that arrive after every option is answered are ignored, so no extra item is
        // recorded and the listener is not called again.
        if (currentOptionIndex >= productOptions.size()) {
            return;
        }

        // Worked example with 3 options: the first tap stores an item and moves the index from 0
        // to 1, and the header reads "(2/3)". The third tap moves the index to 3, which equals the
        // size, so the listener fires.
        OptionItem selectedOption = adapter.getItem(position);
        selectedOptions.add(selectedOption);
        ++currentOptionIndex;

        if (currentOptionIndex < productOptions.size()) {
            adapter.setOption(productOptions.get(currentOptionIndex).getOption());
            showMessage();
            // Needed because setOption replaced the adapter's backing list, and the ListView must
            // redraw from it.
            adapter.notifyDataSetChanged();
        } else {
            listener.onOptionCompleted(menuItem, selectedOptions);
        }
    }

    private void enableButton(boolean enabled) {
        AlertDialog dlg = (AlertDialog) getDialog();
        Button btn_ok = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
        btn_ok.setEnabled(enabled);
    }

    private void switchView(int viewId) {
        vsSwitcher.setDisplayedChild(viewId);
    }

    /**
     * Builds "<options label> (n/total) - <option name>" with n counted from 1, so index 1 of 3
     * gives "(2/3)"; it requires currentOptionIndex < productOptions.size().
     */
    private void showMessage() {
        Resources resource = getResources();
        String message = resource.getString(R.string.options);
        message = message + " (" + (currentOptionIndex + 1) + "/" + productOptions.size() + ") - "
                + productOptions.get(currentOptionIndex).getOption().getName();
        tvMessage.setText(message);
    }

    /**
     * Clears the container first so repeated calls rebuild the summary rather than duplicating
     * rows.
     */
    private void showSelectedOptions() {
        llSelectedOptions.removeAllViews();
        for (OptionItem item : selectedOptions) {
            TextView tv = (TextView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.option_item_selected, llSelectedOptions, false);
            tv.setText(item.getNameWithPrice());
            llSelectedOptions.addView(tv);
        }
        tvMessage.setText(R.string.selected_options);
    }

    /**
     * Each row shows one OptionItem's name with its price; getView reuses convertView when one is
     * given and inflates option_item only otherwise.
     */
    class OptionListAdapter extends BaseAdapter {
        private List<OptionItem> optionItems;

        public OptionListAdapter(Option option) {
            setOption(option);
        }

        @Override
        public int getCount() {
            return optionItems.size();
        }

        @Override
        public OptionItem getItem(int position) {
            return optionItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.option_item, parent, false);
            }

            OptionItem item = getItem(position);
            TextView tvOption = (TextView) convertView.findViewById(R.id.tv_option_item);
            tvOption.setText(item.getNameWithPrice());

            return convertView;
        }

        public void setOption(Option option) {
            // Copies the option's items, so the adapter keeps its own list for the option now
            // shown.
            this.optionItems = new ArrayList<OptionItem>(option.getItems());
        }
    }
}
