package app.ble.config;

import java.util.UUID;

/**
 * Full 128-bit forms of the 16-bit UUIDs 0xFE70 to 0xFE72.
 */
public class BleUuids {
    public static final java.util.UUID uuidFe70 = UUID.fromString("0000fe70-0000-1000-8000-00805f9b34fb");
    public static final java.util.UUID uuidFe71 = UUID.fromString("0000fe71-0000-1000-8000-00805f9b34fb");
    public static final java.util.UUID uuidFe72 = UUID.fromString("0000fe72-0000-1000-8000-00805f9b34fb");
    /** The set-up service and the characteristic that the Wi-Fi frames are written to. */
    public static final java.util.UUID serviceUuid = uuidFe70;
    public static final java.util.UUID characteristicUuid = uuidFe71;
    /**
     * 0xFE70 in little-endian byte order, the order used in advertisement data.
     */
    public static final byte[] prefix = {(byte) 0x70, (byte) 0xFE};
}
