/*
 * Callback notified on dismissal, with an untyped object argument.
 */
package at.gateway.aiyunjiayuan.widget.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
