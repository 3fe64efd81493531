/*
 * Dialog for picking an audio source from five buttons; a press passes the matching string to the
 * SrcChoiseResult set with setSrcChoiseResult and closes the dialog.
 */
package at.gateway.aiyunjiayuan.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import at.gateway.aiyunjiayuan.R;

public class MusicSrcDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional; when null, clicks still close the dialog but report nothing.
     */
    private SrcChoiseResult result;

    public MusicSrcDialog(Context context) {
        super(context, R.style.wifiDialog);
        init(context);
    }

    private void init(Context context) {
        View v = getLayoutInflater().inflate(R.layout.music_src_dialog_layout,null,false);
        v.findViewById(R.id.bt_bluetooth).setOnClickListener(this);
        v.findViewById(R.id.bt_radio).setOnClickListener(this);
        v.findViewById(R.id.bt_dvd).setOnClickListener(this);
        v.findViewById(R.id.bt_mp3).setOnClickListener(this);
        v.findViewById(R.id.bt_network).setOnClickListener(this);
        setContentView(v);
    }

    public void setSrcChoiseResult(SrcChoiseResult result){
        this.result = result;
    }

    @Override
    public void onClick(View v) {

        // Button ids map to bluetooth, radio, dvd, mp3 and network, in that order.
        switch (v.getId()) {
            case R.id.bt_bluetooth:
                if(result != null){
                    result.srcChoiseResult("bluetooth");
                }
                break;
            case R.id.bt_radio:
                if(result != null){
                    result.srcChoiseResult("radio");
                }
                break;
            case R.id.bt_dvd:
                if(result != null){
                    result.srcChoiseResult("dvd");
                }
                break;
            case R.id.bt_mp3:
                if(result != null){
                    result.srcChoiseResult("mp3");
                }
                break;
            case R.id.bt_network:
                if(result != null){
                    result.srcChoiseResult("network");
                }
                break;
        }
        // Dismissal follows every choice, whether or not a callback is registered.
        dismiss();
    }

    /**
     * Implemented by the caller to receive the chosen source string, one of the five listed beside
     * the method.
     */
    public interface SrcChoiseResult {
        void srcChoiseResult(String type);// mp3 network radio dvd bluetooth
    }
}
