// Stand-in for the iFlytek MSC speech SDK SpeechRecognizer: a plain stand-in of the cloud speech
// engine (native libmsc). It records nothing and recognises nothing: every listening session ends
// on the main thread with onError(ERROR_NO_SPEECH) and never with a result.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> parameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    /** Returns 0 (started); the session then ends without speech. */
    public int startListening(final RecognizerListener listener) {
        handler.post(() -> listener.onError(new SpeechError(SpeechError.ERROR_NO_SPEECH, "no speech engine, nothing heard")));
        return 0;
    }

    public void stopListening() {
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
