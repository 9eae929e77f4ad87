/*
 * A splash screen that posts a WelcomeRunnable 1.5 seconds after creation. startMain turns
 * Bluetooth on, starts BleService when a device address is stored, writes default settings on the
 * first run and opens TabMainActivity with the chosen start tab.
 */
package com.zennevia.pedometer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.bally.pedometer.R;
import com.zennevia.pedometer.ble.BleService;
import com.zennevia.pedometer.database.SettingsStore;
import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.DensityUtil;
import com.zennevia.pedometer.util.Logger;

public class WelcomeActivity extends Activity {
	private LinearLayout welcomeLayout;

	// 打开蓝牙、按需启动服务、首次运行时写入默认设置，然后进入主界面
	static void startMain(WelcomeActivity activity) {
		// The adapter is null on devices without Bluetooth. enable() is asynchronous, so Bluetooth
		// may still be off when the service starts below.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && !adapter.isEnabled()) {
			adapter.enable();
			Logger.log("WelcomeActivity-------------->Bluetooth enable");
		}
		SettingsStore prefs = new SettingsStore(activity);
		String address = prefs.getValue("blue_address");
		Bundle bundle = new Bundle();
		// With no stored address, ID 3 matches the settings tab index in TabMainActivity.
		// Otherwise the bundle stays empty and the main screen falls back to tab 0.
		if (DateUtil.isEmpty(address)) {
			bundle.putInt("ID", 3);
		} else {
			Intent intent = new Intent(activity.getApplicationContext(), BleService.class);
			intent.putExtra("ID", 1);
			activity.startService(intent);
		}
		// A first run is detected only by an empty "measure". If just that value is missing, every
		// default below, device_type included, is written again.
		if (DateUtil.isEmpty(prefs.getValue("measure"))) {
			prefs.removeValue("device_type");
			prefs.setValue("device_type", "W240");
			prefs.removeValue("measure");
			prefs.setValue("measure", "Metric");
			prefs.removeValue("birthday_year");
			prefs.setValue("birthday_year", "2000");
			prefs.removeValue("birthday_month");
			prefs.setValue("birthday_month", "1");
			prefs.removeValue("birthday_day");
			prefs.setValue("birthday_day", "1");
			prefs.removeValue("gender");
			prefs.setValue("gender", "Male");
			prefs.removeValue("weight");
			prefs.setValue("weight", "75");
			prefs.removeValue("target");
			prefs.setValue("target", "10000");
			prefs.removeValue("stride");
			prefs.setValue("stride", "60");
		}
		DensityUtil.startActivity(activity, TabMainActivity.class, bundle, true);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		this.welcomeLayout = ((LinearLayout) findViewById(R.id.welcome));
		Logger.d("WelcomeActivity--------->onCreate");
		// Posted on the layout view, so it runs on the main thread after 1500 ms.
		this.welcomeLayout.postDelayed(new WelcomeRunnable(this), 1500L);
	}
}
