package at.smarthome;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * The header that goes before a firmware file sent to a device over a socket: the file's checksum
 * (the sum of its bytes) and its length, each as 4 bytes, high byte first.
 */
public class FileUtil {

    /**
     * The sum of the file's bytes (each 0-255), or 0 when it cannot be read.
     */
    public static int checkNum(String path) {
        int sum = 0;
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                for (int i = 0; i < n; i++) {
                    sum += buffer[i] & 0xFF;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sum;
    }

    public static byte[] getByte(int checkNum, int length) {
        return ByteBuffer.allocate(8).putInt(checkNum).putInt(length).array();
    }
}
