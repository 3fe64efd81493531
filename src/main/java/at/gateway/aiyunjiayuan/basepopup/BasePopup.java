/*
 * Contract for popups: build the content view and return the inner view that show and dismiss
 * animations act on.
 */
package at.gateway.aiyunjiayuan.basepopup;

import android.view.View;

public interface BasePopup {

    /**
     * 初始化Popup的view
     */
    View onCreatePopupView();

    /**
     * 初始化真正的动画View,当显示和消失要对这个view做动画
     * 什么是真实的动画View.实际上并不是PopupWindow的根布局,而是你传进来的
     *
     * @return 显示动画的view
     */
    View initAnimaView();
}
