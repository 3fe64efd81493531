/*
 * Base activity that takes gateway data from DataUpPretreatment through its Handler into
 * onDataCallback. It also owns one loading dialog and a set of Rx subscriptions, and tints the
 * status bar. onCreate registers the handler; onDestroy clears the subscriptions, unregisters the
 * handler and calls SystemStatusBarUtils.destroy, so subclasses that override these must call
 * super. On a local connect_state message, onDataCallback requests the village notice list once,
 * and a delayed handler message reopens that path 3 seconds later. Every show, change and dismiss
 * helper works on the one loadingDialog field, so only the most recent dialog can be reached
 * through it.
 */
package at.gateway.aiyunjiayuan.frame;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.inter.OnDismissListener;
import at.gateway.aiyunjiayuan.utils.LoadingDialog;
import at.gateway.aiyunjiayuan.utils.SystemStatusBarUtils;
import at.gateway.aiyunjiayuan.utils.ToastUtil;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.utils.logger.Logger;

import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ATActivityBase extends BBActivity {
    /**
     * 已收到本地连接状态并请求通知列表，3 秒后复位
     */
    private boolean isConnect = false;
    /**
     * 加载框
     */
    protected LoadingDialog loadingDialog;
    /**
     * Created lazily by addSubscription and created again if it is found disposed. onDestroy
     * clears it through unDisposable rather than disposing it.
     */
    private CompositeDisposable compositeDisposable = null;
    /**
     * A Handler built with no Looper argument binds to the thread that creates the activity, so
     * onDataCallback and onResultCallBack run on that thread whichever thread posts the message.
     * what 0 carries a JSONObject in obj, what 1 carries a result code in arg1, and what 2 clears
     * isConnect. Any other what value is ignored.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {//----------------------  接收网关数据
                // A what 0 message whose obj is null is dropped without a call.
                if (msg.obj != null) onDataCallback((JSONObject) msg.obj);
            } else if (msg.what == 1) {//---------------  rx 任务完成后的结果回调
                onResultCallBack(msg.arg1);
            } else if (msg.what == 2) {//--------------------------------------------复位连接标记
                // Sent 3000 ms after a notice request, so the next local connect_state message can
                // send one again.
                isConnect = false;
            }
        }
    };
    protected Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with removeDataUPAndCallBack in onDestroy; the same handler object is used for
        // both calls.
        DataUpPretreatment.setDataUPAndCallBack(handler);//-------------------------------------------------  注册网关数据回调

        // Window.setStatusBarColor exists only from API 21. It shows only when
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and FLAG_TRANSLUCENT_STATUS is cleared, so the
        // flags are changed before the colour is set.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Subclasses choose another colour by overriding setStatusBarColor, which runs before
            // SystemStatusBarUtils.init.
            setStatusBarColor(window);
            SystemStatusBarUtils.init(this,true);
        }
    }

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBarColor(Window window){
        // An opaque light grey. As a hook it is only reached on API 21 and above.
        window.setStatusBarColor(Color.parseColor("#F5F5F5"));
    }

    /**
     * 强制显示右上角溢出菜单按钮
     */
    private void setOverflowMenu() {
        try {
            // Reflection sets ViewConfiguration's sHasPermanentMenuKey to false, so the
            // configuration reports no hardware menu key and the action bar shows its overflow
            // button.
            ViewConfiguration viewConfiguration = ViewConfiguration.get(this);
            Field hasPermanentMenuKey = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (hasPermanentMenuKey != null) {
                hasPermanentMenuKey.setAccessible(true);
                hasPermanentMenuKey.setBoolean(viewConfiguration, false);
            }
        } catch (Exception e) {
            // If the field is absent or access is refused, the exception is printed and the
            // configuration is left as it was.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any loading dialog at once, so it does not stay open while the activity is not in
        // front.
        justDissmissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subscriptions are cleared first so no Rx result arrives after destruction. Removing the
        // handler then stops gateway data from being queued for it.
        unDisposable();
        DataUpPretreatment.removeDataUPAndCallBack(handler);
        SystemStatusBarUtils.destroy(this);
    }


    /**
     * toast
     */
    protected void showToast(String msg) {
        ToastUtil.showToast(ATActivityBase.this, msg);
    }

    /**
     * toast
     */
    protected void showToast(int stringId) {
        // getString resolves the resource id; an unknown id throws Resources.NotFoundException.
        showToast(getString(stringId));
    }

    /**
     * 正则判断电话号码
     */
    protected boolean isMobileNO(String mobiles) {
        // Eleven digits: a 1, then one of 3 to 9, then nine more digits. String.matches needs the
        // whole input to fit, so "13812345678" passes while "12812345678" and "1381234567" fail.
        String telRegex = "[1][3456789]\\d{9}";
        // null or empty input returns false before any matching.
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    /**
     * 密码规则
     */
    protected boolean isPassword(String passWord) {
        boolean flag = false;
        try {
            String regex = "[^\u4E00-\u9FA5]+";
            Pattern p = Pattern.compile(regex);// 正则表达式
            Matcher m = p.matcher(passWord);// 指定字符串判断是否符合规则
            // A null password makes matcher throw; the empty catch then leaves flag false.
            flag = m.matches();
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * 屏幕背景变暗
     */
    public void setScreenBgDarken() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha 0.5 makes the whole window half transparent. dimAmount only darkens what lies
        // behind when FLAG_DIM_BEHIND is set. Callers undo this with setScreenBgLight.
        lp.alpha = 0.5f;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
    }

    /**
     * 恢复屏幕背景
     */
    public void setScreenBgLight() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Restores full opacity. dimAmount 1 has an effect only while the dim-behind flag is set.
        lp.alpha = 1f;
        lp.dimAmount = 1f;
        getWindow().setAttributes(lp);
    }

    /* =================================================================================================================
     * 数据回调
     * =================================================================================================================
     */

    /**
     * 数据回调
     */
    public void onDataCallback(JSONObject jsonObject) {
        try {
            // This unlocked read skips the lock once a request has been sent. The second read
            // inside the lock keeps two callers from both sending.
            if (!isConnect) {
                synchronized (this) {
                    // The notice request goes out only for a local connection: cmd must be
                    // "connect_state" and remote the string "false".
                    if (!isConnect && jsonObject.has("cmd") && "connect_state".equals(jsonObject.getString("cmd")) && jsonObject.has("remote") && "false".equals(jsonObject.getString("remote"))) {
                        // Set before sending, so at most one request goes out until the what 2
                        // reset. For example, three such messages within one second give one
                        // request.
                        isConnect = true;
                        JSONObject jsonT = new JSONObject();
                        try {
                            jsonT.put("cmd", "sq_get_notice_center_all_list");
                            jsonT.put("village_id", ATApplication.getVisiteId());
                            DataSendToServer.sendToVilliageServer(jsonT);
                        } catch (Exception e) {
                            // If building or sending fails, isConnect stays true, so no new
                            // request is tried until the 3-second reset.
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessageDelayed(2, 3000);
                    }
                }
            }
            // Every local connect_state message closes the dialog, not only the first. If remote
            // is present but cmd is missing, getString throws and the catch below logs it.
            if (jsonObject.has("remote") && !jsonObject.getBoolean("remote") && "connect_state".equals(jsonObject.getString("cmd"))) {
                justDissmissDialog();
            }

        } catch (Exception e) {
            // JSON errors, such as a missing key or a value of the wrong type, are logged and the
            // message is dropped.
            Logger.e(e, "----------异常----> ");
        }
    }


    /**
     * 键盘消失
     */
    public void closeInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when some view has focus, whose window token names the
        // window. HIDE_NOT_ALWAYS leaves a keyboard opened with SHOW_FORCED.
        if (inputMethodManager != null && getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示加加载框
     */
    protected void showLoadingDialog(String msg) {
        // Each show replaces the field; an earlier dialog that is still open is closed first.
        justDissmissDialog();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialogAndMsg(msg);
    }

    /**
     * 变更加载框文字
     */
    protected void changeLoadingDialogText(String msg) {
        // The text goes to whichever dialog the field holds now; with no dialog ever shown,
        // nothing happens.
        if (loadingDialog != null) {
            loadingDialog.changeText(msg);
        }
    }

    /**
     * 变更加载框文字,并且可以设置字体大小
     */
    protected void changeLoadingDialogText(String msg, int textSize) {
        if (loadingDialog != null) {
            loadingDialog.changeText(msg, textSize);
        }
    }

    /**
     * 显示加加载框
     */
    protected void showLoadingDialog(String msg, int delayTime) {
        // Unlike showLoadingDialog(String), this replaces loadingDialog without closing an open
        // dialog. After that, justDissmissDialog and dismissDialog reach only the new one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialogAndMsg(msg, delayTime);
    }

    /**
     * 显示加加载框
     * 点击外部可消失
     */
    protected void showLoadingDialogCanDismiss(String msg, int delayTime) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialogAndMsg(msg, delayTime);
        // getDialog is read right after showing, so the touch-outside setting applies to the
        // dialog now on screen.
        loadingDialog.getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * 显示不消失的等待框
     *
     * @param msg 提示内容
     */
    protected void showLoadingDialogNotDismiss(String msg) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialogAndMsg(msg, false);
        // Taps outside the dialog do not cancel it.
        loadingDialog.getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * 显示不消失的等待框
     *
     * @param stringId 提示内容资源 id
     */
    protected void showLoadingDialogNotDismiss(int stringId) {
        showLoadingDialogNotDismiss(getString(stringId));
    }

    /**
     * 显示加加载框
     */
    protected void showLoadingDialog(int stringId) {
        // Goes through the one-argument overload, so an open dialog is closed first.
        showLoadingDialog(getString(stringId));
    }

    /**
     * 显示加加载框
     */
    protected void showLoadingDialog(int stringId, int delayTime) {
        // Goes through the delayed overload, which leaves an earlier dialog untouched.
        showLoadingDialog(getString(stringId), delayTime);
    }

    /**
     * 显示加加载框
     */
    protected void showLoadingDialogWithLis(String msg, OnDismissListener lis) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialogAndMsg(msg, false);//设置为无网络连接不消失
        // The listener is set after the dialog is shown; removeDialogListener sets it back to
        // null.
        loadingDialog.setListener(lis);
    }

    /**
     * 显示加加载框并且添加监听
     */
    protected void showLoadingDialog(String msg, int delayTime, OnDismissListener lis) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialogAndMsg(msg, delayTime);
        loadingDialog.setListener(lis);
    }

    /**
     * 显示操作结果消失 Dialog
     *
     * @param msg 结果内容
     */
    protected void dismissDialog(String msg) {
        if (loadingDialog != null) {
            // The result text is shown first, then dismissDelay closes the dialog after
            // LoadingDialog's own delay. With no dialog, the message is dropped.
            loadingDialog.changeText(msg);
            loadingDialog.dismissDelay();
        }
    }

    /**
     * 显示操作结果消失 Dialog
     *
     * @param stringId 结果内容
     */
    protected void dismissDialogId(int stringId) {
        dismissDialog(getString(stringId));
    }

    /**
     * 去除监听
     */
    protected void removeDialogListener() {
        if (loadingDialog != null) {
            // Clears a listener set by showLoadingDialogWithLis or the listener overload of
            // showLoadingDialog.
            loadingDialog.setListener(null);
        }
    }

    /**
     * 立即消失
     */
    protected void justDissmissDialog() {
        if (loadingDialog != null) {
            // Called from onPause, onDataCallback and showLoadingDialog(String). It does nothing
            // when no dialog was ever shown.
            loadingDialog.dismissDialog();
        }
    }

    /**
     * 添加 rx 关系，做页面销毁时取消
     */
    protected void addSubscription(Disposable disposable) {
        // A disposed CompositeDisposable disposes anything added to it, so a null or disposed
        // container is replaced first.
        if (compositeDisposable == null || compositeDisposable.isDisposed())
            compositeDisposable = new CompositeDisposable();
        // null or already disposed inputs are skipped.
        if (disposable != null && !disposable.isDisposed()) compositeDisposable.add(disposable);
    }

    /**
     * 取消 rx
     */
    protected void unDisposable() {
        // clear() disposes every held subscription but leaves the container usable, so later
        // addSubscription calls need no new container.
        if (compositeDisposable != null && !compositeDisposable.isDisposed())
            compositeDisposable.clear();
    }

}
