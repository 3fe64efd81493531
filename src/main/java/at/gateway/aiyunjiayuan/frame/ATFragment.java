/*
 * Fragment base that takes gateway data from DataUpPretreatment on its Handler and closes its
 * loading dialog when a local connect_state message arrives. The handler is registered in onCreate
 * and again in onActivityCreated, and removed in onDestroyView, so a fragment whose view is
 * rebuilt keeps receiving data. One loadingDialog field is shared by the show, change and dismiss
 * helpers, each of which builds its dialog on getContext().
 */
package at.gateway.aiyunjiayuan.frame;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import at.gateway.aiyunjiayuan.inter.OnDismissListener;
import at.gateway.aiyunjiayuan.utils.LoadingDialog;
import at.gateway.aiyunjiayuan.utils.ToastUtil;
import at.smarthome.base.communication.DataUpPretreatment;

import org.json.JSONException;
import org.json.JSONObject;

public class ATFragment extends Fragment {

    private LoadingDialog loadingDialog;
    /**
     * Bound to the Looper of the thread that creates the fragment. Only what 0 with a non-null obj
     * is passed to onDataCallback; other messages are ignored.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (msg.obj != null) {
                    onDataCallback((JSONObject) msg.obj);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removed in onDestroyView, it is registered again in onActivityCreated each time the view
        // is made again (from the back stack or a pager).
        DataUpPretreatment.setDataUPAndCallBack(handler);//--------------------------------------------------  注册网关数据回调
    }

    /**
     * The base class returns 0; subclasses may override it.
     */
    public int getMyId() {
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate and again whenever the view is rebuilt, restoring the registration
        // removed in onDestroyView.
        DataUpPretreatment.setDataUPAndCallBack(handler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here until onActivityCreated runs again, no gateway data reaches this fragment.
        DataUpPretreatment.removeDataUPAndCallBack(handler);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /* ====================================================================================================================================================================================================================
     * 数据交互接口处理
     * ====================================================================================================================================================================================================================
     */

    public void onDataCallback(JSONObject jsonObject) {
        try {
            // Only remote false with cmd "connect_state" closes the dialog. A missing cmd throws
            // JSONException, which is printed.
            if (jsonObject.has("remote") && !jsonObject.getBoolean("remote") && "connect_state".equals(jsonObject.getString("cmd"))) {
                justDissmissDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * toast
     */
    protected void showToast(String msg) {
        // The hosting activity is the toast's context.
        ToastUtil.showToast(getActivity(), msg);

    }

    /**
     * toast
     */
    protected void showToast(int stringId) {
        // Fragment.getString needs the fragment to be attached to an activity.
        showToast(getString(stringId));
    }

    /**
     * 显示加加载框
     */
    protected void showLoadingDialog(String msg) {
        // The open dialog is closed before the field is replaced.
        justDissmissDialog();
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.showDialogAndMsg(msg);

    }

    /**
     * 变更加载框文字
     */
    protected void changeLoadingDialogText(String msg) {
        if (loadingDialog != null) {
            loadingDialog.changeText(msg);
        }
    }

    /**
     * 显示加加载框并且添加监听
     */
    protected void showLoadingDialog(String msg, int delayTime, OnDismissListener lis) {
        // The field is replaced without closing a dialog that is already open.
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.showDialogAndMsg(msg, delayTime);
        loadingDialog.setListener(lis);

    }

    /**
     * 显示加加载框
     */
    protected void showLoadingDialog(int stringId) {
        showLoadingDialog(getString(stringId));
    }


    /**
     * 显示不消失的 dialog
     */
    protected void showLoadingDialogNotDismiss( String msg ){

        loadingDialog = new LoadingDialog(getContext());
        // The fixed value 10000 is passed as the delay argument of showDialogAndMsg(String, int).
        loadingDialog.showDialogAndMsg(msg, 10000);
        // Taps outside the dialog do not cancel it.
        loadingDialog.getDialog().setCanceledOnTouchOutside(false);

    }


    /**
     * 显示操作结果消失 Dialog
     * @param msg   结果内容
     */
    protected void dismissDialog( String msg ){
        
        if( loadingDialog != null ){
            // The result text is shown, then dismissDelay closes the dialog after LoadingDialog's
            // delay.
            loadingDialog.changeText( msg );
            loadingDialog.dismissDelay();
        }

    }

    /**
     * 显示操作结果消失 Dialog
     * @param stringId   结果内容
     */
    protected void dismissDialogId(int stringId) {
        dismissDialog(getString(stringId));
    }



    /**
     * 去除监听
     */
    protected void removeDialogListener(){
        if( loadingDialog != null ){
            // Detaches the listener set by the three-argument showLoadingDialog.
            loadingDialog.setListener( null );
        }
    }


    /**
     * 立即消失
     */
    protected void justDissmissDialog() {

        if( loadingDialog != null ){
            // With no dialog ever shown, this does nothing.
            loadingDialog.dismissDialog();
        }
    }

}
