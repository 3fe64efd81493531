package at.smarthome.shineiji.bean;

/**
 * A Wi-Fi network the voice gateway sees (wifi_manager query reply).
 */
public class VoiceGatewayWifiBean {
	private String SSID;

	public String getSSID() {
		return SSID;
	}
}
