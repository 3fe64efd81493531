/*
 * Callback fired when a delete confirmation is accepted.
 */
package at.gateway.aiyunjiayuan.inter;

public interface DelConfirmLis {
    void delConfirmSure();
}
