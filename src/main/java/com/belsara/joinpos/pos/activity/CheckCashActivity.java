/*
 * Lets the operator enter counts for ten money slots on a keypad, shows each slot's count and sum
 * plus a grand total, and commits the result in a way chosen by the "mode" intent extra. onCreate
 * picks the confirm-key title and the CashInventory source from the mode, titles the keys, renders
 * the screen, then opens the drawer. Keys A1–A5 and B1–B5 write the typed value into slots 01–10,
 * and every key except C3 ends with refreshDisplay. On confirm, mode 1 starts service and saves
 * the counts under moneyCount keys. Mode 2 registers the counts and saves them under moneyCountAdj
 * keys, and any other mode updates the change reserve and finishes.
 */
package com.belsara.joinpos.pos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.CashInventory;
import com.belsara.joinpos.pos.bl.KeyType;
import com.belsara.joinpos.pos.fragment.KeypadFragment;
import com.belsara.joinpos.pos.utils.DialogHelper;
import com.belsara.joinpos.pos.utils.NF;

/**
 * CheckCashActivity
 * Drawer amount inputting activity for starting service/adjustment
 * <RequestParam>
 * mode : int <br>
 * <b>0:</b> register change reserve <br>
 * <b>1:</b> start sevice <br>
 * <b>2:</b> adjustment <br>
 */
public class CheckCashActivity extends BaseActivity implements KeypadFragment.OnKeypadListener {

    private static final String TAG = "CheckCashActivity";

    /**
     * Found in onCreate. It must be set before refreshDisplay runs, because refreshDisplay also
     * sets the C2 key title.
     */
    KeypadFragment keypadFragment;

    /**
     * Count views for slots 01–10, filled by refreshDisplay with NF.fn of each slot count.
     */
    TextView tvMoney01Count;
    TextView tvMoney02Count;
    TextView tvMoney03Count;
    TextView tvMoney04Count;
    TextView tvMoney05Count;

    TextView tvMoney06Count;
    TextView tvMoney07Count;
    TextView tvMoney08Count;
    TextView tvMoney09Count;
    TextView tvMoney10Count;

    /**
     * Sum views for slots 01–10, filled with NF.fc of each slot sum.
     */
    TextView tvMoney01Amount;
    TextView tvMoney02Amount;
    TextView tvMoney03Amount;
    TextView tvMoney04Amount;
    TextView tvMoney05Amount;

    TextView tvMoney06Amount;
    TextView tvMoney07Amount;
    TextView tvMoney08Amount;
    TextView tvMoney09Amount;
    TextView tvMoney10Amount;

    /**
     * Shows NF.fc of cashInventory.getTotalSum().
     */
    TextView tvTotalSum;

    /**
     * Working inventory edited by key presses. Modes 1 and 2 create a new CashInventory; any other
     * mode uses the one returned by orderSystem.getChangeReserveCashInventory.
     */
    CashInventory cashInventory;

