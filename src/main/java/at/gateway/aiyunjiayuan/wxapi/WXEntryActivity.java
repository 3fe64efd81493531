/*
 * Receives callbacks from the WeChat SDK. onCreate and onNewIntent pass the incoming Intent to
 * IWXAPI.handleIntent, which calls onReq or onResp on this activity. onResp turns a share result
 * code into an optional toast and then finishes, so the activity stays open only long enough to
 * report one result.
 */
package at.gateway.aiyunjiayuan.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends ATActivityBase implements IWXAPIEventHandler {

    private final String WXAPPID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXAPPID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes a later getIntent return this newest Intent. api was already created in
        // onCreate, so it can handle the Intent straight away.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        //微信发送给本应用的请求，仅记录日志
        Log.e("xhc","onreq " + req.toString());
    }

    @Override
    public void onResp(BaseResp resp) {
        //从微信返回给第三方程序的处理：分享返回的结果
        String result = "";
        switch (resp.errCode) {
            // Success shows the share-success string; denied authorisation shows the literal code
            // name.
            case BaseResp.ErrCode.ERR_OK:
                result = getString(R.string.share_success);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "ERR_AUTH_DENIED";
                break;
            case -6:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //这些情况不提示
                break;
            default:
                //其他错误码提示分享失败
                result = getString(R.string.share_faild) + resp.errCode;
                break;
        }
        // An empty result marks the silent codes, so only success, denied authorisation and
        // unlisted codes produce a toast.
        if (!TextUtils.isEmpty(result)) {
            Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        }
        // finish runs for every code, including the silent ones, which closes the activity after
        // each response.
        finish();
    }
}
