/*
 * Manages one BLE pedometer connection through the Samsung GATT SDK's proxy. autoConnect first
 * obtains a BluetoothGatt proxy through a ProfileServiceListener, then startAutoConnect runs
 * SamsungAutoConnectThread to scan and connect. Later commands are posted as delayed tasks on a
 * Handler tied to the constructing thread. connectionState is 1 while connecting and 2 after a
 * failure, a disconnect or clearing the saved device, and retryCount lets handleError reconnect
 * once before it reports failure. disconnect releases the proxy and clears gatt and gattService,
 * so the next autoConnect asks for a new proxy.
 */
package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.bally.pedometer.R;
import com.zennevia.pedometer.database.SettingsStore;
import com.zennevia.pedometer.util.DateUtil;
import com.zennevia.pedometer.util.Logger;
import com.samsung.android.sdk.bt.gatt.BluetoothGatt;
import com.samsung.android.sdk.bt.gatt.BluetoothGattAdapter;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;
import com.samsung.android.sdk.bt.gatt.BluetoothGattDescriptor;
import com.samsung.android.sdk.bt.gatt.BluetoothGattService;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public final class SamsungBleController extends BaseBleController {
    /**
     * Saved device address that SamsungAutoConnectThread loads from settings and compares against
     * scan results.
     */
    String address;
    /**
     * Cleared before each scan; when it becomes true, SamsungAutoConnectThread stops waiting
     * before the full 4 seconds.
     */
    boolean deviceFound;
    BluetoothGatt gatt;
    SamsungGattCallback gattCallback;
    BluetoothGattService gattService;
    /**
     * Holds the latest started thread or posted task; each new one replaces the reference, but
     * earlier posts still run.
     */
    Thread pendingTask;
    Handler handler;
    BluetoothAdapter adapter;
    /**
     * 0 lets handleError reconnect once; any value above 0 makes handleError report failure
     * instead.
     */
    int retryCount;

    public SamsungBleController(final BleService ibleservice) {
        super(ibleservice);
        Logger.debug("NewSamsungBleController-------------->");
        // new Handler() binds to the Looper of the constructing thread, so the constructor must
        // run on a thread that has one, and every posted task runs there.
        handler = new Handler();
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
            // Without an adapter, scanResults stays null; SamsungAutoConnectThread checks for that.
            if (adapter == null) {
                Logger.warn("NewSamsungBleController BluetoothAdapter is null.");
                return;
            }
        }
        scanResults = new ArrayList(5);
    }

    final void handleError(final int status) {
        // Trace: on the first failure retryCount is 0, so the controller disconnects, sets it to 1
        // and reconnects with type 10; a second failure finds 1, reports connect_fail and stays
        // disconnected.
        if (retryCount > 0) {
            notifyStatus(4, bleService.getResources().getString(R.string.connect_fail));
            sendBroadcastAction("connect_fail_action");
            connectionState = 2;
            disconnect();
            return;
        } else {
            disconnect();
            // Incremented before reconnecting, and type 10 keeps it, so the next failure takes the
            // first branch.
            retryCount = retryCount + 1;
            if (status != 0) {
                // restart the Bluetooth adapter before reconnecting
                handler.postDelayed(new DisableSamsungAdapterTask(this), 200L);
                handler.postDelayed(new EnableSamsungAdapterTask(this), 2000L);
                // DelayedReconnectThread waits 4000 ms on its own thread before calling
                // autoConnect(10), about 2 seconds after the enable task is due.
                new DelayedReconnectThread(this).start();
                return;
            } else {
                // Status 0, as passed after an exception, reconnects at once without restarting
                // the adapter.
                autoConnect(10, bleService.mode);
                return;
            }
        }
    }

    final boolean enableIndication(final BluetoothGattCharacteristic characteristic) {
        Logger.verbose(characteristic.getProperties() + "<==enableIndication------------>" + characteristic.getUuid());
        // The result of setCharacteristicNotification is only logged; the method goes on either
        // way and returns false only when the client config descriptor is missing.
        Logger.verbose("setCharacteristicNotification===>"
                + gatt.setCharacteristicNotification(characteristic, true));
        final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_DESCRIPTOR_UUID);
        if (descriptor == null) {
            Logger.warn("clientConfig is null");
            return false;
        }
        // Indication, not notification, is requested, and the method returns the result of
        // writeDescriptor.
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }

    final void startAutoConnect(final int state, final int mode) {
        Logger.debug("NewSamsungBleController startAutoConnect-------->" + state);
        // Example: state 1 while connectionState is 1 tells the user a sync is in progress; other
        // states except 10 are dropped without a message, and 10 always starts a new scan.
        if (state != 10 && connectionState == 1) {
            Logger.verbose("index == 1--------->");
            if (state == 1) {
                notifyStatus(4, bleService.getResources().getString(R.string.synchronization_in_progress));
                connectionState = 1;
                sendBroadcastAction("connect_fail_action");
            }
        } else {
            bleService.mode = mode;
            pendingTask = null;
            // Started directly instead of posted, so its 4-second scan runs off the handler's
            // thread.
            pendingTask = new SamsungAutoConnectThread(this, state);
            pendingTask.start();
        }
    }

    final void postDelayedGattTask() {
        pendingTask = null;
        pendingTask = new DelayedGattTask(this);
        // DelayedGattTask runs on the handler thread 1000 ms after this call.
        handler.postDelayed(pendingTask, 1000L);
    }

    @Override
    public final void disconnect() {
        Logger.warn("NewSamsungBleController------------>disconnect");
        BleService.logs.add(DateUtil.formatDateTime(new Date()) + ": disconnect");
        // removeBond and cancelConnection need both gatt and device; with no device, the proxy is
        // still closed below when an adapter exists.
        if (gatt != null && device != null)
            gatt.removeBond(device);
        if (gatt != null && device != null) {
            gatt.cancelConnection(device);
            gatt.unregisterApp();
        }
        if (adapter != null && gatt != null)
            BluetoothGattAdapter.closeProfileProxy(BluetoothGattAdapter.GATT, gatt);
        // Clearing gatt makes the next autoConnect or setScanning call request a fresh proxy.
        gatt = null;
        gattCallback = null;
        gattService = null;
        connectionState = 2;
    }

    @Override
    public final void autoConnect(final int state, final int mode) {
        Logger.debug("NewSamsungBleController autoconnect-------->" + state);
        bleService.mode = mode;
        // With no proxy yet, a proxy is requested with a ProfileServiceListener carrying state,
        // instead of scanning now.
        if (gatt == null) {
            gatt = null;
            BluetoothGattAdapter.getProfileProxy(bleService, new ProfileServiceListener(this, state), BluetoothGattAdapter.GATT);
        } else {
            startAutoConnect(state, mode);
        }
    }

    public final void connect(final BluetoothDevice bluetoothdevice, final boolean flag) {
        Logger.warn("NewSamsungBleController------------->connect:" + flag);
        if (bluetoothdevice == null) {
            Logger.warn("NewSamsungBleController connect the device is null");
            notifyStatus(4, "The Pedometer was unavailable");
            sendBroadcastAction("connect_fail_action");
            return;
        } else {
            // Set to 1 before connecting, so new requests to startAutoConnect other than type 10
            // are refused until a failure or disconnect sets it to 2.
            connectionState = 1;
            device = null;
            device = bluetoothdevice;
            Logger.info("NewSamsungBleController connect:" + device.toString());
            BleService.logs.add(DateUtil.formatDateTime(new Date()) + ": connecting");
            gatt.connect(bluetoothdevice, false);
            return;
        }
    }

    @Override
    public final void writeCharacteristic(final UUID uuid, final byte[] value) {
        // Writes need the pedometer service; without it the user sees a failure message and
        // connect_fail is broadcast instead of a write.
        if (gattService == null) {
            Logger.debug("BLE Service not found");
            notifyStatus(4, "Bluetooth Service not found, please try again later.");
            sendBroadcastAction("connect_fail_action");
            return;
        }
        final BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(uuid);
        if (characteristic == null) {
            Logger.debug("Charateristic not found for " + uuid);
            notifyStatus(4, "Bluetooth Characteristic not found, please try again later.");
            sendBroadcastAction("connect_fail_action");
        } else {
            // The default write type asks the device to acknowledge the write.
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            characteristic.setValue(value);
            Logger.debug("writeIasAlertLevel() - status=" + gatt.writeCharacteristic(characteristic));
            if (value != null)
                BleService.logs.add(DateUtil.formatDateTime(new Date()) + ':' + bytesToHex(value));
        }
    }

    @Override
    public final void setScanning(final boolean scan) {
        Logger.warn("NewSamsungBleController------------>scan:" + scan);
        // Without a proxy, this call only requests one with state -1; the scan is neither started
        // nor stopped.
        if (gatt == null) {
            BluetoothGattAdapter.getProfileProxy(bleService, new ProfileServiceListener(this, -1), BluetoothGattAdapter.GATT);
        } else if (scan) {
            gatt.startScan();
        } else {
            gatt.stopScan();
        }
    }

    @Override
    public final void sendProfile(final byte[] bytes) {
        // Each command is posted 500 ms ahead; if two calls fall within that time, both tasks run,
        // and pendingTask keeps only the second.
        pendingTask = null;
        pendingTask = new SendProfileTask(this, bytes);
        handler.postDelayed(pendingTask, 500L);
    }

    @Override
    public final void clearSavedDevice() {
        final SettingsStore databasehelper = new SettingsStore(bleService);
        databasehelper.remove("blue_address");
        databasehelper.remove("bleName");
        connectionState = 2;
        // 50 makes any later handleError take the fail branch, until SamsungAutoConnectThread runs
        // with a type other than 10 and resets the count.
        retryCount = 50;
    }

    @Override
    public final void sendSyncCommand() {
        pendingTask = null;
        pendingTask = new SyncCommandTask(this);
        handler.postDelayed(pendingTask, 500L);
    }

    @Override
    public final void sendChecksumCommand() {
        // dataBuffer and dataLength are cleared before the checksum command is posted, so the next
        // transfer starts with an empty buffer.
        dataBuffer = null;
        dataLength = 0;
        pendingTask = null;
        pendingTask = new ChecksumCommandTask(this);
        handler.postDelayed(pendingTask, 500L);
        // The "sync..." status is reported at once, about 500 ms before the posted command runs.
        notifyStatus(2, "sync...");
    }

    @Override
    public final boolean readBattery() {
        // The checks run in order: gatt and device, then the battery service, then the battery
        // level characteristic. Each missing piece reports a failure, broadcasts connect_fail and
        // returns false.
        if (gatt == null || device == null) {
            notifyStatus(4, "Bluetooth Characteristic not found, please try again later.");
            sendBroadcastAction("connect_fail_action");
            return false;
        }
        // The battery service is looked up per device through the proxy, not taken from
        // gattService.
        final BluetoothGattService bluetoothgattservice = gatt.getService(device, BATTERY_SERVICE_UUID);
        if (bluetoothgattservice == null) {
            notifyStatus(4, "The Bluetooth Battery Service not found, please try again later.");
            sendBroadcastAction("connect_fail_action");
            return false;
        }
        final BluetoothGattCharacteristic bluetoothgattcharacteristic = bluetoothgattservice.getCharacteristic(BATTERY_LEVEL_UUID);
        if (bluetoothgattcharacteristic == null) {
            notifyStatus(4, "Bluetooth Characteristic not found, please try again later.");
            sendBroadcastAction("connect_fail_action");
            return false;
        }
        return gatt.readCharacteristic(bluetoothgattcharacteristic);
    }
}
