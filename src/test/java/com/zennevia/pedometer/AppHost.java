package com.zennevia.pedometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.zennevia.pedometer.ble.BleService;

import java.lang.reflect.Proxy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Sets Robolectric up as the phone the app runs on: BLE present, Bluetooth on, BleService bindable. */
public final class AppHost {
	private AppHost() {
	}

	public static BleService prepare() {
		Application app = RuntimeEnvironment.getApplication();
		// LocalActivityManager starts tab activities through ActivityThread, whose SDK-sandbox check
		// needs a system context that Robolectric does not give it.
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", app.getBaseContext());
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
				Proxy.newProxyInstance(AppHost.class.getClassLoader(),
						new Class<?>[] {com.android.sdksandbox.flags.FeatureFlags.class}, (p, m, a) -> false));
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter.getDefaultAdapter().enable();
		BleService.logs.clear();
		// DatabaseManager keeps its helper in a static field, which would carry the last test's database over.
		ReflectionHelpers.setStaticField(com.zennevia.pedometer.database.DatabaseManager.class, "instance", null);
		BleService service = Robolectric.buildService(BleService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
				service.onBind(null));
		return service;
	}
}
