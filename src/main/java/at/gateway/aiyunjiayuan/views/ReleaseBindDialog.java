/*
 * Shows a confirmation dialog with a title image, a device name and two buttons, and forwards
 * button taps to a MyDialogClickListener. The view is inflated once in the constructor. Each show
 * overload fills the image and name and then calls the base show, so the dialog is always
 * displayed with fresh content.
 */
package at.gateway.aiyunjiayuan.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.inter.MyDialogClickListener;

public class ReleaseBindDialog extends Dialog implements View.OnClickListener{
    /**
     * Optional; taps are ignored while it is null. onClick never dismisses the dialog itself, so
     * closing it is left to the listener.
     */
    private MyDialogClickListener lis;
    public ReleaseBindDialog(Context context) {
        super(context, R.style.wifiDialog);
        initView(context);
    }

    public void setMyDialogClickListener(MyDialogClickListener l){
        lis = l;
    }
    private ImageView img;
    private TextView tvName;
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.release_bind_dialog, null,
                false);
        view.findViewById(R.id.bt_notbind).setOnClickListener(this);
        view.findViewById(R.id.bt_bind).setOnClickListener(this);
        tvName = view.findViewById(R.id.tv_shineiji);
        img = view.findViewById(R.id.img_title);
        setContentView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_bind:
                if(lis != null){
                    lis.releaseBindSure();
                }
                break;
            case R.id.bt_notbind:
                if(lis != null){
                    lis.releaseBindCancel();
                }
                break;
        }
    }

    public void show(boolean isZb, String name) {
        tvName.setText(name);
        // isZb chooses between two built-in images. The other overload accepts any drawable
        // resource id instead.
        if(isZb){
            img.setImageResource(R.drawable.shebei_jiechu_xietiaoqi);
        }else{
            img.setImageResource(R.drawable.shebei_jiechu_shineiji);
        }
        super.show();
    }

    public void show(int res, String name) {
        img.setImageResource(res);
        tvName.setText(name);
        super.show();
    }
}
