/*
 * Asks for a password in a dialog and gives the trimmed text to a listener when the confirm button
 * is pressed, then closes. dismiss drops both the context and the listener, so after any dismissal
 * a listener must be set again before a later confirm reports anything.
 */
package at.smarthome.xiongzhoucamera.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.xiongzhoucamera.R;

public class XZCameraPassDialog extends Dialog implements View.OnClickListener {

    private EditText editText;
    private TextView tvTitle;
    private Context context;
    private OnConfirmPasswordListener onConfirmPasswordListener;

    public XZCameraPassDialog(Context context) {
        super(context, R.style.wifiDialog);
        init(context);
        // context is assigned after init, which needs only the Dialog's own inflater.
        this.context = context;
    }

    private void init(Context context) {
        View view = getLayoutInflater().inflate(R.layout.dialog_xz_wifi_password, null, false);
        AutoUtils.auto(view);
        view.findViewById(R.id.bt_release_bind).setOnClickListener(this);
        editText = (EditText) view.findViewById(R.id.new_password_et);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        // A touch outside the dialog does not close it, but the back key does, and that cancel
        // also goes through the overridden dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setContentView(view);
    }

    public void setTitle(String title) {
        if (tvTitle != null)
            tvTitle.setText(title);
    }

    public void setEditText(String string) {
        if (editText != null)
            editText.setText(string);
    }

    public void setEditHint(String string) {
        if (editText != null)
            editText.setHint(string);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_release_bind) {
            // Surrounding spaces are removed, so input made only of spaces arrives as an empty
            // string.
            String pass = editText.getText().toString().trim();
            // The listener is called before dismiss because dismiss sets it to null.
            if (onConfirmPasswordListener != null) {
                onConfirmPasswordListener.onConfirm(pass);
            }
            dismiss();
        }
    }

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
        void onConfirm(String password);
    }
}
