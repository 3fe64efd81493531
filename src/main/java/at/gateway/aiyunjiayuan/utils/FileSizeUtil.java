package at.gateway.aiyunjiayuan.utils;

import java.io.File;

/**
 * Size of a file, or of all files under a folder, in a chosen unit.
 */
public class FileSizeUtil {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /** The size in B, KB, MB or GB (sizeType 1-4), rounded to two decimals; 0 when nothing is there. */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long bytes = size(new File(filePath));
        double value = bytes / Math.pow(1024, Math.max(0, sizeType - 1));
        return Math.round(value * 100) / 100.0;
    }

    private static long size(File file) {
        if (file.isDirectory()) {
            long sum = 0;
            File[] children = file.listFiles();
            for (int i = 0; children != null && i < children.length; i++) {
                sum += size(children[i]);
            }
            return sum;
        }
        return file.length();
    }
}
