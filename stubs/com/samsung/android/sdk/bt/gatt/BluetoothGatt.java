/*
 * Stands in for the Samsung BLE GATT SDK (com.samsung.android.sdk.bt.gatt), which no package
 * registry serves. Written from the app's own calls: only the members it uses, doing the work
 * in-process.
 */
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The GATT profile proxy. The devices in range and their GATT tables are shared by every proxy;
 * each call answers through the registered callback before it returns.
 */
public final class BluetoothGatt implements BluetoothProfile {
    public static final int GATT_SUCCESS = 0;
    private static final int GATT_FAILURE = 257;
    private static final Map<BluetoothDevice, List<BluetoothGattService>> devicesInRange = new LinkedHashMap<>();

    private final List<BluetoothDevice> connectedDevices = new ArrayList<>();
    private BluetoothGattCallback callback;

    /**
     * Puts the device in range, with this service in its GATT table.
     */
    public static void addService(BluetoothDevice device, BluetoothGattService service) {
        synchronized (devicesInRange) {
            if (!devicesInRange.containsKey(device)) {
                devicesInRange.put(device, new ArrayList<BluetoothGattService>());
            }
            devicesInRange.get(device).add(service);
        }
    }

    public BluetoothGattCallback getCallback() {
        return callback;
    }

    public boolean registerApp(BluetoothGattCallback callback) {
        this.callback = callback;
        return true;
    }

    public void unregisterApp() {
        callback = null;
    }

    /**
     * Reports each device in range once.
     */
    public boolean startScan() {
        for (BluetoothDevice device : getDevicesInRange()) {
            callback.onScanResult(device, 0, new byte[0]);
        }
        return true;
    }

    /**
     * A scan reports all its results within startScan, so there is nothing left to stop.
     */
    public void stopScan() {
    }

    /**
     * Connects to a device in range; any other device fails to connect.
     */
    public boolean connect(BluetoothDevice device, boolean autoConnect) {
        if (getServices(device) == null) {
            callback.onConnectionStateChange(device, GATT_FAILURE, STATE_DISCONNECTED);
            return false;
        }
        if (!connectedDevices.contains(device)) {
            connectedDevices.add(device);
        }
        callback.onConnectionStateChange(device, GATT_SUCCESS, STATE_CONNECTED);
        return true;
    }

    /**
     * Drops the link quietly: the app cancels only while tearing down.
     */
    public void cancelConnection(BluetoothDevice device) {
        connectedDevices.remove(device);
    }

    /**
     * No device is ever paired here, so there is no bond to remove.
     */
    public boolean removeBond(BluetoothDevice device) {
        return false;
    }

    public boolean discoverServices(BluetoothDevice device) {
        if (!connectedDevices.contains(device)) {
            return false;
        }
        callback.onServicesDiscovered(device, GATT_SUCCESS);
        return true;
    }

    /**
     * The device's service with this UUID, or null.
     */
    public BluetoothGattService getService(BluetoothDevice device, UUID uuid) {
        List<BluetoothGattService> services = getServices(device);
        if (services != null) {
            for (BluetoothGattService service : services) {
                if (service.getUuid().equals(uuid)) {
                    return service;
                }
            }
        }
        return null;
    }

    /**
     * Answers with the value the characteristic holds.
     */
    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        callback.onCharacteristicRead(characteristic, GATT_SUCCESS);
        return true;
    }

    /**
     * The frame stays in the characteristic as its value.
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        callback.onCharacteristicWrite(characteristic, GATT_SUCCESS);
        return true;
    }

    public boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        callback.onDescriptorWrite(descriptor, GATT_SUCCESS);
        return true;
    }

    /**
     * Changed values always reach the registered callback, so local delivery needs no setting.
     */
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        return true;
    }

    @Override
    public List<BluetoothDevice> getConnectedDevices() {
        return new ArrayList<>(connectedDevices);
    }

    @Override
    public int getConnectionState(BluetoothDevice device) {
        return connectedDevices.contains(device) ? STATE_CONNECTED : STATE_DISCONNECTED;
    }

    @Override
    public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
        List<BluetoothDevice> matching = new ArrayList<>();
        for (BluetoothDevice device : getDevicesInRange()) {
            for (int state : states) {
                if (getConnectionState(device) == state) {
                    matching.add(device);
                }
            }
        }
        return matching;
    }

    // Hidden abstract members of BluetoothProfile in newer android.jar builds; no @Override, so
    // this also compiles against the public API. The proxy is bound to no system service.
    public void onServiceConnected(IBinder service) {
    }

    public void onServiceDisconnected() {
    }

    public BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    private static List<BluetoothDevice> getDevicesInRange() {
        synchronized (devicesInRange) {
            return new ArrayList<>(devicesInRange.keySet());
        }
    }

    private static List<BluetoothGattService> getServices(BluetoothDevice device) {
        synchronized (devicesInRange) {
            return devicesInRange.get(device);
        }
    }
}
