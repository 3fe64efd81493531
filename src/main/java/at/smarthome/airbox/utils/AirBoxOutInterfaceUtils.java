package at.smarthome.airbox.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import at.smarthome.airbox.ui.main.AirBoxMainActivity;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.utils.BaseOutInterfaceUtils;

/**
 * What other modules ask of the air box module through the application's bridge (type 200).
 */
public class AirBoxOutInterfaceUtils extends BaseOutInterfaceUtils {

    /**
     * Opens the air box screen for the current device friend, from the caller's context.
     */
    public static void startAirboxMainActivity(OutInterfaceBean bean) {
        Context context = bean.getContext();
        Intent intent = new Intent(context, AirBoxMainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
