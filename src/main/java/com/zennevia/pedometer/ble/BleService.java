/*
 * Runs as a foreground service that owns the app's BLE controller and forwards caller requests to
 * it. At creation it picks a controller by API level, registers it with the MyApp singleton and
 * schedules a repeating alarm that sends this service a start with command 1001 every minute,
 * which also recreates the service if it was stopped. Clients bind through LocalBinder to get this
 * instance, then call setHandler, setCallback and runCommand. onStart handles the commands 1002
 * and 1000, and onDestroy calls the controller's onSyncComplete and cancels the alarm.
 */
package com.zennevia.pedometer.ble;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.zennevia.pedometer.MyApp;
import com.zennevia.pedometer.util.Logger;

import java.util.ArrayList;
import java.util.UUID;

public class BleService extends Service {
	
	/**
	 * Shared across the package: the GATT callbacks append timestamped entries to it for
	 * connection-state changes, received data as hex, and read errors.
	 */
	public static final ArrayList logs = new LogList();
	/**
	 * The current mode (0 sync, 1 alarm, 2 reminder, 3 wear info, 4 clear); it selects which setup
	 * step follows the connect.
	 */
	public int mode;
	/**
	 * Holds this instance, so bound clients in the same process call the service's methods
	 * directly.
	 */
	private final IBinder binder = new LocalBinder(this);
	private PendingIntent alarmIntent;	
	private BaseBleController controller;
	private boolean started;
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug("BleService------------onCreate");
		// Notification id 1 with an empty Notification object; foreground status is dropped again
		// in onDestroy.
		startForeground(1, new Notification());
		started = true;
		// API 17 uses the Samsung GATT SDK only if its class loads. Otherwise, and below 17 or
		// without BLE, controller stays null and no alarm is scheduled. Every method below then does
		// nothing, and getBattery returns 0.
		if (Build.VERSION.SDK_INT == 17) {
			try {
				Class.forName("com.samsung.android.sdk.bt.gatt.BluetoothGatt");
				controller = new SamsungBleController(this);
				MyApp.getInstance().setBleController(controller);
				scheduleAlarm();
			} catch (Exception e) {
				Logger.logException(getClass(), e);
			}
		} else if (Build.VERSION.SDK_INT >= 18) {
			if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				Logger.error("BLE is not supported");
			} else {
				controller = new AndroidBleController(this);
				MyApp.getInstance().setBleController(controller);
				scheduleAlarm();
			}
		}
	}

	@Override
	public void onDestroy() {
		Logger.debug("BleService------------onDestroy");
		if (controller != null) {
			// This runs before the alarm is cancelled, so the controller is told to complete while
			// the service still exists.
			controller.onSyncComplete();
		}
	    Logger.debug("AppService cancelAlermManager ");		
		// alarmIntent is set only by scheduleAlarm, which runs only after a controller was
		// created, so without a controller there is nothing to cancel.
		if (alarmIntent!=null) {
			AlarmManager alarmMgr =(AlarmManager)(this.getSystemService(Context.ALARM_SERVICE));
			alarmMgr.cancel(alarmIntent);
		}		
		stopForeground(true);
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Logger.debug("BleService_onStart------------" + startId);
		// The intent can be null when the system restarts the service after killing it; in that
		// case no command is handled.
		if (intent != null) {
			// Commands other than 1002 and 1000, including the alarm's 1001 and the default -1,
			// are only logged.
			int cmd = intent.getIntExtra("ID", -1);
			Logger.debug("BleService_onStart_cmd------------" + cmd);
			switch (cmd) {
			case 1002:
				// stopSelfResult stops the service only if startId is the latest start; if a newer
				// start has arrived, such as the alarm's 1001, the service keeps running.
				stopSelfResult(startId);
				break;
			case 1000:
				if (controller != null) {
					Logger.debug("readBattery---------->" + controller.readBattery());
				}
				break;
			}
		}
	}
	
	// Restarts this service every minute with the command 1001
	private void scheduleAlarm() {
		Logger.debug((new StringBuilder()).append("AppService startAlermManager[] ").toString());
		// The PendingIntent is created once and then reused on later calls.
		if(alarmIntent==null) {
		    Logger.debug((new StringBuilder()).append("AppService initAlermManager ")
					.toString());					
			Intent intent = new Intent(this, BleService.class);
			intent.putExtra("ID", 1001);
			alarmIntent = PendingIntent.getService(this, 2, intent, 1);
		}				
		AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Cancelling first drops any alarm already registered for this PendingIntent before it is
		// scheduled again.
		alarmMgr.cancel(alarmIntent);		
		// RTC uses wall-clock time and does not wake the device; the first start comes 1000 ms
		// from now, then one every 60,000 ms.
		alarmMgr.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 1000L, 60000L, alarmIntent);
	}
	
	public final void clearSavedDevice() {
		if (controller != null) {
			controller.clearSavedDevice();
		}
	}

	/**
	 * Synchronized so that calls from several threads reach the controller one at a time;
	 * autoConnect always gets 1 as its first argument.
	 */
	public final synchronized void runCommand(int commandType) {
		if (controller != null) {
			controller.autoConnect(1, commandType);
		}
	}

	/**
	 * connect and sendCommand behave the same way: both only forward to runCommand.
	 */
	public final void connect(int commandType) { runCommand(commandType); }

	public final void sendCommand(int commandType) { runCommand(commandType); }
	
	public final void setHandler(Handler h) {
		if (controller != null) {
			controller.setHandler(h);
		}
	}
	
	public final void setCallback(BleCallback callback) {
		if (controller != null) {
			controller.setCallback(callback);
		}
	}

	public final void writeCharacteristic(UUID uuid, byte[] data) {
		if (controller != null) {
			controller.writeCharacteristic(uuid, data);
		}
	}

	public final void setScanning(boolean scan) {
		if (controller != null) {
			controller.setScanning(scan);
		}
	}

	/**
	 * Without a controller this returns 0, the same value as a reading of 0 from the controller.
	 */
	public final int getBattery() {
		if (controller == null)
			return 0;
		return controller.getBatteryLevel();
	}

	/**
	 * Returned from onBind; getService gives bound clients the running service instance.
	 */
	public static final class LocalBinder extends Binder {
		private final BleService service;

		LocalBinder(BleService service) {
			this.service = service;
		}

		public BleService getService() {
			return service;
		}
	}

}
