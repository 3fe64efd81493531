/*
 * A dialog with bind and not-bind buttons that shows a count of pending friend requests. It
 * reports the choice to an optional MyDialogClickListener. Construct it, optionally set the
 * listener, then call showDialog with the count.
 */
package at.gateway.phone.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.smarthome.base.inter.MyDialogClickListener;
import at.smarthome.base.views.autolayout.util.AutoUtils;

public class BindDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private MyDialogClickListener lis;
	private TextView tvShiNeiJi ;

	public BindDialog(Context context) {
		super(context, R.style.wifiDialog);
		this.context = context;
		init();
	}
	
	public void setMyDialogClickListener(MyDialogClickListener lis) {
		this.lis = lis ;
	}

	private void init() {
		View v = getLayoutInflater().inflate(R.layout.shineiji_bind_dialog, null, false);
		AutoUtils.auto(v);
		tvShiNeiJi = (TextView) v.findViewById(R.id.tv_shineiji);
		v.findViewById(R.id.bt_notbind).setOnClickListener(this);
		v.findViewById(R.id.bt_bind).setOnClickListener(this);
		this.setContentView(v);
	}

	@Override
	public void onClick(View v) {
		// Each button dismisses before calling back, so the dialog closes even when no listener is
		// set. bt_bind calls releaseBindSure and bt_notbind calls releaseBindCancel.
		switch (v.getId()) {
		case R.id.bt_bind:
			dismiss();
			if(lis != null) lis.releaseBindSure();
			break;
		case R.id.bt_notbind:
			dismiss();
			if(lis != null) lis.releaseBindCancel();
			break;
		}
	}

	public void showDialog(int requestSize){
		// The text is u_have_, a space, the count, a space, then not_deal_friend. A count of 3
		// shows "<u_have_> 3 <not_deal_friend>". tvShiNeiJi is bound in the constructor's init, so
		// this works right after construction.
		tvShiNeiJi.setText(context.getString(R.string.u_have_) + " "+requestSize + " "+context.getString(R.string.not_deal_friend));
		show();
	}

}
