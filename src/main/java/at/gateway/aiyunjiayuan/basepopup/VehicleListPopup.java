package at.gateway.aiyunjiayuan.basepopup;

import android.app.Activity;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.db.EventInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择停车场: the list of parks; the one chosen is posted as an EventInteger tagged with the
 * screen's flag.
 */
public class VehicleListPopup extends SlideFromBottomListPopup {

    public VehicleListPopup(Activity context, String flag) {
        super(context, context.getString(R.string.park), position -> EventBus.getDefault().post(new EventInteger(flag, position)));
    }
}
