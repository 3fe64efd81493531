/*
 * Shows a dialog with a title, a name, an image and two buttons, and forwards each button tap to a
 * MyDialogClickListener. show sets the image in one of two ways: a flag picks one of two built-in
 * pictures, or the caller passes a resource id. The name text is set just before the dialog
 * appears.
 */
package at.smarthome.base.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.R;
import at.smarthome.base.inter.MyDialogClickListener;

public class ReleaseBindDialog extends Dialog implements View.OnClickListener {
    private MyDialogClickListener lis;
    private ImageView img;
    private TextView tvName;
    private TextView vTitle;

    public ReleaseBindDialog(Context context) {
        super(context, R.style.wifiDialog);
        initView(context);
    }

    public void setMyDialogClickListener(MyDialogClickListener lis) {
        this.lis = lis;
    }

    private void initView(Context context) {
        // The child views are found on the inflated view itself before it becomes the dialog's
        // content.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.release_bind_dialog, null, false);
        view.findViewById(R.id.bt_notbind).setOnClickListener(this);
        view.findViewById(R.id.bt_bind).setOnClickListener(this);
        vTitle = (TextView) view.findViewById(R.id.tv_title);
        tvName = (TextView) view.findViewById(R.id.tv_shineiji);
        img = (ImageView) view.findViewById(R.id.img_title);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_notbind) {
            // Neither button dismisses the dialog; closing it is left to the listener, and with no
            // listener set a tap does nothing.
            if (lis != null)
                lis.releaseBindCancel();
        } else if (id == R.id.bt_bind) {
            if (lis != null)
                lis.releaseBindSure();
        }
    }

    public void show(boolean isZb, String name) {
        tvName.setText(name);
        // True picks one built-in image and false picks the other.
        if (isZb) {
            img.setImageResource(R.drawable.shebei_jiechu_xietiaoqi);
        } else {
            img.setImageResource(R.drawable.shebei_jiechu_shineiji);
        }

        super.show();
    }

    public void setvTitle(String str) {
        vTitle.setText(str);
    }

    public void show(int imgRes, String name) {
        img.setImageResource(imgRes);
        tvName.setText(name);
        super.show();
    }
}
