/*
 * Drives the pedometer through Android's BLE stack. It scans with a reusable LeScanListener, opens
 * a GATT connection whose events go to a GattCallback, and writes or reads characteristics on the
 * connected service. Profile, sync and checksum commands are not written at once: each is wrapped
 * in a task object and posted to a Handler 300 ms later, and the latest task is kept in task.
 * connectionState is set to 1 by connect and to 2 by disconnect, handleError and clearSavedDevice.
 * reconnectAttempts lets handleError make one recovery attempt before it reports failure.
 */
package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import com.bally.pedometer.R;
import com.zennevia.pedometer.database.SettingsStore;
import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class AndroidBleController
        extends BaseBleController {
    /**
     * Null when the device has no Bluetooth adapter; setScanning checks it before starting or
     * stopping a scan.
     */
    BluetoothAdapter bluetoothAdapter;
    /**
     * The client returned by connectGatt in connect; disconnect closes and clears it, and
     * readBattery reports failure while it is null.
     */
    BluetoothGatt gatt;
    /**
     * Service holding the command characteristics; writeCharacteristic reports failure while it is
     * null, and disconnect clears it.
     */
    BluetoothGattService gattService;
    /**
     * Counts recovery attempts in handleError: 0 allows one attempt, and any positive value makes
     * the next error final. resetReconnectAttempts sets it to 0 and clearSavedDevice sets it to
     * 50.
     */
    int reconnectAttempts;
    String address;
    boolean deviceFound;
    Handler handler;
    /**
     * Holds only the most recently posted or started task; every scheduling method below replaces
     * it.
     */
    Thread task;
    private GattCallback gattCallback;
    private LeScanListener scanCallback;
    private BluetoothManager bluetoothManager;

    public AndroidBleController(BleService service) {
        super(service);
        Logger.debug("AndroidBleController-------------->");
        // The no-argument Handler binds to the Looper of the thread running this constructor, so
        // every delayed task posted below runs on that thread.
        handler = new Handler();
        // When no adapter exists the constructor returns before scanResults is created, and
        // setScanning then reports failure.
        if (this.bluetoothAdapter == null) {
            bluetoothManager = (BluetoothManager) service.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                Logger.warn("AndroidBleController BluetoothAdapter is null.");
                return;
            }
        }
        scanResults = new ArrayList<>(5);
    }

    // Gives up after one retry; otherwise restarts the adapter or reconnects directly
    void handleError(int status) {
        // Example: a first failure finds 0, so the else branch disconnects, raises the count to 1
        // and retries; a second failure finds 1 and reports the failure with state 2.
        if (reconnectAttempts > 0) {
            BleService.logs.add("\u91cd\u8fde\u5931\u8d25---------------\u300b");
            notifyStatus(4, bleService.getResources().getString(R.string.connect_fail));
            connectionState = 2;
            disconnect();
        } else {
            BleService.logs.add("\u5173\u95ed\u84dd\u7259\u518d\u6253\u5f00---------------\u300b");
            disconnect();
            reconnectAttempts++;
            // A nonzero status turns the adapter off at 200 ms and back on at 1500 ms and also
            // starts DelayedReconnectThread; status 0 reconnects at once.
            if (status != 0) {
                handler.postDelayed(new DisableAdapterTask(this), 200L);
                handler.postDelayed(new EnableAdapterTask(this), 1500L);
                new DelayedReconnectThread(this).start();
            } else {
                // Type 10 skips the busy check in autoConnect, so this retry runs even while
                // state is 1.
                autoConnect(10, bleService.mode);
            }
        }
    }

    /**
     * Turns on indications in two steps and returns whether the descriptor write was started; the
     * loop over descriptors only logs what the characteristic offers.
     */
    boolean enableIndication(BluetoothGattCharacteristic characteristic) {
        boolean enabled = false;
        Logger.info(characteristic.getProperties() + "<==enableIndication------------>" + characteristic.getUuid());
        List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
        for (int index = 0; index < descriptors.size(); index++) {
            Logger.debug("BluetoothGattDescriptor------>" + descriptors.get(index).getUuid());
        }
        // Enabling notification locally only routes incoming values to the callback; the
        // peripheral sends indications once the client configuration descriptor below is written.
        Logger.info("setCharacteristicNotification===>" + gatt.setCharacteristicNotification(characteristic, true));
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_DESCRIPTOR_UUID);
        if (descriptor == null) {
            Logger.warn("clientConfig is null");
        } else {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            // The result only says whether the write was started; a missing descriptor also makes
            // the method return false.
            enabled = gatt.writeDescriptor(descriptor);
        }
        return enabled;
    }

    /**
     * Posts DelayedGattTask on handler after 300 ms, replacing the task reference held so far.
     */
    void postDelayedGattTask() {
        task = null;
        task = new DelayedGattTask(this);
        handler.postDelayed(task, 300L);
    }

    /**
     * Restores the single retry that handleError allows.
     */
    void resetReconnectAttempts() {
        reconnectAttempts = 0;
    }

    @Override
    public final void disconnect() {
        Logger.warn("AndroidBleController------------>disconnect");
        BleService.logs.add(DateUtil.formatDate(new Date()) + ": disconnect");
        if (gatt != null) {
            // Set before disconnecting so that code reading isForceDisconnect can tell that this
            // drop was requested.
            isForceDisconnect = true;
            gatt.disconnect();
            // close releases the client. The references are cleared below either way, so a later
            // connect builds a fresh GattCallback and client.
            gatt.close();
        }

        gatt = null;
        gattService = null;
        gattCallback = null;
        // State 2 is set even when no client existed.
        connectionState = 2;
    }

    @Override
    public final void autoConnect(int connectType, int mode) {
        Logger.debug("AndroidBleController autoconnect-------->" + connectType);
        // State 1 means a connection is under way. Type 1 then gets a status message and a
        // connect_fail_action broadcast, other types return quietly, and only type 10 goes on.
        if (connectType != 10 && connectionState == 1) {
            if (connectType == 1) {
                notifyStatus(4, bleService.getResources().getString(R.string.synchronization_in_progress));
                connectionState = 1;
                sendBroadcastAction("connect_fail_action");
                return;
            }
            return;
        }
        bleService.mode = mode;
        task = null;
        task = new AutoConnectThread(this, connectType);
        task.start();
    }

    public final void connect(BluetoothDevice device, boolean manual) {
        Logger.warn("AndroidBleController------------->connect:" + manual);
        if (device == null) {
            Logger.warn("AndroidBleController connect the device is null");
            notifyStatus(4, "The Pedometer was unavailable");
            sendBroadcastAction("connect_fail_action");
            return;
        }
        // Marks the controller busy first, so autoConnect refuses every type but 10 until the
        // state changes.
        connectionState = 1;
        this.device = null;
        this.device = device;
        Logger.verbose("AndroidBleController connect:" + this.device.toString());
        BleService.logs.add(DateUtil.formatDate(new Date()) + ": connecting");
        gattCallback = new GattCallback(this);
        // autoConnect false asks Android for a direct connection attempt; connection results
        // arrive on gattCallback.
        gatt = device.connectGatt(bleService, false, gattCallback);
        isForceDisconnect = false;
    }

    @Override
    public final void writeCharacteristic(UUID uuid, byte[] value) {
        if (gattService == null) {
            Logger.debug("BLE Service not found");
            notifyStatus(4, "Bluetooth Service not found, please try again later.");
            sendBroadcastAction("connect_fail_action");
            return;
        }
        BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(uuid);
        if (characteristic == null) {
            Logger.debug("Charateristic not found for " + uuid);
            notifyStatus(4, "Bluetooth Characteristic not found, please try again later.");
            sendBroadcastAction("connect_fail_action");
            return;
        }
        // The default write type asks the pedometer for a response. The boolean from
        // writeCharacteristic only tells whether the write was started, and it is only logged.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        characteristic.setValue(value);
        boolean status = this.gatt.writeCharacteristic(characteristic);
        Logger.debug("writeIasAlertLevel() - status=" + status);
    }

    @Override
    public final void setScanning(boolean isScan) {
        if (bluetoothAdapter == null) {
            notifyStatus(4, "Sorry, The Bluetooth adapter was not ready. please try again later.");
            sendBroadcastAction("connect_fail_action");
            return;
        }

        if (isScan) {
            // One listener instance is reused, so stopLeScan receives the same object that
            // startLeScan registered.
            if (scanCallback == null) {
                scanCallback = new LeScanListener(this);
            }
            bluetoothAdapter.startLeScan(this.scanCallback);
        } else {
            bluetoothAdapter.stopLeScan(scanCallback);
        }

        Logger.info("Scan---->" + isScan);
    }

    @Override
    public final void sendProfile(byte[] syncCMD) {
        task = null;
        task = new SendProfileTask(this, syncCMD);
        handler.postDelayed(task, 300);
    }

    @Override
    public final void clearSavedDevice() {
        SettingsStore set = new SettingsStore(bleService);
        set.remove("blue_address");
        set.remove("bleName");
        connectionState = 2;
        // 50 is above 0, so any later handleError reports failure instead of retrying.
        reconnectAttempts = 50;
    }

    @Override
    public final void sendSyncCommand() {
        BleService.logs.add("----sendSyncCommand----");
        task = null;
        task = new SyncCommandTask(this);
        handler.postDelayed(task, 300);
    }

    @Override
    public final void sendChecksumCommand() {
        BleService.logs.add("----sendChecksumCommand----");
        // Clears the incoming data buffer before the checksum command, so the reply is assembled
        // from empty.
        dataBuffer = null;
        dataLength = 0;
        task = null;
        task = new ChecksumCommandTask(this);
        handler.postDelayed(task, 300);
        notifyStatus(2, "sync...");
    }

    @Override
    public final boolean readBattery() {
        if (gatt == null) {
            notifyStatus(4, "Bluetooth Characteristic not found, please try again later.");
            sendBroadcastAction("connect_fail_action");
            return false;
        }
        BluetoothGattService gattService = gatt.getService(BATTERY_SERVICE_UUID);
        if (gattService == null) {
            notifyStatus(4, "The Bluetooth Battery Service not found, please try again later.");
            sendBroadcastAction("connect_fail_action");
            return false;
        }
        BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(BATTERY_LEVEL_UUID);
        if (gattCharacteristic == null) {
            notifyStatus(4, "Bluetooth Characteristic not found, please try again later.");
            sendBroadcastAction("connect_fail_action");
            return false;
        }
        BleService.logs.add("  readBattery----");
        // Returns whether the read was started; the battery level itself arrives later through the
        // GATT callback.
        return gatt.readCharacteristic(gattCharacteristic);
    }
}
