/*
 * Declares two boolean hooks, onBeforeDismiss and callDismissAtOnce, for implementers.
 */
package at.gateway.aiyunjiayuan.basepopup;

/**
 * @Description: 弹窗控制器
 */
interface PopupController {

    boolean onBeforeDismiss();

    boolean callDismissAtOnce();
}
