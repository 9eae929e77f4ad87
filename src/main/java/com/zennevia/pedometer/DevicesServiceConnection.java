/*
 * Links the activity to the BLE service. On connect it takes the service from the local binder,
 * stores it in activity.bleService and, if it is non-null, starts a LoadDevicesThread that is
 * given this connection; on disconnect it clears the field.
 */
package com.zennevia.pedometer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zennevia.pedometer.ble.BleService;
import com.zennevia.pedometer.util.Logger;

final class DevicesServiceConnection implements ServiceConnection {
	final DevicesListActivity activity;
	
	DevicesServiceConnection(DevicesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder service) {
		Logger.d("DevicesListActivity------->onServiceConnected");
		activity.bleService = ((BleService.LocalBinder) service)
				.getService();
		if (activity.bleService != null) {
			new LoadDevicesThread(this).start();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		activity.bleService = null;
	}
}
