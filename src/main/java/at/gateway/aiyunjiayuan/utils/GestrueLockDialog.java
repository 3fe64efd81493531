/*
 * Wraps a cancelable dialog holding a GestureLockView. The dialog and the view are built in the
 * constructor, so showDialog can be called right away. When a gesture is finished, the view calls
 * back into this object, which hands the password to the PasswordFinishInter, if one was given,
 * and then closes the dialog.
 */
package at.gateway.aiyunjiayuan.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.inter.PasswordFinishInter;
import at.gateway.aiyunjiayuan.views.GestureLockView;

/**
 * 手势输入的对话框
 */

public class GestrueLockDialog implements GestureLockView.OnGestureFinishListener {
	private Context context;
	private Dialog dialog;
	private PasswordFinishInter inter;
	private GestureLockView lock;
	public GestrueLockDialog(Context context, PasswordFinishInter inter){
		this.context = context;
		this.inter = inter;
		initDialog();
	}
	private void initDialog(){
		dialog = new Dialog(context, R.style.wifiDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.gesturelock_pass_dialog_layout, null);
		lock = (GestureLockView) view.findViewById(R.id.gv);
		lock.setOnGestureFinishListener(this);
		dialog.setContentView(view);
		dialog.setCancelable(true);
	}


	public void showDialog(){
		if(dialog != null){
			dialog.show();
		}
	}
	
	public void dimissDialog(){
		// The isShowing check lets the finish callback and callers dismiss repeatedly with no
		// effect.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		
	}

	@Override
	public void OnGestureFinish(String password) {
		if (inter != null) {
			inter.passwordFinish(password);
		}
		dimissDialog();
	}
}
