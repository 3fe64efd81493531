/*
 * Shows a confirmation dialog. The message and an optional confirm label are set before it is
 * shown. onCreate builds the view and routes both buttons to onClick, which dismisses the dialog
 * and tells the listener whether the confirm button was pressed.
 */
package at.smarthome.xiongzhoucamera.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import at.smarthome.xiongzhoucamera.R;

/**
 * Confirmation dialog: a message with a cancel and a confirm button; the listener learns which one
 * was pressed.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {
    private final String content;
    private final OnCloseListener listener;
    private String positiveName;

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    /**
     * Returns this for chaining. The label only takes effect if it is set before the first show,
     * because onCreate reads it then.
     */
    public CommomDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        // A tap outside does not close the dialog; only the two buttons report to the listener.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        TextView submit = (TextView) findViewById(R.id.dialog_sure);
        if (positiveName != null) {
            submit.setText(positiveName);
        }
        submit.setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, then reports. confirm is true only for dialog_sure, so any other
        // clicked view counts as cancel.
        dismiss();
        if (listener != null) {
            listener.onClick(this, v.getId() == R.id.dialog_sure);
        }
    }
}
