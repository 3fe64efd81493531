/*
 * Role identifier strings for the kinds of devices and terminals in the system. Each role is
 * compared by its lowercase string value, and the Chinese trailing comment on each constant names
 * the role.
 */
package at.smarthome;

/**
 * 对角色进行管理
 * 
 */
public class AT_RoleFinalManager {

	public final static String GATEWAY = "gateway";// 主机
	public final static String HCOMM = "hcomm";// 辅机
	public final static String VILLAGE = "village";// 小区门口机
	public final static String COORDIN = "coordin";// 协调器/基础模块
	public final static String COORDIN_ZIGBEE = "coordin_zigbee";// Zigbee协调器
	public final static String SERVER_ROBOT = "server_robot";// 机器人(服务机)

	public final static String REMOTE = "remote";// 遥控器
	public final static String ICOOL = "icool";// 石墨烯空调
	public final static String TELECONTROLLER = "telecontroller";// 中控
	public final static String BUSINESS = "business";// 商用
	public final static String SHARED_COMPANY = "shared_company";// 合租
	public final static String MIRROR = "mirror";// 镜子
	public final static String PAD = "pad";// 平板
	public final static String PHONE = "phone";// 手机
	
	
}
