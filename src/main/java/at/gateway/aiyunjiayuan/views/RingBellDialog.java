/*
 * Shows a ringing dialog with a bell image and a line image that shake while it is showing. Only
 * the ignore button has a click handler, and it dismisses the dialog.
 */
package at.gateway.aiyunjiayuan.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;

public class RingBellDialog extends Dialog{

    private ImageView mIvBell,mIvLine;
    private TextView mTvOpenDoor,mTvIgnore;
    public RingBellDialog(Context context) {
        super(context, R.style.wifiDialog);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ringbell, null, false);
        view.findViewById(R.id.tv_ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvOpenDoor = view.findViewById(R.id.tv_opendoor);
        mIvBell = view.findViewById(R.id.iv_bell);
        mIvLine = view.findViewById(R.id.iv_line);
        // Fixes the content width at 903 raw pixels whatever the screen density; the height wraps
        // the content.
        setContentView(view,new LinearLayout.LayoutParams(903, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        super.show();
        Animation animation= AnimationUtils.loadAnimation(getContext(),R.anim.shake_bell);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        mIvBell.startAnimation(animation);


        Animation animationLine= AnimationUtils.loadAnimation(getContext(),R.anim.shake_bell_line);
        animationLine.setRepeatCount(Animation.INFINITE);
        animationLine.setRepeatMode(Animation.REVERSE);
        mIvLine.startAnimation(animationLine);
    }
}
