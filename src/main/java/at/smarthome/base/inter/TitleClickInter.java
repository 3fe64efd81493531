package at.smarthome.base.inter;

/**
 * Callback for a right-side click on a title.
 */
public interface TitleClickInter {
    /**
     * 用于控制右侧 逻辑 右侧点击的区域不一样
     */
    public void rightClick();
}
