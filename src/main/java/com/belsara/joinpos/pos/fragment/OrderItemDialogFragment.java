/*
 * Shows a keypad dialog for editing either the quantity or the unit price of one order item, with
 * an optional order option picked from up to four function keys. newInstance stores the mode, item
 * and option flag in fields, and onCreateDialog reads them to build the view, seed a Keypad with
 * the item's current value and preselect the item's current order option. Each button click is
 * passed either to the Keypad or to toggleOrderOption, and then the number display is redrawn. The
 * confirm key sends the keypad's integer value, the mode and the chosen option to the host
 * activity through OnOrderItemDialogListener, then dismisses the dialog.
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
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.bl.KeyType;
import com.belsara.joinpos.pos.bl.Keypad;

import java.math.BigDecimal;
import java.util.List;

/**
 * 주문수량/주문가격 수정에 사용되는 대화창 화면을 표시한다.
 *
 */
public class OrderItemDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private final static String TAG = OrderItemDialogFragment.class.getSimpleName();

    /**
     * Mode values that choose which field is edited; the same value is passed back to the listener
     * as updateTarget.
     */
    public final static int MODIFY_QUANTITY = 0;
    public final static int MODIFY_UNIT_PRICE = 1;

    OnOrderItemDialogListener listener;

    OrderItem orderItem;
    Keypad keypad;
    /**
     * Defaults to unit price editing when setMode is never called.
     */
    int mode = MODIFY_UNIT_PRICE;
    /**
     * Currently selected order option; the empty string means none is selected, and toggling the
     * same option again returns it to empty.
     */
    String orderOption = "";

    TextView tvDisplay;
    TextView tvOrderOption;
    boolean orderOptionEnabled;

    Button btnKey1;
    Button btnKey2;
    Button btnKey3;
    Button btnKey4;
    Button btnKey5;
    Button btnKey6;
    Button btnKey7;
    Button btnKey8;
    Button btnKey9;
    Button btnKey0;
    Button btnKeyBs;
    Button btnKeyClear;
    Button btnKeyConfirm;
    Button btnPlus;
    Button btnMinus;
    Button btnKeyF1;
    Button btnKeyF2;
    Button btnKeyF3;
    Button btnKeyF4;

    public OrderItemDialogFragment() {
        // Required empty public constructor
    }

    /**
     * The setters must run before onCreateDialog, because that method reads orderItem, mode and
     * orderOptionEnabled from these fields.
     */
    public static OrderItemDialogFragment newInstance(OrderItem item, int mode, boolean orderOptionEnabled) {
        OrderItemDialogFragment fragment = new OrderItemDialogFragment();
        fragment.setMode(mode);
        fragment.setOrderItem(item);
        fragment.setOrderOptionEnabled(orderOptionEnabled);

        return fragment;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    public boolean isOrderOptionEnabled() {
        return orderOptionEnabled;
    }

    public void setOrderOptionEnabled(boolean orderOptionEnabled) {
        this.orderOptionEnabled = orderOptionEnabled;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity is the only receiver of confirm results, so a host that does not
            // implement the interface fails here with a descriptive message.
            listener = (OnOrderItemDialogListener)activity;
        } catch (ClassCastException c) {
            throw new ClassCastException(activity.toString() + " must implement OnOrderItemDialogListener.");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savdInstanceState) {
        LayoutInflater factory = getActivity().getLayoutInflater();
        View v = factory.inflate(R.layout.fragment_order_item_keypad, null, false);

        tvOrderOption = (TextView)v.findViewById(R.id.tv_order_option);
        tvDisplay = (TextView)v.findViewById(R.id.tv_display);

        btnKey1 = (Button)v.findViewById(R.id.btn_key_1);
        btnKey1.setOnClickListener(this);
        btnKey2 = (Button)v.findViewById(R.id.btn_key_2);
        btnKey2.setOnClickListener(this);
        btnKey3 = (Button)v.findViewById(R.id.btn_key_3);
        btnKey3.setOnClickListener(this);
        btnKey4 = (Button)v.findViewById(R.id.btn_key_4);
        btnKey4.setOnClickListener(this);
        btnKey5 = (Button)v.findViewById(R.id.btn_key_5);
        btnKey5.setOnClickListener(this);
        btnKey6 = (Button)v.findViewById(R.id.btn_key_6);
        btnKey6.setOnClickListener(this);
        btnKey7 = (Button)v.findViewById(R.id.btn_key_7);
        btnKey7.setOnClickListener(this);
        btnKey8 = (Button)v.findViewById(R.id.btn_key_8);
        btnKey8.setOnClickListener(this);
        btnKey9 = (Button)v.findViewById(R.id.btn_key_9);
        btnKey9.setOnClickListener(this);
        btnKey0 = (Button)v.findViewById(R.id.btn_key_0);
        btnKey0.setOnClickListener(this);
        btnKeyBs = (Button)v.findViewById(R.id.btn_key_bs);
        btnKeyBs.setOnClickListener(this);
        btnKeyClear = (Button)v.findViewById(R.id.btn_key_c);
        btnKeyClear.setOnClickListener(this);
        btnKeyConfirm = (Button)v.findViewById(R.id.btn_key_confirm);
        btnKeyConfirm.setOnClickListener(this);
        btnPlus = (Button)v.findViewById(R.id.btn_key_plus);
        btnPlus.setOnClickListener(this);
        btnMinus = (Button)v.findViewById(R.id.btn_key_minus);
        btnMinus.setOnClickListener(this);

        btnKeyF1 = (Button)v.findViewById(R.id.btn_key_f1);
        btnKeyF1.setOnClickListener(this);
        btnKeyF2 = (Button)v.findViewById(R.id.btn_key_f2);
        btnKeyF2.setOnClickListener(this);
        btnKeyF3 = (Button)v.findViewById(R.id.btn_key_f3);
        btnKeyF3.setOnClickListener(this);
        btnKeyF4 = (Button)v.findViewById(R.id.btn_key_f4);
        btnKeyF4.setOnClickListener(this);

        // The F1 to F4 buttons get option labels and are enabled only on this path.
        if (isOrderOptionEnabled()) {
            setOrderOptionButtons();
        }

        // The keypad gets a digit setting of 3 for quantity and 6 for unit price, and is seeded
        // with the item's current value so the dialog opens showing it.
        keypad = new Keypad();
        if (mode == MODIFY_QUANTITY) {
            keypad.setDigit(3);
            keypad.setNumber(new BigDecimal(orderItem.getQuantity()));
        } else if (mode == MODIFY_UNIT_PRICE) {
            keypad.setDigit(6);
            keypad.setNumber(new BigDecimal(orderItem.getUnitPrice()));
        }

        // The seeded number is displayed before the start-with-reset flag is set on the keypad.
        displayNumber();
        keypad.setStartWithReset(true);

        // Preselects the item's existing option: because orderOption starts as "", a non-empty
        // value such as "Takeout" becomes selected, while an item option of "" leaves the
        // selection empty.
        toggleOrderOption(orderItem.getOrderOptionItem());
        String title = getResources().getString(R.string.btn_modify_quantity);
        if (mode == MODIFY_UNIT_PRICE) {
            title = getResources().getString(R.string.btn_modify_unit_price);
        }
        // The title reads as the mode's label, " - ", and then the product name.
        title += " - " + orderItem.getProduct().getName();
        // The cancel button only logs, and the dialog closes without notifying the listener;
        // saving happens only through the keypad's confirm key.
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(v)
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.d(TAG, "cancel clicked");
                    }
                })
                .create();
    }

    private void setOrderOptionButtons() {
        // List index i fills function key F(i+1); with six configured options only the first four
        // get buttons, and with two options F3 and F4 are left untouched.
        List<String> orderOptions = settings.getStringList("orderOptions");

        for (int i = 0; i < orderOptions.size(); i++) {
            String order = orderOptions.get(i);
            switch (i) {
                case 0:
                    btnKeyF1.setText(order);
                    btnKeyF1.setEnabled(true);
                    break;
                case 1:
                    btnKeyF2.setText(order);
                    btnKeyF2.setEnabled(true);
                    break;
                case 2:
                    btnKeyF3.setText(order);
                    btnKeyF3.setEnabled(true);
                    break;
                case 3:
                    btnKeyF4.setText(order);
                    btnKeyF4.setEnabled(true);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Click dispatch by view id; every branch falls through to displayNumber at the end.
        int id = view.getId();

        if (id == R.id.btn_key_1) {
            keypad.pressKey(KeyType.KEY_1);
        } else if (id == R.id.btn_key_2) {
            keypad.pressKey(KeyType.KEY_2);
        } else if (id == R.id.btn_key_3) {
            keypad.pressKey(KeyType.KEY_3);
        } else if (id == R.id.btn_key_4) {
            keypad.pressKey(KeyType.KEY_4);
        } else if (id == R.id.btn_key_5) {
            keypad.pressKey(KeyType.KEY_5);
        } else if (id == R.id.btn_key_6) {
            keypad.pressKey(KeyType.KEY_6);
        } else if (id == R.id.btn_key_7) {
            keypad.pressKey(KeyType.KEY_7);
        } else if (id == R.id.btn_key_8) {
            keypad.pressKey(KeyType.KEY_8);
        } else if (id == R.id.btn_key_9) {
            keypad.pressKey(KeyType.KEY_9);
        } else if (id == R.id.btn_key_0) {
            keypad.pressKey(KeyType.KEY_0);
        } else if (id == R.id.btn_key_bs) {
            keypad.pressKey(KeyType.KEY_BS);
        } else if (id == R.id.btn_key_c) {
            keypad.pressKey(KeyType.KEY_CLEAR);
        } else if (id == R.id.btn_key_confirm) {
            // The confirm key is sent to the keypad first, so the value read next reflects it.
            keypad.pressKey(KeyType.KEY_CONFIRM);

            // BigDecimal.intValue drops any fractional part, so the listener always receives a
            // whole number.
            int number = keypad.getNumber().intValue();
            listener.onOrderItemConfirmed(orderItem, mode, number, orderOption);

            dismiss();
        }
        else if (id == R.id.btn_key_plus) {
            keypad.increment();
        } else if (id == R.id.btn_key_minus) {
            keypad.decrement();
        }
        else if (id == R.id.btn_key_f1) {
            // Function keys pass a 1-based index that toggleOrderOption converts to a list
            // position.
            toggleOrderOption(1);
        } else if (id == R.id.btn_key_f2) {
            toggleOrderOption(2);
        } else if (id == R.id.btn_key_f3) {
            toggleOrderOption(3);
        } else if (id == R.id.btn_key_f4) {
            toggleOrderOption(4);
        }

        displayNumber();
    }

    /**
     * Presses beyond the configured list are ignored: with two options, F3 gives which = 3 > 2 and
     * returns. Pressing F1 for "Takeout" selects it, and pressing it again clears the selection
     * back to "".
     */
    private void toggleOrderOption(int which) {
        List<String> orderOptions = settings.getStringList("orderOptions");
        if (which > orderOptions.size()) {
            return;
        }

        String orderOptionNew = orderOptions.get(which - 1);
        if (orderOption != null && orderOption.equals(orderOptionNew)) {
            orderOption = "";
        } else {
            orderOption = orderOptionNew;
        }
        tvOrderOption.setText(orderOption);
    }

    /**
     * Same toggle rule applied to an explicit option string; it is used once at dialog creation to
     * select the item's current option.
     */
    private void toggleOrderOption(String orderOptionNew) {
        if (orderOption != null && orderOption.equals(orderOptionNew)) {
            orderOption = "";
        } else {
            orderOption = orderOptionNew;
        }
        tvOrderOption.setText(orderOption);
    }

    private void displayNumber() {
        tvDisplay.setText(keypad.getNumber().toString());
    }

    /**
     * These public helpers use keypad, which only exists after onCreateDialog, so they must be
     * called after the dialog is built.
     */
    public void init() {
        setNumber(0);
    }

    public void setNumber(long number) {
        keypad.setNumber(new BigDecimal(number));
        displayNumber();
    }

    public void setStartWithReset() {
        keypad.setStartWithReset(true);
    }

    public void setDigit(int digit) {
        keypad.setDigit(digit);
    }

    /**
     * Clears the keypad whatever keyType is passed, and does not redraw the display.
     */
    public void pressFuncKey(KeyType keyType) {
        keypad.clear();
    }

    public interface OnOrderItemDialogListener {
        /**
         * newNumber is the keypad's integer value, updateTarget is the dialog's mode, and
         * orderOption is "" when no option is selected.
         */
        void onOrderItemConfirmed(OrderItem orderItem, int updateTarget, int newNumber, String orderOption);
    }

}
