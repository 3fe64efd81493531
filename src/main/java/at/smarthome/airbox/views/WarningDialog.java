/*
 * The constructor inflates the layout and wires OK to dismiss, so the dialog works right after
 * construction. setContent only changes the text and may be called before or after show.
 */
package at.smarthome.airbox.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import at.smarthome.airbox.R;

/**
 * A small dialog with a warning text and an OK button that closes it.
 */
public class WarningDialog extends Dialog {
    private final TextView tvContent;

    public WarningDialog(Context context) {
        super(context, R.style.wifiDialog);
        setContentView(R.layout.dialog_airbox_warning);
        tvContent = findViewById(R.id.tv_content);
        findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }
}