    /**
     * Read from the intent. Only 1 and 2 have their own branches; every other value takes the
     * default, register-change-reserve path.
     */
    int mode = 0;
    /**
     * Copied from the "autoCashDrawer" setting once in onCreate. A value above zero makes C1 call
     * doAutoMode instead of opening the drawer.
     */
    int autodrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkcash);

        // A missing extra gives 0, which selects the default branch in onCreate, doConfirm and
        // doCancel.
        mode = getIntent().getIntExtra("mode", 0);
        Log.d(TAG, "[mode]=" + mode);

        // The fragment lives in the layout set just above, so this lookup must come after
        // setContentView.
        keypadFragment = (KeypadFragment) getFragmentManager().findFragmentById(R.id.frg_payment_keypad);

        autodrawer = settings.getInt("autoCashDrawer", 0);

        switch (mode) {
            case 1:
                keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, R.string.key_service_start);
                cashInventory = new CashInventory(1);
                // In mode 1, a zero "junbikin" setting prefills from the moneyCount keys saved at
                // the last successful service start. Any other value prefills from the
                // moneyCountAdj keys saved at the last adjustment.
                if (settings.getInt("junbikin", 0) == 0) {
                    loadCashInventory();
                } else {
                    loadAdjustmentCashInventory();
                }
                break;
            case 2:
                keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, R.string.key_adjustment);
                // No saved counts are loaded in mode 2.
                cashInventory = new CashInventory(2);
                break;
            default:
                keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, R.string.key_register);
                cashInventory = orderSystem.getChangeReserveCashInventory();
                break;
        }

        // The order of these ten titles matches the slot mapping in onKeypadKeyPressed: A1 is slot
        // 01 through B5, which is slot 10.
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A1, R.string.key_yen_10k);
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A2, R.string.key_yen_5k);
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A3, R.string.key_yen_2k);
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A4, R.string.key_yen_1k);
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A5, R.string.key_yen_500);

        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B1, R.string.key_yen_100);
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B2, R.string.key_yen_50);
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B3, R.string.key_yen_10);
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B4, R.string.key_yen_5);
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B5, R.string.key_yen_1);

        // This title choice must agree with the C1 branch in onKeypadKeyPressed, which tests the
        // same autodrawer value.
        if (autodrawer > 0) {
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C1, "自動\n切替");
        } else {
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C1, R.string.btn_drawer);
        }
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C2, R.string.btn_clear);
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C3, R.string.key_return);

        tvMoney01Count = (TextView) findViewById(R.id.tv_money_01_count);
        tvMoney02Count = (TextView) findViewById(R.id.tv_money_02_count);
        tvMoney03Count = (TextView) findViewById(R.id.tv_money_03_count);
        tvMoney04Count = (TextView) findViewById(R.id.tv_money_04_count);
        tvMoney05Count = (TextView) findViewById(R.id.tv_money_05_count);
        tvMoney06Count = (TextView) findViewById(R.id.tv_money_06_count);
        tvMoney07Count = (TextView) findViewById(R.id.tv_money_07_count);
        tvMoney08Count = (TextView) findViewById(R.id.tv_money_08_count);
        tvMoney09Count = (TextView) findViewById(R.id.tv_money_09_count);
        tvMoney10Count = (TextView) findViewById(R.id.tv_money_10_count);

        tvMoney01Amount = (TextView) findViewById(R.id.tv_money_01_sum);
        tvMoney02Amount = (TextView) findViewById(R.id.tv_money_02_sum);
        tvMoney03Amount = (TextView) findViewById(R.id.tv_money_03_sum);
        tvMoney04Amount = (TextView) findViewById(R.id.tv_money_04_sum);
        tvMoney05Amount = (TextView) findViewById(R.id.tv_money_05_sum);
        tvMoney06Amount = (TextView) findViewById(R.id.tv_money_06_sum);
        tvMoney07Amount = (TextView) findViewById(R.id.tv_money_07_sum);
        tvMoney08Amount = (TextView) findViewById(R.id.tv_money_08_sum);
        tvMoney09Amount = (TextView) findViewById(R.id.tv_money_09_sum);
        tvMoney10Amount = (TextView) findViewById(R.id.tv_money_10_sum);

        tvTotalSum = (TextView) findViewById(R.id.tv_total_sum);

        // First render. It needs the views and cashInventory assigned above, and it also sets the
        // C2 title.
        refreshDisplay();
        // The drawer opens once on entry in every mode.
        printManager.openDrawer();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onKeypadKeyPressed(KeyType type, long value) {
        switch (type) {
            case KEY_CONFIRM:
                doConfirm();
                break;
            case KEY_FUNC_A1:
                cashInventory.setMoney01Count((int) value);
                break;
            case KEY_FUNC_A2:
                cashInventory.setMoney02Count((int) value);
                break;
            case KEY_FUNC_A3:
                cashInventory.setMoney03Count((int) value);
                break;
            case KEY_FUNC_A4:
                cashInventory.setMoney04Count((int) value);
                break;
            case KEY_FUNC_A5:
                cashInventory.setMoney05Count((int) value);
                break;
            case KEY_FUNC_B1:
                cashInventory.setMoney06Count((int) value);
                break;
            case KEY_FUNC_B2:
                cashInventory.setMoney07Count((int) value);
                break;
            case KEY_FUNC_B3:
                cashInventory.setMoney08Count((int) value);
                break;
            case KEY_FUNC_B4:
                cashInventory.setMoney09Count((int) value);
                break;
            case KEY_FUNC_B5:
                cashInventory.setMoney10Count((int) value);
                break;
            case KEY_FUNC_C1:
                if (autodrawer > 0) {
                    doAutoMode();
                } else {
                    printManager.openDrawer();
                }
                break;
            case KEY_FUNC_C2:
                // C2 works two ways. In mode 1 with a total count of zero it reloads the
                // moneyCount keys, whatever "junbikin" is set to. Otherwise it clears every slot.
                if (mode == 1 && cashInventory.getTotalCount() == 0) {
                    loadCashInventory();
                } else {
                    cashInventory.clear();
                }
                break;
            case KEY_FUNC_C3:
                doCancel();
                // Returns without refreshDisplay because cancelling changes no counts; the dialog
                // alone decides whether the screen closes.
                return;
        }
        refreshDisplay();
    }

    /**
     * doConfirm()
     * Splitting activity due to each mode(starting service/adjustment)
     */
    private void doConfirm() {
        // The default branch writes the inventory back through updateCashInventory and closes the
        // screen immediately, with no confirmation dialog.
        switch (mode) {
            case 1:
                confirmStartService();
                break;
            case 2:
                gotoAdjustment();
                break;
            default:
                orderSystem.updateCashInventory(cashInventory);
                finish();
                break;
        }
    }

    /**
     * doCancel()
     * Show warning dialog and forward user to proper activity or just finish activity
     */
    private void doCancel() {
        // Starts from the cash-inventory cancel message; modes 1 and 2 replace it with their own
        // text.
        int msgRes = R.string.msg_confirm_cancel_cash_inventory;
        switch (mode) {
            case 1:
                msgRes = R.string.msg_confirm_cancel_service_start;
                break;
            case 2:
                msgRes = R.string.msg_confirm_cancel_adjustment;
                break;
        }

        DialogHelper.showConfirmDialog(this, R.string.key_cancel, msgRes,
                new DialogHelper.OkCancelCallBack() {
                    @Override
                    public void onPressOkButton(DialogInterface d) {
                        // On OK, any positive mode returns to MainActivity with CLEAR_TOP, which
                        // removes the activities above it in the task. Mode 0 or below only
                        // finishes back to the caller. On Cancel nothing happens and the entered
                        // counts stay.
                        if (mode > 0) {
                            startActivity(new Intent(CheckCashActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onPressCancelButton(DialogInterface d) {
                    }
                });
    }

    /**
     * confirmStartService()
     * Show service starting confirmation dialog
     */
    private void confirmStartService() {
        // Service starts only from the OK button; Cancel leaves the counts and the screen as they
        // are.
        DialogHelper.showConfirmDialog(this, R.string.key_service_start, R.string.msg_confirm_start_service,
                new DialogHelper.OkCancelCallBack() {
                    @Override
                    public void onPressOkButton(DialogInterface d) {
                        doStartService();
                    }

                    @Override
                    public void onPressCancelButton(DialogInterface d) {
                    }
                });
    }

    /**
     * doStartService()
     * Start service and store cash inventory
     */
    private void doStartService() {
        boolean result = false;
        try {
            // If startService throws IllegalStateException, the already-finished message appears
            // and the method returns before anything is saved or any screen changes.
            result = orderSystem.startService(cashInventory);
        } catch (IllegalStateException e) {
            DialogHelper.showMsgDialog(this, R.string.key_service_start, R.string.msg_today_already_finished, null);
            return;
        }

        if (result) {
            // Counts are saved only after a true result, so a later mode 1 prefill (or C2 reload)
            // reflects the last successful start.
            saveCashInventory();
            // The "tableLayoutCheck" setting picks FloorMapActivity or TableListActivity. Both
            // open with CLEAR_TOP.
            if (settings.getBoolean("tableLayoutCheck")) {
                startActivity(new Intent(this, FloorMapActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else {
                startActivity(new Intent(this, TableListActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        } else {
            // A false result shows a system error, keeps this screen open and saves nothing.
            DialogHelper.showMsgDialog(this, R.string.key_service_start, R.string.msg_system_error, null);
        }
    }

    /**
     * gotoAdjustment()
     * Register cash inventory, store it and go to accounts screen
     */
    private void gotoAdjustment() {
        // The inventory is registered before the adjustment keys are saved. AccountsActivity is
        // then started without finishing this screen, so pressing Back returns here.
        orderSystem.registerCashInventory(cashInventory);
        saveAdjustmentCashInventory();
        startActivity(new Intent(this, AccountsActivity.class));
    }

    /**
     * refreshDisplay()
     * Update value of cash inventory
     */
    private void refreshDisplay() {

        // Every count, sum and the total are redrawn from cashInventory on each call, so the
        // screen always matches the latest key press or load.
        tvMoney01Count.setText(NF.fn(cashInventory.getMoney01Count()));
        tvMoney02Count.setText(NF.fn(cashInventory.getMoney02Count()));
        tvMoney03Count.setText(NF.fn(cashInventory.getMoney03Count()));
        tvMoney04Count.setText(NF.fn(cashInventory.getMoney04Count()));
        tvMoney05Count.setText(NF.fn(cashInventory.getMoney05Count()));
        tvMoney06Count.setText(NF.fn(cashInventory.getMoney06Count()));
        tvMoney07Count.setText(NF.fn(cashInventory.getMoney07Count()));
        tvMoney08Count.setText(NF.fn(cashInventory.getMoney08Count()));
        tvMoney09Count.setText(NF.fn(cashInventory.getMoney09Count()));
        tvMoney10Count.setText(NF.fn(cashInventory.getMoney10Count()));

        tvMoney01Amount.setText(NF.fc(cashInventory.getMoney01Sum()));
        tvMoney02Amount.setText(NF.fc(cashInventory.getMoney02Sum()));
        tvMoney03Amount.setText(NF.fc(cashInventory.getMoney03Sum()));
        tvMoney04Amount.setText(NF.fc(cashInventory.getMoney04Sum()));
        tvMoney05Amount.setText(NF.fc(cashInventory.getMoney05Sum()));
        tvMoney06Amount.setText(NF.fc(cashInventory.getMoney06Sum()));
        tvMoney07Amount.setText(NF.fc(cashInventory.getMoney07Sum()));
        tvMoney08Amount.setText(NF.fc(cashInventory.getMoney08Sum()));
        tvMoney09Amount.setText(NF.fc(cashInventory.getMoney09Sum()));
        tvMoney10Amount.setText(NF.fc(cashInventory.getMoney10Sum()));

        tvTotalSum.setText(NF.fc(cashInventory.getTotalSum()));

        // The C2 title follows the same test as the C2 branch in onKeypadKeyPressed. It is
        // re-evaluated on every refresh, so the label changes as soon as any count becomes
        // non-zero or all counts return to zero.
        if (mode == 1 && cashInventory.getTotalCount() == 0) {
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C2, R.string.btn_load_last_input);
        } else {
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C2, R.string.btn_clear);
        }
    }

    /**
     * saveCashInventory()
     * Store current cash inventory to application-wide settings
     */
    private void saveCashInventory() {
        // Written only after a successful service start. These ten key names must match
        // loadCashInventory exactly, or the mode 1 prefill reads 0 for the slot.
        settings.putInt("moneyCount01", cashInventory.getMoney01Count());
        settings.putInt("moneyCount02", cashInventory.getMoney02Count());
        settings.putInt("moneyCount03", cashInventory.getMoney03Count());
        settings.putInt("moneyCount04", cashInventory.getMoney04Count());
        settings.putInt("moneyCount05", cashInventory.getMoney05Count());
        settings.putInt("moneyCount06", cashInventory.getMoney06Count());
        settings.putInt("moneyCount07", cashInventory.getMoney07Count());
        settings.putInt("moneyCount08", cashInventory.getMoney08Count());
        settings.putInt("moneyCount09", cashInventory.getMoney09Count());
        settings.putInt("moneyCount10", cashInventory.getMoney10Count());
    }

    /**
     * saveAdjustmentCashInventory()
     * Store current cash inventory of the adjustment to application-wide settings
     */
    private void saveAdjustmentCashInventory() {
        // Written only by gotoAdjustment. These key names must match loadAdjustmentCashInventory
        // exactly.
        settings.putInt("moneyCountAdj01", cashInventory.getMoney01Count());
        settings.putInt("moneyCountAdj02", cashInventory.getMoney02Count());
        settings.putInt("moneyCountAdj03", cashInventory.getMoney03Count());
        settings.putInt("moneyCountAdj04", cashInventory.getMoney04Count());
        settings.putInt("moneyCountAdj05", cashInventory.getMoney05Count());
        settings.putInt("moneyCountAdj06", cashInventory.getMoney06Count());
        settings.putInt("moneyCountAdj07", cashInventory.getMoney07Count());
        settings.putInt("moneyCountAdj08", cashInventory.getMoney08Count());
        settings.putInt("moneyCountAdj09", cashInventory.getMoney09Count());
        settings.putInt("moneyCountAdj10", cashInventory.getMoney10Count());
    }

    /**
     * loadCashInventory()
     * Load cash inventory from application-wide settings
     */
    private void loadCashInventory() {
        // A key never saved reads 0, so the first run prefills every slot with zero.
        cashInventory.setMoney01Count(settings.getInt("moneyCount01", 0));
        cashInventory.setMoney02Count(settings.getInt("moneyCount02", 0));
        cashInventory.setMoney03Count(settings.getInt("moneyCount03", 0));
        cashInventory.setMoney04Count(settings.getInt("moneyCount04", 0));
        cashInventory.setMoney05Count(settings.getInt("moneyCount05", 0));
        cashInventory.setMoney06Count(settings.getInt("moneyCount06", 0));
        cashInventory.setMoney07Count(settings.getInt("moneyCount07", 0));
        cashInventory.setMoney08Count(settings.getInt("moneyCount08", 0));
        cashInventory.setMoney09Count(settings.getInt("moneyCount09", 0));
        cashInventory.setMoney10Count(settings.getInt("moneyCount10", 0));
    }

    /**
     * loadAdjustmentCashInventory()
     * Load adjustment cash inventory from application-wide settings
     */
    private void loadAdjustmentCashInventory() {
        // Missing keys also read 0 here. Only onCreate calls this, in mode 1 when "junbikin" is
        // non-zero.
        cashInventory.setMoney01Count(settings.getInt("moneyCountAdj01", 0));
        cashInventory.setMoney02Count(settings.getInt("moneyCountAdj02", 0));
        cashInventory.setMoney03Count(settings.getInt("moneyCountAdj03", 0));
        cashInventory.setMoney04Count(settings.getInt("moneyCountAdj04", 0));
        cashInventory.setMoney05Count(settings.getInt("moneyCountAdj05", 0));
        cashInventory.setMoney06Count(settings.getInt("moneyCountAdj06", 0));
        cashInventory.setMoney07Count(settings.getInt("moneyCountAdj07", 0));
        cashInventory.setMoney08Count(settings.getInt("moneyCountAdj08", 0));
        cashInventory.setMoney09Count(settings.getInt("moneyCountAdj09", 0));
        cashInventory.setMoney10Count(settings.getInt("moneyCountAdj10", 0));
    }

    /**
     * doAutoMode()
     * Decide to use auto-drawer
     */
    private void doAutoMode() {
        // The title and message are hard-coded strings rather than string resources.
        String title = "自動釣銭機モード切り替え";
        String msg = "自動釣銭機を使いますか？";
        DialogHelper.showConfirmDialog(this, title, msg, new DialogHelper.OkCancelCallBack() {
            @Override
            public void onPressOkButton(DialogInterface aDialog) {
                // On OK, autoCashDrawer is stored as the current value minus 2 (for example, 3
                // becomes 1) and the screen finishes. onCreate reads this setting only at startup,
                // so the change takes effect the next time the screen opens. Cancel leaves the
                // setting unchanged.
                settings.putInt("autoCashDrawer", autodrawer - 2);
                finish();

            }

            @Override
            public void onPressCancelButton(DialogInterface aDialog) {
            }
        });
    }
}
