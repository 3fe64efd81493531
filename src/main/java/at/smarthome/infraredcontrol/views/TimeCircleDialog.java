/*
 * Shows a dialog around a TimeCircleView with a title and a submit button. The caller can preset
 * the dial with setCurrentTime and register a CallBack. Pressing submit passes the dial's current
 * value to that callback and then closes the dialog.
 */
package at.smarthome.infraredcontrol.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.infraredcontrol.R;

public class TimeCircleDialog extends Dialog {
    private Context mContext;
    private TimeCircleView timeCircleView;
    private TextView tvTitle;
    private Button btnSumbit;
    public TimeCircleDialog(@NonNull Context context) {
        this(context, R.style.wifiDialog);
    }

    public TimeCircleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // The layout is inflated without a parent and scaled by AutoUtils before the child views
        // are looked up, so the click listener is bound to the resized button.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_time_circle, null);
        AutoUtils.autoSize(view);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        timeCircleView = (TimeCircleView) view.findViewById(R.id.timeCircleView);
        btnSumbit = (Button) view.findViewById(R.id.btn_submit);
        btnSumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback registered, submit still closes the dialog and the chosen value
                // is dropped.
                if(callBack != null){
                    callBack.onSuccess(timeCircleView.getCurrentTime());
                }
                dismiss();
            }
        });
        setContentView(view);
    }

    /**
     * Forwards to the view, which redraws. Call this only after construction, since the view
     * exists only once init has run.
     */
    public void setCurrentTime(int time){
        timeCircleView.setCurrentTime(time);
    }

    public void setBtnColor(int color){
        btnSumbit.setBackgroundColor(color);
    }

    private CallBack callBack;

    public void setCallBack(CallBack c){
        callBack = c;
    }
    public interface CallBack{
        void onSuccess(int time);
    }
}
