package at.example.administrator.myapplication;

import android.content.Context;

import java.io.File;

/**
 * Where the WAV recorder keeps its files, and the format it records in.
 */
public class AudioFileFuncWav {
    public static final int AUDIO_SAMPLE_RATE = 44100;

    /** The app's cache folder (external if there is one), which holds RawAudio.raw and FinalAudio.wav. */
    public static String getDiskCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getRawFilePath(Context context) {
        return getDiskCachePath(context) + "/RawAudio.raw";
    }

    public static String getWavFilePath(Context context) {
        return getDiskCachePath(context) + "/FinalAudio.wav";
    }
}
