// Stand-in for jaygoo's MP3Converter (AndroidMP3Recorder, a JNI binding of the native LAME encoder):
// a plain stand-in. No encoder is here, so convertMp3 copies the recorded audio to the target file
// as it is; getConvertBytes tells the bytes written so far, and -1 when no conversion is running.
package jaygoo.library.converter;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MP3Converter {
    private static volatile long convertBytes = -1;

    private MP3Converter() {
    }

    public static void init(int inSampleRate, int channels, int mode, int outSampleRate, int outBitRate, int quality) {
    }

    public static void convertMp3(String inFilePath, String outFilePath) {
        convertBytes = 0;
        try (InputStream in = new FileInputStream(inFilePath); OutputStream out = new FileOutputStream(outFilePath)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                convertBytes += n;
            }
        } catch (IOException e) {
            Log.e("MP3Converter", "convert " + inFilePath + " failed", e);
        } finally {
            convertBytes = -1;
        }
    }

    public static long getConvertBytes() {
        return convertBytes;
    }
}
