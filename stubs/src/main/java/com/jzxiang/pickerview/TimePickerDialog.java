// Stand-in for TimePickerDialog (com.jzxiang.pickerview.TimePickerDialog): a dialog with a number wheel for
// each field of its type (year, month, day, hour, minute) between the given minimum and maximum, which hands
// the picked time to its callback on "sure". Colours and text size of the wheels stay the platform's.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerDialog extends DialogFragment {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private Builder config = new Builder();
    private final List<NumberPicker> wheels = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(clamp(config.current));
        Calendar min = Calendar.getInstance(), max = Calendar.getInstance();
        min.setTimeInMillis(config.min);
        max.setTimeInMillis(config.max);
        int count = config.type == Type.YEAR_MONTH ? 2 : config.type == Type.YEAR_MONTH_DAY ? 3 : 5;
        String[] units = {config.yearText, config.monthText, config.dayText, config.hourText, config.minuteText};
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        wheels.clear();
        for (int i = 0; i < count; i++) {
            NumberPicker wheel = new NumberPicker(context);
            // In this stub only the year wheel follows the minimum and maximum: month, day, hour
            // and minute always span their full range and the picked time is clamped only on
            // "sure", whereas the library narrows those wheels in the boundary years.
            wheel.setMinValue(i == 0 ? min.get(Calendar.YEAR) : i == 1 || i == 2 ? 1 : 0);
            wheel.setMaxValue(i == 0 ? max.get(Calendar.YEAR) : i == 1 ? 12 : i == 2 ? 31 : i == 3 ? 23 : 59);
            wheel.setValue(current.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            wheel.setWrapSelectorWheel(config.cyclic);
            wheel.setOnValueChangedListener((picker, oldValue, newValue) -> fitDays());
            wheels.add(wheel);
            row.addView(wheel);
            TextView unit = new TextView(context);
            unit.setText(units[i]);
            row.addView(unit);
        }
        fitDays();
        return new AlertDialog.Builder(context).setTitle(config.title).setView(row)
                .setPositiveButton(config.sure, (dialog, which) -> {
                    if (config.callBack != null) config.callBack.onDateSet(this, clamp(picked().getTimeInMillis()));
                })
                .setNegativeButton(config.cancel, null)
                .create();
    }

    /** The day wheel ends at the picked month's last day. */
    private void fitDays() {
        if (wheels.size() < 3) return;
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(wheels.get(0).getValue(), wheels.get(1).getValue() - 1, 1);
        wheels.get(2).setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Calendar picked() {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < wheels.size(); i++) picked.set(FIELDS[i], wheels.get(i).getValue() - (i == 1 ? 1 : 0));
        return picked;
    }

    private long clamp(long millis) {
        return Math.max(config.min, Math.min(config.max, millis));
    }

    public static class Builder {
        private OnDateSetListener callBack;
        private String cancel = "取消", sure = "确定", title = "";
        private String yearText = "年", monthText = "月", dayText = "日", hourText = "时", minuteText = "分";
        private Type type = Type.ALL;
        private boolean cyclic = true;
        private long min = 0, max = Long.MAX_VALUE, current = System.currentTimeMillis();

        public Builder setCallBack(OnDateSetListener callBack) { this.callBack = callBack; return this; }

        public Builder setCancelStringId(String cancel) { this.cancel = cancel; return this; }

        public Builder setSureStringId(String sure) { this.sure = sure; return this; }

        public Builder setTitleStringId(String title) { this.title = title; return this; }

        public Builder setYearText(String text) { yearText = text; return this; }

        public Builder setMonthText(String text) { monthText = text; return this; }

        public Builder setDayText(String text) { dayText = text; return this; }

        public Builder setHourText(String text) { hourText = text; return this; }

        public Builder setMinuteText(String text) { minuteText = text; return this; }

        public Builder setType(Type type) { this.type = type; return this; }

        public Builder setCyclic(boolean cyclic) { this.cyclic = cyclic; return this; }

        public Builder setMinMillseconds(long min) { this.min = min; return this; }

        public Builder setMaxMillseconds(long max) { this.max = max; return this; }

        public Builder setCurrentMillseconds(long current) { this.current = current; return this; }

        /**
         * These four setters ignore their argument in this stub, unlike the library, which applies
         * the colour to its title bar and wheels and the size to the wheel text.
         */
        public Builder setThemeColor(int color) { return this; }

        public Builder setWheelItemTextNormalColor(int color) { return this; }

        public Builder setWheelItemTextSelectorColor(int color) { return this; }

        public Builder setWheelItemTextSize(int size) { return this; }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.config = this;
            return dialog;
        }
    }
}
