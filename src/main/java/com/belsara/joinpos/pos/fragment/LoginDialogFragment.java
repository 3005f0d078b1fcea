/*
 * Shows a login dialog in which staff either pick themselves from a spinner of Pair entries or
 * type a staff number, then enter a password. The host activity must implement OnLoginListener,
 * which onAttach captures, and the listener receives the staff id as a string only after a
 * password match, after which the dialog closes. The mode must be set through a newInstance
 * factory before onCreateDialog runs, because noStaffList decides which input is shown and whether
 * a cancel button exists. The positive button's click handler is replaced once the dialog is
 * shown, so a failed login leaves the dialog open with an error message.
 */
package com.belsara.joinpos.pos.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Staff;
import com.belsara.joinpos.pos.utils.DialogHelper;
import com.belsara.joinpos.pos.utils.Pair;
import com.belsara.joinpos.pos.utils.UiUtils;

import java.util.List;

public class LoginDialogFragment
    extends BaseDialogFragment {

    private static final String TAG = "LoginDialogFragment";

    public interface OnLoginListener {
        void onLoginCompleted(String staffId);
    }

    /**
     * Set in onAttach from the host activity and called only after a matching password.
     */
    public OnLoginListener listener;
    /**
     * Spinner entries; the click handler passes each selected Pair's getValue to Integer.parseInt
     * as a staff id, so values must be integer strings. This field is set only by the list factory
     * or setItems.
     */
    List<Pair> items;
    private boolean noStaffList = false;

    /**
     * Spinner-mode factory. setRetainInstance(true) keeps this fragment instance, with its items
     * and mode, across activity recreation.
     */
    public static LoginDialogFragment newInstance(List<Pair> list) {
        LoginDialogFragment fragment = new LoginDialogFragment();
        fragment.setRetainInstance(true);
        fragment.setItems(list);
        fragment.setNoStaffList(false);

        return fragment;
    }

    /**
     * Mode chosen by the caller; this factory does not set items, so a caller passing false must
     * call setItems before the dialog is built.
     */
    public static LoginDialogFragment newInstance(boolean noStaffList) {
        LoginDialogFragment fragment = new LoginDialogFragment();
        fragment.setRetainInstance(true);
        fragment.setNoStaffList(noStaffList);

        return fragment;
    }

    /**
     * A host that does not implement OnLoginListener fails here at attach time, with the activity
     * named in the message, rather than later at login.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnLoginListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnLoginListener.");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_login_dialog, null, false);
        AlertDialog dlg;

        final int titleId = R.string.title_login;
        final EditText etPasswd = (EditText) view.findViewById(R.id.et_passwd);
        final Spinner spStaff = (Spinner) view.findViewById(R.id.spinner_staff);
        final EditText textStaff = (EditText) view.findViewById(R.id.text_staff);

        // Only one of the two staff inputs is visible, and the click handler picks which one to
        // read by testing noStaffList again.
        if (noStaffList) {
            spStaff.setVisibility(View.GONE);
            textStaff.setVisibility(View.VISIBLE);
        } else {
            spStaff.setVisibility(View.VISIBLE);
            textStaff.setVisibility(View.GONE);
            UiUtils.setSimpleSpinner(inflater.getContext(), spStaff, items);
        }

        // In typed-number mode there is no negative button and the dialog is not cancelable, so
        // the only way out is a successful login; list mode adds a cancel button.
        if (noStaffList) {
            dlg = new AlertDialog.Builder(getActivity())
                    .setTitle(titleId)
                    .setView(view)
                    .setPositiveButton(R.string.btn_login, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A listener is still passed so the builder creates the positive
                            // button; the handler installed in onShow replaces it.
                            Log.d(TAG, "register clicked");
                        }
                    }).create();
            setCancelable(false);
        } else {
            dlg = new AlertDialog.Builder(getActivity())
                    .setTitle(titleId)
                    .setView(view)
                    .setPositiveButton(R.string.btn_login, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "register clicked");
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "cancel clicked");
                        }
                    }).create();
        }

        // An effectively final copy is needed so the anonymous listeners below can reference the
        // dialog.
        final AlertDialog dlg_ref = dlg;
        // Replace the positive button's handler so the dialog stays open when login fails
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns the button only once the dialog is shown, which is why this
                // runs in onShow; a View.OnClickListener set directly bypasses AlertDialog's
                // automatic dismiss.
                Button btn_ok = dlg_ref.getButton(AlertDialog.BUTTON_POSITIVE);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "onShow onClick clicked");
                        Staff staff = null;

                        // Typed-number mode: any text that parseInt rejects, such as "12a" or an
                        // empty field, shows msg_login_digit and returns with the dialog still
                        // open.
                        if (noStaffList) {
                            String no = textStaff.getText().toString();
                            int staffNo = 0;
                            try {
                                staffNo = Integer.parseInt(no);
                            } catch (Exception e) {
                                DialogHelper.showMsgDialog(getActivity(), "ERROR",
                                        getResources().getString(R.string.msg_login_digit), null);
                                return;
                            }
                            staff = orderSystem.getStaffByNo(staffNo);
                        } else {
                            // Spinner mode: the selected Pair's value is the staff id string, so
                            // "7" leads to getStaffById(7).
                            String id = ((Pair) spStaff.getSelectedItem()).getValue();
                            staff = orderSystem.getStaffById(Integer.parseInt(id));
                        }

                        String passwd = etPasswd.getEditableText().toString();
                        // There are three outcomes: an unknown staff member shows
                        // msg_login_notfound, a matching password notifies the listener and
                        // dismisses, and a wrong password shows msg_login_password; both errors
                        // leave the dialog open.
                        if (null == staff) {
                            DialogHelper.showMsgDialog(getActivity(), "ERROR",
                                    getResources().getString(R.string.msg_login_notfound), null);
                        } else if (staff.getPasswd().equals(passwd)) {
                            // The numeric id is passed as text, so id 7 becomes "7".
                            listener.onLoginCompleted(String.valueOf(staff.getId()));
                            dlg_ref.dismiss();
                        } else {
                            DialogHelper.showMsgDialog(getActivity(), "ERROR",
                                    getResources().getString(R.string.msg_login_password), null);
                        }
                    }
                });
            }
        });

        return dlg;
    }

    /**
     * Must be called before onCreateDialog, which hands these items to the spinner.
     */
    public void setItems(List<Pair> items) {
        this.items = items;
    }

    /**
     * Must be called before onCreateDialog, since that method reads the flag to choose the layout
     * and buttons.
     */
    public void setNoStaffList(boolean noStaffList) {
        this.noStaffList = noStaffList;
    }
}
