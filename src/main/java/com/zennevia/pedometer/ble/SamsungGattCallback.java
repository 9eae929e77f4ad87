/*
 * Handles Samsung GATT SDK events for the SamsungBleController and updates its shared fields. On
 * connect it saves the device; after discovery it stores the pedometer service in gattService.
 * Incoming data is sent to processData or collected in dataBuffer, and scan results go into
 * scanResults and set deviceFound. Each follow-up step is stored in manager.pendingTask and posted
 * on manager.handler. Error statuses go to handleError.
 */
package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.Logger;
import com.samsung.android.sdk.bt.gatt.BluetoothGatt;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCallback;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;
import com.samsung.android.sdk.bt.gatt.BluetoothGattDescriptor;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * Setup is chained through manager.handler with delays. Connecting schedules service discovery
 * after 1 s. A successful read enables indication on the write characteristic after 800 ms. Each
 * successful descriptor write continues after 500 ms. Failures go to manager.handleError.
 */
final class SamsungGattCallback extends BluetoothGattCallback {
	/**
	 * The posted tasks reach the controller through this field, as callback.manager.
	 */
	final SamsungBleController manager;

	SamsungGattCallback(SamsungBleController manager) {
		this.manager = manager;
	}

	@Override
	public final void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
		Logger.error("onCharacteristicChanged------------>" + characteristic.getUuid());
		// data stays null if getValue throws, so the error path below never sees partial data.
		byte[] data = null;
		try {
			data = characteristic.getValue();
			if (data != null) {
				// Every value that arrives is logged as hex with a timestamp before it is routed
				// by UUID.
				BleService.logs.add((new StringBuilder()).append(DateUtil.formatDateTime(new Date())).append(':')
						.append(SamsungBleController.bytesToHex(data)).toString());
			}
			// Values on the write characteristic are passed whole to processData, while values on
			// the notify characteristic are added to dataBuffer.
			if (characteristic.getUuid().equals(SamsungBleController.WRITE_CHARACTERISTIC_UUID)) {
				manager.processData(data);
			} else if (characteristic.getUuid().equals(SamsungBleController.NOTIFY_CHARACTERISTIC_UUID)) {
				if (manager.dataBuffer == null) {
					// The buffer is created only while it is null, with room for dataLength + 20
					// bytes, and then reused, so packets from successive notifications add up in
					// order.
					manager.dataBuffer = new ArrayList(manager.dataLength + 20);
				}
				if (data != null) {
					int i = data.length;
					// The loop starts at index 1, so the first byte of each packet is skipped; for
					// example, a 20-byte packet adds 19 bytes.
					for (int index = 1; index < i; index++) {
						manager.dataBuffer.add(Byte.valueOf(data[index]));
					}
				}
			}
		} catch (Exception e) {
			Logger.logException(getClass(), e);
			BleService.logs.add((new StringBuilder()).append(DateUtil.formatDateTime(new Date()))
					.append(": getValue get Error for ").append(e.getMessage()).toString());
			// Any exception, including one thrown inside processData, is reported as status 0.
			manager.handleError(0);
		}
	}

	@Override
	public final void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
		Logger.error((new StringBuilder()).append("onCharacteristicRead-------------->").append(status).toString());
		// The battery value is processed only for the battery
		// characteristic, but any successful read moves on to enabling indication.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			if (characteristic.getUuid().equals(SamsungBleController.BATTERY_LEVEL_UUID)) {
				manager.processBattery(characteristic.getValue());
			}
			manager.pendingTask = null;
			manager.pendingTask = new SamsungIndicationEnableThread(this);
			// After a successful read, indication on the write characteristic is enabled 800 ms
			// later.
			manager.handler.postDelayed(manager.pendingTask, 800L);
		} else {
			Logger.error((new StringBuilder()).append("onCharacteristicRead  read battery error : ").append(status).toString());
			manager.handleError(status);
		}
	}

	@Override
	public final void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
		Logger.debug((new StringBuilder()).append("onCharacteristicWrite-------------->").append(status).toString());
	}

	@Override
	public final void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
		Logger.debug((new StringBuilder()).append(status).append("<----onConnectionStateChange------>").append(newState)
				.toString());
		Logger.debug("onConnectionStateChange adding log");
		BleService.logs.add((new StringBuilder()).append(DateUtil.formatDateTime(new Date())).append(":onConnectionStateChange:")
				.append(newState).toString());
		Logger.debug((new StringBuilder()).append("onConnectionStateChange added log--->").append(manager.gatt == null).toString());
		// Every state other than connected, including connecting, is passed to handleError.
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			Logger.debug("onConnectionStateChange saving bluetooth");
			// The device is saved before service discovery is scheduled, so it is stored even if
			// discovery later fails.
			manager.saveDeviceInfo(device);
			manager.pendingTask = null;
			manager.pendingTask = new DiscoverServicesThread(this, device);
			manager.handler.postDelayed(manager.pendingTask, 1000L);
		} else {
			Logger.error((new StringBuilder()).append("onConnectionStateChange  connect error : ").append(newState).toString());
			manager.handleError(newState);
		}
	}

	@Override
	public final void onDescriptorRead(BluetoothGattDescriptor descriptor, int status) {
		Logger.error((new StringBuilder()).append("onDescriptorRead-------------->").append(status).toString());
	}

	@Override
	public final void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
		UUID uuid = descriptor.getCharacteristic().getUuid();
		Logger.error((new StringBuilder()).append(uuid.toString()).append("<--onDescriptorWrite-------------->").append(status)
				.toString());
		// SamsungDescriptorWriteThread picks the next step from this UUID.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			manager.pendingTask = null;
			// The UUID passed on is the one of the characteristic that owns the written
			// descriptor, not the descriptor's own UUID.
			manager.pendingTask = new SamsungDescriptorWriteThread(this, uuid);
			manager.handler.postDelayed(manager.pendingTask, 500L);
		} else {
			Logger.error((new StringBuilder()).append("onDescriptorWrite  enable error : ").append(status).toString());
			manager.handleError(status);
		}
	}

	@Override
	public final void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
		super.onScanResult(device, rssi, scanRecord);
		if (device != null) {
			Logger.debug((new StringBuilder()).append(device.getBondState()).append("<--onScanResult------------->").append(device.getName())
					.toString());
			// A broadcast is sent for every scan result, repeats included, with the device under
			// the extra "ID".
			Intent intent = new Intent("DevicesListActivity");
			intent.putExtra("ID", device);
			manager.bleService.sendBroadcast(intent);
			// BluetoothDevice equality compares addresses, so each address is listed once, and
			// deviceFound can only be set by a device seen for the first time.
			if (!manager.scanResults.contains(device)) {
				manager.scanResults.add(device);
				if (manager.address != null && manager.address.equals(device.getAddress())) {
					manager.deviceFound = true;
				}
			}
		}
	}

	@Override
	public final void onServicesDiscovered(BluetoothDevice device, int status) {
		Logger.debug((new StringBuilder()).append("onServicesDiscovered-------------->").append(status).toString());
		if (status == BluetoothGatt.GATT_SUCCESS) {
			// gattService is stored as returned here; the indication step checks it for null
			// before using it.
			manager.gattService = manager.gatt.getService(device, SamsungBleController.PEDOMETER_SERVICE_UUID);
			manager.postDelayedGattTask();
		} else {
			Logger.error((new StringBuilder()).append("onServicesDiscovered  connect error : ").append(status).toString());
			manager.handleError(status);
		}
	}
}
