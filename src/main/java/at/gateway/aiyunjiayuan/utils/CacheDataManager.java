/*
 * Sums and clears the app's internal and external cache folders, walking them recursively. A
 * folder that is missing or null counts as zero and is skipped.
 */
package at.gateway.aiyunjiayuan.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's cache (its internal and external cache folders): its size as text and its clearing.
 */
public class CacheDataManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        double kb = (size(context.getCacheDir()) + size(context.getExternalCacheDir())) / 1024.0;
        // Bytes are turned into KB, and past 1024 KB into MB, with one decimal. For example,
        // 1,572,864 bytes gives 1536 KB, shown as "1.5MB", and 512 bytes gives "0.5KB".
        return kb < 1024 ? String.format("%.1fKB", kb) : String.format("%.1fMB", kb / 1024);
    }

    public static void clearAllCache(Context context) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // Only plain files add their length. A folder adds the sizes of its children, and
        // listFiles returns null for a file, which ends the recursion.
        long size = file.isFile() ? file.length() : 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += size(child);
            }
        }
        return size;
    }

    /** Deletes what the folder holds; the folder stays. */
    private static void delete(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied first because File.delete cannot remove a folder that still
                // holds anything.
                delete(child);
                child.delete();
            }
        }
    }
}
