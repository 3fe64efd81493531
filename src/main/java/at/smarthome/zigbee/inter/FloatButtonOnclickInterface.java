/*
 * Contract of six no-argument button callbacks, all of which implementers must provide.
 */
package at.smarthome.zigbee.inter;

public interface FloatButtonOnclickInterface {
    void callButton();
    void monitorButton();
    void lockButton();
    void voiceButton();
    void setButton();
    void openClick();
}
