// Stand-in for JiaoZiVideoPlayer 7.x (cn.jzvd.JZMediaInterface): the player engine a Jzvd plays through.
package cn.jzvd;

public abstract class JZMediaInterface {
    /** The URL set on the player, read by the engine in prepare(). */
    public String dataSource;

    public abstract void prepare();

    public abstract void start();

    public abstract void release();
}
