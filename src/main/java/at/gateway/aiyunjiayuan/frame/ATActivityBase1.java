/*
 * Activity base that passes gateway data from DataUpPretreatment through its Handler into
 * onDataCallback, keeps one loading dialog and collects Rx subscriptions. onCreate registers the
 * handler and sets the status bar colour on API 21 and above. onDestroy clears the subscriptions
 * and unregisters the handler, so overriding subclasses must call super. A local connect_state
 * message makes onDataCallback ask the village server for the notice list, then a handler message
 * 3 seconds later allows the next request. All dialog helpers share the loadingDialog field, which
 * holds only the latest dialog.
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

public class ATActivityBase1 extends BBActivity {
    /**
     * 已收到本地连接状态并请求通知列表，3 秒后复位
     */
    private boolean isConnect = false;
    /**
     * 加载框
     */
    protected LoadingDialog loadingDialog;
    /**
     * Made on first use by addSubscription, or again when found disposed; unDisposable clears it
     * in onDestroy.
     */
    private CompositeDisposable compositeDisposable = null;

    /**
     * Built without a Looper, this Handler delivers on the thread that created the activity, so
     * callbacks run there no matter who posts. Codes used: 0 for a JSONObject in obj, 1 for a
     * result code in arg1, 2 to reset isConnect. Other codes fall through unhandled.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {//----------------------  接收网关数据
                // Messages with a null obj are not passed on.
                if (msg.obj != null) onDataCallback((JSONObject) msg.obj);
            } else if (msg.what == 1) {//---------------  rx 任务完成后的结果回调
                onResultCallBack(msg.arg1);
            } else if (msg.what == 2) {//--------------------------------------------复位连接标记
                // Arrives 3000 ms after a notice request and allows the next one.
                isConnect = false;
            }
        }
    };

    protected Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removed again with the same handler in onDestroy.
        DataUpPretreatment.setDataUPAndCallBack(handler);//-------------------------------------------------  注册网关数据回调
        // setStatusBarColor needs API 21 and takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Overridable hook, called after the window flags are set.
            setStatusBarColor(window);
        }
    }

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBarColor(Window window){
        // An eight-digit #AARRGGBB value, so the colour carries its own alpha and the status bar
        // is a partly transparent black.
        window.setStatusBarColor(Color.parseColor("#66000000"));
    }

    /**
     * 强制显示右上角溢出菜单按钮
     */
    private void setOverflowMenu() {
        try {
            // Through reflection, sHasPermanentMenuKey on this ViewConfiguration is forced to
            // false, so an overflow button appears even on devices with a menu key.
            ViewConfiguration viewConfiguration = ViewConfiguration.get(this);
            Field hasPermanentMenuKey = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (hasPermanentMenuKey != null) {
                hasPermanentMenuKey.setAccessible(true);
                hasPermanentMenuKey.setBoolean(viewConfiguration, false);
            }
        } catch (Exception e) {
            // A missing field or refused access is printed and leaves the configuration as it was.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is closed immediately whenever the activity leaves the foreground.
        justDissmissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subscriptions are cleared before the handler is unregistered, so neither Rx results nor
        // gateway data reach a destroyed activity.
        unDisposable();
        DataUpPretreatment.removeDataUPAndCallBack(handler);
    }


    /**
     * toast
     */
    protected void showToast(String msg) {
        ToastUtil.showToast(ATActivityBase1.this, msg);
    }

    /**
     * toast
     */
    protected void showToast(int stringId) {
        // An id with no string resource throws Resources.NotFoundException from getString.
        showToast(getString(stringId));
    }

    /**
     * 正则判断电话号码
     */
    protected boolean isMobileNO(String mobiles) {
        // The whole string must be 1, then a digit from 3 to 9, then nine digits. "15912345678"
        // passes; "10012345678" or a 12-digit number fails.
        String telRegex = "[1][3456789]\\d{9}";
        // Empty or null input is rejected without matching.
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
            // For null input, matcher throws and the empty catch leaves flag false.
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
        // Alpha 0.5 makes the whole window half transparent; dimAmount matters only with
        // FLAG_DIM_BEHIND. setScreenBgLight reverses it.
        lp.alpha = 0.5f;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
    }

    /**
     * 恢复屏幕背景
     */
    public void setScreenBgLight() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets alpha back to fully opaque; dimAmount 1 applies only while dimming is enabled.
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
            // The lock is skipped when a request is already pending; the check is repeated inside
            // so two callers cannot both send.
            if (!isConnect) {
                synchronized (this) {
                    // Only a connect_state message whose remote value is the string "false" leads
                    // to a notice request.
                    if (!isConnect && jsonObject.has("cmd") && "connect_state".equals(jsonObject.getString("cmd")) && jsonObject.has("remote") && "false".equals(jsonObject.getString("remote"))) {
                        // Raised before sending, so repeated connect_state messages inside the
                        // 3-second window send nothing more.
                        isConnect = true;
                        JSONObject jsonT = new JSONObject();
                        try {
                            jsonT.put("cmd", "sq_get_notice_center_all_list");
                            jsonT.put("village_id", ATApplication.getVisiteId());
                            DataSendToServer.sendToVilliageServer(jsonT);
                        } catch (Exception e) {
                            // A failed send still leaves isConnect true until the reset message,
                            // so it is not retried before then.
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessageDelayed(2, 3000);
                    }
                }
            }
            // Runs for every local connect_state message and closes the dialog. A present remote
            // but missing cmd throws here and is logged below.
            if (jsonObject.has("remote") && !jsonObject.getBoolean("remote") && "connect_state".equals(jsonObject.getString("cmd"))) {
                justDissmissDialog();
            }

        } catch (Exception e) {
            // Any JSON error is logged and this message is ignored.
            Logger.e(e, "----------异常----> ");
        }
    }


    /**
     * 键盘消失
     */
    public void closeInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token, so nothing is hidden. HIDE_NOT_ALWAYS
        // keeps a keyboard shown with SHOW_FORCED.
        if (inputMethodManager != null && getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示加加载框
     */
    protected void showLoadingDialog(String msg) {
        // This overwrites the field, so a dialog that is already showing is closed first.
        justDissmissDialog();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialogAndMsg(msg);
    }

    /**
     * 变更加载框文字
     */
    protected void changeLoadingDialogText(String msg) {
        // Changes text only on the dialog currently held; with none, the call is ignored.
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
        // The field is overwritten while any open dialog stays open, and later dismiss calls then
        // act only on this new dialog.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialogAndMsg(msg, delayTime);
    }

    /**
     * 显示加加载框
     * 点击外部可消失
     */
    protected void showLoadingDialogCanDismiss(String msg, int delayTime) {
        // The new dialog replaces the field without the earlier one being closed.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialogAndMsg(msg, delayTime);
        loadingDialog.getDialog().setCanceledOnTouchOutside(true);//设置为点击可消失
    }

    /**
     * 显示不消失的等待框
     *
     * @param msg 提示内容
     */
    protected void showLoadingDialogNotDismiss(String msg) {
        // The earlier dialog, if open, is not closed before the field is replaced.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialogAndMsg(msg, false);
        loadingDialog.getDialog().setCanceledOnTouchOutside(false);//设置为点击外部不消失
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
        // Resolves the string, then goes through the overload that closes an open dialog first.
        showLoadingDialog(getString(stringId));
    }

    /**
     * 显示加加载框
     */
    protected void showLoadingDialog(int stringId, int delayTime) {
        // Delegates to the delayed overload, which does not close an earlier dialog.
        showLoadingDialog(getString(stringId), delayTime);
    }

    /**
     * 显示加加载框
     */
    protected void showLoadingDialogWithLis(String msg, OnDismissListener lis) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialogAndMsg(msg, false);//设置为无网络连接不消失
        // Attached after showing; removeDialogListener detaches it.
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
            // Swaps in the result text, then dismissDelay lets LoadingDialog close it after its
            // own delay. Nothing happens without a dialog.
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
            // Detaches the listener attached by showLoadingDialogWithLis or the three-argument
            // showLoadingDialog.
            loadingDialog.setListener(null);
        }
    }

    /**
     * 立即消失
     */
    protected void justDissmissDialog() {
        if (loadingDialog != null) {
            // Shared by onPause, onDataCallback and showLoadingDialog(String); it does nothing
            // when the field is null.
            loadingDialog.dismissDialog();
        }
    }

    /**
     * 添加 rx 关系，做页面销毁时取消
     */
    protected void addSubscription(Disposable disposable) {
        // A disposed CompositeDisposable disposes whatever is added, so such a container is
        // swapped for a new one.
        if (compositeDisposable == null || compositeDisposable.isDisposed())
            compositeDisposable = new CompositeDisposable();
        // Disposables that are null or already disposed are not added.
        if (disposable != null && !disposable.isDisposed()) compositeDisposable.add(disposable);
    }

    /**
     * 取消 rx
     */
    protected void unDisposable() {
        // clear() disposes all held subscriptions yet keeps the container open for later
        // additions.
        if (compositeDisposable != null && !compositeDisposable.isDisposed())
            compositeDisposable.clear();
    }

}
