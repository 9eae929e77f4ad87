/*
 * Stands in for the Samsung BLE GATT SDK (com.samsung.android.sdk.bt.gatt), which no package
 * registry serves. Written from the app's own calls: only the members it uses, doing the work
 * in-process.
 */
package com.samsung.android.sdk.bt.gatt;

import java.util.UUID;

/**
 * A descriptor of a characteristic, such as its client configuration.
 */
public class BluetoothGattDescriptor {
    public static final byte[] ENABLE_INDICATION_VALUE = {2, 0};

    private final UUID uuid;
    private byte[] value;
    BluetoothGattCharacteristic characteristic;

    public BluetoothGattDescriptor(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }
}
