/*
 * Converts a dp value to pixels with the display density; the float result is truncated, not
 * rounded, so 1.7 px becomes 1.
 */
package at.gateway.aiyunjiayuan.utils;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtil {

    /**
     * 将 dip 或 dp 值转换为 px 值，保证尺寸大小不变
     */
    public static int dipToPix(Context context, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }
}
