/*
 * Reacts to broadcasts for SettingActivity by action name. A battery broadcast shows the level
 * carried in its "ID" extra, and a clear-success broadcast closes the progress dialog. A sync
 * broadcast shows a connecting dialog and starts a BLE connection.
 */
package com.zennevia.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bally.pedometer.R;
import com.zennevia.pedometer.util.Logger;

final class SettingBroadcastReceiver extends BroadcastReceiver {
	final private SettingActivity settingActivity;

	SettingBroadcastReceiver(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		String intentAction = intent.getAction();
		Logger.debug("onReceive-------->" + intentAction);
		if ("SettingActivity_BATTERY".equals(intentAction)) {
			// -1 marks a missing extra, so such a broadcast changes nothing;
			// SettingServiceConnection only sends levels above 0.
			final int batteryLevel = intent.getIntExtra("ID", -1);
			if (batteryLevel != -1) {
				settingActivity.powerView.setText(batteryLevel + "%");
				// 20 percent or less also warns.
				if (batteryLevel <= 20) {
					Toast.makeText(context, R.string.low_battery_tips, Toast.LENGTH_LONG).show();
				}
			}
		} else if ("clear_set_success".equals(intentAction)) {
			if (settingActivity.progressDialog != null)
				settingActivity.progressDialog.dismiss();
		} else if ("com.sync.running".equals(intentAction)) {
			// Failures while showing the dialog or connecting, such as bleService not yet being
			// bound, are logged instead of thrown.
			try {
				Logger.info("SettingActivity---------------autoconnect");
				settingActivity.showProgress(settingActivity.getResources().getString(
						R.string.connecting));
				settingActivity.bleService.connect(0);
			} catch (Exception e) {
				Logger.logException(getClass(), e);
			}
		}
	}
}
