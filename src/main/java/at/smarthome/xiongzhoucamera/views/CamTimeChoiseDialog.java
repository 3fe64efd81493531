/*
 * Shows a dialog with two picker wheels, each filled with 24 labels "0:00" through "23:00", and
 * passes the two selected strings to a listener when the confirm button is pressed. The
 * constructor inflates the layout, wires the buttons and picker callbacks, then fills the pickers,
 * and the latest selections wait in hour and min until confirm.
 */
package at.smarthome.xiongzhoucamera.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import at.smarthome.base.views.PickerView;
import at.smarthome.xiongzhoucamera.R;
import at.smarthome.xiongzhoucamera.inter.TimeChoiseListener2;

import java.util.ArrayList;
import java.util.List;

public class CamTimeChoiseDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private PickerView hourPic;
    private PickerView minPic;
    private List<String> listHour = new ArrayList<>();
    private List<String> listMin = new ArrayList<>();
    private String hour;
    private String min;
    private TimeChoiseListener2 lis;
    private TextView tvTitle;

    public CamTimeChoiseDialog(Context context){
        super(context, R.style.wifiDialog);
        this.context = context;
        // init runs here, so tvTitle and both pickers exist before any setTitle call or click.
        init();
    }

    public void setTimeChoiseListener(TimeChoiseListener2 listener){
        this.lis = listener;
    }

    /**
     * Each label is the integer followed by ":00", so i = 7 gives "7:00" and each list ends up
     * with 24 entries. It is run only once, from init; a second call would append another 24 to
     * each list.
     */
    private void initTime() {
        for (int i = 0; i < 24; i++) {
            listHour.add(i + ":" + "00");
        }
        for (int i = 0; i < 24; i++) {
            listMin.add(i + ":" + "00");
        }

        hourPic.setItems(listHour);
        minPic.setItems(listMin);
        hour = hourPic.getNowSelect();
        min = minPic.getNowSelect();
    }

    private void init(){
        View v = LayoutInflater.from(context).inflate(R.layout.cam_time_choise_dialog, null, false);
        setContentView(v);

        hourPic = (PickerView)v.findViewById(R.id.hour_pic);
        minPic = (PickerView)v.findViewById(R.id.min_pic);
        tvTitle = (TextView)v.findViewById(R.id.tv_timelabel);
        v.findViewById(R.id.bt_cancel).setOnClickListener(this);
        v.findViewById(R.id.bt_sure).setOnClickListener(this);

        // hour and min start as the values the pickers open on (set in initTime) and follow each
        // turn through these callbacks.
        minPic.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                min = text;
            }
        });
        hourPic.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                hour = text;
            }
        });

        // initTime runs after the listeners are attached and reads each picker's current selection
        // itself, so hour and min hold real values even if the user never turns a wheel.
        initTime();
    }

    /**
     * Because it takes a String, this overloads Dialog's setTitle instead of overriding it: a
     * CharSequence that is not a String reaches Dialog's version and leaves tvTitle unchanged.
     */
    public void setTitle(String title){
        tvTitle.setText(title);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.bt_cancel){
            dismiss();
        }else if(id == R.id.bt_sure){
            // The dialog closes before the listener is called. With no listener, confirm only
            // closes the dialog, and cancel never reports anything.
            dismiss();
            if(lis != null)
                lis.choiseTime(hour,min);
        }
    }
}
