/*
 * Gives subclass dialogs the application-wide order system and settings, both read from the
 * application singleton when each instance is constructed.
 */
package com.belsara.joinpos.pos.fragment;

import android.app.DialogFragment;

import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.bl.OrderSystem;
import com.belsara.joinpos.pos.commons.Settings;

public class BaseDialogFragment extends DialogFragment {
    protected OrderSystem orderSystem = PosApplication.getInstance().getOrderSystem();
    protected Settings settings = PosApplication.getInstance().getSettings();
}
