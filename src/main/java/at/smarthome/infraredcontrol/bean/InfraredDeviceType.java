/*
 * Describes one infrared device kind by a display name and a numeric type t. Each call to setT
 * derives a string class tag from t. SUPPORT_TYPE lists the numeric types treated as supported.
 */
package at.smarthome.infraredcontrol.bean;

import java.util.Arrays;
import java.util.List;

/**
 * 红外设备及设备类型
 */
public class InfraredDeviceType {
	/**
	 * Arrays.asList returns a fixed-size list: add or remove throws UnsupportedOperationException,
	 * while set still works.
	 */
	public static List<Integer> SUPPORT_TYPE = Arrays.asList(1, 2, 3, 5, 6, 7, 8, 10, 11, 13, 15);
	private String name;
	private int t;
	private String dev_class_type;

	public int getT() {
		return t;
	}

	/**
	 * Setting t recomputes dev_class_type at once, so call setDev_class_type after setT when a
	 * custom tag must take precedence.
	 */
	public void setT(int t) {
		this.t = t;
		initDevClassType();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDev_class_type() {
		return dev_class_type;
	}

	public void setDev_class_type(String dev_class_type) {
		this.dev_class_type = dev_class_type;
	}

	/**
	 * A t with no case, for example 4, leaves dev_class_type unchanged, which is null on a new
	 * object.
	 */
	public void initDevClassType() {
		switch (t) {
			case 1:
				dev_class_type = "dvb";		// 机顶盒
				break;
			case 2:
				dev_class_type = "tv";		// 电视
				break;
			case 3:
				dev_class_type = "dvd";		// dvd
				break;
			case 5:
				dev_class_type = "projector";		// 投影仪
				break;
			case 6:
				dev_class_type = "fan";		// 风扇
				break;
			case 7:
				dev_class_type = "aircondition";		// 空调
				break;
			case 8:
				dev_class_type = "light";		// 灯
				break;
			case 10:
				dev_class_type = "dvb_net";		// 网络机顶盒
				break;
			case 13:
				dev_class_type = "audio";		// 音响
				break;
			case 15:
				dev_class_type = "air_purifier";		// 空气净化器
				break;
			default:

				break;
		}
	}
}
