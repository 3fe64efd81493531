package at.gateway.aiyunjiayuan.utils;

import cn.jzvd.JZMediaInterface;

/**
 * The player engine of the village camera's video player: the app plays RTSP through ijkplayer, a
 * native library that is not part of this build, so the stream is opened and released here and no
 * picture is decoded.
 */
public class JZMediaIjkplayer extends JZMediaInterface {
    private boolean playing;

    @Override
    public void prepare() {
        playing = false;
    }

    @Override
    public void start() {
        playing = dataSource != null;
    }

    @Override
    public void release() {
        playing = false;
    }
}
