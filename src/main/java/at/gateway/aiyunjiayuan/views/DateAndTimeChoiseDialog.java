/*
 * Shows a dialog of five pickers for year, month, day, hour and minute, and reports the chosen
 * values through a DateTimeChoiseListener. Construction inflates the layout and hooks each
 * picker's onSelect to overwrite its int field. It then fills the pickers and seeds those fields
 * from their current selections. The confirm button formats the fields and hands them to the
 * listener.
 */
package at.gateway.aiyunjiayuan.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.inter.DateTimeChoiseListener;

import java.util.ArrayList;
import java.util.List;

public class DateAndTimeChoiseDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private PickerView hourPic, minPic, yearPic, monthPic, dayPic;

    private List<String> listYear = new ArrayList<>();
    private List<String> listMonth = new ArrayList<>();
    private List<String> listDay = new ArrayList<>();
    private List<String> listHour = new ArrayList<>();
    private List<String> listMin = new ArrayList<>();
    /**
     * Stays null until setTimeChoiseListener is called; with no listener, confirm just dismisses.
     */
    private DateTimeChoiseListener lis;
    /**
     * These start at the values the pickers show, follow onSelect, and the confirm button reports
     * whatever they hold.
     */
    private int min, hour, day, month, year;
    private TextView tvTitle;

    public DateAndTimeChoiseDialog(Context context) {
        super(context, R.style.wifiDialog);
        this.context = context;
        init();
    }

    public void setTimeChoiseListener(DateTimeChoiseListener lis) {
        this.lis = lis;
    }

    private void initTime() {
        // Years run from 2018 to 2030 inclusive, 13 items.
        for (int i = 2018; i <= 2030; i++) {
            listYear.add(i + "");
        }
        // Month items run from 01 to 12, and the selected text is passed on as that number.
        for (int i = 1; i <= 12; i++) {
            listMonth.add(String.format("%02d", i));
        }
        // Days always run from 01 to 31, whatever month or year is picked.
        for (int i = 1; i <= 31; i++) {
            listDay.add(String.format("%02d", i));
        }
        for (int i = 0; i < 24; i++) {
            listHour.add(String.format("%02d", i));
        }
        for (int i = 0; i < 60; i++) {
            listMin.add(String.format("%02d", i));
        }

        yearPic.setItems(listYear);
        monthPic.setItems(listMonth);
        dayPic.setItems(listDay);
        hourPic.setItems(listHour);
        minPic.setItems(listMin);
        // Once the items are set, year starts at index 0, which is 2018; the other fields parse
        // whatever each picker reports as selected, so they match the screen before any scroll.
        yearPic.setSelected(0);
        year = Integer.parseInt(yearPic.getNowSelect());
        month = Integer.parseInt(monthPic.getNowSelect());
        day = Integer.parseInt(dayPic.getNowSelect());
        hour = Integer.parseInt(hourPic.getNowSelect());
        min = Integer.parseInt(minPic.getNowSelect());

    }

    private void init() {
        View v = LayoutInflater.from(context).inflate(R.layout.date_time_choise_dialog, null, false);
        AutoUtils.auto(v);
        setContentView(v);
        hourPic = (PickerView) v.findViewById(R.id.hour_pic);
        minPic = (PickerView) v.findViewById(R.id.min_pic);
        yearPic = (PickerView) v.findViewById(R.id.year_pic);
        monthPic = (PickerView) v.findViewById(R.id.month_pic);
        dayPic = (PickerView) v.findViewById(R.id.day_pic);
        tvTitle = (TextView) v.findViewById(R.id.tv_timelabel);
        v.findViewById(R.id.bt_cancel).setOnClickListener(this);
        v.findViewById(R.id.bt_sure).setOnClickListener(this);

        // Each listener parses the picker's zero-padded text, so "07" becomes 7.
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
        yearPic.setSelected(0);
        yearPic.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                year = Integer.parseInt(text);
            }
        });
        monthPic.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                month = Integer.parseInt(text);
            }
        });
        dayPic.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                day = Integer.parseInt(text);
            }
        });

        // initTime runs only from here, once per dialog, so the item lists are filled once and the
        // listeners are already attached when the items arrive.
        initTime();
    }

    public void setTitle(String title) {
        // tvTitle is looked up in init, so this works as soon as the dialog is constructed.
        tvTitle.setText(title);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Cancel dismisses without notifying the listener.
        switch (v.getId()) {
            case R.id.bt_cancel:
                dismiss();
                break;
            case R.id.bt_sure:
                dismiss();
                if (lis != null) {
                    // The dialog is dismissed before the listener runs; e.g. 2018, 3, 5, 7, 9
                    // gives "2018/03/05 07:09", passed along with the separate numbers.
                    String timeStr = String.format("%d/%02d/%02d %02d:%02d", year, month, day, hour, min);
                    lis.choiseTime(year, month, day, hour, min, timeStr);
                }
                break;
        }
    }
}
