/*
 * Pair of callbacks reporting whether a release-bind dialog was confirmed or cancelled.
 */
package at.smarthome.base.inter;

public interface MyDialogClickListener {
    public void releaseBindSure();
    public void releaseBindCancel();
}
