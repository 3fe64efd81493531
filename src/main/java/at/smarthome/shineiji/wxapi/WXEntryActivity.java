/*
 * Receives callbacks from the WeChat SDK. The launch Intent, and any later one, is passed to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this activity. onResp turns the
 * response code into an optional toast and then finishes the activity in every case.
 */
package at.smarthome.shineiji.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.shineiji.R;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends ATActivityBase implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * This is read when the activity object is constructed, so BaseApplication.getInstance() must
     * already be set by then.
     */
    private final String WXAPPID = BaseApplication.getInstance().getWIXIAPPID();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXAPPID, false);
        api.handleIntent(getIntent(), this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest Intent. api already exists here
        // because onCreate runs before any onNewIntent.
        setIntent(intent);
        api.handleIntent(intent, this);

    }
    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("xhc","onreq "+baseReq.toString());
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onResp(BaseResp baseResp) {
        String result = "";

        // Success gives the share-success text, auth denial a fixed code name, and unlisted codes
        // the failure text with the code appended. Cancel, send failure, unsupported and -6 leave
        // result empty, so no toast is shown for them.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = getString(R.string.share_success);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "ERR_AUTH_DENIED";
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                break;
            case -6:
                break;
                default:
                    result = getString(R.string.share_faild) + baseResp.errCode;

        }
        if(!TextUtils.isEmpty(result)){
            Toast.makeText(this, result, 1000).show();

        }
        finish();
    }

}
