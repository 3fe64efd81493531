/*
 * Wraps a cancelable Dialog holding a GestureLockView, built once in the constructor and shown
 * through showDialog. A finished gesture string goes to the PasswordFinishInter, and then the
 * dialog closes.
 */
package at.smarthome.shineiji.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import at.smarthome.base.views.GestureLockView;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.inter.PasswordFinishInter;

public class GestrueLockDialog implements GestureLockView.OnGestureFinishListener{
    private Context context;
    private Dialog dialog;
    private GestureLockView lock;
    private PasswordFinishInter inter;

    public GestrueLockDialog(Context con,PasswordFinishInter in){
        context=con;
        inter=in;
        initDialog();
    }

    private void initDialog(){
        dialog=new Dialog(context,R.style.wifiDialog);
        View view= LayoutInflater.from(context).inflate(R.layout.gesturelock_pass_dialog_layout,null);
        lock = (GestureLockView) view.findViewById(R.id.gv);
        lock.setOnGestureFinishListener(this);
        dialog.setContentView(view);
        // The back key can close the dialog without ever calling passwordFinish.
        dialog.setCancelable(true);
    }

    public void showDialog(){
        if(dialog!=null)dialog.show();
    }

    public void dimissDialog(){
        if(dialog!=null&&dialog.isShowing())dialog.dismiss();
    }

    @Override
    public void OnGestureFinish(String str) {
        // Reports the gesture first and then closes the dialog. A null callback still closes it.
        if(inter!=null)inter.passwordFinish(str);
        dimissDialog();
    }
}
