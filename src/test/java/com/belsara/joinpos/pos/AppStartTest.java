package com.belsara.joinpos.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.activity.MainActivity;
import com.belsara.joinpos.pos.cloud.PosCloudServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: the application starts as Android starts it, and the launcher screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startShowsMainMenuAndAsksForCloudSignIn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		PosApplication app = PosApplication.getInstance();
		assertNotNull(app.getOrderSystem());
		assertTrue(app.getDbHelper().getReadableDatabase().isOpen());
		TextView version = main.findViewById(R.id.tv_app_version);
		assertTrue(version.getText().toString().contains(app.getAppVersion()));

		// A new shop has no cloud cookie: the start goes on to the cloud sign-in.
		// (Android's permission request for the location comes first.)
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next.getAction());
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(PosCloudServiceActivity.class.getName(), next.getComponent().getClassName());
	}
}
