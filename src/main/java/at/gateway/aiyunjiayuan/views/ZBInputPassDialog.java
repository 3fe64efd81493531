/*
 * A dialog that cannot be cancelled, holding a GestureLockView for entering a gesture password.
 * When a gesture is finished, the result first goes to the optional outside listener. Then, if
 * ATApplication has a current device with a non-empty friend account, the value of MD5Util.MD5 for
 * the gesture is saved through SPUtils under that account. The SocketServer service is started
 * with the account, the type and, for types EquipmentUtils.isZB accepts, the password, and the
 * dialog closes. The release-bind button only closes the dialog.
 */
package at.gateway.aiyunjiayuan.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.utils.EquipmentUtils;
import at.gateway.aiyunjiayuan.utils.MD5Util;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.SocketServer;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

public class ZBInputPassDialog extends Dialog implements View.OnClickListener,GestureLockView.OnGestureFinishListener{
    private Context context;
    private GestureLockView.OnGestureFinishListener lis;
    /**
     * init does not use the context field, since it inflates with getLayoutInflater. The field is
     * needed later by OnGestureFinish and startService.
     */
    public ZBInputPassDialog(Context context) {
        super(context, R.style.wifiDialog);
        init(context);
        this.context = context;
    }

    public void setOnGestureFinishListener(GestureLockView.OnGestureFinishListener lis) {
        this.lis = lis;
    }

    private void init(Context context) {
        View v = getLayoutInflater().inflate(R.layout.zb_pass_wrong_layout, null, false);
        v.findViewById(R.id.bt_release_bind).setOnClickListener(this);
        GestureLockView gv = (GestureLockView) v.findViewById(R.id.gv);
        gv.setOnGestureFinishListener(this);
        // Neither the back key nor an outside touch closes the dialog. Only the button or a
        // gesture that reaches the end of OnGestureFinish does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_release_bind:
                dismiss();
                break;
        }
    }

    /**
     * targetPasswd is attached only when EquipmentUtils.isZB accepts the type. Other types start
     * the service with just the account and type.
     */
    private void startService(String targetAccount, String type,String pass) {
        LogUitl.d("ZBInputPass startService");
        Intent i = new Intent(context, SocketServer.class);
        i.putExtra("targetAccount",targetAccount);
        i.putExtra("targetType", type);
        if(EquipmentUtils.isZB(type)) {
            i.putExtra("targetPasswd", pass);
        }
        context.startService(i);
    }

    @Override
    public void OnGestureFinish(String result) {
        // The listener is told about every finished gesture, even when there is no device and the
        // dialog stays open.
        if(lis != null) {
            lis.OnGestureFinish(result);
        }

        FriendInfo myFriend = ATApplication.getDevices();
        // With no device or an empty friend account, the method returns early, nothing is saved or
        // started, and the dialog stays up for another try.
        if (myFriend == null || TextUtils.isEmpty(myFriend.friend)) {
            return ;
        }
        String pass = MD5Util.MD5(result);
        // The stored value is keyed by getFriend(), while the service receives the friend field.
        SPUtils.put(context, myFriend.getFriend(), MD5Util.MD5(result));
        startService(myFriend.friend,myFriend.type,pass);
        dismiss();
    }
}
