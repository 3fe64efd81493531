package at.gateway.phone.inter;

/**
 * Hue seekbar的接口，用于当hueseekbar的值改变时与选择器交互，仅用于选择器中
 */
public interface OnHueChangeListener {
    /**
     * Hue seekbar的値改变接口
     *
     * @param hue      选择器中HueSeekBar当前滑动到的位置
     * @param fromUser 用户是否在拖动Hue seekbar, false表示选择器要求该seekbar移动, true表示用户在拖动seekbar.
     */
    void onHueChanged(int hue, boolean fromUser);
}
