/*
 * Drives a new shop's first start end to end under Robolectric and prints what each screen shows
 * to standard output. start() goes from the main screen through cloud sign-in and the master-data
 * download, then back to the main screen. show and texts dump a screen's visible text, reading the
 * view tree depth first.
 */
package com.belsara.joinpos.pos;

import static com.belsara.joinpos.pos.AppStartTest.ok;
import static com.belsara.joinpos.pos.AppStartTest.started;
import static com.belsara.joinpos.pos.AppStartTest.waitUntil;
import static com.belsara.joinpos.pos.TestShop.idle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsara.joinpos.pos.activity.MainActivity;
import com.belsara.joinpos.pos.cloud.PosCloudGetDataActivity;
import com.belsara.joinpos.pos.cloud.PosCloudServiceActivity;
import com.belsara.joinpos.pos.commons.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import stubs.CloudStandIn;

/**
 * The start of a new shop, run by hand (README "Start"; not part of the test suite):
 *     mvn -q test -Dtest=StartRun
 * The cloud stand-in keeps target/cloud (shop.json as the master data of the shop's Google account);
 * the app starts under Robolectric as Android starts it, shows the main screen, signs in to the cloud,
 * downloads the master data and shows the main menu again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStartTest.GoogleAccounts.class)
public class StartRun {

	@Test
	public void start() throws Exception {
		// Runs AsyncTask work on the calling thread, so background steps finish before the next
		// line reads their results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Everything after this line sits in the try block so the cloud server is stopped even
		// when a step fails.
		CloudStandIn cloud = AppStartTest.newShop(new File("target/cloud"), "{}");
		Settings settings = PosApplication.getInstance().getSettings();
		System.out.println("cloud stand-in: http://" + cloud.getHost() + " (data target/cloud)");
		try {
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
			show("first screen", main.get());

			AppStartTest.signIn(started(main.get(), PosCloudServiceActivity.class));
			System.out.println("signed in as " + settings.getString("accountName", "")
					+ ": " + PosApplication.getInstance().getCloudService().isAuthenticated());
			// The pause and resume make the main activity run its resume logic again after the
			// sign-in.
			main.pause().resume();
			// Reuses the intent the main screen started as the launch intent, so the download
			// activity gets the same extras.
			Robolectric.buildActivity(PosCloudGetDataActivity.class, started(main.get(), PosCloudGetDataActivity.class)).setup();
			// The shop number appearing in the settings is taken as the sign that the download is
			// done.
			waitUntil(() -> settings.getString("shopNo", null) != null);
			ok();
			System.out.println("master data: shop " + settings.getString("shopNo", "") + " " + settings.getString("shopName", ""));
			main.pause().resume();
			// Drains pending main-looper work so the menu is laid out before its texts are read.
			idle();
			show("main menu", main.get());
		} finally {
			cloud.stop();
		}
	}

	private static void show(String title, Activity screen) {
		StringBuilder out = new StringBuilder("--- " + title + " (" + screen.getClass().getSimpleName() + ") ---\n");
		texts(screen.getWindow().getDecorView(), out);
		System.out.print(out);
	}

	/**
	 * Button extends TextView, so buttons pass the same checks and get square brackets around
	 * their text. Newlines become spaces, so each text prints on a single line.
	 */
	private static void texts(View v, StringBuilder out) {
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		} else if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
			String text = ((TextView) v).getText().toString().replace('\n', ' ');
			out.append(v instanceof android.widget.Button ? "  [" + text + "]\n" : "  " + text + "\n");
		}
	}
}
