// Stand-in for JiaoZiVideoPlayer 7.x (cn.jzvd.JzvdStd): the player view with its title bar parts
// (back button, current time, battery level) that callers may hide.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds only a bar of back button, time and battery views, unlike the library, which inflates a
 * full player layout.
 */
public class JzvdStd extends Jzvd {
    public ImageView backButton;
    public TextView videoCurrentTime;
    public TextView batteryLevel;

    public JzvdStd(Context context) {
        this(context, null);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        videoCurrentTime = new TextView(context);
        batteryLevel = new TextView(context);
        bar.addView(backButton);
        bar.addView(videoCurrentTime);
        bar.addView(batteryLevel);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public static void setMediaInterface(JZMediaInterface media) {
        mediaInterface = media;
    }
}
