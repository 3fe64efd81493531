/*
 * Base fragment with a smaller set of the activity's helpers. Its handler is registered with
 * DataUpPretreatment in onCreate and again in onActivityCreated, and removed in onDestroyView.
 * Messages with what 0 and a non-null JSONObject are passed to onDataCallback. It also offers
 * toasts and a loading dialog held in one field, and showing a dialog dismisses the previous one
 * first.
 */
package at.smarthome.base.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.utils.LoadingDialog;

import org.json.JSONObject;

public class ATFragment extends Fragment {

    private LoadingDialog loadingDialog;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (msg.obj != null)
                    onDataCallback((JSONObject) msg.obj);
            }
        }

    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataUpPretreatment.setDataUPAndCallBack(handler);

    }

    /**
     * Returns 0 here; subclasses override it to give their own id.
     */
    public int getMyId() {
        return 0;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DataUpPretreatment.setDataUPAndCallBack(handler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the view means a fragment that is still alive but has no view gets no
        // more data callbacks.
        DataUpPretreatment.removeDataUPAndCallBack(handler);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Empty hook; subclasses override it to handle JSON delivered through the handler.
     */
    public void onDataCallback(JSONObject jsonObject) {

    }

    public void showToast(String msg) {
        // getActivity() is null once the fragment is detached, so toasts work only while it is
        // attached.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

    }

    public void showToast(int resid) {
        Toast.makeText(getActivity(), resid, Toast.LENGTH_SHORT).show();
    }

    protected void showLoadingDialog(String msg) {
        // Dismisses any current dialog first so only one is on screen before the field is
        // replaced.
        justDissmissDialog();
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.showDialogAndMsg(msg);
    }

    protected void showLoadingDialog(int msg) {
        showLoadingDialog(getString(msg));
    }


    protected void dismissDialog(String msg) {
        // Shows the final message and lets LoadingDialog close after its own delay; does nothing
        // if no dialog was shown.
        if (loadingDialog != null) {
            loadingDialog.changeText(msg);
            loadingDialog.dismissDelay();
        }

    }

    protected void dismissDialogId(int id) {
        dismissDialog(getString(id));
    }

    protected void justDissmissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }

}
