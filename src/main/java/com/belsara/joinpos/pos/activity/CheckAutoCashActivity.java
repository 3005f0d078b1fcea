/*
 * Shows the per-denomination cash counts read from an automatic change machine through
 * TsurisenkiManager, and lets the operator deposit, withdraw, collect sales or all cash, reset or
 * stop counting. It then registers the float for starting service or goes on to settlement,
 * depending on the intent's mode. onCreate initializes the machine once per application and calls
 * refreshDisplay, whose readCashCount callback stores gCountResult and copies its counts into
 * gArrayBillCoin, the views and cashInventory. Each keypad action starts a chain of asynchronous
 * machine calls; every callback turns a null result into code 1 and counts 0 or -1002 as success,
 * and usually ends in refreshDisplay. Shared flags tie the steps together: gAutoCashIO marks a
 * running deposit, isCommandable gates the withdrawal keys, and doPasswordCheckFlag carries the
 * pending action across the staff login dialog.
 */
package com.belsara.joinpos.pos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.beans.Adjustment;
import com.belsara.joinpos.pos.beans.CashInventory;
import com.belsara.joinpos.pos.beans.Staff;
import com.belsara.joinpos.pos.bl.KeyType;
import com.belsara.joinpos.pos.fragment.CashDialogFragment;
import com.belsara.joinpos.pos.fragment.KeypadFragment;
import com.belsara.joinpos.pos.fragment.LoginDialogFragment;
import com.belsara.joinpos.pos.print2.TsurisenkiManager;
import com.belsara.joinpos.pos.utils.DialogHelper;
import com.belsara.joinpos.pos.utils.NF;
import com.belsara.joinpos.pos.utils.Pair;

import java.util.List;

/***
 * 
 * 開始釣銭設定と精算で金種表示をするクラス
 *
 */
public class CheckAutoCashActivity extends BaseActivity implements KeypadFragment.OnKeypadListener, CashDialogFragment.OnCashListener {
    private static final String TAG = "CheckAutoCashActivity";

    /**
     * Looked up in onCreate; its key titles are rewritten by onCreate, yen_display and the deposit
     * callbacks, so the visible labels depend on which of them ran last.
     */
    KeypadFragment keypadFragment;
    /**
     * Read from the intent extra "mode", default 0: 1 registers the float for starting service, 2
     * leads to settlement, any other value only shows counts. It picks the confirm key title, the
     * CashInventory source, whether A3/A4 do anything, and where cancel returns to.
     */
    int mode = 0;
    
    /**
     * The ten count views run from the 10000-yen bill down to the 1-yen coin, in the same order as
     * gArrayBillCoin slots 0 to 9.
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
    TextView tvTotalSum;

    /**
     * Filled from gCountResult's status strings by resultDisplay; tvCommandState also shows
     * findErrorText output when a machine call fails.
     */
    TextView tvCommandState;
    TextView tvCountingState;
    TextView tvMachineState;
    TextView tvCoinDetailState;
    TextView tvBillDetailState;

    /**
     * Shown only in mode 2, with the adjustment's cash sum formatted by NF.fc.
     */
    TableRow trUriageCash;
    TextView tvUriageCash;

    /**
     * Holds the counts that doStartService and gotoAdjustment register. resultDisplay overwrites
     * its ten counts, but yen_display swaps in a fresh object, so only counts copied after the
     * latest swap stay in it.
     */
    CashInventory cashInventory;
    Adjustment adjustment;

