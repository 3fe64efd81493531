package at.smarthome.shineiji.inter;

/**
 * 用来获取周期选择的结果
 */
public interface ChoiseWeekInter {
	/**
	 * 
	 * @param weeks  周期的二进制值
	 * @param weekName 以逗号隔开的周期名称
	 */ 
void result(int weeks,String weekName);
}
