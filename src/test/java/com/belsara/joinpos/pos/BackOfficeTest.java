/*
 * Robolectric tests that open back-office screens from MainActivity, using state and helpers
 * inherited from PaymentFixture (settings, os, next, click, keys). The stock test compares the URL
 * each key's WebView loads, built from the cloud host, a path and the logged-in staff. The
 * sub-register test feeds an announcement straight into OrderSystem, then reads the list row,
 * switches payments off and looks for a queued command.
 */
package com.belsara.joinpos.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.activity.MainActivity;
import com.belsara.joinpos.pos.activity.StockWebviewActivity;
import com.belsara.joinpos.pos.activity.StocksActivity;
import com.belsara.joinpos.pos.activity.SubregiListSearchActivity;
import com.belsara.joinpos.pos.beans.CmdHistory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J26, J27: the stock pages and the sub-register list, reached from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class BackOfficeTest extends PaymentFixture {

	/** J26: a long press on the time card key opens the stock menu; each key opens its cloud page with the staff. */
	@Test
	public void stockPagesAndTimecard() throws Exception {
		settings.putString("cloud_host", "127.0.0.1:8081");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A long press opens the stock menu, while the plain click at the end opens the time card
		// page.
		main.findViewById(R.id.btn_timecard).performLongClick();
		StocksActivity stocks = next(main, StocksActivity.class);
		// The staff parameter comes from the logged-in staff and ends every stock URL.
		String staff = "staff=" + os.getLoginStaff().getStaffNo();
		int[] keys = {R.id.btn_current, R.id.btn_history, R.id.btn_input, R.id.btn_output, R.id.btn_loss};
		// Parallel to keys: keys[i] must load pages[i]; output and loss share a path and differ
		// only in output_flag.
		String[] pages = {"/stock/?wv_flag=1&", "/stock/history?wv_flag=1&", "/stock/input?wv_flag=1&",
				"/stock/output?output_flag=1&wv_flag=1&", "/stock/output?output_flag=2&wv_flag=1&"};
		for (int i = 0; i < keys.length; i++) {
			stocks.findViewById(keys[i]).performClick();
			StockWebviewActivity page = next(stocks, StockWebviewActivity.class);
			assertEquals("http://127.0.0.1:8081" + pages[i] + staff,
					shadowOf((WebView) page.findViewById(R.id.wv_view)).getLastLoadedUrl());
		}
		stocks.findViewById(R.id.btn_goto_main).performClick();
		assertTrue(stocks.isFinishing());

		main.findViewById(R.id.btn_timecard).performClick();
		StockWebviewActivity timecard = next(main, StockWebviewActivity.class);
		assertEquals("http://127.0.0.1:8081/timecard/?app=1",
				shadowOf((WebView) timecard.findViewById(R.id.wv_view)).getLastLoadedUrl());
	}

	/** J27: a sub register that announced itself is listed; payments there are switched off; a health check is queued. */
	@Test
	public void subRegisterList() throws Exception {
		JSONObject hello = new JSONObject().put("cmd_id", 1500).put("ip_address", "127.0.0.181").put("regi_no", 2);
		os.setSubRegiIpAddress(hello); // as the order server hands it over, first time and again
		os.setSubRegiIpAddress(hello);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_printer).performClick();
		SubregiListSearchActivity subs = next(main, SubregiListSearchActivity.class);
		ListView lv = subs.findViewById(R.id.frg_subregi_list_info).findViewById(R.id.list_order_items);
		// Two announcements from the same register make one row.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("会計可", accountText(lv));

		// Selects the row; key A3 then switches payments off for register 2, and the row text
		// changes with it.
		click(lv, 0);
		keys(subs, "A3");
		assertFalse(os.getSubRegi(2).isAccount());
		assertEquals("不可", accountText(lv));

		keys(subs, "A5");
		boolean queued = false;
		// Scans the command history for a command with that cmd_id; any match counts.
		for (CmdHistory h : os.getCmdHistory(0)) queued |= new JSONObject(h.getJsonString()).getInt("cmd_id") == 1610;
		assertTrue(queued);
	}

	/**
	 * Builds row 0's view from the adapter and reads its account text, which is what the list
	 * would show.
	 */
	private static String accountText(ListView lv) {
		return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_account)).getText().toString();
	}
}
