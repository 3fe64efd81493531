/*
 * Fetches a temporary door password from the server and lets the user share it through QQ or
 * WeChat. On creation it reads the RemoteAccessBean passed under the "rab" extra, registers both
 * share clients and sends the password request. The title bar's right button repeats that request.
 * The reply arrives asynchronously in onDataCallback, which stores the password and its validity
 * value in fields that getWarn and both share methods read. Tapping share before a reply has
 * filled the password only shows a toast.
 */
package at.smarthome.shineiji.ui.shineiji;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.RemoteAccessBean;
import at.smarthome.shineiji.utils.JsonCommand;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 远程开门
 */
public class RemoteAccessPasswordActivity extends ATActivityBase implements View.OnClickListener, IUiListener{
    private MyTitleBar titleBar ;
    private ImageView wxShare ,qqShare ;
    private TextView tvPass ,tvWarn ;
    private Tencent mTencent;
    private IWXAPI api;
    private RemoteAccessBean rab ;
    /**
     * Empty until a get_temp_pwd reply arrives; both share methods check it before building a
     * message.
     */
    private String pass ;
    /**
     * Raw valid_time value from the reply; getWarn divides it by 3600 using long division.
     */
    private long passTimeOutTime ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_access_password_layout);
        findView();
        init();
    }
    private void findView(){
        tvPass = (TextView) findViewById(R.id.tv_pass);
        titleBar = (MyTitleBar)findViewById(R.id.titlebar);
        wxShare = (ImageView) findViewById(R.id.img_weixin_share);
        qqShare = (ImageView) findViewById(R.id.img_qq_share);
        tvWarn = (TextView) findViewById(R.id.tv_warn);
        wxShare.setOnClickListener(this);
        qqShare.setOnClickListener(this);
    }
    /**
     * Joins two warning strings and formats the second with passTimeOutTime/3600. The division
     * truncates, so 7200 yields 2 and 5400 yields 1. Before any reply it yields 0.
     */
    private String getWarn(){
        return getString(R.string.remote_pass_warn_1)+ String.format(getString(R.string.remote_pass_warn_2),passTimeOutTime/3600);
    }
    private void init(){
        // rab is handed to the request builder in getData, so it must be read before getData runs.
        rab = getIntent().getParcelableExtra("rab");
        regToShare();
        getData();
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                getData();
            }
        });
    }

    /**
     * Creates the QQ share client and a WeChat API client, then registers the app ID with WeChat.
     * This must run before either share method is used.
     */
    private void regToShare(){
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        api = WXAPIFactory.createWXAPI(this, BaseApplication.getInstance().getWIXIAPPID(),true);
        api.registerApp(BaseApplication.getInstance().getWIXIAPPID());
    }
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            BackBase bb = gson.fromJson(jsonObject.toString(),BackBase.class);
            // Only get_temp_pwd replies are handled here. This is the only place in this class
            // that dismisses the loading dialog.
            if ("get_temp_pwd".equals(bb.getMsg_type())){
                dismissDialogId(R.string.success);
                // getString and getLong throw if a key is missing. The exception is caught below,
                // and the previously shown password and warning stay as they were.
                pass = jsonObject.getString("temp_pwd");
                passTimeOutTime = jsonObject.getLong("valid_time");
                tvWarn.setText(getWarn());
                tvPass.setText(pass);
            }
        }catch (Exception e){

        }
    }

    /**
     * 获得密码
     */
    private void getData(){
        // Shows a loading dialog that onDataCallback dismisses when the password reply comes back.
        // A refresh from the title bar replaces the password and warning once the next reply
        // arrives.
        showLoadingDialog(R.string.loading);
        DataSendToServer.sendToServerBySmarthome(JsonCommand.getInstance().getDoorTempPass(rab));
    }
    private void share2QQ(){
        if (TextUtils.isEmpty(pass)){
            showToast(R.string.get_pass_first);
        }else {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", getString(R.string.pass)+":"+pass);
            params.putString("summary",  getWarn());
            params.putString("targetUrl", "http://www.vendor-site.example/m/");
            // This activity is passed as the listener, so the outcome comes back through
            // onComplete, onError or onCancel.
            mTencent.shareToQQ(this,params,this);
        }
    }
    private void share2WX(){
        if (TextUtils.isEmpty(pass)){
            showToast(R.string.get_pass_first);
        }else {
            // The WeChat message carries the bare password as its text and the warning as its
            // description. The QQ share instead puts the password, prefixed with its label, in the
            // title.
            WXTextObject textObj = new WXTextObject();
            textObj.text = pass;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = getWarn();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "text";
            req.message = msg;
            req.scene = 0;
            api.sendReq(req);
        }

    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_weixin_share) {
            share2WX();
        } else if (id == R.id.img_qq_share) {
            share2QQ();
        }
    }

    @Override
    public void onComplete(Object o) {

    }

    @Override
    public void onError(UiError uiError) {
        // Only share errors give feedback; completion and cancel are ignored.
        showToast(R.string.faild);
    }

    @Override
    public void onCancel() {

    }
}
