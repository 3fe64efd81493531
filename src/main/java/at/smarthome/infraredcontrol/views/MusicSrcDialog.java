/*
 * Offers five source buttons. A tap reports one fixed source string to the SrcChoiseResult
 * callback, when set, and then dismisses the dialog.
 */
package at.smarthome.infraredcontrol.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import at.smarthome.infraredcontrol.R;

public class MusicSrcDialog extends Dialog implements View.OnClickListener {

    /**
     * May stay null; the dialog then only closes on a tap.
     */
    private SrcChoiseResult result;

    public MusicSrcDialog(Context context) {
        super(context, R.style.wifiDialog);

        init(context);
    }

    private void init(Context context) {
        View view = getLayoutInflater().inflate(R.layout.music_src_dialog_layout, null, false);

        // Each button routes to the shared onClick, which maps its view id to a source string.
        view.findViewById(R.id.bt_bluetooth).setOnClickListener(this);
        view.findViewById(R.id.bt_radio).setOnClickListener(this);
        view.findViewById(R.id.bt_dvd).setOnClickListener(this);
        view.findViewById(R.id.bt_mp3).setOnClickListener(this);
        view.findViewById(R.id.bt_network).setOnClickListener(this);

        setContentView(view);
    }

    public void setSrcChoiseResult(SrcChoiseResult result) {
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bt_bluetooth) {
            if (result != null) {
                result.srcChoiseResult("bluetooth");
            }
        } else if (i == R.id.bt_radio) {
            if (result != null) {
                result.srcChoiseResult("radio");
            }
        } else if (i == R.id.bt_dvd) {
            if (result != null) {
                result.srcChoiseResult("dvd");
            }
        } else if (i == R.id.bt_mp3) {
            if (result != null) {
                result.srcChoiseResult("mp3");
            }
        } else if (i == R.id.bt_network) {
            if (result != null) {
                result.srcChoiseResult("network");
            }
        }
        // Reached after every branch, so a single tap always closes the dialog.
        dismiss();
    }

    /**
     * Receives one of "bluetooth", "radio", "dvd", "mp3" or "network".
     */
    public interface SrcChoiseResult {
        void srcChoiseResult(String src);
    }
}
