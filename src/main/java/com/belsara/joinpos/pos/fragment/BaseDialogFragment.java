package com.belsara.joinpos.pos.fragment;

import android.app.DialogFragment;
import android.os.Bundle;

import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.bl.OrderSystem;
import com.belsara.joinpos.pos.commons.Settings;

public class BaseDialogFragment extends DialogFragment {
    protected OrderSystem orderSystem = PosApplication.getInstance().getOrderSystem();
    protected Settings settings = PosApplication.getInstance().getSettings();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained dialog is created anew only after a process restart, without what it was
        // given: it is closed instead of shown.
        if (savedInstanceState != null && getRetainInstance()) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        // A retained dialog's window closes with its activity; its dismiss must not end the fragment.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
