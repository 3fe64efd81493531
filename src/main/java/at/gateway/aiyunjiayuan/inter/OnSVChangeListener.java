/*
 * Callback reporting an SV progress value and whether the user caused it.
 */
package at.gateway.aiyunjiayuan.inter;

public interface OnSVChangeListener {

    void onSVChanged(int progress, boolean fromUser);
}
