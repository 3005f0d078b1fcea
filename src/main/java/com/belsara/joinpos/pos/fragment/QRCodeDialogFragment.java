/*
 * Shows a dialog with no title bar that displays a table number, a URL and a QR code image
 * encoding that URL, drawn with ZXing. setTableNoUrl must be called before the dialog is created,
 * because onCreateDialog reads both fields when building the view.
 */
package com.belsara.joinpos.pos.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.belsara.joinpos.R;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class QRCodeDialogFragment extends BaseDialogFragment {
    private static final String TAG = QRCodeDialogFragment.class.getSimpleName();

    private TextView tvTitle;
    private TextView tvUrl;
    private String tableNo;
    private String url;
    private ImageView iv;

    public static QRCodeDialogFragment newInstance() {
        return new QRCodeDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savdInstanceState) {
        LayoutInflater factory = getActivity().getLayoutInflater();
        View v = factory.inflate(R.layout.fragment_qrcode_dialog, null, false);

        tvTitle = (TextView)v.findViewById(R.id.title);
        tvUrl = (TextView)v.findViewById(R.id.url);
        iv = (ImageView)v.findViewById(R.id.qrcode);
        tvTitle.setText(tableNo);
        // The table number is drawn in white in the layout's own title view, since the dialog
        // window has no title bar.
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        tvUrl.setText(this.url);

        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            // The code is rendered as a square whose side in pixels comes from the qrcode_size
            // dimension.
            int size = getResources().getDimensionPixelSize(R.dimen.qrcode_size);
            BitMatrix matrix = writer.encode(this.url, BarcodeFormat.QR_CODE, size, size);
            BarcodeEncoder encoder = new BarcodeEncoder();
            Bitmap bitmap = encoder.createBitmap(matrix);
            iv.setImageBitmap(bitmap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Dialog dialog = new Dialog(getActivity());
        // The window title must be disabled before setContentView, as Android requires window
        // features to be requested before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);

        return dialog;
    }

    public void setTableNoUrl(String tableNo, String url) {
        this.tableNo = tableNo;
        this.url = url;
    }
}
