/*
 * Receives GATT events for an AndroidBleController and drives its setup chain. A successful
 * connection stores the gatt and starts service discovery. Discovery stores the pedometer service
 * and hands control back to the controller. A successful characteristic read queues
 * IndicationEnableThread, and each successful descriptor write queues DescriptorWriteThread, both
 * 300 ms later on the controller's handler. Incoming values are routed by characteristic either to
 * processData or into dataBuffer. Failed statuses on connection, discovery, reads and descriptor
 * writes go to controller.handleError with the status or the new state.
 */
package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * GATT callback of the Android BLE controller.
 */
final class GattCallback extends BluetoothGattCallback {
    /**
     * Every non-null value is logged. WRITE_CHARACTERISTIC_UUID values go to processData;
     * NOTIFY_CHARACTERISTIC_UUID payloads are appended to dataBuffer.
     */
    @Override
    public final void onCharacteristicChanged(final BluetoothGatt bluetoothgatt, final BluetoothGattCharacteristic characteristic) {
        Logger.warn("onCharacteristicChanged------------>" + characteristic.getUuid());
        Logger.verbose("Thread:" + Thread.currentThread().getName());
        try {
            final byte[] value = characteristic.getValue();
            if (value != null) {
                // Every received value is written as hex with a timestamp to the shared
                // BleService.logs list before it is routed.
                BleService.logs.add(DateUtil.formatDateTime(new Date()) + ':' + AndroidBleController.bytesToHex(value));
            }
            if (characteristic.getUuid().equals(AndroidBleController.WRITE_CHARACTERISTIC_UUID)) {
                controller.processData(value);
                return;
            }
            if (characteristic.getUuid().equals(AndroidBleController.NOTIFY_CHARACTERISTIC_UUID)) {
                if (controller.dataBuffer == null)
                    controller.dataBuffer = new ArrayList(controller.dataLength + 20);
                if (value != null) {
                    // the first byte of each packet is skipped
                    for (int i = 1, length = value.length; i < length; i++) {
                        // A 20-byte packet adds 19 Byte objects, in packet order, to the end of
                        // the buffer.
                        controller.dataBuffer.add(Byte.valueOf(value[i]));
                    }
                    // Sent once for each non-null notify packet, after its bytes have been
                    // appended, so the controller can act on the data buffered so far.
                    controller.sendIntMessage(11, 1);
                    return;
                }
            }
        } catch (Exception localException) {
            // Any exception while routing, including one thrown by processData, is logged to
            // BleService.logs and reported as handleError(0).
            Logger.logException(getClass(), localException);
            BleService.logs.add(DateUtil.formatDateTime(new Date()) + ": getValue get Error for " + localException.getMessage());
            controller.handleError(0);
        }
    }

    /**
     * Any successful read, battery level or not, moves setup on by enabling indication on
     * WRITE_CHARACTERISTIC_UUID 300 ms later. A failed read passes the GATT status to handleError.
     */
    @Override
    public final void onCharacteristicRead(final BluetoothGatt bluetoothgatt, final BluetoothGattCharacteristic characteristic, final int status) {
        Logger.warn("onCharacteristicRead-------------->" + status);
        BleService.logs.add(DateUtil.formatDateTime(new Date()) + ": onCharacteristicRead----status=" + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            final UUID uuid = characteristic.getUuid();
            if (uuid.equals(AndroidBleController.BATTERY_LEVEL_UUID)) {
                controller.processBattery(characteristic.getValue());
            }
            // task is replaced rather than queued: it refers only to the latest posted step, while
            // any earlier post stays on the handler and still runs.
            controller.task = null;
            controller.task = new IndicationEnableThread(this);
            controller.handler.postDelayed(controller.task, 300L);
            return;
        } else {
            Logger.warn("onCharacteristicRead  read battery error : " + status);
            controller.handleError(status);
            return;
        }
    }

    @Override
    public final void onCharacteristicWrite(final BluetoothGatt bluetoothgatt, final BluetoothGattCharacteristic characteristic, final int i) {
        Logger.debug("onCharacteristicWrite-------------->" + i);
    }

