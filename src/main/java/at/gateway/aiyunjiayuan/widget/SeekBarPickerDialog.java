/*
 * Bottom-anchored dialog for picking an integer within a range, using a seek bar, minus and plus
 * buttons, and confirm and close actions. The seek bar's progress runs from zero and is offset by
 * mMin. Button presses move curValue by mStep, clamped to the range, and push it into the bar. The
 * bar's change callback then recomputes curValue and refreshes the label, so curValue and the bar
 * stay in step. Confirming hands curValue to the optional listener and then cancels the dialog.
 */
package at.gateway.aiyunjiayuan.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;

public class SeekBarPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener,View.OnClickListener {
    private int mMin;
    private int mMax;
    private String title;
    private String symbol;
    private Context context;
    /**
     * This holds the selected value in real units, not seek-bar progress, and it is the value
     * reported on confirm.
     */
    private int curValue;
    private SeekBar mSeekbar;
    private TextView mValueView;
    private String mParamTypeStr;
    private OnParamSetListener mListener;
    private int mStep;

    /**
     * This uses defaults of value 0, range 0 to 100, step 1, no unit symbol and no listener.
     */
    public SeekBarPickerDialog(Context context) {
        this("设置参数","",context,0,0,100,1,null);
    }

    public SeekBarPickerDialog(Context context, OnParamSetListener onParamSetListener) {
        this("设置参数","",context,0,0,100,1,onParamSetListener);
    }

    public SeekBarPickerDialog(String title, String symbol, Context context, int value,
                               int min,int max ,int step, OnParamSetListener onParamSetListener) {
        super(context,R.style.executeDeviceParamDialog);
        this.title = title;
        this.symbol = symbol;
        this.context = context;
        this.curValue = value;
        this.mMin = min;
        this.mMax = max;
        this.mStep = step;
        this.mListener = onParamSetListener;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seekbar_picker_dialog);
        Window dialogWindow = getWindow();
        dialogWindow.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.DialogBottom);
        initView();
    }
    /**
     * This looks up views from the inflated layout, so it only works after onCreate has run. It
     * also replaces the title set in initView.
     */
    public void setParamTypeStr(String s) {
        this.mParamTypeStr = s;
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("设置" + mParamTypeStr);
        TextView tv_param_type = findViewById(R.id.tv_param_type);
        tv_param_type.setText("当前设置" + mParamTypeStr + ":");
    }

    public void setParamUnit(String s) {
        TextView tv_unit = findViewById(R.id.tv_unit);
        tv_unit.setText(s);
        tv_unit.setVisibility(View.VISIBLE);
    }

    @SuppressLint("ResourceAsColor")
    private void initView(){
        // Tapping the content area outside the controls dismisses the dialog.
        findViewById(R.id.rl_content).setOnClickListener(v -> SeekBarPickerDialog.this.cancel());

        TextView tv_min = findViewById(R.id.speed_min);
        tv_min.setText(mMin+"");
        TextView tv_max = findViewById(R.id.speed_max);
        tv_max.setText(mMax+"");
        ImageView iv_sub = findViewById(R.id.iv_sub);
        iv_sub.setOnClickListener(this);
        ImageView iv_plus = findViewById(R.id.iv_plus);
        iv_plus.setOnClickListener(this);
        TextView tv_sure = findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        TextView tv_close = findViewById(R.id.tv_close);
        tv_close.setOnClickListener(this);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(this.title);
        mValueView = findViewById(R.id.speed_value);
        mValueView.setText(this.curValue + this.symbol);
        mSeekbar = findViewById(R.id.seekbar);
        // The range is shifted to start at zero. With min 16, max 30 and value 20, the bar gets
        // max 14 and progress 4.
        this.mSeekbar.setMax(this.mMax - this.mMin);
        this.mSeekbar.setProgress(this.curValue - this.mMin);
        this.mSeekbar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_sub) {
            // This clamps rather than wraps. With min 0, step 5 and value 3, pressing minus gives
            // 0, not -2.
            if (this.curValue - mStep < mMin) {
                curValue = mMin;
            } else {
                this.curValue -= mStep;
            }
            // Setting the progress fires onProgressChanged, which rewrites curValue from the bar
            // and updates the label.
            this.mSeekbar.setProgress(this.curValue - this.mMin);
        } else if (id == R.id.iv_plus) {
            if (this.curValue + mStep > mMax) {
                this.curValue = mMax;
            } else {
                this.curValue += mStep;
            }
            this.mSeekbar.setProgress(this.curValue - this.mMin);
        } else if (id == R.id.tv_sure) {
            // With no listener, confirming just closes the dialog.
            if(this.mListener!=null){
                this.mListener.onParamSet(this.curValue);
            }
            this.cancel();
        } else if (id == R.id.tv_close) {
            this.cancel();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // This converts progress back to a value, so dragging moves in units of 1 regardless of
        // mStep.
        this.curValue = this.mMin + i;
        this.mValueView.setText(this.curValue + this.symbol);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public interface OnParamSetListener {
        void onParamSet(int curValue);
    }
}
