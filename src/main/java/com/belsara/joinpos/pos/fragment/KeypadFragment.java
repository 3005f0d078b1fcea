/*
 * Shows an on-screen POS keypad and passes its keys on to the host activity. Each button click
 * goes to onClick. Digit and edit keys go to the shared Keypad object, and function keys are
 * reported through pressFuncKey to the activity's OnKeypadListener. After every click the display
 * is redrawn from Keypad's current number. The host must implement OnKeypadListener, because
 * onAttach casts to it. Once the view exists, the host adjusts keys with setKeyTitle,
 * setKeyTextSize, setPressNumberKey or visableDGroup, and visableOver swaps the keypad for a
 * payment-status panel and back.
 */
package com.belsara.joinpos.pos.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.activity.CheckCashActivity;
import com.belsara.joinpos.pos.bl.KeyType;
import com.belsara.joinpos.pos.bl.Keypad;

import java.math.BigDecimal;

public class KeypadFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "KeypadFragment";

    /**
     * Keypad area; visableOver hides it while the payment-status panel ll_over is shown, and shows
     * it again afterwards.
     */
    LinearLayout ll_main;

    LinearLayout ll_over;

    /**
     * Shows the formatted current number; displayNumber rewrites it after every click and every
     * setNumber call.
     */
    TextView tvDisplay;

    /**
     * Digit, 00, backspace, clear and 10K buttons: each goes to keypad.pressKey and then to
     * pressNumberKey, never to pressFuncKey.
     */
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

    Button btnKey00;

    Button btnKeyBs;

    Button btnKeyClear;

    Button btnKey10K;

    /**
     * Confirm is the only key that is both given to keypad.pressKey and reported through
     * pressFuncKey.
     */
    Button btnKeyConfirm;

    /**
     * Function keys in rows A to D are never passed to Keypad; a click only reports the key with
     * the last number and then clears Keypad.
     */
    Button btnKeyFuncA1;

    Button btnKeyFuncA2;

    Button btnKeyFuncA3;

    Button btnKeyFuncA4;

    Button btnKeyFuncA5;

    Button btnKeyFuncB1;

    Button btnKeyFuncB2;

    Button btnKeyFuncB3;

    Button btnKeyFuncB4;

    Button btnKeyFuncB5;

    Button btnKeyFuncC1;

    Button btnKeyFuncC2;

    Button btnKeyFuncC3;

    Button btnKeyFuncD1;

    Button btnKeyFuncD2;

    Button btnKeyFuncD3;

    Button btnKeyFuncD4;

    Button btnKeyFuncD5;

    /**
     * Container of the D row, made visible by visableDGroup.
     */
    LinearLayout llDgroup;

    /**
     * Labels inside ll_over, filled by visableOver.
     */
    TextView tvPaymentMethod;

    TextView tvPaymentAmount;

    /**
     * Holds the number being entered; a new one is made in each onCreateView, so every new view
     * starts from zero.
     */
    Keypad keypad;
    /**
     * Host activity, cast in onAttach; every key report is sent here.
     */
    OnKeypadListener listener;

    /**
     * Decimal formatting in displayNumber happens only when this is "zh" and isNumberOnly is
     * false; any other value shows the plain number.
     */
    private String countryCode = "jp";
    /**
     * Set in onAttach when the host is a CheckCashActivity; it forces plain-number display even
     * when countryCode is "zh".
     */
    Boolean isNumberOnly = false;
    /**
     * Turned on by setPressNumberKey; while true, each digit or edit key is also reported to the
     * listener.
     */
    Boolean enablePressNumberKey = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_keypad, container, false);

        ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        ll_over = (LinearLayout) view.findViewById(R.id.ll_over);
        tvPaymentMethod = (TextView) view.findViewById(R.id.pay_method);
        tvPaymentAmount = (TextView) view.findViewById(R.id.pay_amount);
        // tvDisplay must be bound before init runs at the end of this method, since init draws
        // into it.
        tvDisplay = (TextView) view.findViewById(R.id.tv_display);
        btnKey1 = (Button) view.findViewById(R.id.btn_key_1);
        btnKey1.setOnClickListener(this);
        btnKey2 = (Button) view.findViewById(R.id.btn_key_2);
        btnKey2.setOnClickListener(this);
        btnKey3 = (Button) view.findViewById(R.id.btn_key_3);
        btnKey3.setOnClickListener(this);
        btnKey4 = (Button) view.findViewById(R.id.btn_key_4);
        btnKey4.setOnClickListener(this);
        btnKey5 = (Button) view.findViewById(R.id.btn_key_5);
        btnKey5.setOnClickListener(this);
        btnKey6 = (Button) view.findViewById(R.id.btn_key_6);
        btnKey6.setOnClickListener(this);
        btnKey7 = (Button) view.findViewById(R.id.btn_key_7);
        btnKey7.setOnClickListener(this);
        btnKey8 = (Button) view.findViewById(R.id.btn_key_8);
        btnKey8.setOnClickListener(this);
        btnKey9 = (Button) view.findViewById(R.id.btn_key_9);
        btnKey9.setOnClickListener(this);
        btnKey0 = (Button) view.findViewById(R.id.btn_key_0);
        btnKey0.setOnClickListener(this);
        btnKey00 = (Button) view.findViewById(R.id.btn_key_00);
        btnKey00.setOnClickListener(this);
        btnKeyBs = (Button) view.findViewById(R.id.btn_key_bs);
        btnKeyBs.setOnClickListener(this);
        btnKeyClear = (Button) view.findViewById(R.id.btn_key_c);
        btnKeyClear.setOnClickListener(this);
        btnKey10K = (Button) view.findViewById(R.id.btn_key_10k);
        btnKey10K.setOnClickListener(this);
        btnKeyConfirm = (Button) view.findViewById(R.id.btn_key_confirm);
        btnKeyConfirm.setOnClickListener(this);

        btnKeyFuncA1 = (Button) view.findViewById(R.id.btn_key_func_a1);
        btnKeyFuncA1.setOnClickListener(this);
        btnKeyFuncA2 = (Button) view.findViewById(R.id.btn_key_func_a2);
        btnKeyFuncA2.setOnClickListener(this);
        btnKeyFuncA3 = (Button) view.findViewById(R.id.btn_key_func_a3);
        btnKeyFuncA3.setOnClickListener(this);
        btnKeyFuncA4 = (Button) view.findViewById(R.id.btn_key_func_a4);
        btnKeyFuncA4.setOnClickListener(this);
        btnKeyFuncA5 = (Button) view.findViewById(R.id.btn_key_func_a5);
        btnKeyFuncA5.setOnClickListener(this);

        //第二段
        btnKeyFuncB1 = (Button) view.findViewById(R.id.btn_key_func_b1);
        btnKeyFuncB1.setOnClickListener(this);
        btnKeyFuncB2 = (Button) view.findViewById(R.id.btn_key_func_b2);
        btnKeyFuncB2.setOnClickListener(this);
        btnKeyFuncB3 = (Button) view.findViewById(R.id.btn_key_func_b3);
        btnKeyFuncB3.setOnClickListener(this);
        btnKeyFuncB4 = (Button) view.findViewById(R.id.btn_key_func_b4);
        btnKeyFuncB4.setOnClickListener(this);
        btnKeyFuncB5 = (Button) view.findViewById(R.id.btn_key_func_b5);
        btnKeyFuncB5.setOnClickListener(this);

        //第三段
        btnKeyFuncC1 = (Button) view.findViewById(R.id.btn_key_func_c1);
        btnKeyFuncC1.setOnClickListener(this);
        btnKeyFuncC2 = (Button) view.findViewById(R.id.btn_key_func_c2);
        btnKeyFuncC2.setOnClickListener(this);
        btnKeyFuncC3 = (Button) view.findViewById(R.id.btn_key_func_c3);
        btnKeyFuncC3.setOnClickListener(this);

        //第四段
        llDgroup = (LinearLayout) view.findViewById(R.id.ll_group_d);
        btnKeyFuncD1 = (Button) view.findViewById(R.id.btn_key_func_d1);
        btnKeyFuncD1.setOnClickListener(this);
        btnKeyFuncD2 = (Button) view.findViewById(R.id.btn_key_func_d2);
        btnKeyFuncD2.setOnClickListener(this);
        btnKeyFuncD3 = (Button) view.findViewById(R.id.btn_key_func_d3);
        btnKeyFuncD3.setOnClickListener(this);
        btnKeyFuncD4 = (Button) view.findViewById(R.id.btn_key_func_d4);
        btnKeyFuncD4.setOnClickListener(this);
        btnKeyFuncD5 = (Button) view.findViewById(R.id.btn_key_func_d5);
        btnKeyFuncD5.setOnClickListener(this);

        // Keypad must exist before init, which sets it to 0 and draws the display.
        keypad = new Keypad();
        init();

        return view;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Number-only mode is decided once, from the host's class.
        if (activity instanceof CheckCashActivity) {
            this.isNumberOnly = true;
        }

        // A host without OnKeypadListener fails here at attach time, and the exception is rethrown
        // with the host named in its message.
        try {
            listener = (OnKeypadListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnKeypadInputListener.");
        }
    }

    @Override
    public void onClick(View v) {
        // An id matching no branch still reaches displayNumber, so the display is refreshed on
        // every click.
        int id = v.getId();
        if (id == R.id.btn_key_1) {
            keypad.pressKey(KeyType.KEY_1);
            // pressNumberKey runs after pressKey, so any report it sends reads Keypad after this
            // key has been applied.
            pressNumberKey();
        } else if (id == R.id.btn_key_2) {
            keypad.pressKey(KeyType.KEY_2);
            pressNumberKey();
        } else if (id == R.id.btn_key_3) {
            keypad.pressKey(KeyType.KEY_3);
            pressNumberKey();
        } else if (id == R.id.btn_key_4) {
            keypad.pressKey(KeyType.KEY_4);
            pressNumberKey();
        } else if (id == R.id.btn_key_5) {
            keypad.pressKey(KeyType.KEY_5);
            pressNumberKey();
        } else if (id == R.id.btn_key_6) {
            keypad.pressKey(KeyType.KEY_6);
            pressNumberKey();
        } else if (id == R.id.btn_key_7) {
            keypad.pressKey(KeyType.KEY_7);
            pressNumberKey();
        } else if (id == R.id.btn_key_8) {
            keypad.pressKey(KeyType.KEY_8);
            pressNumberKey();
        } else if (id == R.id.btn_key_9) {
            keypad.pressKey(KeyType.KEY_9);
            pressNumberKey();
        } else if (id == R.id.btn_key_0) {
            keypad.pressKey(KeyType.KEY_0);
            pressNumberKey();
        } else if (id == R.id.btn_key_00) {
            keypad.pressKey(KeyType.KEY_00);
            pressNumberKey();
        } else if (id == R.id.btn_key_bs) {
            keypad.pressKey(KeyType.KEY_BS);
            pressNumberKey();
        } else if (id == R.id.btn_key_c) {
            keypad.pressKey(KeyType.KEY_CLEAR);
            pressNumberKey();
        } else if (id == R.id.btn_key_10k) {
            keypad.pressKey(KeyType.KEY_10K);
            pressNumberKey();

        } else if (id == R.id.btn_key_confirm) {
            // Confirm is applied to Keypad first; pressFuncKey then reads getNumberLast and clears
            // Keypad.
            keypad.pressKey(KeyType.KEY_CONFIRM);
            pressFuncKey(KeyType.KEY_CONFIRM);
        } else if (id == R.id.btn_key_func_a1) {
            pressFuncKey(KeyType.KEY_FUNC_A1);
        } else if (id == R.id.btn_key_func_a2) {
            pressFuncKey(KeyType.KEY_FUNC_A2);
        } else if (id == R.id.btn_key_func_a3) {
            pressFuncKey(KeyType.KEY_FUNC_A3);
        } else if (id == R.id.btn_key_func_a4) {
            pressFuncKey(KeyType.KEY_FUNC_A4);
        } else if (id == R.id.btn_key_func_a5) {
            pressFuncKey(KeyType.KEY_FUNC_A5);
        } else if (id == R.id.btn_key_func_b1) {
            pressFuncKey(KeyType.KEY_FUNC_B1);
        } else if (id == R.id.btn_key_func_b2) {
            pressFuncKey(KeyType.KEY_FUNC_B2);
        } else if (id == R.id.btn_key_func_b3) {
            pressFuncKey(KeyType.KEY_FUNC_B3);
        } else if (id == R.id.btn_key_func_b4) {
            pressFuncKey(KeyType.KEY_FUNC_B4);
        } else if (id == R.id.btn_key_func_b5) {
            pressFuncKey(KeyType.KEY_FUNC_B5);
        } else if (id == R.id.btn_key_func_d1) {
            pressFuncKey(KeyType.KEY_FUNC_D1);
        } else if (id == R.id.btn_key_func_d2) {
            pressFuncKey(KeyType.KEY_FUNC_D2);
        } else if (id == R.id.btn_key_func_d3) {
            pressFuncKey(KeyType.KEY_FUNC_D3);
        } else if (id == R.id.btn_key_func_d4) {
            pressFuncKey(KeyType.KEY_FUNC_D4);
        } else if (id == R.id.btn_key_func_d5) {
            pressFuncKey(KeyType.KEY_FUNC_D5);
        } else if (id == R.id.btn_key_func_c1) {
            pressFuncKey(KeyType.KEY_FUNC_C1);
        } else if (id == R.id.btn_key_func_c2) {
            pressFuncKey(KeyType.KEY_FUNC_C2);
        } else if (id == R.id.btn_key_func_c3) {
            pressFuncKey(KeyType.KEY_FUNC_C3);
        }

        // Runs after every branch, function keys included, so after pressFuncKey has cleared
        // Keypad the display shows the cleared value.
        displayNumber();
    }

    /**
     * Formats Keypad's number into tvDisplay. On the "zh" path, d is Keypad's decimal position and
     * x = digits of n minus d is the count of digits after the point. For example, n = 1205 and d
     * = 2 give ns = 4, x = 2, div = 100, i = 12, r = 5 and the text "12.05".
     */
    private void displayNumber() {
        String s;
        if (countryCode.equals("zh") && isNumberOnly == false) {
            int d = keypad.getDecimalPoint();
            long n = keypad.getNumber().longValue();
            // ns counts the characters of n, so for a negative n the minus sign is counted too.
            int ns = String.valueOf(n).length();
            if (d == 0) {
                s = keypad.getNumber().toString();
            } else if (keypad.isZeroStart()) {
                s = String.format("0.%d", n);
            } else {
                int x = ns - d;
                // A decimal position beyond the digit count drops the decimal point and shows the
                // plain number; for example, n = 7 and d = 3 give x = -2.
                if (x < 0) {
                    keypad.clearDecimalPoint();
                    s = keypad.getNumber().toString();
                } else {
                    // div becomes 10 to the power x, so n splits into integer part i and fraction
                    // part r.
                    int div = 1;
                    for (int i = 0; i < x; i++) {
                        div *= 10;
                    }
                    long i = n / div;
                    long r = n % div;

                    switch (x) {
                        // x = 0 shows a trailing point; for example, n = 12 and d = 2 give "12.".
                        case 0:
                            s = String.format("%d.", i);
                            break;
                        case 1:
                            s = String.format("%d.%d", i, r);
                            break;
                        case 2:
                            // %02d keeps a leading zero in the fraction, so r = 5 prints as "05".
                            s = String.format("%d.%02d", i, r);
                            break;
                        // More than two fraction digits resets Keypad completely and shows its
                        // cleared number.
                        default:
                            keypad.clear();
                            s = keypad.getNumber().toString();
                    }
                }
            }
        } else {
            // Used when countryCode is not "zh" or the host is number-only: the BigDecimal is
            // shown with no extra formatting.
            s = keypad.getNumber().toString();
        }

        tvDisplay.setText(s);
    }

    /**
     * Resets the entry to zero and redraws; onCreateView calls it.
     */
    public void init() {
        setNumber(0L);
    }

    /**
     * Replaces Keypad's number and redraws at once, without going through onClick.
     */
    public void setNumber(long number) {
        keypad.setNumber(new BigDecimal(number));
        displayNumber();
    }

    /**
     * Passed to Keypad unchanged; the display is not redrawn here.
     */
    public void setStartWithReset() {
        keypad.setStartWithReset(true);
    }

    /**
     * Passed to Keypad unchanged; the display is not redrawn here.
     */
    public void setDigit(int digit) {
        keypad.setDigit(digit);
    }

    /**
     * Reports the key with Keypad's last number as a long, then clears Keypad. The listener
     * therefore sees the value from before the clear, and the next entry starts fresh.
     */
    public void pressFuncKey(KeyType keyType) {
        listener.onKeypadKeyPressed(keyType, keypad.getNumberLast().longValue());
        keypad.clear();
    }

    /**
     * Reports KEY_INVALID_DEVICE with the last number. Unlike pressFuncKey, it leaves Keypad
     * unchanged and does not redraw.
     */
    public void pressInvalidKey() {
        listener.onKeypadKeyPressed(KeyType.KEY_INVALID_DEVICE, keypad.getNumberLast().longValue());
    }

    /**
     * Every digit or edit key is reported as KEY_1, so the listener learns only that the number
     * changed and reads the value from the second argument. Nothing is sent until
     * setPressNumberKey has been called.
     */
    public void pressNumberKey() {
        if (this.enablePressNumberKey) {
            listener.onKeypadKeyPressed(KeyType.KEY_1, keypad.getNumberLast().longValue());
        }
    }

    /**
     * Relabels a key from a string resource. Only Confirm and rows A to C are handled; any other
     * key type is ignored.
     */
    public void setKeyTitle(KeyType keyType, int resId) {
        switch (keyType) {
            case KEY_CONFIRM:
                btnKeyConfirm.setText(resId);
                break;
            case KEY_FUNC_A1:
                btnKeyFuncA1.setText(resId);
                break;
            case KEY_FUNC_A2:
                btnKeyFuncA2.setText(resId);
                break;
            case KEY_FUNC_A3:
                btnKeyFuncA3.setText(resId);
                break;
            case KEY_FUNC_A4:
                btnKeyFuncA4.setText(resId);
                break;
            case KEY_FUNC_A5:
                btnKeyFuncA5.setText(resId);
                break;
            case KEY_FUNC_B1:
                btnKeyFuncB1.setText(resId);
                break;
            case KEY_FUNC_B2:
                btnKeyFuncB2.setText(resId);
                break;
            case KEY_FUNC_B3:
                btnKeyFuncB3.setText(resId);
                break;
            case KEY_FUNC_B4:
                btnKeyFuncB4.setText(resId);
                break;
            case KEY_FUNC_B5:
                btnKeyFuncB5.setText(resId);
                break;
            case KEY_FUNC_C1:
                btnKeyFuncC1.setText(resId);
                break;
            case KEY_FUNC_C2:
                btnKeyFuncC2.setText(resId);
                break;
            case KEY_FUNC_C3:
                btnKeyFuncC3.setText(resId);
                break;
        }
    }

    /**
     * Same as the resource version but also accepts KEY_FUNC_D2; other D keys and digit keys are
     * ignored.
     */
    public void setKeyTitle(KeyType keyType, String str) {
        switch (keyType) {
            case KEY_CONFIRM:
                btnKeyConfirm.setText(str);
                break;
            case KEY_FUNC_A1:
                btnKeyFuncA1.setText(str);
                break;
            case KEY_FUNC_A2:
                btnKeyFuncA2.setText(str);
                break;
            case KEY_FUNC_A3:
                btnKeyFuncA3.setText(str);
                break;
            case KEY_FUNC_A4:
                btnKeyFuncA4.setText(str);
                break;
            case KEY_FUNC_A5:
                btnKeyFuncA5.setText(str);
                break;
            case KEY_FUNC_B1:
                btnKeyFuncB1.setText(str);
                break;
            case KEY_FUNC_B2:
                btnKeyFuncB2.setText(str);
                break;
            case KEY_FUNC_B3:
                btnKeyFuncB3.setText(str);
                break;
            case KEY_FUNC_B4:
                btnKeyFuncB4.setText(str);
                break;
            case KEY_FUNC_B5:
                btnKeyFuncB5.setText(str);
                break;
            case KEY_FUNC_C1:
                btnKeyFuncC1.setText(str);
                break;
            case KEY_FUNC_C2:
                btnKeyFuncC2.setText(str);
                break;
            case KEY_FUNC_C3:
                btnKeyFuncC3.setText(str);
                break;
            case KEY_FUNC_D2:
                btnKeyFuncD2.setText(str);
                break;
        }
    }

    /**
     * Applies size 18 to one key through setKeyTextSize.
     */
    public void setKeyTextSizeMedium(KeyType keyType) {
        setKeyTextSize(keyType, 18.0F);
    }

    /**
     * TextView.setTextSize(float) reads the value in scaled pixels (sp). Only Confirm and rows A
     * to C are handled; other key types are ignored.
     */
    public void setKeyTextSize(KeyType keyType, float dp) {
        switch (keyType) {
            case KEY_CONFIRM:
                btnKeyConfirm.setTextSize(dp);
                break;
            case KEY_FUNC_A1:
                btnKeyFuncA1.setTextSize(dp);
                break;
            case KEY_FUNC_A2:
                btnKeyFuncA2.setTextSize(dp);
                break;
            case KEY_FUNC_A3:
                btnKeyFuncA3.setTextSize(dp);
                break;
            case KEY_FUNC_A4:
                btnKeyFuncA4.setTextSize(dp);
                break;
            case KEY_FUNC_A5:
                btnKeyFuncA5.setTextSize(dp);
                break;
            case KEY_FUNC_B1:
                btnKeyFuncB1.setTextSize(dp);
                break;
            case KEY_FUNC_B2:
                btnKeyFuncB2.setTextSize(dp);
                break;
            case KEY_FUNC_B3:
                btnKeyFuncB3.setTextSize(dp);
                break;
            case KEY_FUNC_B4:
                btnKeyFuncB4.setTextSize(dp);
                break;
            case KEY_FUNC_B5:
                btnKeyFuncB5.setTextSize(dp);
                break;
            case KEY_FUNC_C1:
                btnKeyFuncC1.setTextSize(dp);
                break;
            case KEY_FUNC_C2:
                btnKeyFuncC2.setTextSize(dp);
                break;
            case KEY_FUNC_C3:
                btnKeyFuncC3.setTextSize(dp);
                break;
        }
    }

    /**
     * One-way switch: no method here turns number-key reports off again.
     */
    public void setPressNumberKey() {
        this.enablePressNumberKey = true;
    }

    /**
     * Implemented by the host activity. number is Keypad's BigDecimal turned into a long by
     * longValue, which drops any fraction.
     */
    public interface OnKeypadListener {
        void onKeypadKeyPressed(KeyType keyType, long number);
    }

    /**
     * Only shows the D row; no method here hides it again.
     */
    public void visableDGroup() {
        llDgroup.setVisibility(View.VISIBLE);
    }

    /**
     * When visible is true, hides the keypad and shows the status panel. Status 1 to 3 fill in a
     * payment method and the amount with grouping; for example, 12345 gives "￥12,345" in a
     * comma-grouping locale. Status 4 shows a fixed in-progress text, and a status above 4 blanks
     * both labels.
     */
    public void visableOver(boolean visible, int status, int amount) {
        if (visible) {
            ll_main.setVisibility(View.GONE);
            ll_over.setVisibility(View.VISIBLE);
            // 1: credit, 2: e-money, 3: QR code, 4: settlement in progress
            if (status < 4) {
                // Stays empty for a status below 1, because the switch has no default, but the
                // amount line is still filled.
                String paymentMethod = "";
                switch (status) {
                    case 1:
                        paymentMethod = "クレジット";
                        break;
                    case 2:
                        paymentMethod = "電子マネー";
                        break;
                    case 3:
                        paymentMethod = "QRコード";
                        break;
                }
                tvPaymentMethod.setText(String.format("%s\nでお支払い", paymentMethod));
                tvPaymentAmount.setText(String.format("￥%,d", amount));
            } else if (status == 4) {
                tvPaymentMethod.setText("精算処理中");
                tvPaymentAmount.setText("・・・");
            } else {
                tvPaymentMethod.setText("");
                tvPaymentAmount.setText("");
            }
        } else {
            // Hiding the panel leaves its labels as they were.
            ll_main.setVisibility(View.VISIBLE);
            ll_over.setVisibility(View.GONE);
        }
    }
}
