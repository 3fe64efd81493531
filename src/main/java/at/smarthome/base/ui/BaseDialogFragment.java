/*
 * Registers a main-thread handler with DataUpPretreatment when the dialog is created and removes
 * it when the dialog's view is destroyed. Messages posted to that handler in between reach
 * onDataCallback, which subclasses override to react to the data.
 */
package at.smarthome.base.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import at.smarthome.base.communication.DataUpPretreatment;

import org.json.JSONObject;

/**
 * A dialog that gets the replies and pushes of the links while it is shown, as the screens do
 * (onDataCallback).
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * The handler is bound to the main looper, so onDataCallback runs on the UI thread whatever
     * thread posts the message. Any message other than what 0 with a non-null obj is dropped.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && msg.obj != null) {
                onDataCallback((JSONObject) msg.obj);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataUpPretreatment.setDataUPAndCallBack(handler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DataUpPretreatment.removeDataUPAndCallBack(handler);
    }

    /**
     * Empty by default. It receives each JSONObject that the handler accepts.
     */
    public void onDataCallback(JSONObject jsonObject) {
    }
}