    @Override
    public final void onConnectionStateChange(final BluetoothGatt bluetoothgatt, final int status, final int newState) {
        Logger.debug(status + "<----onConnectionStateChange------>" + newState);
        BleService.logs.add(DateUtil.formatDateTime(new Date()) + ":onConnectionStateChange:" + newState);
        Logger.debug("onConnectionStateChange added log--->" + (controller.gatt == null));
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Logger.verbose("connect  Thread:" + Thread.currentThread().getName());
                // A gatt left from an earlier session is dropped before the new one is stored;
                // nothing is closed on it here.
                if (controller.gatt != null) {
                    Logger.warn("onConnectionStateChange  mBluetoothGatt is not null.");
                    controller.gatt = null;
                }
                controller.gatt = bluetoothgatt;
                Logger.debug("onConnectionStateChange saving bluetooth");
                // saveDeviceInfo stores controller.device, the device passed to connect, not the
                // device read from bluetoothgatt.
                controller.saveDeviceInfo(controller.device);
                // Attempts to discover services after successful connection.
                BleService.logs.add(DateUtil.formatDateTime(new Date()) + " :discoverServices");
                controller.gatt.discoverServices();
                return;
            }
            // A state change other than connected that arrives with GATT_SUCCESS counts as an
            // error only when the controller did not ask for the disconnect; isForceDisconnect
            // suppresses handleError.
            if (!controller.isForceDisconnect) {
                Logger.warn("onConnectionStateChange  connect error : " + newState);
                controller.handleError(newState);
            }
        } else {
            Logger.warn("onConnectionStateChange  status error : " + status);
            // A non-success status goes to handleError as it is, whatever newState says.
            controller.handleError(status);
        }
    }

    @Override
    public final void onDescriptorRead(BluetoothGatt bluetoothgatt, BluetoothGattDescriptor bluetoothgattdescriptor, int status) {
        Logger.warn("onDescriptorRead-------------->" + status);
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt bluetoothgatt, BluetoothGattDescriptor bluetoothgattdescriptor, int status) {
        // Branching uses the UUID of the owning characteristic, so DescriptorWriteThread can tell
        // which enable step has just finished.
        final UUID uuid = bluetoothgattdescriptor.getCharacteristic().getUuid();
        Logger.warn(uuid.toString() + "<--onDescriptorWrite-------------->" + status);
        BleService.logs.add(DateUtil.formatDateTime(new Date()) + " :onDescriptorWrite----status=" + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            controller.task = null;
            controller.task = new DescriptorWriteThread(this, uuid);
            controller.handler.postDelayed(controller.task, 300L);
        } else {
            Logger.warn("onDescriptorWrite  enable error : " + status);
            controller.handleError(status);
        }
    }

    @Override
    public final void onReadRemoteRssi(final BluetoothGatt bluetoothgatt, final int rssi, final int status) {
        Logger.debug("onReadRemoteRssi-------------->" + status);
    }

    @Override
    public final void onReliableWriteCompleted(final BluetoothGatt bluetoothgatt, final int status) {
        Logger.debug("onReliableWriteCompleted-------------->" + status);
    }


    /**
     * Controller whose state these callbacks read and write: gatt, gattService, device, task,
     * handler, dataBuffer and dataLength.
     */
    final AndroidBleController controller;
    GattCallback(final AndroidBleController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void onServicesDiscovered(final BluetoothGatt bluetoothgatt, final int status) {
        Logger.debug("onServicesDiscovered-------------->" + status);
        BleService.logs.add(DateUtil.formatDateTime(new Date()) + " :onServicesDiscovered---->status=" + status);
        // Only a successful discovery moves setup on; any other status ends this attempt through
        // handleError.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // getService returns null when the device has no PEDOMETER_SERVICE_UUID service.
            // IndicationEnableThread checks for that.
            controller.gattService = bluetoothgatt.getService(AndroidBleController.PEDOMETER_SERVICE_UUID);
            controller.postDelayedGattTask();
        } else {
            Logger.warn("onServicesDiscovered  connect error : " + status);
            controller.handleError(status);
        }
    }
}
