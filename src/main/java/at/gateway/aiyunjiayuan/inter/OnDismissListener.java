/*
 * Callback fired when a dialog is dismissed.
 */
package at.gateway.aiyunjiayuan.inter;

public interface OnDismissListener {
    void dialogDismiss();
}
