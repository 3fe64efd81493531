/*
 * Callbacks for four floating buttons: call, monitor, voice and settings.
 */
package at.gateway.aiyunjiayuan.inter;

public interface FloatButtonOnclickInterface {

    void callButton();

    void monitorButton();

    void voiceButton();

    void setButton();
}
