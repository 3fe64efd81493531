/*
 * Holds an infrared device type number with a display name and a class string. Setting the number
 * through setT also fills dev_class_type from a fixed mapping, for example 7 becomes
 * "aircondition" and 10 becomes "dvb_net". Numbers outside the mapping leave dev_class_type as it
 * was.
 */
package at.smarthome.infrared.bean;

import java.util.Arrays;
import java.util.List;

public class InfraredDeviceType {

	private int type;
	private String name;
	private String dev_class_type;

	public int getT() {
		return type;
	}

	/**
	 * Calling this after setDev_class_type overwrites that value for every mapped number, so set
	 * the class string afterwards if it must win.
	 */
	public void setT(int t) {
		this.type = t;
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
	 * Lists 11 as supported even though initDevClassType has no case for it, so a type of 11 keeps
	 * whatever dev_class_type it already had.
	 */
	public static List<Integer> SUPPORT_TYPE = Arrays.asList(1, 2, 3, 5, 6, 7, 8, 10, 11, 13,15);
	/*
	 * 1:机顶盒 dev_class_type:dvb
	 * 
	 * 2:电视 dev_class_type:tv
	 * 
	 * 3:dvd dev_class_type:dvd
	 * 
	 * 5:投影机 dev_class_type:projector
	 * 
	 * 6:风扇 dev_class_type:fan
	 * 
	 * 7:空调 dev_class_type:aircondition
	 * 
	 * 8:灯光 dev_class_type:light
	 * 
	 * 10: dev_class_type:dvb_net
	 * 
	 * 13:audio dev_class_type:audio
	 * 
	 * 15: dev_class_type:air_purifier
	 * 
	 * 其他类型不修改 dev_class_type
	 */
	public void initDevClassType() {
		switch (this.type) {
		case 1:
			dev_class_type = "dvb";
			break;
		case 2:
			dev_class_type = "tv";
			break;
		case 3:
			dev_class_type = "dvd";
			break;
		case 5:
			dev_class_type = "projector";
			break;
		case 6:
			dev_class_type = "fan";
			break;
		case 7:
			dev_class_type = "aircondition";
			break;
		case 8:
			dev_class_type = "light";
			break;
		case 10:
			dev_class_type = "dvb_net";
			break;
		case 13:
			dev_class_type = "audio";
			break;
		case 15:
			dev_class_type = "air_purifier";
			break;
		// Unmapped numbers, such as 4, 9, 11 or 14, fall through here and do not touch
		// dev_class_type.
		default:
			break;
		}
	}
}
