/*
 * An empty Activity subclass that adds no behaviour to Activity.
 */
package com.belsara.joinpos.pos.activity;

import android.app.Activity;

public class DeviceListActivity extends Activity {
}
