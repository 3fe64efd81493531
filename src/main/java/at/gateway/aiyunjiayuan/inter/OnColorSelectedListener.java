package at.gateway.aiyunjiayuan.inter;

public interface OnColorSelectedListener {

    /**
     * 触摸松开 或+ -按钮改变值时的回调
     * @param colorInt
     */
    void onSelected(int colorInt);
}
