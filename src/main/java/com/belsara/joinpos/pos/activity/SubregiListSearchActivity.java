/*
 * Shows the sub-register list and lets keypad keys refresh it, flip the selected entry's account
 * flag, queue a health-check command or close the screen. onCreate finds the list and keypad
 * fragments in the layout and labels the keys. onResume and key A1 both reload the list from
 * orderSystem and pass it to the list fragment. Key A3 edits the fragment's selected item in
 * place, stores it through orderSystem, then reloads so the fragment shows what was stored.
 */
package com.belsara.joinpos.pos.activity;

import android.os.Bundle;
import android.util.Log;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.SubRegi;
import com.belsara.joinpos.pos.bl.KeyType;
import com.belsara.joinpos.pos.fragment.KeypadFragment;
import com.belsara.joinpos.pos.fragment.SubregiListInfoFragment;
import com.belsara.joinpos.pos.server.RequestMessage;
import com.belsara.joinpos.pos.utils.DialogHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubregiListSearchActivity extends BaseActivity implements KeypadFragment.OnKeypadListener,
        SubregiListInfoFragment.OnItemListener {
    private static final String TAG = SubregiListSearchActivity.class.getSimpleName();

    KeypadFragment keypadFragment;
    SubregiListInfoFragment subregiListInfoFragment;

    List<SubRegi> subregiList = null;
    SubRegi subRegi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subregi_list_search);

        subregiListInfoFragment = (SubregiListInfoFragment) getFragmentManager().findFragmentById(
                R.id.frg_subregi_list_info);

        keypadFragment = (KeypadFragment) getFragmentManager().findFragmentById(R.id.frg_payment_keypad);
        // The "\n" splits each title over two lines; only A1 and A3 are switched to the medium
        // text size, so A5 keeps the keypad's default size.
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A1, "情報\n更新");
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A3, "会計\n変更");
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A5, "稼働\n確認");
        keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_A1);
        keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_A3);
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C3, R.string.key_return);
        // The confirm key gets an empty title, and onKeypadKeyPressed has no case for it, so
        // pressing it does nothing.
        keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means the list is refreshed when the user returns from another
        // screen, not only on first creation.
        searchSubregiList();
    }

    @Override
    public void onKeypadKeyPressed(KeyType key, long value) {
        Log.d(TAG, "onKeypadKeyPressed()" + value);
        switch (key) {
            case KEY_FUNC_A1:
                searchSubregiList();
                break;
            case KEY_FUNC_A3:
                // Reads the fragment's current selection; with nothing selected a message dialog
                // is shown and no change is made.
                subRegi = subregiListInfoFragment.getSelectedSubregiItem();
                if (subRegi == null) {
                    DialogHelper.showMsgDialog(this, R.string.btn_receipt_detail, R.string.msg_select_receipt_item, null);
                    return;
                }

                // Flips the flag on the same object the fragment holds: true becomes false and
                // false becomes true.
                if (subRegi.isAccount()) {
                    subRegi.setAccount(false);
                } else {
                    subRegi.setAccount(true);
                }
                orderSystem.updateSubRegiInfo(subRegi);
                // Reloading right after the update makes the fragment show the stored state rather
                // than the in-memory object.
                searchSubregiList();

                break;
            case KEY_FUNC_C3: // back
                finish();
                break;
            case KEY_FUNC_A5:
                try {
                    JSONObject commandSet = orderSystem.makeToIpAddress();
                    // When makeToIpAddress returns null, no command is recorded and the key press
                    // has no visible effect.
                    if (commandSet != null) {
                        commandSet.put("cmd_id", RequestMessage.SEND_HEALTH_CHECK);
                        orderSystem.insertCmdHistory(commandSet);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    // search the receipt list
    private void searchSubregiList() {
        List<SubRegi> subregiList = orderSystem.getSubRegiList();
        // On a null result only a dialog is shown, so the fragment keeps showing whatever list it
        // had before.
        if (subregiList == null) {
            DialogHelper.showMsgDialog(this, R.string.key_search, R.string.msg_err_receipt_not_found, null);
            return;
        }
        displaySubregiList(subregiList);
    }

    // display to receipt list fragment
    private void displaySubregiList(List<SubRegi> subregiList) {
        subregiListInfoFragment.setSubregiList(subregiList);
    }

    // item is clicked
    @Override
    public void onItemClicked(int position) {
    }
}
