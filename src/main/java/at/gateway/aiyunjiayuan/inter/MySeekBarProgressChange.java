/*
 * Callback passing the new integer position of a custom seek bar.
 */
package at.gateway.aiyunjiayuan.inter;

/**自定义进度条 滑动回调接口 */
public interface MySeekBarProgressChange {
    void changePosition(int pos);
}
