/*
 * Shows a confirmation dialog with a title, a message and sure/cancel buttons, styled with
 * wifiDialog. Button presses go through onClick. Cancel is handed to a CancelDialogInterface when
 * one is set and otherwise dismisses the dialog. Sure only notifies the DelConfirmLis and leaves
 * dismissing to that listener.
 */
package at.smarthome.base.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import at.smarthome.base.R;
import at.smarthome.base.inter.DelConfirmLis;

/**
 * 删除确认
 */
public class DelConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView tvCancel;
    private TextView tvSure;
    private TextView tvContent;
    private DelConfirmLis lis;
    private Context context;

    public void setDelConfirmLis(DelConfirmLis lis) {
        this.lis = lis;
    }

    public DelConfirmDialog(Context context) {
        super(context, R.style.wifiDialog);
        this.context = context;
        init();
    }

    private TextView tvTitle;

    /**
     * The views are looked up here, before setContentView, so any setText overload can be called
     * right after construction.
     */
    private void init() {
        View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog, null, false);
        tvCancel = view.findViewById(R.id.dialog_cancel);
        tvSure = view.findViewById(R.id.dialog_sure);
        tvContent = view.findViewById(R.id.dialog_delete_room_content);
        tvTitle = view.findViewById(R.id.dialog_delete_room_title);
        tvSure.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        setContentView(view);
    }

    public void setOutSideCancel(boolean flag) {
        setCanceledOnTouchOutside(flag);
    }

    public void setText(String warnText) {
        tvContent.setText(warnText);
    }

    public void setText(String warnText, String btSure) {
        tvContent.setText(warnText);
        tvSure.setText(btSure);
    }

    public void setText(String warnText, String btSure, String btCancel) {
        tvContent.setText(warnText);
        tvSure.setText(btSure);
        tvCancel.setText(btCancel);
    }

    /**
     * Delegates the message and both button labels to the three-argument overload, then sets the
     * title.
     */
    public void setText(String title, String warnText, String btSure, String btCancel) {
        setText(warnText, btSure, btCancel);
        tvTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_cancel) {
            // A registered cancel handler replaces the default dismiss, so that handler must close
            // the dialog itself if it should close.
            if(canLis != null){
                canLis.cancelDialog();
            }else{
                dismiss();
            }
        } else if (id == R.id.dialog_sure) {
            // With no DelConfirmLis the sure button does nothing, and in every case the dialog
            // stays open here.
            if (lis != null)
                lis.delConfirmSure();
        }
    }


    public void setCancelDialogInterface(CancelDialogInterface canLis){
        this.canLis = canLis;
    }

    private CancelDialogInterface canLis;

    public interface CancelDialogInterface{
        void cancelDialog();
    }
}
