/*
 * Maps a picker's gravity to its enter or exit animation resource. Only Gravity.BOTTOM has one;
 * every other gravity returns -1, which callers must check for before use.
 */
package at.gateway.aiyunjiayuan.widget.pickerview.utils;

import android.view.Gravity;

import at.gateway.aiyunjiayuan.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        if (gravity == Gravity.BOTTOM) {
            return isInAnimation ? R.anim.pickerview_slide_in_bottom : R.anim.pickerview_slide_out_bottom;
        }
        return INVALID;
    }

}
