/*
 * Opens one of three device-adding screens chosen by an integer code.
 */
package at.gateway.phone.utils;

import android.content.Context;
import android.content.Intent;

import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.gateway.phone.ui.DanPingCategoryAddActivity;
import at.gateway.phone.ui.NewFindEquipmentActivity;
import at.smarthome.base.utils.BaseIntentUtils;

public class IntentUtils extends BaseIntentUtils {

	/**
	 * Codes 1, 3 and 5 open their screens with FLAG_ACTIVITY_CLEAR_TOP. If that activity is
	 * already in the task, the activities above it are finished. Any other code starts nothing.
	 */
	public static void startActivity(Context context, int code) {
		if (code == 1) {
			context.startActivity((new Intent(context, ChoiseBigDevicesActivity.class))
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		} else if(code == 3) {
			context.startActivity(new Intent(context, NewFindEquipmentActivity.class).
					addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		} else if(code == 5) {
            Intent intent = new Intent(context, DanPingCategoryAddActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
	}
}
