// Stand-in for JiaoZiVideoPlayer 7.x (cn.jzvd.Jzvd): a plain stand-in of the video player view. It hands
// the URL to the media engine set with JzvdStd.setMediaInterface and starts and releases it; it draws no
// video and has no full screen.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Jzvd extends FrameLayout {
    static JZMediaInterface mediaInterface;
    protected String url;
    protected String title;

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url, String title, int screen) {
        this.url = url;
        this.title = title;
    }

    public void startVideo() {
        if (mediaInterface == null) return;
        mediaInterface.dataSource = url;
        mediaInterface.prepare();
        mediaInterface.start();
    }

    /** Whether the back press left full screen: never, as there is none here. */
    public static boolean backPress() {
        return false;
    }

    public static void releaseAllVideos() {
        if (mediaInterface != null) mediaInterface.release();
    }
}
