/*
 * Callback reporting a hue progress value and whether the user moved it.
 */
package at.gateway.aiyunjiayuan.inter;

public interface OnHueChangeListener {

    void onHueChanged(int progress, boolean fromUser);

}
