/*
 * Shows a dialog with two pickers, hours 00–23 and minutes 00–59, and reports the chosen time when
 * the confirm button is tapped. The constructor inflates the layout, registers the picker
 * listeners and fills the pickers at once, so setSelect and setTitle can be called right after
 * construction. The hour and min fields are the shared state: initTime, the two onSelect callbacks
 * and setSelect write them, and onClick reads them to build the result for the listener.
 */
package at.smarthome.shineiji.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import at.smarthome.base.views.PickerView;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.inter.TimeChoiseListener;

import java.util.ArrayList;
import java.util.List;

public class TimeChoiseDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private PickerView hourPic, minPic;
    private List<String> listHour = new ArrayList<>(), listMin = new ArrayList<>();
    /**
     * Both fields start as the time the pickers open on (set in initTime) and follow each picker
     * selection or setSelect call, so confirming without touching the pickers gives the time shown.
     */
    private int hour, min;
    private TimeChoiseListener lis;
    private TextView tvTitle;

    public TimeChoiseDialog(Context c) {
        super(c, R.style.wifiDialog);
        context = c;
        init();
    }

    public void setTimeChoiseListener(TimeChoiseListener l) {
        lis = l;
    }

    private void initTime() {

        // Single digits get a leading zero, so the labels run "00".."23" and "00".."59".
        // Integer.parseInt accepts the leading zero, so "07" parses back to 7.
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
        // This runs after setItems, so it reads whatever selection the picker holds once it has
        // its items.
        hour = Integer.parseInt(hourPic.getNowSelect());
        min = Integer.parseInt(minPic.getNowSelect());
    }

    private void init() {

        View v = LayoutInflater.from(context).inflate(R.layout.time_choise_dialog, null, false);
        setContentView(v);
        AutoUtils.autoSize(v);
        hourPic = (PickerView) v.findViewById(R.id.hour_pic);
        minPic = (PickerView) v.findViewById(R.id.min_pic);
        tvTitle = (TextView) v.findViewById(R.id.tv_timelabel);
        v.findViewById(R.id.bt_sure).setOnClickListener(this);
        // The listeners are set before initTime fills the pickers, so later selections always
        // reach the fields.
        minPic.setOnSelectListener(new PickerView.onSelectListener() {

            //监听选中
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
     * m is parsed before h. A non-numeric m throws before anything changes, but a non-numeric h
     * throws after min has already been updated and before the pickers move.
     */
    public void setSelect(String h, String m) {
        min = Integer.parseInt(m);
        hour = Integer.parseInt(h);
        hourPic.setSelected(h);
        minPic.setSelected(m);
    }

    public void setTitle(String s) {
        tvTitle.setText(s);
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_sure) {
            // The dialog is dismissed before the listener runs, so the callback sees it already
            // closed.
            dismiss();
            if (lis != null) {
                // For hour 7 and min 5 this passes 7, 5, "07:05" and 425, the minutes since
                // midnight (7*60+5).
                lis.choiseTime(hour, min, String.format("%02d:%02d", hour, min), hour * 60 + min);
            }
        }
    }


}
