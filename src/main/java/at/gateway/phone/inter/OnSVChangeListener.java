package at.gateway.phone.inter;

/**
 * SV seekbar的接口，用于当[H]SseekBar的值改变时与选择器交互，仅用于选择器中
 */
public interface OnSVChangeListener {

    /**
     * SV seekbar的値改变接口
     *
     * @param sValue   选择器中[H]SseekBar当前滑动到的位置
     * @param fromUser 用户是否在拖动Hue seekbar, false表示选择器要求该seekbar移动, true表示用户在拖动seekbar.
     */
    void onSVChanged(int sValue, boolean fromUser);
}
