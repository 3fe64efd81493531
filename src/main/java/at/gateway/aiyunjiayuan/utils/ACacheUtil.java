/*
 * Builds one shared ACache in a voice-control folder named after the app, placed on external
 * storage when it is mounted and in the data directory otherwise.
 */
package at.gateway.aiyunjiayuan.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ACacheUtil {

    public static final String VOICE_CONTROL = "picture_voice_control";

    private static ACache aCache;

    /**
     * 生成语音缓存文件
     */
    public static ACache createACache(Context context) {
        File cacheDir = new File(ACacheUtil.getSDPath() + "/" + AppUtils.getAppName(context) + "/" + VOICE_CONTROL);
        // Only the first call builds the cache; later calls return the same instance even when the
        // context would give a different folder.
        if (aCache == null) {
            aCache = ACache.get(cacheDir);
        }
        return aCache;
    }


    /**
     * 获取SD卡根目录路径
     */
    public static String getSDPath(){
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);  // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }else {
            sdDir = Environment.getDataDirectory();
        }
        return sdDir.getPath();
    }
}
