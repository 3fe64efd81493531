/*
 * Shows a two-button dialog whose text states a count passed to showDialog; either button
 * dismisses the dialog and then reports the choice to the optional listener.
 */
package at.gateway.aiyunjiayuan.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.inter.MyDialogClickListener;

public class BindDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * Optional; when null, both buttons only dismiss.
     */
    private MyDialogClickListener lis;
    private TextView tvShiNeiJi;

    public BindDialog(Context context) {
        super(context, R.style.wifiDialog);
        this.context = context;
        init();
    }

    public void setMyDialogClickListener(MyDialogClickListener lis){
        this.lis = lis;
    }

    private void init() {
        View view = getLayoutInflater().inflate(R.layout.shineiji_bind_dialog, null, false);
        tvShiNeiJi = (TextView) view.findViewById(R.id.tv_shineiji);
        view.findViewById(R.id.bt_notbind).setOnClickListener(this);
        view.findViewById(R.id.bt_bind).setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // bt_bind maps to releaseBindSure and bt_notbind to releaseBindCancel; the listener runs
        // after dismiss.
        switch (v.getId()) {
            case R.id.bt_bind:
                dismiss();
                if(lis != null){
                    lis.releaseBindSure();
                }
                break;
            case R.id.bt_notbind:
                dismiss();
                if(lis != null){
                    lis.releaseBindCancel();
                }
                break;
            default:
                break;
        }
    }

    public void showDialog(int count) {
        // Text is the u_have_ string, the count and the not_deal_friend string joined by single
        // spaces, so count 3 puts " 3 " between the two strings.
        tvShiNeiJi.setText(context.getString(R.string.u_have_) +" "+ count + " " + context.getString(R.string.not_deal_friend));
        show();
    }

}
