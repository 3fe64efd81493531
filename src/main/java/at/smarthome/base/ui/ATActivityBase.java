/*
 * Base activity that other screens extend. It registers its main-thread handler with
 * DataUpPretreatment in onCreate and removes it in onDestroy; in between, messages with what 0 are
 * routed to onDataCallback and messages with what 1 to onResultCallBack. onCreate also resets
 * orientation for translucent or floating activities on Android 8.0, sets light status-bar mode
 * and, on Lollipop and later, sets the status bar colour, each through an overridable hook. A
 * single loadingDialog field is shared by all the dialog helpers, and onPause dismisses it. Small
 * helpers cover toasts, phone and password checks, window dimming and hiding the keyboard.
 */
package at.smarthome.base.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.inter.OnDismissListener;
import at.smarthome.base.utils.LoadingDialog;
import at.smarthome.base.utils.StatusBarUtils;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ATActivityBase extends BBActivity {

    /**
     * The one loading-dialog slot: each show helper stores a new LoadingDialog here, and the
     * change and dismiss helpers act on whatever instance it holds, so they all check for null
     * first.
     */
    protected LoadingDialog loadingDialog;

    @SuppressLint("HandlerLeak")
	public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (msg.obj != null)
                    onDataCallback((JSONObject) msg.obj);
            } else if (msg.what == 1) {
                onResultCallBack(msg.arg1);
            }
        }

    };
    protected Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the reset screenOrientation is already in the ActivityInfo
        // when Activity.onCreate runs; only API 26 exactly is covered.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        // Paired with removal in onDestroy, so subclasses get data callbacks only between the two.
        DataUpPretreatment.setDataUPAndCallBack(handler);
        // Defaults to true; a subclass returns false from isNeedBlackStatusBar to skip light
        // status-bar mode.
        if (isNeedBlackStatusBar()) {
            StatusBarUtils.StatusBarLightMode(this);
        }
        // Clearing FLAG_TRANSLUCENT_STATUS and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // required for Window.setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            setStatusBarColor(window);
        }
    }


    /**
     * Android 8.0 上透明或浮动的 Activity 通过反射把 <strong>screenOrientation</strong> 设为未指定
     */
    private boolean fixOrientation() {
        // Reads Activity's private mActivityInfo field by reflection and edits that ActivityInfo
        // in place. Any failure, such as a missing field, is logged and gives false, which
        // onCreate does not check.
        boolean result = true;
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the internal Window styleable array for this activity's theme and passes it to
            // the hidden static ActivityInfo.isTranslucentOrFloating. If any reflection step
            // throws, the result stays false and the orientation reset is skipped.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }


    /**
     * Called only on API 21 and later; the default is fully transparent, and subclasses override
     * it to pick another colour.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void setStatusBarColor(Window window) {
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    protected boolean isNeedBlackStatusBar() {
        return true;
    }

    private void setOverflowMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing on pause stops a loading dialog from staying up after the screen is left; the
        // field still holds the dismissed instance.
        justDissmissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataUpPretreatment.removeDataUPAndCallBack(handler);
        // Clearing queued messages after unregistering stops data already posted from reaching
        // onDataCallback on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Empty hook; subclasses override it to handle pushed JSON, which always arrives here on the
     * main thread.
     */
    public void onDataCallback(JSONObject jsonObject) {

    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

    }

    protected void showToast(int stringId) {
        showToast(getString(stringId));
    }

    /**
     * 判断手机格式是否正确
     */
    protected boolean isMobileNO(String mobiles) {
        // matches needs the whole string: "13812345678" passes (1, then 3, then nine digits, 11 in
        // all), while "12812345678" fails on the second digit and any length other than 11 fails.
        // Null or empty input returns false before matching.
        String telRegex = "[1][34578]\\d{9}";

        return TextUtils.isEmpty(mobiles) ? false : mobiles.matches(telRegex);

    }

    /**
     * 判断是否不含中文
     *
     * @param passWord 输入的密码
     */
    protected boolean isPassword(String passWord) {
        boolean flag = false;
        try {
            // The whole string must avoid the range U+4E00 to U+9FA5, so "abc123" gives true and
            // any string containing a CJK ideograph gives false. An empty string gives false
            // because + needs one character, and null throws inside the try, which also leaves
            // false.
            Pattern p = Pattern.compile("[^\u4E00-\u9FA5]+");

            Matcher m = p.matcher(passWord);
            flag = m.matches();
        } catch (Exception e) {

        }
        return flag;
    }


    /**
     * Sets the whole window's alpha and dimAmount to 0.5; setScreenBgLight sets both back to 1.
     */
    public void setScreenBgDarken() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
    }

    public void setScreenBgLight() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        lp.dimAmount = 1f;
        getWindow().setAttributes(lp);
    }


    public void closeInput() {
        // The window token comes from the focused view, so with nothing focused the keyboard is
        // left as it is.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            if (getCurrentFocus() != null)//收起输入键盘
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showLoadingDialog(String msg) {
        // Dismisses the current dialog first so only one stays on screen before the field is
        // replaced.
        justDissmissDialog();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialogAndMsg(msg);
    }


    protected void changeLoadingDialogText(String msg) {
        if (loadingDialog != null)
            loadingDialog.changeText(msg);

    }

    protected void changeLoadingDialogText(String msg, int textSize) {
        if (loadingDialog != null)
            loadingDialog.changeText(msg, textSize);
    }

    protected void showLoadingDialog(String msg, int delay) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialogAndMsg(msg, delay);
    }

    protected void showLoadingDialogNotDismiss(String msg) {
        // Any dialog that is still showing is dismissed and dropped, then the new one is made so a
        // touch outside it cannot cancel it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialogAndMsg(msg, false);
        loadingDialog.getDialog().setCanceledOnTouchOutside(false);
    }

    protected void showLoadingDialogNotDismiss(int msg) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
        showLoadingDialogNotDismiss(getString(msg));
    }

    public void showLoadingDialog(int msg) {
        showLoadingDialog(getString(msg));
    }

    protected void showLoadingDialog(int stringId, int delay) {
        showLoadingDialog(getString(stringId), delay);
    }

    /**
     * The listener is attached to the new instance after it is shown; removeDialogListener clears
     * it later.
     */
    protected void showLoadingDialogWithLis(String msg, OnDismissListener lis) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialogAndMsg(msg, false);
        loadingDialog.setListener(lis);
    }

    protected void showLoadingDialog(String msg, int delay, OnDismissListener lis) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialogAndMsg(msg, delay);
        loadingDialog.setListener(lis);
    }

    protected void dismissDialog(String msg) {
        // Swaps in the final message and lets LoadingDialog close itself after its own delay;
        // nothing happens if no dialog was ever shown.
        if (loadingDialog != null) {
            loadingDialog.changeText(msg);
            loadingDialog.dismissDelay();
        }
    }

    public void dismissDialogId(int msg) {
        dismissDialog(getString(msg));
    }

    protected void removeDialogListener() {
        if (loadingDialog != null)
            loadingDialog.setListener(null);
    }

    /**
     * Closes at once without changing the text; nothing happens when no dialog has been created.
     */
    public void justDissmissDialog() {
        if (loadingDialog != null)
            loadingDialog.dismissDialog();
    }

}
