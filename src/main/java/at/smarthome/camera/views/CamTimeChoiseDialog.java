/*
 * The constructor fills four PickerViews in the order start hour, start minute, end hour, end
 * minute. It seeds picked[] with each picker's current value and updates the matching slot on
 * every selection, so confirming hands over the values shown even when a picker was never touched.
 */
package at.smarthome.camera.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import at.smarthome.base.views.PickerView;
import at.smarthome.camera.R;
import at.smarthome.camera.inter.TimeChoiseListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * Time span dialog of the camera: start hour and minute, end hour and minute. The picked values go to
 * the listener when the confirm button is pressed.
 */
public class CamTimeChoiseDialog extends Dialog implements View.OnClickListener {
    /**
     * Index i matches ids[i]: 0 start hour, 1 start minute, 2 end hour, 3 end minute.
     */
    private final String[] picked = new String[4];
    private TimeChoiseListener2 lis;

    public CamTimeChoiseDialog(Context context) {
        super(context, R.style.wifiDialog);
        View v = LayoutInflater.from(context).inflate(R.layout.camera_time_choise_dialog, null, false);
        setContentView(v);
        int[] ids = {R.id.hour_pic, R.id.min_pic, R.id.hour_pic_end, R.id.min_pic_end};
        for (int i = 0; i < ids.length; i++) {
            List<String> items = new ArrayList<>();
            // Even indexes are hours with 24 items, "00" to "23"; odd indexes are minutes with 60
            // items, "00" to "59". %02d keeps each item two digits long.
            for (int n = 0; n < (i % 2 == 0 ? 24 : 60); n++) {
                items.add(String.format("%02d", n));
            }
            // A final copy of i, so each listener writes to its own slot.
            final int index = i;
            PickerView picker = (PickerView) v.findViewById(ids[i]);
            picker.setItems(items);
            picked[i] = picker.getNowSelect();
            picker.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    picked[index] = text;
                }
            });
        }
        v.findViewById(R.id.bt_cancel).setOnClickListener(this);
        v.findViewById(R.id.bt_sure).setOnClickListener(this);
    }

    public void setTimeChoiseListener(TimeChoiseListener2 listener) {
        this.lis = listener;
    }

    @Override
    public void onClick(View v) {
        // Either button closes the dialog; only the confirm button passes the time to the
        // listener.
        dismiss();
        if (v.getId() == R.id.bt_sure && lis != null) {
            lis.choiseTime(picked[0], picked[1], picked[2], picked[3]);
        }
    }
}
