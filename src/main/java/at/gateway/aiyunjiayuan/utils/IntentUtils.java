/*
 * Opens one of two screens by a numeric type: 1 starts ChoiseBigDevicesActivity, 3 starts
 * NewFindEquipmentActivity, and any other value, such as 2, does nothing.
 */
package at.gateway.aiyunjiayuan.utils;

import android.content.Context;
import android.content.Intent;

import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.gateway.phone.ui.NewFindEquipmentActivity;
import at.smarthome.base.utils.BaseIntentUtils;

public class IntentUtils extends BaseIntentUtils {


    public static void startActivity(Context context, int type) {
        if (type == 1) {
            context.startActivity(new Intent(context, ChoiseBigDevicesActivity.class));
        } else if (type == 3) {
            context.startActivity(new Intent(context, NewFindEquipmentActivity.class));
        }
    }
}
