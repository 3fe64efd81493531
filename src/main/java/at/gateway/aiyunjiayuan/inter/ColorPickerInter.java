/*
 * Color picker callbacks: color and light values, plus three click actions.
 */
package at.gateway.aiyunjiayuan.inter;

public interface ColorPickerInter {
    void colorChange(int r);
    void lightChange(int r);
    void clickColorChange();
    void clickCameraPic();
    void clickSwitch();
}
