/*
 * Gives subclass fragments the application-wide order system, read from the application singleton
 * at construction.
 */
package com.belsara.joinpos.pos.fragment;

import android.app.Fragment;

import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.bl.OrderSystem;

public class BaseFragment extends Fragment {
    protected OrderSystem orderSystem = PosApplication.getInstance().getOrderSystem();
}