    /**
     * Taken from the application object, so machine state and callbacks are shared beyond this
     * activity.
     */
    TsurisenkiManager tsurisenkiManager;
    /**
     * Latest result from getCountingResult, set after a successful readCashCount and by the update
     * callback during a deposit; it stays null until one of those runs.
     */
    TsurisenkiManager.CountingResult gCountResult;
    /**
     * Read from the "autoCashDrawer" setting, default 0. The value 1 selects manual deposit input,
     * any other value automatic counting. It is also passed to pauseCounting, and doManualMode
     * stores it plus 2.
     */
    int gAutodrawer;		// 自動釣銭機区分
    /**
     * Set to 1 only after beginCountingReplenishmentChange succeeds. It decides what the confirm
     * key does, whether onDestroy stops counting, and whether C3 is blocked.
     */
    int gAutoCashIO =0;		// 0:利用なし、1:入金中
    /**
     * For A2 this is the keypad amount; for A3 it is the adjustment's cash sum. It is used in
     * onLoginCompleted to plan denominations and to record the collected amount.
     */
    long gOutAmount;		// 出金対象金額
    /**
     * Plan from orderSystem.getArrayBillCoin; slot 10 below zero means the machine lacks the
     * needed pieces. The same array is handed to collectCash.
     */
    Integer [] gOutArrayBillCoin;// 出金対象金種枚数
    /**
     * Slots 0 to 9 hold piece counts from 10000 yen down to 1 yen, and slot 10 holds the total
     * amount. It feeds the withdrawal plan in onLoginCompleted.
     */
    Integer [] gArrayBillCoin = new Integer[11];	// 釣銭機から取得した金種別枚数と合計金額
    /**
     * Becomes true only after a successful readCashCount and false after any failed read or failed
     * code passed to refreshDisplay, so A2–A4 refuse to run until a read succeeds.
     */
    Boolean isCommandable = false;		// 釣銭機初期化しコマンド操作可能と判断した場合に、AD釣銭機処理を実行可能とする
    String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkautocash);

		// 起動元アクティビティから引き継いだ引数を取得
        mode = getIntent().getIntExtra("mode", 0);
        Log.d(TAG, "[mode]=" + mode);

        // Must be found before the switch below, which sets the confirm key title on it.
        keypadFragment = (KeypadFragment) getFragmentManager().findFragmentById(R.id.frg_payment_keypad);

        // The cashInventory chosen here is replaced again by yen_display at the end of onCreate;
        // the mode 2 adjustment and sales row are the lasting effects.
        switch (mode) {
        case 1: {
            keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, R.string.key_service_start);
            cashInventory = new CashInventory(1);
            break;
        }
        case 2: {
            keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, R.string.key_adjustment);
            cashInventory = new CashInventory(2);
            adjustment = orderSystem.getAdjustmentData();
            trUriageCash = (TableRow) findViewById(R.id.tr_uriage_cash);
            trUriageCash.setVisibility(View.VISIBLE);
            tvUriageCash = (TextView) findViewById(R.id.tv_uriage_cash);
            tvUriageCash.setText(NF.fc(adjustment.getCashSum()));
            break;
        }
        default: {
            keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, R.string.key_register);
            cashInventory = orderSystem.getChangeReserveCashInventory();
            break;
        }
        }

		tvMoney01Count = (TextView)findViewById(R.id.tv_money_01_count);
		tvMoney02Count = (TextView)findViewById(R.id.tv_money_02_count);
		tvMoney03Count = (TextView)findViewById(R.id.tv_money_03_count);
		tvMoney04Count = (TextView)findViewById(R.id.tv_money_04_count);
		tvMoney05Count = (TextView)findViewById(R.id.tv_money_05_count);
		tvMoney06Count = (TextView)findViewById(R.id.tv_money_06_count);
		tvMoney07Count = (TextView)findViewById(R.id.tv_money_07_count);
		tvMoney08Count = (TextView)findViewById(R.id.tv_money_08_count);
		tvMoney09Count = (TextView)findViewById(R.id.tv_money_09_count);
		tvMoney10Count = (TextView)findViewById(R.id.tv_money_10_count);
		tvTotalSum = (TextView)findViewById(R.id.tv_total_sum);
		tvCommandState = (TextView)findViewById(R.id.tv_command_state);
		tvCountingState = (TextView)findViewById(R.id.tv_counting_state);
		tvMachineState = (TextView)findViewById(R.id.tv_machine_state);
		tvCoinDetailState = (TextView)findViewById(R.id.tv_coin_detail_state);
		tvBillDetailState = (TextView)findViewById(R.id.tv_bill_detail_state);
		tsurisenkiManager = PosApplication.getInstance().getTsurisenkiManager();
		// A missing setting yields 0, which takes the automatic counting path in the deposit flow.
		gAutodrawer = settings.getInt("autoCashDrawer" , 0);	// 自動釣銭機区分
        Log.i(TAG, "tsurisenki gAutodrawer kubun : " + gAutodrawer);

        // The application-level flag keeps the machine from being initialized again when this
        // screen is reopened. refreshDisplay is then given 0, which makes it take its success
        // branch and call readCashCount at once.
        if(!PosApplication.getInstance().isInitTsurisenki()) {	// 釣銭機初期化フラグ
    		// 釣銭機初期化
    		PosApplication.getInstance().initTsurisenki();
        }
		// 自動釣銭機の金種表示
        refreshDisplay( (long) 0 ) ;
        // レジキーの表記
        yen_display();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * Stops a running deposit when the screen goes away: pauseCounting, then endCounting if the
     * pause succeeds. Both callbacks only log, and super.onDestroy runs right away without waiting
     * for them.
     */
    @Override
    protected void onDestroy() {
    	// 入金中に終了する場合、自動釣銭機の計数を終了する。
    	if (gAutoCashIO == 1) {
            tsurisenkiManager.pauseCounting(gAutodrawer,
            		(result, errorMsg) -> {
                        // A null result is treated as failure code 1 with the text "null"; every
                        // callback in this class normalizes results this way before checking them.
                        if (result == null) {
                            result = (long) 1;
                            errorMsg = "null";
                        }
                        Log.i(TAG, "tsurisenki pauseCounting() : " + errorMsg);
                        // Both 0 and -1002 are accepted as success here, as at each success check
                        // in this class.
                        if(result == 0 || result == -1002){
                        	tsurisenkiManager.endCounting(
                    			(result1, errorMsg1) -> {
                                    Log.i(TAG, "tsurisenki endCounting() : " + errorMsg1);
                            });
                        }
                       }
            );
    	}        
    	super.onDestroy();
    }

    /**
     * Dispatches on the pressed key; inputAmount is read only by KEY_FUNC_A2.
     */
    @Override
    public void onKeypadKeyPressed(KeyType keyType, long inputAmount) {
        switch (keyType) {
        // What confirm does depends on gAutoCashIO: 0 registers or settles, 1 ends the running
        // deposit, and any other value is reset to 0.
        case KEY_CONFIRM: {
            // gCountResult stays null until the first successful readCashCount, and its per-piece
            // counts can be null. Confirming then would dereference null inside the save methods.
            if(gAutoCashIO == 0) {
                if(gCountResult==null || gCountResult.getStarBridgeCashCount()==null){
                    DialogHelper.showMsgDialog(this, "エラー", "自動釣銭機と接続できませんので、処理できません。", null);
                    return;
                }
			    // レジキーの登録または精算処理をする
                doConfirm();
            } else if (gAutoCashIO == 1) {
                // Ends the deposit by pausing and then ending counting. On success it re-reads
                // counts, restores the key labels (replacing the deposit-end title), and records
                // the total. On failure it only refreshes, which shows the error text.
                tsurisenkiManager.pauseCounting(gAutodrawer,
                		(result, errorMsg) -> {
                            if (result == null) {
                                result = (long) 1;
                                errorMsg = "null";
                            }
                            Log.i(TAG, "tsurisenki pauseCounting() : " + errorMsg);
                            if(result == 0 || result == -1002){
                                tsurisenkiManager.endCounting(
                                		(result1, errorMsg1) -> {
                                            if (result1 == null) {
                                                result1 = (long) 1;
                                                errorMsg1 = "";
                                            }
                                            Log.i(TAG, "tsurisenki endCounting() : " + errorMsg1);
                                            if(result1 == 0 || result1 == -1002){
                                                // 自動釣銭機の金種表示
                                                refreshDisplay(result1);
                                        		// 自動釣銭機の釣銭表示
                                        		yen_display();
                                                // 自動釣銭機の金種金額をプログラムの金種変数に代入する
                                                if ( gCountResult.getTotalAmount() > 0) {
                                                    orderSystem.setcashInventoryInputOutput(gCountResult.getTotalAmount().intValue(), 0, 0);
                                                }
                                                // Cleared only when endCounting succeeds; after a
                                                // failure gAutoCashIO stays 1, so the next confirm
                                                // press tries pause and end again.
                                                gAutoCashIO = 0;
                                            } else {	// 釣銭機状態が強制停止、処理中断の場合
                                                refreshDisplay(result1);
                                            }
                                    });
                            } else {
                                // refreshDisplay with a failure code skips the read and puts
                                // findErrorText of that code into tvCommandState.
                                refreshDisplay(result);                            
                            }
                    }
                );
            } else {
                gAutoCashIO = 0;
            }
            break;
        }
        // Deposit. After the operator confirms, an update callback is registered, the machine is
        // switched to a deposit mode and replenishment counting begins. Only when that last call
        // succeeds is gAutoCashIO set to 1 and the confirm key relabeled to end the deposit.
        case KEY_FUNC_A1: {
        DialogHelper.showConfirmDialog(this, "入金モード", "入金する金額を自動釣銭機に投入して下さい。続行しますか？", new DialogHelper.OkCancelCallBack() {
            @Override
            public void onPressOkButton(DialogInterface dialog) {
        		// 釣銭機の計数結果の更新通知を受け取る
                tsurisenkiManager.setUpdateCallback(result -> {
        			gCountResult = tsurisenkiManager.getCountingResult();
        			resultDisplay();
        			});
                // Drawer kind 1 uses manual deposit input mode and any other kind uses automatic
                // counting mode. After the mode switch, both branches run the same
                // beginCountingReplenishmentChange chain.
                if(gAutodrawer==1){
            		// 入金金額手入力モード 結果通知Callbackで結果が通知される
                    tsurisenkiManager.changeDepositManualInputMode(
                    	(result, errorMsg) -> {
                            if (result == null) {
                                result = (long) 1;
                                errorMsg = "null";
                            }
                            Log.i(TAG, "tsurisenki changeDepositManualInputMode() : " + errorMsg);
                            if (result == 0 || result == -1002) {
                        		// 両替集計(準備金・売上金)モード開始
                                tsurisenkiManager.beginCountingReplenishmentChange(
                                		(result1, errorMsg1) -> {
                                            if (result1 == null) {
                                                result1 = (long) 1;
                                                errorMsg1 = "null";
                                            }
                                            Log.i(TAG, "tsurisenki beginCountingReplenishmentChange() : " + errorMsg1);
                                			if (result1 == 0 || result1 == -1002) {
                                	            gAutoCashIO = 1;	// 入金処理があった場合
                                    	        keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, "入金終了");
                                			} else {
                                                // エラーの場合は画面再表示(情報表示のため）する
                                                refreshDisplay(result1);
                                			}
                                			});
                            } else {
                                // エラーの場合は画面再表示(情報表示のため）する
                                refreshDisplay(result);
                            }
		           });
                } else {
            		// 入金金額自動計数
                    tsurisenkiManager.changeDepositCountingMode(
                            		(result, errorMsg) -> {
                                        if (result == null) {
                                            result = (long) 1;
                                            errorMsg = "null";
                                        }
                                        Log.i(TAG, "tsurisenki changeDepositCountingMode() : " + errorMsg);
                                        if (result == 0 || result == -1002) {
                                    		// 両替集計(準備金・売上金)モード開始
                                            tsurisenkiManager.beginCountingReplenishmentChange(
                                            		(result1, errorMsg1) -> {
                                                        if (result1 == null) {
                                                            result1 = (long) 1;
                                                            errorMsg1 = "null";
                                                        }
                                                        Log.i(TAG, "tsurisenki beginCountingReplenishmentChange() : " + errorMsg1);
                                            			if (result1 == 0 || result1 == -1002) {
                                            	            gAutoCashIO = 1;	// 入金処理があった場合
                                                	        keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, "入金終了");
                                            			} else {
                                                            // エラーの場合は画面再表示(情報表示のため）する
                                                            refreshDisplay(result1);
                                            			}
                                            			});
                                        } else {
                                            // エラーの場合は画面再表示(情報表示のため）する
                                            refreshDisplay(result);
                                        }
            		});
                }
            }
            @Override
            public void onPressCancelButton(DialogInterface dialog) {
            }
        });
        break;
        }
        // Withdrawal. It requires a successful earlier read and a nonzero keypad amount. It stores
        // the amount and opens the login dialog with flag 0; the denomination check and the rest
        // happen in onLoginCompleted.
        case KEY_FUNC_A2: {
            if (!isCommandable) {
                message = String.format("エラーの為、釣銭機にアクセスできません。");
                DialogHelper.showMsgDialog(this, "エラー", message, null);
                return;
            }
            // Only zero is rejected here; for any other amount, the denomination plan in
            // onLoginCompleted decides whether the machine can pay it.
            if(inputAmount == 0) {
            	message = String.format("回収する金額を入力して下さい。");
                DialogHelper.showMsgDialog(this, "エラー", message, null);
                return;
            }
        	gOutAmount = inputAmount;
        	doPasswdInput(0);
        	break;
        }
        // Sales collection, acting only in mode 2. The adjustment is fetched again so gOutAmount
        // takes its current cash sum, then login runs with flag 1. In other modes the key does
        // nothing after the access check.
        case KEY_FUNC_A3: {
            if (!isCommandable) {
                message = String.format("エラーの為、釣銭機にアクセスできません。");
                DialogHelper.showMsgDialog(this, "エラー", message, null);
                return;
            }
            switch (mode) {
            case 1: {
                break;
            }
            case 2: {
            	adjustment = orderSystem.getAdjustmentData();
            	gOutAmount = adjustment.getCashSum();
            	doPasswdInput(1);
                break;
            }
            default: {
                break;
            }
            }
        	break;
        }
        // Full collection, acting only in mode 2, through login with flag 2. gOutAmount is left
        // unchanged because the machine empties everything.
        case KEY_FUNC_A4: {
            if (!isCommandable) {
                message = String.format("エラーの為、釣銭機にアクセスできません。");
                DialogHelper.showMsgDialog(this, "エラー", message, null);
                return;
            }
            switch (mode) {
            case 1: {
                break;
            }
            case 2: {
            	doPasswdInput(2);
                break;
            }
            default: {
                break;
            }
            }
        	break;
        }
        // Kills the app whatever the key shows; refreshDisplay labels this key for restart when a
        // read fails with code 1, and yen_display blanks the label again.
        case KEY_FUNC_A5: {
        	PosApplication.getInstance().killApp();
        	break;
        }
        // Switches to manual handling after confirmation; see doManualMode.
        case KEY_FUNC_B5: {
        	doManualMode();
        	break;
        }
        // Reset. Success does nothing more, so the display is not refreshed here; failures go to
        // tsurisenkiError.
        case KEY_FUNC_C1: {
        	tsurisenkiManager.reset(
            		(result, errorMsg) -> {
                        if (result == null) {
                            result = (long) 1;
                            errorMsg = "null";
                        }
                        Log.i(TAG, "tsurisenki reset() : " + errorMsg);
                        if(result == 0 || result == -1002){
                        } else {	// 釣銭機状態が強制停止、処理中断の場合
                        	tsurisenkiError(result,errorMsg);
                        }
            		});
        	break;
        }
        // Stop counting. gAutoCashIO is cleared before the calls, so it is 0 even when pause or
        // end fails. Success re-reads counts and restores labels; failures go to tsurisenkiError.
        case KEY_FUNC_C2: {
            gAutoCashIO = 0;
            tsurisenkiManager.pauseCounting(gAutodrawer,
            		(result, errorMsg) -> {
                        if (result == null) {
                            result = (long) 1;
                            errorMsg = "null";
                        }
                        Log.i(TAG, "tsurisenki pauseCounting() : " + errorMsg);
                        if(result == 0 || result == -1002){
                            tsurisenkiManager.endCounting(
                            		(result1, errorMsg1) -> {
                                        if (result1 == null) {
                                            result1 = (long) 1;
                                            errorMsg1 = "null";
                                        }
                                        Log.i(TAG, "tsurisenki endCounting() : " + errorMsg1);
                                        if(result1 == 0 || result1 == -1002){
                                            refreshDisplay(result1);
                                    		// 自動釣銭機の釣銭表示
                                    		yen_display();
                                        } else {	// 釣銭機状態が強制停止、処理中断の場合
                                        	tsurisenkiError(result1,errorMsg1);
                                        }
                                });
                        } else {	// 釣銭機状態が強制停止、処理中断の場合
                        	tsurisenkiError(result,errorMsg);
                        }
                });
        	break;
        }
        // Leaving is refused while a deposit runs, so counting is ended before the cancel dialog
        // can navigate away.
        case KEY_FUNC_C3: {
            if (gAutoCashIO == 1) {
            	DialogHelper.showMsgDialog(this, "エラー", "入金終了してから実行して下さい。", null);
            	break;
            }
            doCancel();
            break;
        }
        default: {
            break;
        }
        }
    }

    /**
     * 実行ボタン処理
     */
    private void doConfirm() {
        // Reached only after the confirm guard has seen per-piece counts, which the save methods
        // below read. Modes other than 1 and 2 do nothing, and yen_display leaves their confirm
        // key blank.
        switch (mode) {
        case 1: {
            confirmStartService();
            break;
        }
        case 2: {
            gotoAdjustment();
            break;
        }
        default: {
            break;
        }
        }
    }

    /**
     * 中止ボタン処理
     */
    private void doCancel() {
        // The cash-inventory message is the fallback for any mode other than 1 or 2.
        int messageId = R.string.msg_confirm_cancel_cash_inventory;
        switch (mode) {
        case 1: {
            messageId = R.string.msg_confirm_cancel_service_start;
            break;
        }
        case 2: {
            messageId = R.string.msg_confirm_cancel_adjustment;
            break;
        }
        default: {
            break;
        }
        }
        DialogHelper.showConfirmDialog(this, R.string.key_cancel, messageId, new DialogHelper.OkCancelCallBack() {
            @Override
            public void onPressOkButton(DialogInterface dialog) {
                if (mode > 0) {
                    // Modes 1 and 2 return to MainActivity with FLAG_ACTIVITY_CLEAR_TOP; mode 0 or
                    // below only finishes this activity.
                    startActivity(new Intent(CheckAutoCashActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else {
                    finish();
                }
            }
            @Override
            public void onPressCancelButton(DialogInterface dialog) {
            }
        });
    }

    /**
     * 手動モードボタン処理
     */
    private void doManualMode() {
        DialogHelper.showConfirmDialog(this, "手動モード切り替え", "自動釣銭機を使わなく、手動処理を行いますか？", new DialogHelper.OkCancelCallBack() {
            @Override
            public void onPressOkButton(DialogInterface dialog) {
                // Stores the current drawer kind plus 2, for example 1 becomes 3, and closes the
                // screen; onCreate reads the setting again on the next open.
                settings.putInt("autoCashDrawer" , gAutodrawer + 2);
            	finish();
            }
            @Override
            public void onPressCancelButton(DialogInterface dialog) {
            }
        });
    }

    /**
     * Asks for confirmation before doStartService.
     */
    private void confirmStartService() {
        DialogHelper.showConfirmDialog(this, R.string.key_service_start, R.string.msg_confirm_start_service, new DialogHelper.OkCancelCallBack() {
            @Override
            public void onPressOkButton(DialogInterface dialog) {
                doStartService();
            }
            @Override
            public void onPressCancelButton(DialogInterface dialog) {
            }
        });
    }

    /**
     * Starts service with the machine-filled cashInventory. An IllegalStateException from
     * startService shows the already-finished message; false shows a system error. On success the
     * counts are saved to settings and FloorMapActivity or TableListActivity opens, chosen by the
     * "tableLayoutCheck" setting.
     */
    private void doStartService() {
        boolean successful;
        try {
            successful = orderSystem.startService(cashInventory);
        } catch (IllegalStateException ex) {
            DialogHelper.showMsgDialog(this, R.string.key_service_start, R.string.msg_today_already_finished, null);
            return;
        }
        if (successful) {
            // Saving happens only after startService succeeds, so a refused start leaves the
            // stored moneyCount values as they were.
            saveCashInventory();
            if(settings.getBoolean("tableLayoutCheck")){
            	startActivity(new Intent(this, FloorMapActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }else{
            	startActivity(new Intent(this, TableListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        } else {
            DialogHelper.showMsgDialog(this, R.string.key_service_start, R.string.msg_system_error, null);
        }
    }

    /**
     * Registers the counts without saving them, stores them under the Adj keys, and opens
     * AccountsActivity without finishing this screen.
     */
    private void gotoAdjustment() {
        // 現金在高登録のみする（保存はしない）
        orderSystem.registerCashInventory(cashInventory);
        // 自動釣銭機の処理を保存する
        saveAdjustmentCashInventory();
        // 精算画面へ遷移
        startActivity(new Intent(this, AccountsActivity.class));
    }

    /**
     * With a success code it reads the machine. A successful read stores and shows the counts and
     * allows commands; a failed read disallows them, shows the error text, and labels A5 for
     * restart when the code is 1. Any other input code disallows commands and shows its text
     * without reading, for example -1007 shows findErrorText(-1007).
     */
    private void refreshDisplay(long result) {
        try {
            if(result == 0 || result == -1002){
        		tsurisenkiManager.readCashCount(
                		(result1, errorMsg1) -> {
                            if (result1 == null) {
                                result1 = (long) 1;
                                errorMsg1 = "null";
                            }
                            Log.i(TAG, "111 tsurisenki readCashCount() : " + errorMsg1);
                            if(result1 == 0 || result1 == -1002){
            					// 結果表示
                            	gCountResult = tsurisenkiManager.getCountingResult();
                            	resultDisplay();
                            	isCommandable = true;
                            } else {
                            	isCommandable = false;
                            	message = tsurisenkiManager.findErrorText(result1);
                                tvCommandState.setText(message);
                        		if(result1 == 1){
                        			keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A5, "アプリ\n再起動");
                        		}
                            }
                    });
            } else {
            	isCommandable = false;
            	message = tsurisenkiManager.findErrorText(result);
                tvCommandState.setText(message);
            }
        } catch(Exception e) {}
    }

    /**
     * Needs gCountResult and its total to be non-null. The command-state text from the result is
     * replaced by the deposit text while gAutoCashIO is 1, and the red color set then is not
     * changed back in this class.
     */
    private void resultDisplay() {
    	// TextViewに結果表示
    	tvCommandState.setText(gCountResult.getResult());
        // 自動釣銭機が入金中の場合は、その表記をする
        if (gAutoCashIO == 1) {
        	tvCommandState.setText("入金中・・・・・");
        tvCommandState.setTextColor(Color.RED);
        }
    	tvCountingState.setText(gCountResult.getCountingState());
    	tvMachineState.setText(gCountResult.getMachineState());
    	tvCoinDetailState.setText(gCountResult.getCountingCoinStatus());
    	tvBillDetailState.setText(gCountResult.getCountingBillStatus());
    	// 取得できた釣銭の金種をTextViewに表示する
    	if(gCountResult.getStarBridgeCashCount() != null) {
        	gArrayBillCoin[0] = gCountResult.getStarBridgeCashCount().bill10000;
        	gArrayBillCoin[1] = gCountResult.getStarBridgeCashCount().bill5000;
        	gArrayBillCoin[2] = gCountResult.getStarBridgeCashCount().bill2000;
        	gArrayBillCoin[3] = gCountResult.getStarBridgeCashCount().bill1000;
        	gArrayBillCoin[4] = gCountResult.getStarBridgeCashCount().coin500;
        	gArrayBillCoin[5] = gCountResult.getStarBridgeCashCount().coin100;
        	gArrayBillCoin[6] = gCountResult.getStarBridgeCashCount().coin50;
        	gArrayBillCoin[7] = gCountResult.getStarBridgeCashCount().coin10;
        	gArrayBillCoin[8] = gCountResult.getStarBridgeCashCount().coin5;
        	gArrayBillCoin[9] = gCountResult.getStarBridgeCashCount().coin1;
        	// The long total is narrowed with intValue to fit the Integer slot.
        	gArrayBillCoin[10] = gCountResult.getTotalAmount().intValue();
            tvMoney01Count.setText(String.valueOf(gArrayBillCoin[0]));
            tvMoney02Count.setText(String.valueOf(gArrayBillCoin[1]));
            tvMoney03Count.setText(String.valueOf(gArrayBillCoin[2]));
            tvMoney04Count.setText(String.valueOf(gArrayBillCoin[3]));
            tvMoney05Count.setText(String.valueOf(gArrayBillCoin[4]));
            tvMoney06Count.setText(String.valueOf(gArrayBillCoin[5]));
            tvMoney07Count.setText(String.valueOf(gArrayBillCoin[6]));
            tvMoney08Count.setText(String.valueOf(gArrayBillCoin[7]));
            tvMoney09Count.setText(String.valueOf(gArrayBillCoin[8]));
            tvMoney10Count.setText(String.valueOf(gArrayBillCoin[9]));
            // Copying the same counts into cashInventory makes confirm register what the machine
            // reported rather than manual entries.
            cashInventory.setMoney01Count(gArrayBillCoin[0]);
            cashInventory.setMoney02Count(gArrayBillCoin[1]);
            cashInventory.setMoney03Count(gArrayBillCoin[2]);
            cashInventory.setMoney04Count(gArrayBillCoin[3]);
            cashInventory.setMoney05Count(gArrayBillCoin[4]);
            cashInventory.setMoney06Count(gArrayBillCoin[5]);
            cashInventory.setMoney07Count(gArrayBillCoin[6]);
            cashInventory.setMoney08Count(gArrayBillCoin[7]);
            cashInventory.setMoney09Count(gArrayBillCoin[8]);
            cashInventory.setMoney10Count(gArrayBillCoin[9]);
    	}
    	tvTotalSum.setText(String.valueOf(gCountResult.getTotalAmount().intValue()));
    }

    /**
     * 自動釣銭機の状態をAndroid端末に保存する　(開始釣銭)
     */
    private void saveCashInventory() {
		// Keys 01 to 10 hold the device counts from 10000 yen down to 1 yen, as gArrayBillCoin.
		settings.putInt("moneyCount01" , gCountResult.getStarBridgeCashCount().bill10000);
		settings.putInt("moneyCount02" , gCountResult.getStarBridgeCashCount().bill5000);
		settings.putInt("moneyCount03" , gCountResult.getStarBridgeCashCount().bill2000);
		settings.putInt("moneyCount04" , gCountResult.getStarBridgeCashCount().bill1000);
		settings.putInt("moneyCount05" , gCountResult.getStarBridgeCashCount().coin500);
		settings.putInt("moneyCount06" , gCountResult.getStarBridgeCashCount().coin100);
		settings.putInt("moneyCount07" , gCountResult.getStarBridgeCashCount().coin50);
		settings.putInt("moneyCount08" , gCountResult.getStarBridgeCashCount().coin10);
		settings.putInt("moneyCount09" , gCountResult.getStarBridgeCashCount().coin5);
		settings.putInt("moneyCount10" , gCountResult.getStarBridgeCashCount().coin1);
    }

    /**
     * 自動釣銭機の状態をAndroid端末に保存する（精算）
     */
    private void saveAdjustmentCashInventory() {
		// Same key layout as saveCashInventory but under moneyCountAdj keys, so the settlement
		// snapshot does not overwrite the start-of-service one.
		settings.putInt("moneyCountAdj01" , gCountResult.getStarBridgeCashCount().bill10000);
		settings.putInt("moneyCountAdj02" , gCountResult.getStarBridgeCashCount().bill5000);
		settings.putInt("moneyCountAdj03" , gCountResult.getStarBridgeCashCount().bill2000);
		settings.putInt("moneyCountAdj04" , gCountResult.getStarBridgeCashCount().bill1000);
		settings.putInt("moneyCountAdj05" , gCountResult.getStarBridgeCashCount().coin500);
		settings.putInt("moneyCountAdj06" , gCountResult.getStarBridgeCashCount().coin100);
		settings.putInt("moneyCountAdj07" , gCountResult.getStarBridgeCashCount().coin50);
		settings.putInt("moneyCountAdj08" , gCountResult.getStarBridgeCashCount().coin10);
		settings.putInt("moneyCountAdj09" , gCountResult.getStarBridgeCashCount().coin5);
		settings.putInt("moneyCountAdj10" , gCountResult.getStarBridgeCashCount().coin1);
    }

    /**
     * レジボタンのラベルを書き換え
     */
    private void yen_display() {
    		// ボタンの文字を再設定 
	        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A1, "入金");
	        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A2, "出金");
	        // Keys unused by this screen are blanked first, which also clears the restart label
	        // refreshDisplay may have put on A5; mode 2 then relabels A3 and A4.
	        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A3, "");
	        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A4, "");
	        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A5, "");
	        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B1, "");
	        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B2, "");
	        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B3, "");
	        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B4, "");
	        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B5, "手動\n切替");
	        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C1, "ﾘｾｯﾄ");
	        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C2, "計数\n中止");
	        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C3, R.string.key_return);
        // レジに応じてボタンの文字を再設定 
        switch (mode) {
        // Each branch swaps cashInventory again, the same way onCreate does, so it holds counts
        // only after the next resultDisplay copies them in.
        case 1: {
	        keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, R.string.key_service_start);
            cashInventory = new CashInventory(1);
            break;
        }
        case 2: {
	        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A3, "売上\n回収");
	        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A4, "全額\n回収");
	        keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, R.string.key_adjustment);
            cashInventory = new CashInventory(2);
            break;
        }
        default: {
            // Outside modes 1 and 2 the confirm key is left blank, matching doConfirm, which does
            // nothing for those modes.
            keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, "");
            cashInventory = orderSystem.getChangeReserveCashInventory();
            break;
        }
        }
    }

    /**
     * Handles failed machine calls by code. For 1 it shows a dialog and kills the app. For -1008
     * it ends counting. For -1007 it pauses and then ends counting, refreshing on success. Any
     * other code shows findErrorText plus "::" and the raw message.
     */
    private void tsurisenkiError(long result, String errorMsg) {
    	// 釣銭機状態が強制停止、処理中断の場合
    	// result 1 : 即座にアプリ再起動
    	if(result == 1){
    		DialogHelper.showMsgDialog(this, "アプリの強制停止","アプリを強制停止します。\n停止後には、アプリを再起動して下さい。", new DialogHelper.OkCallBack() {
                @Override
                public void onPressOkButton(DialogInterface dialog) {
                	PosApplication.getInstance().killApp();
                }
            });
    		return;
		}
		// result -1008 : 計数を終了する
    	if(result == -1008 ){
        	// Failure of this endCounting only shows a dialog; it is not sent back through
        	// tsurisenkiError.
        	tsurisenkiManager.endCounting(
                    (result1, errorMsg1) -> {
                        if (result1 == null) {
                            result1 = (long) 1;
                            errorMsg1 = "null";
                        }
                        Log.i(TAG, "tsurisenki endCounting() : " + errorMsg1);
                        if(result1 == 0 || result1 == -1002){
                        } else {
                	        message = tsurisenkiManager.findErrorText(result1) + "::" + errorMsg1;
        	                DialogHelper.showMsgDialog(this, "エラー", message, null);
                        }
                    });
    	} else if (result == -1007 ){
            tsurisenkiManager.pauseCounting(gAutodrawer,
            		(result1, errorMsg1) -> {
                        if (result1 == null) {
                            result1 = (long) 1;
                            errorMsg1 = "null";
                        }
                        Log.i(TAG, "tsurisenki pauseCounting() : " + errorMsg1);
                        if(result1 == 0 || result1 == -1002){
                            tsurisenkiManager.endCounting(
                            		(result2, errorMsg2) -> {
                                        if (result2 == null) {
                                            result2 = (long) 1;
                                            errorMsg2 = "null";
                                        }
                                        Log.i(TAG, "tsurisenki endCounting() : " + errorMsg2);
                                        if(result2 == 0 || result2 == -1002){
                                            refreshDisplay(result2);
                                    		// 自動釣銭機の釣銭表示
                                    		yen_display();
                                        } else {	// 釣銭機状態が強制停止、処理中断の場合
                                        	// A failed end or pause re-enters this method with the
                                        	// new code, so a second -1007 repeats the
                                        	// pause-and-end chain.
                                        	tsurisenkiError(result2,errorMsg2);
                                        }
                                });
                        } else {	// 釣銭機状態が強制停止、処理中断の場合
                        	tsurisenkiError(result1,errorMsg1);
                        }
                });
    	} else {
            message = tsurisenkiManager.findErrorText(result) + "::" + errorMsg;
    		// その他のエラー メッセージ表示
            DialogHelper.showMsgDialog(this, "エラー", message, null);
    	}
    }
    
    // ログイン後に実行する処理 (0:出金, 1:売上回収, 2:全額回収)
    private int doPasswordCheckFlag = 0;
    /**
     * Stores which action to run and opens the staff login dialog; onLoginCompleted carries out
     * the action once a staff member logs in.
     */
    private void doPasswdInput(int Flag) {
    	doPasswordCheckFlag = Flag;
        LoginDialogFragment.newInstance(orderSystem.getStaffPairs())
                .show(getFragmentManager(), "login dialog");
    }

    @Override
    public void onLoginCompleted(String staffId) {
        settings.putString("loginStaffId", staffId);
        Staff staff = orderSystem.getStaffById(Integer.parseInt(staffId));
        orderSystem.setLoginStaff(staff);
        invalidateOptionsMenu();

    	// Withdrawal and sales collection first plan denominations from the last displayed counts;
    	// for example, an amount of 3000 is passed as getArrayBillCoin(gArrayBillCoin, 3000). The
    	// early return on shortage skips the flag reset below, but doPasswdInput sets the flag
    	// again before the next login.
    	if(doPasswordCheckFlag == 0 || doPasswordCheckFlag == 1) {
    		// 出金可能枚数が十分かチェック
    		gOutArrayBillCoin = orderSystem.getArrayBillCoin( gArrayBillCoin, (int) gOutAmount);
    		Log.i(TAG, "arrayBillCoin : " + gOutArrayBillCoin);
        	if ( gOutArrayBillCoin[10] < 0) {
	            DialogHelper.showMsgDialog(this, "エラー", String.format("指定した金額(%d)の金券の枚数が足りないエラーが発生しました。" + "\n" +
	    			"該当する金券を補充して下さい。",Long.valueOf(gOutAmount)), null);
	            return;
        	}
    	}
    	switch (doPasswordCheckFlag) {
        case 0: {	// 出金
            // Reason list 4 is only checked for presence here; the dialog gets the amount and type
            // 1, and the machine pays out later in onCashConfirmed.
            List<Pair> reasons = orderSystem.getKeyValuePairs(4);
            if(reasons == null || reasons.isEmpty()) {
            	DialogHelper.showMsgDialog(this, "エラー", "出金明細選択リストがないです。", null);
            } else {
            	// 出金手動入力
                CashDialogFragment.newInstance(gOutAmount, 1)
                    .show(getFragmentManager(), "cash");
            }
        	break;
        }
        case 1: {	// 売上回収
        	// 取得済の在庫金種の中から、売上現金自動抜き出し
    		tsurisenkiManager.collectCash(gOutArrayBillCoin,
    				(result1, errorMsg1) -> {
                        if (result1 == null){
                            result1 = (long) 1;
                            errorMsg1 = "null";
                        }
                        Log.i(TAG, "tsurisenki collectCash() : " + errorMsg1);
                        if(result1 == 0 || result1 == -1002){
                        	// 回収した金額を記録用在庫に代入
                        	orderSystem.setcashInventoryReturn(gOutAmount, 1);
                        }
                            refreshDisplay(result1);
                    		// 自動釣銭機の釣銭表示
                    		yen_display();
                    });
            break;
        }
        case 2: {	// 全額回収
            // Full collection after an extra confirmation. On success the total recorded is the
            // one from gCountResult as last read before the collection.
            DialogHelper.showConfirmDialog(CheckAutoCashActivity.this, "全額回収", "自動釣銭機内の全額を回収しますか？", new DialogHelper.OkCancelCallBack() {
                @Override
                public void onPressOkButton(DialogInterface dialog) {
                	// 自動釣銭機の全額回収
                    tsurisenkiManager.collectExcessCash(
                    		(result1, errorMsg1) -> {
                                if (result1 == null) {
                                    result1 = (long) 1;
                                    errorMsg1 = "null";
                                }
                                Log.i(TAG, "tsurisenki collectExcessCash() : " + errorMsg1);
                                if(result1 == 0 || result1 == -1002){
                        		    // 釣銭機で回収したお金を記録用在庫に代入
                                	orderSystem.setcashInventoryReturn(gCountResult.getTotalAmount(), 2);
                                }
                                refreshDisplay(result1);
                    });
                }
                @Override
                public void onPressCancelButton(DialogInterface dialog) {
                }
            });
        	break;
        }
        default: {
        	break;
        }
        }
    	// Cleared after dispatch. The full-collection dialog callback does not read the flag, so
    	// clearing it here does not affect that pending step.
    	doPasswordCheckFlag = 0;
    }
    
    // 出金時の金種手動入力処理
    @Override
    public void onCashConfirmed(long cashAmount, int cashType, int inputAmount) {
	    gAutoCashIO = 0;
        tsurisenkiManager.collectCash(gOutArrayBillCoin,
        		(result1, errorMsg1) -> {
                    if (result1 == null) {
                        result1 = (long) 1;
                        errorMsg1 = "null";
                    }
                    Log.i(TAG, "tsurisenki collectCash() : " + errorMsg1);
                    if(result1 == 0 || result1 == -1002){
                    	// 釣銭機で出金した額を出金用変数に代入
                    	orderSystem.setcashInventoryInputOutput(cashAmount, cashType, inputAmount);
                    }
                    refreshDisplay(result1);
            		// 自動釣銭機の釣銭表示
            		yen_display();
            });
    }
}
