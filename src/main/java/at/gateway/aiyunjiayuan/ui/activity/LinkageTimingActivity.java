/*
 * Picks a time of day and a set of week days and returns them as a single string. One checkbox per
 * name in the week_days array is added to the grid, so each box's child index is its day number.
 * The boxes and the 24-hour picker are pre-set from an incoming value. The done button reads the
 * boxes back in index order, insists on at least one day, and returns the value with RESULT_OK.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.TimePicker;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

/**
 * 定时条件: picks a time of day and the week days, and returns them in the "time" extra as
 * "0|*|*|minute|hour|days" (days "0,1,...,6" with 0 for Sunday, "*" for every day), the form the
 * timer event and the condition row read. An incoming "time" is shown first.
 */
public class LinkageTimingActivity extends ATActivityBase {
    private TimePicker timePicker;
    private GridLayout llWeek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkage_timing);
        MyTitleBar myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        timePicker = (TimePicker) findViewById(R.id.time_picker);
        llWeek = (GridLayout) findViewById(R.id.ll_week);
        timePicker.setIs24HourView(true);
        String[] days = getResources().getStringArray(R.array.week_days);
        String time = getIntent().getStringExtra("time");
        // With no incoming value, fields is null and every box starts checked. Otherwise at least
        // six pipe-separated fields are read: 3 is the minute, 4 the hour and 5 the days.
        String[] fields = TextUtils.isEmpty(time) ? null : time.split("\\|");
        for (int i = 0; i < days.length; i++) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(days[i]);
            // Wrapping both sides in commas matches whole day numbers; for example ",1,3,"
            // contains ",3," so box 3 is checked, while box 0 is not.
            checkBox.setChecked(fields == null || "*".equals(fields[5]) || ("," + fields[5] + ",").contains("," + i + ","));
            llWeek.addView(checkBox);
        }
        if (fields != null) {
            // The hour is field 4 and the minute field 3, the reverse of the order they appear in.
            timePicker.setHour(Integer.parseInt(fields[4]));
            timePicker.setMinute(Integer.parseInt(fields[3]));
        }
        myTitleBar.setTitle(getString(R.string.timing));
        myTitleBar.showRightButton(true);
        myTitleBar.setRightButtonText(getString(R.string.done));
        myTitleBar.setClickListener(() -> {
            StringBuilder week = new StringBuilder();
            for (int i = 0; i < llWeek.getChildCount(); i++) {
                if (((CheckBox) llWeek.getChildAt(i)).isChecked()) {
                    // Commas go only between entries, so Monday and Wednesday give "1,3". All
                    // seven checked gives "0,1,2,3,4,5,6", never "*".
                    week.append(week.length() == 0 ? "" : ",").append(i);
                }
            }
            if (week.length() == 0) {
                showToast(R.string.please_choose_week_day);
                return;
            }
            // For example 7:05 on Sunday and Saturday gives "0|*|*|05|07|0,6", with both numbers
            // padded to two digits.
            String value = "0|*|*|" + String.format("%02d", timePicker.getMinute()) + "|" + String.format("%02d", timePicker.getHour()) + "|" + week;
            setResult(RESULT_OK, getIntent().putExtra("time", value));
            finish();
        });
    }
}
