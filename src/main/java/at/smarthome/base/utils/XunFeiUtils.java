package at.smarthome.base.utils;

import android.content.Context;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Voice input through the iFlytek speech SDK: set up once at start, then each startSpeech listens
 * to one sentence and hands its text, chunk by chunk, to the listener (printResult reads a chunk).
 */
public class XunFeiUtils {

    private static final String APP_ID = "YOUR_XUNFEI_APP_ID";
    private static XunFeiUtils instance;
    private SpeechRecognizer recognizer;

    public static synchronized XunFeiUtils getInstance() {
        if (instance == null) {
            instance = new XunFeiUtils();
        }
        return instance;
    }

    public void initXunFei(Context context) {
        SpeechUtility.createUtility(context, "appid=" + APP_ID);
    }

    public void startSpeech(Context context, RecognizerListener listener) {
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createRecognizer(context.getApplicationContext(), null);
        }
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("result_type", "json");
        recognizer.setParameter("asr_ptt", "0");
        recognizer.startListening(listener);
    }

    /** The words of one result chunk ({"ws":[{"cw":[{"w":"..."}]}, ...]}) run together. */
    public String printResult(RecognizerResult result) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(result.getResultString()).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
