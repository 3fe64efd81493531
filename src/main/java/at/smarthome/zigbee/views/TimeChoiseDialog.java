/*
 * A time picker dialog with one wheel for hours and one for minutes. It keeps the chosen hour and
 * minute as ints and reports them when the sure button is pressed. The wheels are filled with
 * zero-padded strings, "00" to "23" and "00" to "59", and each selection is parsed back into an
 * int. setSelect presets both wheels and the fields together.
 */
package at.smarthome.zigbee.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import at.smarthome.base.views.PickerView;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.inter.TimeChoiseListener;

import java.util.ArrayList;
import java.util.List;

public class TimeChoiseDialog extends Dialog implements View.OnClickListener {
    private PickerView hourPic;
    private PickerView minPic;
    private List<String> listHour = new ArrayList<>();
    private List<String> listMin = new ArrayList<>();
    private Context context;
    private TimeChoiseListener lis;
    private TextView tvTitle;
    /**
     * Start as the time the pickers open on (set in initTime) and follow each selection or
     * setSelect, so confirming at once gives the time shown.
     */
    private int hour, min;

    public TimeChoiseDialog(Context context) {
        super(context, R.style.wifiDialog);
        this.context = context;
        init();
    }

    public void setTimeChoiseListener(TimeChoiseListener lis) {
        this.lis = lis;
    }

    /**
     * Values below 10 get a leading zero so every item is two characters wide. This is the text
     * that onSelect later hands to Integer.parseInt.
     */
    private void initTime() {
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                listHour.add("0" + i);
            } else {
                listHour.add("" + i);
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                listMin.add("0" + i);
            } else {
                listMin.add("" + i);
            }
        }
        hourPic.setItems(listHour);
        minPic.setItems(listMin);
        hour = Integer.parseInt(hourPic.getNowSelect());
        min = Integer.parseInt(minPic.getNowSelect());
    }

    /**
     * The pickers must be looked up before initTime runs, because initTime fills them and reads
     * their current selection.
     */
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.zigbee_time_choise_dialog, null, false);
        setContentView(view);
        AutoUtils.autoSize(view);
        hourPic = (PickerView) view.findViewById(R.id.hour_pic);
        minPic = (PickerView) view.findViewById(R.id.min_pic);
        tvTitle = (TextView) view.findViewById(R.id.tv_timelabel);
        view.findViewById(R.id.bt_sure).setOnClickListener(this);
        minPic.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                min = Integer.parseInt(text);
            }
        });
        hourPic.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                hour = Integer.parseInt(text);
            }
        });
        initTime();

    }


    /**
     * Both strings are parsed with Integer.parseInt, so "07" gives 7 and non-numeric text throws
     * NumberFormatException. The original strings are passed to the pickers.
     */
    public void setSelect(String hour, String min) {
        this.min = Integer.parseInt(min);
        this.hour = Integer.parseInt(hour);
        hourPic.setSelected(hour);
        minPic.setSelected(min);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the listener runs. The listener gets the hour, the minute, a
        // zero-padded "HH:mm" label and the minutes since midnight. For example, 7 and 5 give
        // "07:05" and 7 * 60 + 5 = 425.
        if (v.getId() == R.id.bt_sure) {
            dismiss();
            if (lis != null) {
                lis.choiseTime(hour, min, String.format("%02d:%02d", hour, min), hour * 60 + min);
            }
        }
    }
}
