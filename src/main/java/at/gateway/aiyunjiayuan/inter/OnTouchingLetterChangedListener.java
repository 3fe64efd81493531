/*
 * Callback reporting the letter currently under the user's touch.
 */
package at.gateway.aiyunjiayuan.inter;

public interface OnTouchingLetterChangedListener {
    void onTouchingLetterChanged(String letter);
}
