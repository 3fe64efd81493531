package at.smarthome.base.inter;

/**
 * Callback for a click on the right area of a title bar.
 */
public interface OnTitleRightToClickInter {

    /**
     * 用于控制右侧 逻辑 右侧点击的区域不一样
     */
    public void rightToClick();
}
