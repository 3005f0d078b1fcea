/*
 * Shows a titled dialog listing Pair items. When an item is tapped, it reports that item to the
 * host activity together with the mode and number it was created with, then closes. newInstance
 * stores the four values in fields before the dialog is built, and onAttach requires the host to
 * implement OnListItemSelectListener.
 */
package com.belsara.joinpos.pos.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belsara.joinpos.pos.utils.Pair;

import java.util.List;

public class ListDialogFragment extends DialogFragment {

    private static final String TAG = "ListDialogFragment";

    // --- ダイアログの種類
    public static final int CREDIT_CARD = 1;                 // クレジット
    public static final int EMONEY = 2;                      // 電子マネー
    /**
     * Mode values are handed back unchanged in onItemSelected, so one host can tell apart the
     * lists it opened.
     */
    public static final int PRICE_SERVICE_CARD = 3;
    public static final int RATE_SERVICE_CARD = 4;
    public static final int COUPON = 5;                      // クーポン

    public static final int EXTRA_CHARGE = 6;                // 追加料金
    public static final int GIFT_CARD = 8;                   // 金券
    public static final int URIKAKE = 9;                     // 売掛
    public static final int STAFF = 10;                      // スタッフ

    /**
     * Set only through newInstance or the setters; read when the dialog is built and when an item
     * is tapped.
     */
    int mode;
    long number;
    int title;
    List<Pair> items;
    public OnListItemSelectListener listener;

    public static ListDialogFragment newInstance(int mode, long number, int titleResId, List<Pair> items) {
        ListDialogFragment instance = new ListDialogFragment();
        instance.setMode(mode);
        instance.setNumber(number);
        instance.setTitle(titleResId);
        instance.setItems(items);
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that lacks the interface fails here at attach time, and the exception is
            // rethrown with the host named.
            listener = (OnListItemSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnListItemSelectListener.");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ListView lv = new ListView(getActivity());
        // ArrayAdapter shows each Pair through its toString() in the platform's single-line row
        // layout.
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, items);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list given to the adapter, so items.get returns the
                // tapped Pair; the listener runs before dismiss.
                listener.onItemSelected(mode, number, items.get(position));
                dismiss();
            }
        });

        // title is a string resource id, passed to AlertDialog.Builder.setTitle(int).
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(lv)
                .create();
    }

    public interface OnListItemSelectListener {
        public void onItemSelected(int mode, long number, Pair item);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public void setItems(List<Pair> items) {
        this.items = items;
    }

    public void setTitle(int title) {
        this.title = title;
    }
}
