/*
 * Lets a cashier pick a business date, load that date's receipts into a list fragment, and act on
 * them through keypad function keys. Those keys print a journal, an adjustment report, a receipt
 * or a formal receipt, open a receipt's detail, or re-run adjustment and modify receipts of past
 * dates. searchReceiptList sets receiptList and searchedDate, and the key handlers then read them.
 * onResume either repeats the last search or opens the date picker, then calls
 * oldReceiptModificationAvailable to decide whether the B4 and B5 keys carry labels. Each key
 * press reaches onKeypadKeyPressed, which dispatches on KeyType.
 */
package com.belsara.joinpos.pos.activity;

import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Adjustment;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.bl.KeyType;
import com.belsara.joinpos.pos.fragment.KeypadFragment;
import com.belsara.joinpos.pos.fragment.ReceiptListInfoFragment;
import com.belsara.joinpos.pos.utils.DialogHelper;

import java.util.Calendar;
import java.util.List;

public class ReceiptListSearchActivity extends BaseActivity
		implements KeypadFragment.OnKeypadListener,
		ReceiptListInfoFragment.OnItemListener {

	private final static String TAG = ReceiptListSearchActivity.class.getSimpleName();

	ReceiptListInfoFragment receiptListInfoFragment;
	KeypadFragment keypadFragment;

	/**
	 * Replaced by every search, and set to null when a search returns nothing; printJournal also
	 * replaces it with a date-sorted list.
	 */
	List<Receipt> receiptList = null;
	/**
	 * Date of the last successful search as four-digit year, two-digit month and two-digit day;
	 * null until a search succeeds, which keeps B4 and B5 disabled.
	 */
	String searchedDate = null;

	/**
	 * Filled by the A4 key and by printJournal; if searchedDate is null, A4 reads whatever value
	 * an earlier fetch left here.
	 */
	Adjustment adjustmentData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_receipt_list_search);

		FragmentManager fm = getFragmentManager();
		receiptListInfoFragment = (ReceiptListInfoFragment)fm.findFragmentById(R.id.frg_receipt_list_info);
		keypadFragment = (KeypadFragment)fm.findFragmentById(R.id.frg_payment_keypad);

		// Function Key titles
		if(orderSystem.isServiceRunning()){
			keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A1, R.string.btn_table_list);
		}
		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A3, R.string.key_prt_journal);
		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A4, "精算\nレポート");
		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A5, R.string.key_prt_sort);

		keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_A1);
		keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_A3);
		keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_A4);
		keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_A5);


		// BtnB
		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B1, R.string.key_detail);
		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B2, R.string.key_prt_receipt);
		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B3, R.string.key_prt_ryousyu);

		keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B1);
		keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B2);
		keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B3);

		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C3, R.string.key_return);

		keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, "検索日\n選択");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Returning from a detail or modify screen repeats the search, so the list shows changes
		// made there; the first resume opens the date picker instead.
		if(searchedDate != null){
			searchReceiptList(searchedDate, false);
		}else {
			getSearchDate();
		}
		// Runs on every resume because it first blanks the B4 and B5 titles and then restores them
		// only when allowed.
		oldReceiptModificationAvailable();
	}


	// --------- OnKeypadListener implementation --------- //
	@Override
	public void onKeypadKeyPressed(KeyType keyType, long data) {
		Log.d(TAG, "onKeypadKeyPressed()" + data);
		switch(keyType){
			case KEY_CONFIRM:	// 検索日
				getSearchDate();
				break;
			case KEY_FUNC_A1:	// 卓一覧画面へ戻る
				if(orderSystem.isServiceRunning()){
					doCancel();
				}
				break;

			case KEY_FUNC_A3:	// ジャーナル印刷
				// With no printers configured the key does nothing and shows no message.
				if(settings.getStrInt("available_printers", 0)==0){
					break;
				}
				if(receiptList == null || receiptList.isEmpty()){
					DialogHelper.showMsgDialog(this, R.string.btn_journal_print,
							R.string.msg_search_service_date, null);
					break;
				}

				if (receiptList != null && !receiptList.isEmpty()) {
					if (receiptList != null && !receiptList.isEmpty()) {
						printJournal();
					}
				}
				break;
			case KEY_FUNC_A4:
				// A4 fetches the adjustment history only when a date has been searched.
				if(searchedDate!=null){
					adjustmentData = orderSystem.getAdjustmentHistory(searchedDate);
				}
				if(adjustmentData == null){
					DialogHelper.showMsgDialog(this, "精算レポート",
							"精算処理が行われてないです。", null);
				}else{
					// The report prints only if the register printer has a device; otherwise the
					// key does nothing.
					if(printManager.getRegiPrinter().getDevice() != null) {
						printManager.printAdjustmentReport(adjustmentData);
					}
				}
				break;
			case KEY_FUNC_A5:	// 日別ソート
				if(receiptList != null && !receiptList.isEmpty()){
					// Re-queries the same date with sorting on; a non-empty list comes only from a
					// successful search, so searchedDate is set here.
					searchReceiptList(searchedDate, true);
				}
				break;

			case KEY_FUNC_B1:	// レシート詳細
				Receipt receipt = receiptListInfoFragment.getSelectedReceiptItem();
				if (receipt == null) {
					DialogHelper.showMsgDialog(this, R.string.btn_receipt_detail,
							R.string.msg_select_receipt_item, null);
					break;
				}

				// The detail screen receives only the receipt number and looks the receipt up
				// itself.
				Intent intent = new Intent(this, ReceiptSearchActivity.class);
				intent.putExtra("receipt_no", receipt.getReceiptNo());
				startActivity(intent);
				break;

			case KEY_FUNC_B2:
				receipt = receiptListInfoFragment.getSelectedReceiptItem();
				if (receipt == null) {
					DialogHelper.showMsgDialog(this, R.string.btn_receipt_print,
							R.string.msg_select_receipt_item, null);
					break;
				}

				// Print Receipt
				printManager.printReceipt(receipt, false, true, true);
				break;

			case KEY_FUNC_B3:
				receipt = receiptListInfoFragment.getSelectedReceiptItem();
				if (receipt == null) {
					DialogHelper.showMsgDialog(this, R.string.btn_formal_print,
							R.string.msg_select_receipt_item, null);
					break;
				}
				if(receipt.isDeleted()) {
					DialogHelper.showMsgDialog(this, R.string.btn_formal_print,
							R.string.msg_deleted_receipt_item, null);
					break;
				}
				// Deleted receipts are refused above; after printing, the receipt is marked as
				// having had a formal receipt issued.
				printManager.printFormalReceipt(receipt, true);
				orderSystem.setFormalReceiptIssued(receipt);
				break;

			case KEY_FUNC_B4:	// 再精算
				// Acts only when the same check that shows the B4 label passes, and that check
				// also refreshes the key titles.
				if(!oldReceiptModificationAvailable()) break;
				if(orderSystem.getAdjustmentHistory(searchedDate) == null){
					DialogHelper.showMsgDialog(this, "精算レポート",
							"精算処理が行われてないです。", null);
					break;
				}
				// Recomputes the stored adjustment for the searched date and prints the result
				// that is returned.
				Adjustment adjustment = orderSystem.updateAdjustmentDao(searchedDate);
				printManager.printAdjustmentReport(adjustment);
				break;
			case KEY_FUNC_B5:	// レシート修正

				//サービス日には使用できない。
				if(!oldReceiptModificationAvailable()) break;

				if(serviceDate.equals(searchedDate)){
					DialogHelper.showMsgDialog(this, "レシート修正",
							"当日のレシートの修正には使えません。「レシート詳細」ボタンを使って下さい。",
							null);
					break;
				}

				Receipt selectedReceipt = receiptListInfoFragment.getSelectedReceiptItem();
				if (selectedReceipt == null) {
					DialogHelper.showMsgDialog(this, R.string.btn_receipt_detail,
							R.string.msg_select_receipt_item, null);
					break;
				}
				if(isReceiptModificationAvailable(selectedReceipt)) {
					//クレジット決済のあるレシートは修正させない。
					if(selectedReceipt.getCreditCardPaymentTransactionId()!=null){
						DialogHelper.showMsgDialog(this, R.string.receipt_modify,
								R.string.msg_err_coiney_receipt_cannot_modify, null);
						break;
					}else {
						Intent intentReceiptOldModify = new Intent(this, ReceiptOldModifyActivity.class);
						intentReceiptOldModify.putExtra("receipt_no", Long.valueOf(selectedReceipt.getReceiptNo()));
						startActivity(intentReceiptOldModify);
					}
				}
				break;
			case KEY_FUNC_C2:
				// C2 flips swReceiptUpdateChk only while swReceiptUpdate is on, and sets the
				// labels directly without the date checks. B4 and B5 still run
				// oldReceiptModificationAvailable before acting, so a label shown for the service
				// date does nothing.
				if(!settings.getBoolean("swReceiptUpdate")){
					return;
				}else{
					if(settings.getBoolean("swReceiptUpdateChk")){
						settings.putBoolean("swReceiptUpdateChk", false);
						keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B4, "");
						keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B5, "");
					}else{
						settings.putBoolean("swReceiptUpdateChk",true);
						keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B4, "再精算");
						keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B5, "レシート 修正");
					}
				}
				break;

			case KEY_FUNC_C3:	// Return
				finish();
				break;

			default:
				break;
		}

	}
	// --------- END OnKeypadListener implementation --------- //


	// --------- OnItemListener implementation --------- //
	@Override
	public void onItemClicked(String receiptNo) {
		// No selection action for ReceiptInfo.
	}
	// --------- END OnItemListener implementation --------- //


	private void getSearchDate() {
		Calendar.getInstance();

		// 日付指定ダイアログ表示
		String serviceDate = orderSystem.getServiceDate();
		// The service date is read as characters 0–3 for the year, 4–5 for the month and 6 onward
		// for the day. One is taken from the month because DatePickerDialog counts months from
		// zero, so "03" becomes 2.
		int serviceDay = Integer.parseInt(serviceDate.substring(6));
		int serviceMonth = Integer.parseInt(serviceDate.substring(4, 6)) - 1;
		int serviceYear = Integer.parseInt(serviceDate.substring(0, 4));

		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// Converts back to a one-based month with zero padding, so picker month 0
						// with day 5 gives "01" and "05".
						String date = String.format("%4d%02d%02d", year, month + 1, day);

						searchReceiptList(date, false);
						// Refreshes the B4 and B5 titles for the newly chosen date.
						oldReceiptModificationAvailable();
					}
				}, serviceYear, serviceMonth, serviceDay);
		dialog.setTitle("日付を選択してください");
		dialog.show();
	}


	private void searchReceiptList(String date, boolean isSortByDate) {
		// The result is stored before the null check, so a failed search clears receiptList but
		// keeps the previous searchedDate, and the fragment keeps showing the old list.
		receiptList = orderSystem.searchReceiptList(date, isSortByDate);
		if (receiptList == null) {
			DialogHelper.showMsgDialog(this, R.string.key_search,
					R.string.msg_err_receipt_not_found, null);
			return;
		}

		searchedDate = date;
		displayReceiptList(receiptList, searchedDate);
	}

	private void doCancel() {
		DialogHelper.showConfirmDialog(this, R.string.key_cancel,
				R.string.msg_confirm_cancel_receipt_search,
				new DialogHelper.OkCancelCallBack() {
					@Override
					public void onPressOkButton(DialogInterface dialog) {
						// FLAG_ACTIVITY_CLEAR_TOP returns to an existing table list screen in the
						// task and removes the activities above it.
						startActivity(new Intent(ReceiptListSearchActivity.this, TableListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
					@Override
					public void onPressCancelButton(DialogInterface dialog) {
					}
				});
	}

	private void printJournal() {
		DialogHelper.showConfirmDialog(this, R.string.btn_journal_print,
				R.string.msg_confirm_journal_print,
				new DialogHelper.OkCancelCallBack() {
					@Override
					public void onPressOkButton(DialogInterface dialog) {
						// Both are fetched again when the user confirms, so the journal uses
						// current data sorted by date; receiptList is left holding that sorted
						// list.
						adjustmentData = orderSystem.getAdjustmentHistory(searchedDate);
						receiptList = orderSystem.searchReceiptList(searchedDate, true);
						printManager.printJournal(receiptList,adjustmentData);
					}
					@Override
					public void onPressCancelButton(DialogInterface dialog) {
					}
				});
	}


	private void displayReceiptList(List<Receipt> list, String date) {
		receiptListInfoFragment.setReceiptList(list, date);
	}

	/**
	 * Returns false in training mode, for a null or deleted receipt, or on a slave register;
	 * otherwise true.
	 */
	private boolean isReceiptModificationAvailable(Receipt receipt) {
		if(settings.getBoolean("trainningMode")){
			return false;
		}
		if (receipt == null) {
			return false;
		}
		if (receipt.isDeleted()) {
			return false;
		}
		if (orderSystem.isSlaveRegi()) {
			return false;
		}
		return true;
	}

	/**
	 * Blanking both titles first means every false return leaves B4 and B5 empty. Labels return
	 * only for a searched past date with both switches on; for example, searching the service date
	 * itself returns false with blank keys.
	 */
	private boolean oldReceiptModificationAvailable() {
		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B4, "");
		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B5, "");
		if(settings.getBoolean("trainningMode")){
			return false;
		}
		if (orderSystem.isSlaveRegi()) {
			return false;
		}
		if (searchedDate == null){
			return false;
		}
		if (orderSystem.getServiceDate().equals(searchedDate)) {
			return false; //本日の再精算・会計済みレシートの修正は出来ない。
		}

		if(settings.getBoolean("swReceiptUpdate") && settings.getBoolean("swReceiptUpdateChk")) {
			keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B4, "再精算");
			keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B5, "レシート 修正");
			keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B5);
			return true;
		}else
			return false;
	}
}
