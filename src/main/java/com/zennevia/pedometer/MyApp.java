/*
 * Keeps the running Application in a static field, set in onCreate, so screens reach the shared
 * bleService through getInstance.
 */
package com.zennevia.pedometer;

import android.app.Application;

import com.zennevia.pedometer.ble.BaseBleController;
import com.zennevia.pedometer.ble.BleService;

/**
 * The application; holds the BLE service for the screens.
 */
public class MyApp extends Application {
	private static MyApp instance;
	public BleService bleService;
	private BaseBleController bleController;

	public static MyApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Until onCreate runs, getInstance returns null.
		instance = this;
	}

	public void setBleController(BaseBleController bleController) {
		this.bleController = bleController;
	}
}
