/*
 * Passes the newly touched letter as a String whenever the selection changes.
 */
package at.smarthome.base.inter;

/**
 * 字母滚动选择的接口
 */

public interface OnTouchingLetterChangedListener {
    public void onTouchingLetterChanged(String s);
}
