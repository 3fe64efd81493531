/*
 * Call setList, and setParkPosition if needed, before the dialog is shown, because onCreateDialog
 * reads them once to build the wheel. The builder returned by build supplies the title, the two
 * button texts and whether the wheel wraps. Receivers on the default EventBus tell this pick apart
 * by its tag string, and the number they get is the index into the list that was passed in.
 */
package at.gateway.aiyunjiayuan.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.NumberPicker;

import at.gateway.aiyunjiayuan.db.EventInteger;

import com.jzxiang.pickerview.listener.OnDateSetListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with one wheel of texts (rooms, car parks, alert types), built like the time
 * picker. On "sure" the wheel's position is posted as EventInteger("AddNewVisitorSubscribeActivity",
 * position). A room list opens on its first entry, any other list on the park position.
 */
public class SlideFromBottomDialog extends DialogFragment {
    /**
     * A dialog created with new, not through build, keeps these default button texts and an empty
     * title.
     */
    private Builder config = new Builder();
    /**
     * setList stores the caller's list itself, and onCreateDialog reads whatever it holds at that
     * time.
     */
    private List<String> list = new ArrayList<>();
    private boolean isRoom;
    /**
     * This is read only for lists that are not rooms.
     */
    private int parkPosition;

    public void setList(List<String> list, boolean isRoom) {
        this.list = list;
        this.isRoom = isRoom;
    }

    public void setParkPosition(int parkPosition) {
        this.parkPosition = parkPosition;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        NumberPicker wheel = new NumberPicker(getActivity());
        wheel.setMinValue(0);
        // An empty list keeps the maximum at 0 rather than -1, so the range stays valid. A list of
        // three entries gives the range 0..2.
        wheel.setMaxValue(Math.max(0, list.size() - 1));
        // When the list is empty the labels are null, so the wheel shows the bare number 0.
        wheel.setDisplayedValues(list.isEmpty() ? null : list.toArray(new String[0]));
        wheel.setWrapSelectorWheel(config.cyclic);
        // A car-park list of five entries with parkPosition 3 opens on the fourth entry. With
        // parkPosition 7 it falls back to entry 0, and a room list always starts at 0.
        wheel.setValue(isRoom || parkPosition >= list.size() ? 0 : parkPosition);
        return new AlertDialog.Builder(getActivity()).setTitle(config.title).setView(wheel)
                .setPositiveButton(config.sure, (dialog, which) -> {
                    // When the list is empty, "sure" only closes the dialog and posts nothing.
                    if (!list.isEmpty()) {
                        EventBus.getDefault().post(new EventInteger("AddNewVisitorSubscribeActivity", wheel.getValue()));
                    }
                })
                .setNegativeButton(config.cancel, null)
                .create();
    }

    /**
     * build gives the new dialog this builder object itself. Setters called on the same builder
     * afterwards still change that dialog's texts until its view is created.
     */
    public static class Builder {
        private String cancel = "取消", sure = "确定", title = "";
        private boolean cyclic;

        public Builder setCallBack(OnDateSetListener callBack) { return this; }

        public Builder setCancelStringId(String cancel) { this.cancel = cancel; return this; }

        public Builder setSureStringId(String sure) { this.sure = sure; return this; }

        public Builder setTitleStringId(String title) { this.title = title; return this; }

        public Builder setYearText(String text) { return this; }

        public Builder setMonthText(String text) { return this; }

        public Builder setDayText(String text) { return this; }

        public Builder setHourText(String text) { return this; }

        public Builder setMinuteText(String text) { return this; }

        /**
         * When cyclic is true, the wheel can scroll past the last entry back to the first.
         */
        public Builder setCyclic(boolean cyclic) { this.cyclic = cyclic; return this; }

        public Builder setMinMillseconds(long min) { return this; }

        public Builder setMaxMillseconds(long max) { return this; }

        public Builder setCurrentMillseconds(long current) { return this; }

        public Builder setThemeColor(int color) { return this; }

        public Builder setWheelItemTextNormalColor(int color) { return this; }

        public Builder setWheelItemTextSelectorColor(int color) { return this; }

        public Builder setWheelItemTextSize(int size) { return this; }

        public SlideFromBottomDialog build() {
            SlideFromBottomDialog dialog = new SlideFromBottomDialog();
            dialog.config = this;
            return dialog;
        }
    }
}
