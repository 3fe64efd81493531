package at.gateway.aiyunjiayuan.utils;

import java.io.File;

/**
 * A cache kept as files in one folder, one instance a folder.
 */
public class ACache {
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(File cacheDir) {
        cacheDir.mkdirs();
        return new ACache(cacheDir);
    }
}
