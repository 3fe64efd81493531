/*
 * Four int result codes starting at 1000, plus getErrorInfo, which turns a code into a short
 * English text; any code it does not list, E_UNKOWN included, gets "recording failed".
 */
package at.example.administrator.myapplication;

import android.content.Context;

/**
 * Results of starting a WAV recording (AudioRecorderWav.startRecordAndFile) and their texts.
 */
public class ErrorCode {
    public static final int SUCCESS = 1000;
    public static final int E_NOSDCARD = 1001;
    public static final int E_STATE_RECODING = 1002;
    public static final int E_UNKOWN = 1003;

    public static String getErrorInfo(Context context, int code) {
        switch (code) {
            case SUCCESS:
                return "success";
            case E_NOSDCARD:
                return "no storage to record to";
            case E_STATE_RECODING:
                return "already recording";
            default:
                return "recording failed";
        }
    }
}
