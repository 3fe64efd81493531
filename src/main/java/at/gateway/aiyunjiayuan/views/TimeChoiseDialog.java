/*
 * A time picker dialog with two PickerViews, one for hours 0 to 23 and one for minutes 0 to 59.
 * init inflates the layout, wires the buttons and picker listeners, then calls initTime, which
 * fills the pickers and reads their initial selection. Each picker's select callback keeps the
 * hour and min fields current. On confirm the dialog closes and reports the hour, the minute, a
 * zero-padded "HH:mm" string and the minutes since midnight to the registered TimeChoiseListener.
 */
package at.gateway.aiyunjiayuan.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.inter.TimeChoiseListener;

import java.util.ArrayList;
import java.util.List;

public class TimeChoiseDialog extends Dialog implements View.OnClickListener {
    private PickerView hourPic;
    private TextView tvTitle;
    private PickerView minPic;
    private Context context;
    private List<String> listHour = new ArrayList<>();
    private List<String> listMin = new ArrayList<>();
    private int hour;
    private int min;
    private TimeChoiseListener lis;

    public void setTimeChoiseListener(TimeChoiseListener lis) {
        this.lis = lis;
    }

    /**
     * The context field is assigned before init runs because init inflates the layout through it.
     */
    public TimeChoiseDialog(Context context) {
        super(context, R.style.wifiDialog);
        this.context = context;
        init();
    }

    /**
     * Needs hourPic and minPic already found, so it runs last in init. The lists are fields, so a
     * second call would append another 24 and 60 entries.
     */
    private void initTime() {
        for (int i = 0; i < 24; i++) {
            listHour.add(i + "");
        }
        for (int i = 0; i < 60; i++) {
            listMin.add(i + "");
        }
        hourPic.setItems(listHour);
        minPic.setItems(listMin);
        // Seeds hour and min from what each picker shows, so confirming without scrolling still
        // reports the visible time. The items are plain decimal strings, so parseInt cannot fail
        // on them.
        hour = Integer.parseInt(hourPic.getNowSelect());
        min = Integer.parseInt(minPic.getNowSelect());
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.time_choise_dialog, null, false);
        setContentView(view);
        hourPic = (PickerView) view.findViewById(R.id.hour_pic);
        minPic = (PickerView) view.findViewById(R.id.min_pic);
        tvTitle = (TextView) view.findViewById(R.id.tv_timelabel);
        view.findViewById(R.id.bt_cancel).setOnClickListener(this);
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
     * Writes to the layout's own title TextView rather than the window title.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                dismiss();
                break;
            case R.id.bt_sure:
                // The dialog is dismissed before the listener runs, and the listener is skipped
                // when none was set.
                dismiss();
                if (lis != null) {
                    // For example, hour 7 and min 5 give "07:05" and 7 * 60 + 5 = 425.
                    lis.choiseTime(hour, min, String.format("%02d:%02d", hour, min), hour * 60 + min);
                }
                break;
        }
    }


}
