/*
 * Dialog callbacks that confirm or cancel releasing a binding.
 */
package at.gateway.aiyunjiayuan.inter;

public interface MyDialogClickListener {

    void releaseBindSure();
    void releaseBindCancel();
}
