// Stand-in for the JD smart cloud SDK's DataUtil (vendor SDK, not served): byte helpers of the
// soft-AP set-up frames.
package app.wificonfig;

public class DataUtil {
    /** What a soft-AP set-up task reports to (SoftApConfig). */
    public interface ConfigCallback {
    }

    public static String toHex(byte[] bytes, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /** The CRC, low byte first. */
    public static byte[] crcToBytes(short crc) {
        return new byte[]{(byte) crc, (byte) (crc >> 8)};
    }
}
