/*
 * Confirmation dialog with a title, a message and two buttons whose texts callers can replace;
 * button clicks go to listeners set from outside. The sure button only calls DelConfirmLis and
 * never closes the dialog itself. The cancel button dismisses the dialog unless a
 * CancelDialogInterface is set; in that case the click goes to that listener instead of the
 * dismiss.
 */
package at.gateway.aiyunjiayuan.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.inter.DelConfirmLis;

public class DelConfirmDialog extends Dialog implements View.OnClickListener{

	//确定取消按钮
	private TextView tvCancel , tvSure,tvTitle;
	private DelConfirmLis lis;
	private Context context;
	private TextView tvContent;
	private CancelDialogInterface canLis;
	
	public DelConfirmDialog(Context context) {
		// Uses the wifiDialog style from the app resources.
		super(context,R.style.wifiDialog);
		this.context = context;
		init();
	}
	
	public void setDelConfirmLis(DelConfirmLis lis) {
		this.lis = lis;
	}
	
	
	
	private void init() {
		View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog, null,false);
		tvCancel = (TextView) view.findViewById(R.id.dialog_cancel);
		tvSure = (TextView) view.findViewById(R.id.dialog_sure);
		tvContent = (TextView) view.findViewById(R.id.dialog_delete_room_content);
		this.tvTitle = (TextView) view.findViewById(R.id.dialog_delete_room_title);
		
		tvSure.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		setContentView(view);
	}
	
	
	/**
	 * 外部点击是否可以取消
	 * @param flag
	 */
	public void setOutSideCancel(boolean flag){	
		setCanceledOnTouchOutside(flag);
	}
	
	
	public void setText(String warnText) {
		tvContent.setText(warnText);
	}
	public void setText(String warnText,String btSure) {
		tvContent.setText(warnText);
		tvSure.setText(btSure);
	}
	public void setText(String warnText,String btSure,String btCancel) {
		tvContent.setText(warnText);
		tvSure.setText(btSure);
		tvCancel.setText(btCancel);
	}
	
	public void setText(String title,String warnText,String btSure,String btCancel) {
		// Fills the message and both button texts through the three-argument overload, then sets
		// the title.
		setText(warnText, btSure, btCancel);
		this.tvTitle.setText(title);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_cancel:
			// A set cancel listener replaces the default dismiss, so the listener has to close the
			// dialog itself if it should close.
			if(this.canLis != null){
				this.canLis.cancelDialog();
			}else {
				dismiss();
			}
			break;
		case R.id.dialog_sure:
			if(lis != null){
				lis.delConfirmSure();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 对话框点击取消时的消息传递
	 *
	 */
	public interface CancelDialogInterface{
		void cancelDialog();
	}
	
	/**
	 * 自己完成对话框点击取消的功能。
	 * @param canLis
	 */
	public void setCancelDialogInterface(CancelDialogInterface canLis){
		this.canLis = canLis;
	}
	
}
