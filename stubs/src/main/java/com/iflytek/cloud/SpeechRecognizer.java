// Stand-in for the iFlytek MSC speech SDK SpeechRecognizer: a plain stand-in of the cloud speech
// engine (native libmsc). It records nothing: a listening session ends on the main thread with
// onError(ERROR_NO_SPEECH), unless someone spoke to the phone (speak, a test's call); then the
// session hands on those words as its one, last result.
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

    /** What the next listening session hears; null when nobody speaks. */
    private static String spoken;

    /** Someone says these words to the phone: the next listening session hears them. */
    public static void speak(String words) {
        spoken = words;
    }

    /** Returns 0 (started); the session then ends with the words spoken, or without speech. */
    public int startListening(final RecognizerListener listener) {
        final String words = spoken;
        spoken = null;
        if (words == null) {
            handler.post(() -> listener.onError(new SpeechError(SpeechError.ERROR_NO_SPEECH, "no speech engine, nothing heard")));
        } else {
            String json = "{\"ws\":[{\"cw\":[{\"w\":" + org.json.JSONObject.quote(words) + "}]}]}";
            handler.post(() -> {
                listener.onEndOfSpeech();
                listener.onResult(new RecognizerResult(json), true);
            });
        }
        return 0;
    }

    public void stopListening() {
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
