/*
 * Converts design-time pixel values to pixels for the current screen by proportion: horizontal
 * values by screen width over design width, vertical ones by height over design height. auto runs
 * the size, padding and margin steps in that order. Each step marks the view under its own tag id,
 * so a step that has run is skipped on later calls while the other steps still run once each. The
 * screen and design sizes come from ScreenUtils through the application instance.
 */
package at.smarthome.base.views.autolayout.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.R;
import at.smarthome.base.utils.ScreenUtils;

/**
 * Scales views laid out for the design screen (ScreenUtils) to this screen: sizes, margins,
 * paddings and text sizes, by the ratio of the widths (heights for vertical sizes). A view is scaled
 * once, however often it is passed in. Before the app's BaseApplication exists sizes stay as they are.
 */
public class AutoUtils {

    public static void auto(View view) {
        autoSize(view);
        autoPadding(view);
        autoMargin(view);
    }

    public static void autoSize(View view) {
        if (done(view, R.id.id_tag_autolayout_size)) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // Only positive pixel sizes are scaled; MATCH_PARENT and WRAP_CONTENT are negative
            // constants, and 0 stays 0.
            if (lp.width > 0) {
                lp.width = getPercentWidthSize(lp.width);
            }
            if (lp.height > 0) {
                lp.height = getPercentHeightSize(lp.height);
            }
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Text size uses the width ratio and is cut to whole pixels first, e.g. 30.6px becomes
            // 30 before scaling.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPercentWidthSize((int) tv.getTextSize()));
        }
    }

    public static void autoPadding(View view) {
        if (done(view, R.id.id_tag_autolayout_padding)) {
            return;
        }
        view.setPadding(getPercentWidthSize(view.getPaddingLeft()), getPercentHeightSize(view.getPaddingTop()),
                getPercentWidthSize(view.getPaddingRight()), getPercentHeightSize(view.getPaddingBottom()));
    }

    public static void autoMargin(View view) {
        // Views whose params carry no margins return before done is called, so their margin tag
        // stays unset.
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) || done(view, R.id.id_tag_autolayout_margin)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.leftMargin = getPercentWidthSize(lp.leftMargin);
        lp.topMargin = getPercentHeightSize(lp.topMargin);
        lp.rightMargin = getPercentWidthSize(lp.rightMargin);
        lp.bottomMargin = getPercentHeightSize(lp.bottomMargin);
    }

    /**
     * Reports whether the step already ran and marks it on the first call; any non-null tag under
     * the key counts as done.
     */
    private static boolean done(View view, int key) {
        if (view.getTag(key) != null) {
            return true;
        }
        view.setTag(key, Boolean.TRUE);
        return false;
    }

    public static int getPercentWidthSize(int val) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return val;
        }
        // Widened to long so that val times the screen width cannot overflow int; e.g. 100 at
        // width 1080 on a 720 design gives 150, and the division truncates.
        return (int) ((long) val * ScreenUtils.getSCREENWIDTH(context) / ScreenUtils.getDESIGNSCREENWIDTH(context));
    }

    public static int getPercentHeightSize(int val) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return val;
        }
        // Same for heights: 100 at height 1920 on a 1280 design gives 150.
        return (int) ((long) val * ScreenUtils.getSCREENHEIGHT(context) / ScreenUtils.getDESIGNSCREENHEIGHT(context));
    }
}
