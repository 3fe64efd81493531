/*
 * Records microphone PCM through one shared instance. startRecordAndFile opens an AudioRecord and
 * starts a thread that copies its reads into the raw file while the volatile isRecord flag holds.
 * stopRecordAndFile clears the flag, joins that thread, releases the recorder and writes a 44-byte
 * WAV header followed by the raw bytes to the WAV file. Both public methods are synchronized, so
 * start and stop alternate: a start while recording returns E_STATE_RECODING, and a stop while
 * idle does nothing.
 */
package at.example.administrator.myapplication;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records the microphone (16-bit mono PCM at 44.1 kHz) to RawAudio.raw on a thread of its own;
 * stopping wraps it in a WAV header as FinalAudio.wav (AudioFileFuncWav's folder).
 */
public class AudioRecorderWav {
    private static final AudioRecorderWav INSTANCE = new AudioRecorderWav();
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private AudioRecord audioRecord;
    /**
     * Written under the lock by start and stop, but polled by the writer thread without it;
     * volatile makes the false written by stop visible, so the loop ends.
     */
    private volatile boolean isRecord = false;
    private Thread writer;
    private String rawPath;
    private String wavPath;

    private AudioRecorderWav() {
    }

    public static AudioRecorderWav getInstance() {
        return INSTANCE;
    }

    /** ErrorCode.SUCCESS when recording has started. */
    public synchronized int startRecordAndFile(Context context) {
        if (isRecord) {
            return ErrorCode.E_STATE_RECODING;
        }
        rawPath = AudioFileFuncWav.getRawFilePath(context);
        wavPath = AudioFileFuncWav.getWavFilePath(context);
        int bufferSize = AudioRecord.getMinBufferSize(AudioFileFuncWav.AUDIO_SAMPLE_RATE, CHANNEL, ENCODING);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, AudioFileFuncWav.AUDIO_SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
            audioRecord.startRecording();
        } catch (Exception e) {
            // Any exception while creating or starting the recorder returns here with isRecord
            // still false and no writer thread.
            return ErrorCode.E_UNKOWN;
        }
        // Set before the thread starts; otherwise writeRaw could see false and exit at once,
        // leaving an empty raw file.
        isRecord = true;
        writer = new Thread(() -> writeRaw(bufferSize), "wav recorder");
        writer.start();
        return ErrorCode.SUCCESS;
    }

    public synchronized void stopRecordAndFile() {
        if (!isRecord) {
            return;
        }
        isRecord = false;
        try {
            // Waits until writeRaw leaves its loop and closes the raw file, so the recorder is not
            // stopped during a read and the conversion sees every byte. An interrupt ends the wait
            // and is flagged again on this thread.
            writer.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        try {
            rawToWav(rawPath, wavPath);
        } catch (IOException ignored) {
            // no WAV: the caller finds no file to convert
        }
    }

    private void writeRaw(int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        try (OutputStream out = new FileOutputStream(rawPath)) {
            while (isRecord) {
                // Blocks until audio arrives. A zero or negative result, which is an AudioRecord
                // error code, is skipped, and the flag is checked again.
                int n = audioRecord.read(buffer, 0, bufferSize);
                if (n > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException ignored) {
            // the raw file stays as far as it was written
        }
    }

    private static void rawToWav(String raw, String wav) throws IOException {
        long dataLength = new File(raw).length();
        // Bytes per second for one 16-bit channel: 16 × 44100 / 8 = 88200.
        long byteRate = 16L * AudioFileFuncWav.AUDIO_SAMPLE_RATE / 8;
        try (InputStream in = new FileInputStream(raw); OutputStream out = new FileOutputStream(wav)) {
            byte[] header = new byte[44];
            put(header, 0, "RIFF");
            // The RIFF size counts everything after its first 8 bytes, which is 36 header bytes
            // plus the data, so one second of audio (88200 bytes) gives 88236.
            putInt(header, 4, dataLength + 36);
            put(header, 8, "WAVEfmt ");
            putInt(header, 16, 16);
            header[20] = 1;
            header[22] = 1;
            putInt(header, 24, AudioFileFuncWav.AUDIO_SAMPLE_RATE);
            putInt(header, 28, byteRate);
            header[32] = 2;
            header[34] = 16;
            put(header, 36, "data");
            putInt(header, 40, dataLength);
            out.write(header);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static void put(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Stores the low four bytes of v, little-endian: 88200 (0x15888) becomes 0x88, 0x58, 0x01,
     * 0x00.
     */
    private static void putInt(byte[] b, int at, long v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }
}
