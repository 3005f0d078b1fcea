/*
 * Shows sub-register entries in a list and reports the register number of a tapped row to the host
 * activity, which must implement OnItemListener. The adapter is created in onAttach, so
 * setSubregiList can be called once the fragment is attached, and the list view is bound to that
 * adapter in onCreateView. getSelectedSubregiItem reads the list's checked position and maps it
 * back through the adapter, returning null when nothing valid is checked.
 */
package com.belsara.joinpos.pos.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.SubRegi;

import java.util.ArrayList;
import java.util.List;

public class SubregiListInfoFragment extends BaseFragment {

    /**
     * Implemented by the host activity to receive the register number of the row the user taps.
     */
    public interface OnItemListener {
        void onItemClicked(int rejiNo);
    }

    OnItemListener listener;
    ListView lvSubregiDetails;
    SubregiListAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The adapter is created here, before onCreateView, so data passed through setSubregiList
        // before the view exists is still shown once the list binds to it; it starts with an empty
        // list.
        adapter = new SubregiListAdapter(activity, null);
        try {
            // If the host does not implement the interface, attaching fails at once with a message
            // naming the activity.
            listener = (OnItemListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnItemListener.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subregi_list_info, container, false);
        lvSubregiDetails = (ListView) view.findViewById(R.id.list_order_items);
        lvSubregiDetails.setAdapter(adapter);

        lvSubregiDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The click position indexes the adapter's current list directly, so the row and
                // the reported register number always come from the same data.
                SubRegi subreji = adapter.getItem(position);
                listener.onItemClicked(subreji.getRejiNo());
            }
        });

        return view;
    }

    /**
     * Replaces all rows and redraws; a null list shows as empty.
     */
    public void setSubregiList(List<SubRegi> subregis) {
        adapter.setSubregiLists(subregis);
    }

    /**
     * Returns the ListView's checked position, which is ListView.INVALID_POSITION (-1) when
     * nothing is checked; it needs the view from onCreateView.
     */
    public int getSelectedPosition() {
        return lvSubregiDetails.getCheckedItemPosition();
    }

    public SubRegi getSelectedSubregiItem() {
        int selectedItemPosition = getSelectedPosition();

        // A negative checked position, or one left over from a longer list, means no selection, so
        // null is returned rather than indexing the list.
        if (selectedItemPosition < 0 || selectedItemPosition >= adapter.getCount()) return null;

        return adapter.getItem(selectedItemPosition);
    }

    /**
     * Keeps a reference to the list it is given, not a copy, and renders one row per SubRegi.
     */
    class SubregiListAdapter extends BaseAdapter {

        Context context;
        List<SubRegi> list;

        public SubregiListAdapter(Context context, List<SubRegi> list) {
            super();
            this.context = context;
            // Null becomes an empty list so getCount and getItem never dereference null.
            this.list = list == null ? new ArrayList<SubRegi>() : list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public SubRegi getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a row is inflated only when no old view is offered.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.subregi_list_item, null);
            }

            TextView tvNo = (TextView) convertView.findViewById(R.id.tv_no);
            TextView tvRegiNo = (TextView) convertView
                    .findViewById(R.id.tv_regi_no);
            TextView tvSync = (TextView) convertView.findViewById(R.id.tv_sync);
            TextView tvAccount = (TextView) convertView
                    .findViewById(R.id.tv_account);
            TextView tvCmdNo = (TextView) convertView
                    .findViewById(R.id.tv_cmd_no);
            TextView tvIpAddress = (TextView) convertView
                    .findViewById(R.id.tv_ipaddress);

            SubRegi subregi = getItem(position);

            // The first column is a 1-based running number, so position 0 shows "1".
            tvNo.setText(String.valueOf(position + 1));
            tvRegiNo.setText(String.valueOf(subregi.getRejiNo()));
            // Both branches set the colour as well as the text, because a recycled red failure row
            // would otherwise stay red.
            if (subregi.isSync()) {
                tvSync.setText("正常");
                tvSync.setTextColor(Color.BLACK);
            } else {
                tvSync.setText("失敗");
                tvSync.setTextColor(Color.RED);
            }
            if (subregi.isAccount()) {
                tvAccount.setText("会計可");
            } else {
                tvAccount.setText("不可");
            }
            // The command-number column shows the last completed RID.
            tvCmdNo.setText(String.valueOf(subregi.getLastDoneRID()));
            tvIpAddress.setText(subregi.getIpAddress());

            return convertView;
        }

        void setSubregiLists(List<SubRegi> list) {
            // Same null rule as the constructor; notifyDataSetChanged makes the ListView redraw
            // with the new rows.
            this.list = list == null ? new ArrayList<SubRegi>() : list;
            notifyDataSetChanged();
        }
    }

}
