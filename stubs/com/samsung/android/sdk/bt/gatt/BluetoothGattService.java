/*
 * Stands in for the Samsung BLE GATT SDK (com.samsung.android.sdk.bt.gatt), which no package
 * registry serves. Written from the app's own calls: only the members it uses, doing the work
 * in-process.
 */
package com.samsung.android.sdk.bt.gatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A service of a device's GATT table with its characteristics.
 */
public class BluetoothGattService {
    private final UUID uuid;
    private final List<BluetoothGattCharacteristic> characteristics = new ArrayList<>();

    public BluetoothGattService(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void addCharacteristic(BluetoothGattCharacteristic characteristic) {
        characteristic.service = this;
        characteristics.add(characteristic);
    }

    /**
     * The first characteristic with this UUID, or null.
     */
    public BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            if (characteristic.getUuid().equals(uuid)) {
                return characteristic;
            }
        }
        return null;
    }
}
