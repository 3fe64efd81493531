/*
 * Callbacks for four floating buttons: call, monitor, settings and voice.
 */
package at.smarthome.shineiji.inter;

public interface FloatButtonOnclickInterface {
	void callButton();
	void monitorButton();
	void setButton();
	void voiceButton();
}
