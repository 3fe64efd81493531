/*
 * Shows a temporary remote-access password in a dialog and lets the user share it through WeChat
 * or QQ. show() and the refresh icon send a request built from the RemoteAccessBean. The reply
 * arrives as a JSONObject on the handler, which is registered with DataUpPretreatment only while
 * the dialog is attached to a window. onDataCallback stores the password and validity time and
 * updates the views. Both share methods read that stored password, so they act only after a reply
 * has arrived.
 */
package at.smarthome.shineiji.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.views.ChangeTextViewSpace;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.RemoteAccessBean;
import at.smarthome.shineiji.utils.JsonCommand;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class RemoteAccessPasswordDialog extends Dialog implements View.OnClickListener, IUiListener {
    private IWXAPI api;
    private Context context;
    private String pass;
    private long passTimeOutTime;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (msg.obj != null)
                    onDataCallback((JSONObject) msg.obj);
            }
        }
    };
    private RemoteAccessBean rab;
    private ImageView wxShare;
    private ImageView qqShare;
    private ImageView ivRefresh;
    private Tencent mTencent;
    private ChangeTextViewSpace tvPass;
    private TextView tvWarn;
    private Gson gson = new Gson();

    public RemoteAccessPasswordDialog(@NonNull Context context) {
        this(context, R.style.wifiDialog);
    }

    public RemoteAccessPasswordDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

        init();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Incoming data reaches this dialog only while it is attached; detaching unregisters the
        // handler.
        DataUpPretreatment.setDataUPAndCallBack(handler);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DataUpPretreatment.removeDataUPAndCallBack(handler);
    }

    private void init() {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_remote_access_password_layout, null, false);
        AutoUtils.auto(view);
        setContentView(view);
        tvPass = (ChangeTextViewSpace) view.findViewById(R.id.tv_pass);
        tvPass.setSpacing(3.0f);
        wxShare = (ImageView) view.findViewById(R.id.img_weixin_share);
        qqShare = (ImageView) view.findViewById(R.id.img_qq_share);

        tvWarn = (TextView) view.findViewById(R.id.tv_warn);

        wxShare.setOnClickListener(this);
        qqShare.setOnClickListener(this);
        ivRefresh = (ImageView) view.findViewById(R.id.iv_refresh);
        ivRefresh.setOnClickListener(this);

        // The window is fixed at 320dp wide and sized to its content in height.
        getWindow().setLayout(DensityUtils.dip2px(context, 320), WindowManager.LayoutParams.WRAP_CONTENT);

        regToShare();
    }

    /**
     * Creates the QQ client and the WeChat API with the app id from BaseApplication, then
     * registers that id, which WeChat needs before sendReq.
     */
    private void regToShare() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        api = WXAPIFactory.createWXAPI(context, BaseApplication.getInstance().getWIXIAPPID(), true);

        api.registerApp(BaseApplication.getInstance().getWIXIAPPID());
    }

    /**
     * Returns this for chaining; getData reads this bean, so set it before show() or refresh.
     */
    public RemoteAccessPasswordDialog setRemoteAsscessBean(RemoteAccessBean bean) {
        rab = bean;
        return this;
    }

    /**
     * valid_time is divided by 3600 in long arithmetic and formatted into the second string, e.g.
     * 5400 gives 1 and 7200 gives 2.
     */
    private String getWarn() {
        return context.getString(R.string.remote_pass_warn_1)
                + String.format(context.getString(R.string.remote_pass_warn_2), passTimeOutTime / 3600);
    }

    private void getData() {
        DataSendToServer.sendToServerBySmarthome(JsonCommand.getInstance().getDoorTempPass(rab));
    }

    private void share2QQ() {
        // With no password yet it shows a toast instead of sharing; the context is cast to
        // Activity, so the dialog must be built with an Activity context, and this dialog receives
        // the QQ callbacks.
        if (TextUtils.isEmpty(pass)) {
            Toast.makeText(context, R.string.get_pass_first, Toast.LENGTH_SHORT).show();
        } else {

            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", context.getString(R.string.pass) + ":" + pass);
            params.putString("summary", getWarn());
            params.putString("targetUrl", "http://www.share.example/m/");
            mTencent.shareToQQ((Activity) context, params, this);
        }
    }

    private void share2WX() {
        if (TextUtils.isEmpty(pass)) {
            Toast.makeText(context, R.string.get_pass_first, Toast.LENGTH_SHORT).show();
        } else {
            // Sends the password as a text message to a chat session, with the validity warning as
            // its description.
            WXTextObject textObj = new WXTextObject();
            textObj.text = pass;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = getWarn();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "text";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    public void onDataCallback(final JSONObject jsonObject) {
        try {
            // Gson reads only msg_type; replies of other types are ignored. Any exception is
            // swallowed, and the views are updated only after both fields are read, so a failed
            // read leaves the shown text unchanged.
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("get_temp_pwd".equals(base.getMsg_type())) {
                pass = jsonObject.getString("temp_pwd");
                passTimeOutTime = jsonObject.getLong("valid_time");

                tvWarn.setText(getWarn());
                tvPass.setText(pass);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void show() {
        // Sends the request before the dialog appears; the reply then fills in the password.
        getData();
        super.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_weixin_share) {
            share2WX();
        } else if (id == R.id.img_qq_share) {
            share2QQ();
        } else if (id == R.id.iv_refresh) {
            getData();
        }
    }

    @Override
    public void onComplete(Object o) {

    }

    @Override
    public void onError(UiError uiError) {
        // A failed QQ share shows a toast; completion and cancellation do nothing.
        Toast.makeText(context, R.string.faild, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {

    }
}
