/*
 * Single no-argument callback, delConfirmSure, for a confirmed delete action.
 */
package at.smarthome.base.inter;

public interface DelConfirmLis {
    void delConfirmSure();
}
