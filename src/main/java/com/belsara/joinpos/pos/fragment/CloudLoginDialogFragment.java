/*
 * Asks for a login email and password, prefilling both fields from the stored settings. On OK it
 * writes both values back to the settings, then passes the email to an optional listener. The
 * listener is supplied through newInstance or setListener rather than taken from the host
 * activity, so it may be null. The dialog has only an OK button and is made non-cancelable, so OK
 * is the only way to close it.
 */
package com.belsara.joinpos.pos.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.commons.Settings;

public class CloudLoginDialogFragment extends BaseDialogFragment {
    private static final String TAG = CloudLoginDialogFragment.class
            .getSimpleName();

    public interface OnOKListener {
        /**
         * Called after the login data was saved to the settings.
         */
        void onOk(String email);
    }

    public OnOKListener listener;

    /**
     * Only calls the superclass; unlike the other dialogs, the host activity need not implement
     * any listener interface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public static CloudLoginDialogFragment newInstance(OnOKListener listener) {
        CloudLoginDialogFragment f = new CloudLoginDialogFragment();
        f.setListener(listener);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog dlg;

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_cloud_login_dialog, null, false);

        final int title = R.string.title_login_appscale;
        final EditText textStaff = (EditText) view.findViewById(R.id.text_staff);
        // The email-address variation of text input gives the field a keyboard suited to typing an
        // email.
        textStaff.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        final EditText etPasswd = (EditText) view.findViewById(R.id.et_passwd);


        // Empty strings are the defaults, so both fields start blank when nothing has been stored
        // under these keys.
        String login_user_email = settings.getString("login_user_email", "");
        String login_user_password = settings.getString("login_user_password", "");

        textStaff.setText(login_user_email);
        etPasswd.setText(login_user_password);

        dlg = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(view)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "register clicked");
                        String email = textStaff.getText().toString();
                        String passwd = etPasswd.getText().toString();

                        Settings settings = PosApplication.getInstance().getSettings();
                        settings.putString("login_user_email", email);
                        settings.putString("login_user_password", passwd);

                        // The values are saved even when no listener is set; the listener is only
                        // told the email, never the password.
                        if (listener != null)
                            listener.onOk(email);
                    }
                }).create();
        // Back presses and touches outside no longer dismiss the dialog.
        setCancelable(false);

        return dlg;
    }

    public void setListener(OnOKListener listener) {
        this.listener = listener;
    }
}
