/*
 * Single no-argument callback, dialogDismiss, signalling that a dialog has closed.
 */
package at.smarthome.base.inter;

public interface OnDismissListener {
    public void dialogDismiss();
}
