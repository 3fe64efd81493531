/*
 * Holds one TV channel's name, number and image name. TvChannelAdapter shows the name and uses the
 * image name to look up a drawable.
 */
package at.smarthome.infraredcontrol.bean;

/**
 * 电视频道
 *
 */
public class TvChannelBean {

	private String channel_name;
	private int channel_num;
	/**
	 * Read as a drawable resource name. If no drawable has that name, the adapter shows a default
	 * logo.
	 */
	private String channel_image;
	
	public String getChannel_name() {
		return channel_name;
	}
	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}
	public int getChannel_num() {
		return channel_num;
	}
	public void setChannel_num(int channel_num) {
		this.channel_num = channel_num;
	}
	public String getChannel_image() {
		return channel_image;
	}
	public void setChannel_image(String channel_image) {
		this.channel_image = channel_image;
	}
	@Override
	public String toString() {
		return "TvChannelBean [channel_name=" + channel_name + ", channel_num="
				+ channel_num + ", channel_image=" + channel_image + "]";
	}
	
	
}
