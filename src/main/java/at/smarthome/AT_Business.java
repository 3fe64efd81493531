/*
 * Holds string keys for business fields: base number, encryption, private, dynamic and config
 * attributes, online state and module ID.
 */
package at.smarthome;

public class AT_Business {

	// 基础编号
	public static final String BASE_NUM = "base_num";

	// 加密
	public static final String ENCRYPT = "encrypt";

	// 私有属性
	public static final String PRIVATE = "private";

	// 动态属性
	public static final String DYNAMIC = "dynamic";

	// 配置属性
	public static final String CONFIG = "config";

	// 设备上线私有字段
	public static final String ONLINE = "online";

	// 模块ID
	public static final String MODLE_ID = "modle_id";
}
