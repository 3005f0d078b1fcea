/*
 * Shows a dialog of actions for one order line, with product name, unit price and quantity at the
 * top, and reports the chosen action to the host activity through OnOrderItemActionListener. The
 * item is supplied through newInstance and kept in a field. Which buttons appear depends on
 * whether the item can be reprinted and on the register's role. Price change, delete and service
 * also need this device to be the main register with no address for sub register 2. Any action
 * button calls the matching listener method and then dismisses the dialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.utils.NF;

public class OrderItemActionDialogFragment extends BaseDialogFragment implements View.OnClickListener  {
    private static final String TAG = OrderItemActionDialogFragment.class.getSimpleName();

    TextView tvProductName;
    TextView tvUnitPrice;
    TextView tvQuantity;
    Button btnModifyUnitPrice;
    Button btnModifyQuantity;
    Button btnDeleteOrder;
    Button btnReprint;
    Button btnTaxChange;
    Button btnReturnGoods;
    Button btnService;

    LinearLayout layout_service;

    OrderItem orderItem;

    public OnOrderItemActionListener listener;

    public interface OnOrderItemActionListener {
        public void onModifyUnitPriceButtonClicked(OrderItem orderItem);
        public void onModifyQuantityButtonClicked(OrderItem orderItem);
        public void onDeleteOrderButtonClicked(OrderItem orderItem);
        public void onReprintOrderButtonClicked(OrderItem orderItem);
        public void onTaxChangeButtonClicked(OrderItem orderItem);
        public void onReturnGoodsButtonClicked(OrderItem orderItem);
        public void onServiceButtonClicked(OrderItem orderItem);
    }

    /**
     * Use this factory. The item is held in a field, not in arguments; the fragment is retained, so
     * it keeps the item when its activity is recreated.
     */
    public static OrderItemActionDialogFragment newInstance(OrderItem orderItem) {
        OrderItemActionDialogFragment dialog = new OrderItemActionDialogFragment();
        dialog.setRetainInstance(true);
        dialog.setOrderItem(orderItem);
        return dialog;
    }

    private void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    /**
     * A host that does not implement OnOrderItemActionListener fails here with a
     * ClassCastException naming the activity, before any button can be pressed.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnOrderItemActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnOrderItemActionListener.");
        }
    }
    /**
     * Builds the content view and wires every action button to onClick. It then hides buttons
     * according to the item and the register state before filling in the labels.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.fragment_order_item_action_dialog, null, false);

        btnModifyUnitPrice = (Button)layout.findViewById(R.id.btn_modify_unit_price);
        btnModifyUnitPrice.setOnClickListener(this);
        btnModifyQuantity = (Button)layout.findViewById(R.id.btn_modify_quantity);
        btnModifyQuantity.setOnClickListener(this);
        btnDeleteOrder = (Button)layout.findViewById(R.id.btn_delete_order);
        btnDeleteOrder.setOnClickListener(this);
        btnReprint = (Button)layout.findViewById(R.id.btn_reprint);
        btnReprint.setOnClickListener(this);
        btnTaxChange = (Button)layout.findViewById(R.id.btn_tax_change);
        btnTaxChange.setOnClickListener(this);
        btnReturnGoods = (Button)layout.findViewById(R.id.btn_return_goods);
        btnReturnGoods.setOnClickListener(this);
        btnService = (Button) layout.findViewById(R.id.btn_service);
        btnService.setOnClickListener(this);
        btnReturnGoods.setOnClickListener(this);

        // Reprint and return goods are exclusive. A reprintable item shows reprint and hides
        // return goods; any other item does the reverse. Hidden buttons are also disabled so they
        // cannot fire.
        if (!orderItem.isRePrintable()) {
            btnReprint.setEnabled(false);
            btnReprint.setVisibility(View.INVISIBLE);
        } else {
            btnReturnGoods.setEnabled(false);
            btnReturnGoods.setVisibility(View.INVISIBLE);
        }

        // Price change, delete and service are offered only when this is the main register and
        // getSubRegiIpAddress(2) is empty; in every other case all three are hidden. Even on the
        // main register, price change stays hidden for products whose unit price is not editable.
        if (orderSystem.isMainRegi() && orderSystem.getSubRegiIpAddress(2).isEmpty()) {
            if (!orderItem.getProduct().isUnitPriceEditable()) {
                btnModifyUnitPrice.setEnabled(false);
                btnModifyUnitPrice.setVisibility(View.INVISIBLE);
            }
            // The label shows the cancel wording when service is already applied to the item, and
            // the apply wording otherwise. Both send the same callback, so the listener decides
            // which action to take.
            if (orderItem.isServiceApplied()) {
                btnService.setText("サービス提供取消");
            } else {
                btnService.setText("サービス提供");
            }
        } else {
            btnModifyUnitPrice.setEnabled(false);
            btnModifyUnitPrice.setVisibility(View.INVISIBLE);
            btnDeleteOrder.setEnabled(false);
            btnDeleteOrder.setVisibility(View.INVISIBLE);
            btnService.setEnabled(false);
            btnService.setVisibility(View.INVISIBLE);
        }

        tvProductName = (TextView)layout.findViewById(R.id.tv_product_name);
        tvUnitPrice = (TextView)layout.findViewById(R.id.tv_unit_price);
        tvQuantity = (TextView)layout.findViewById(R.id.tv_quantity);
        tvProductName.setText(orderItem.getProduct().getName());
        tvUnitPrice.setText(NF.fc(orderItem.getUnitPrice()));
        // The quantity is formatted with NF.fn and followed by the unit string.
        tvQuantity.setText(NF.fn(orderItem.getQuantity()) + " " + getResources().getString(R.string.text_tenn));

        // Tax ids below 3 get the takeout label and ids of 3 or more the in-store label; for
        // example, taxid 2 shows takeout.
        if (orderItem.getTaxid() < 3) {
            btnTaxChange.setText("テイクアウト");
        } else {
            btnTaxChange.setText("　店　内　");
        }

        String productName = orderItem.getProduct().getName();

        Dialog dialog = new AlertDialog.Builder(getActivity())
            .setTitle(productName)
            .setView(layout)
            .setNeutralButton(R.string.btn_close,
                new DialogInterface.OnClickListener() {
                    // The close button only logs; AlertDialog closes itself after a button press.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.d(TAG, "close clicked");
                    }
                }
            )
            .create();
        return dialog;
    }
    @Override
    public void onClick(View v) {
        // Calls exactly one listener method for the pressed button's id, passing the held item. An
        // id with no match still reaches the dismiss below.
        int id = v.getId();
        if (id == R.id.btn_modify_quantity) {
            listener.onModifyQuantityButtonClicked(orderItem);
        } else if (id == R.id.btn_modify_unit_price) {
            listener.onModifyUnitPriceButtonClicked(orderItem);
        }  else if (id == R.id.btn_delete_order) {
            listener.onDeleteOrderButtonClicked(orderItem);
        }  else if (id == R.id.btn_reprint) {
            listener.onReprintOrderButtonClicked(orderItem);
        }  else if (id == R.id.btn_return_goods) {
            listener.onReturnGoodsButtonClicked(orderItem);
        } else if (id == R.id.btn_tax_change) {
            listener.onTaxChangeButtonClicked(orderItem);
        } else if (id == R.id.btn_service) {
            listener.onServiceButtonClicked(orderItem);
        }

        // Dismissal comes after the callback, so the listener runs before the dialog closes.
        dismiss();
    }

}
