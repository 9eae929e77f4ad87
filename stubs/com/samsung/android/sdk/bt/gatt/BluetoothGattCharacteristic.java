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
 * A characteristic with its current value and descriptors. A write leaves the written frame as
 * the value.
 */
public class BluetoothGattCharacteristic {
    public static final int WRITE_TYPE_DEFAULT = 2;

    private final UUID uuid;
    private final int properties;
    private final List<BluetoothGattDescriptor> descriptors = new ArrayList<>();
    private int writeType;
    private byte[] value;
    BluetoothGattService service;

    public BluetoothGattCharacteristic(UUID uuid, int properties) {
        this.uuid = uuid;
        this.properties = properties;
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getProperties() {
        return properties;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public void setWriteType(int writeType) {
        this.writeType = writeType;
    }

    public BluetoothGattService getService() {
        return service;
    }

    public void addDescriptor(BluetoothGattDescriptor descriptor) {
        descriptor.characteristic = this;
        descriptors.add(descriptor);
    }

    /**
     * The first descriptor with this UUID, or null.
     */
    public BluetoothGattDescriptor getDescriptor(UUID uuid) {
        for (BluetoothGattDescriptor descriptor : descriptors) {
            if (descriptor.getUuid().equals(uuid)) {
                return descriptor;
            }
        }
        return null;
    }
}
