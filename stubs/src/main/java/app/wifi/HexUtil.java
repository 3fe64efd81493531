// Stand-in for the JD smart cloud SDK's HexUtil (vendor SDK, not served): bytes as lower-case hex.
package app.wifi;

public class HexUtil {
    public String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
