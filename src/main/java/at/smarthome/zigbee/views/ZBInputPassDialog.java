/*
 * A non-cancelable dialog that asks for a gesture password. On each gesture it notifies an
 * optional external listener first. If the application has a current device friend with a
 * non-empty account, it stores the MD5 of the gesture under that account in shared preferences. It
 * then starts SocketServer toward that account and closes. The release-bind button is the other
 * way out, because back presses and outside taps are disabled.
 */
package at.smarthome.zigbee.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.utils.SPUtils;
import at.smarthome.base.views.GestureLockView;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.utils.EquipmentUtils;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

public class ZBInputPassDialog extends Dialog implements View.OnClickListener, GestureLockView.OnGestureFinishListener {
    private Context context;
    private GestureLockView.OnGestureFinishListener lis;

    public ZBInputPassDialog(Context context) {
        super(context, R.style.wifiDialog);
        init(context);
        this.context = context;
    }

    public void setOnGestureFinishListener(GestureLockView.OnGestureFinishListener lis) {
        this.lis = lis;
    }

    /**
     * The constructor's context parameter is used here. The context field is assigned only after
     * init returns, so startService relies on that later assignment.
     */
    private void init(Context context) {
        View view = getLayoutInflater().inflate(R.layout.zb_pass_wrong_layout, null, false);
        view.findViewById(R.id.bt_release_bind).setOnClickListener(this);
        GestureLockView gv = (GestureLockView) view.findViewById(R.id.gv);
        gv.setOnGestureFinishListener(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_release_bind) {
            dismiss();
        }
    }

    /**
     * targetPasswd is added only when EquipmentUtils.isZB accepts the type. On Android O and later
     * the service is started as a foreground service, otherwise as a normal one.
     */
    private void startService(String address, String type, String pass) {
        LogUitl.d("ZBInputPass startService");
        Intent intent = new Intent(context, SocketServer.class);
        intent.putExtra("targetAccount", address);
        intent.putExtra("targetType", type);
        if (EquipmentUtils.isZB(type)) {
            intent.putExtra("targetPasswd", pass);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void OnGestureFinish(String result) {
        if (lis != null) {
            lis.OnGestureFinish(result);
        }
        FriendInfo myFriend = BaseApplication.getInstance().getNowDeviceFriend();
        if (null != myFriend && !TextUtils.isEmpty(myFriend.friend)) {
            String pass = MD5Util.MD5(result);
            SPUtils.put(context, myFriend.getFriend(), MD5Util.MD5(result));
            startService(myFriend.friend, myFriend.type, pass);
            dismiss();
        }
    }
}
