package at.smarthome.camera.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import at.smarthome.camera.R;
import at.smarthome.base.views.autolayout.util.AutoUtils;

/**
 * The camera module's password dialog (the app keeps a copy of it): a text field for a camera password that passes the trimmed text to a listener on
 * confirm.
 */
public class CameraInputPassDialog extends Dialog implements View.OnClickListener {

    private EditText editText;

    private OnConfirmPasswordListener onConfirmPasswordListener;

    private TextView tvTitle;

    private Context context;

    public CameraInputPassDialog(Context context) {
        super(context, R.style.wifiDialog);
        init(context);
        this.context = context;
    }

    private void init(final Context context) {
        View view = getLayoutInflater().inflate(R.layout.camera_pass_wrong_layout, null, false);
        AutoUtils.auto(view);
        view.findViewById(R.id.bt_release_bind).setOnClickListener(this);
        editText = (EditText) view.findViewById(R.id.new_password_et);
        tvTitle = (TextView) view.findViewById(R.id.tv_name);
        // Outside taps do not close it, but the back key does.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setContentView(view);
    }

    public void setTitle(String content) {
        if (tvTitle != null) {
            tvTitle.setText(content);
        }
    }

    public void setEditText(String content) {
        if (editText != null) {
            editText.setText(content);
        }
    }

    public void setEditHint(String content) {
        if (editText != null) {
            editText.setHint(content);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_release_bind:
                // Whitespace is trimmed, so a blank entry reaches the listener as an empty string.
                String pass = editText.getText().toString().trim();
                if (onConfirmPasswordListener != null) {
                    onConfirmPasswordListener.onConfirm(pass);
                }
                dismiss();
                break;
        }
    }

    /**
     * Clears the context and listener on every dismissal, so a listener must be set again before
     * each reuse.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        context = null;
        onConfirmPasswordListener = null;
    }

    public OnConfirmPasswordListener getOnConfirmPasswordListener() {
        return onConfirmPasswordListener;
    }

    public void setOnConfirmPasswordListener(OnConfirmPasswordListener onConfirmPasswordListener) {
        this.onConfirmPasswordListener = onConfirmPasswordListener;
    }

    public interface OnConfirmPasswordListener {
        void onConfirm(String newPass);
    }
}
