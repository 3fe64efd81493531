/*
 * Keeps a set of weekdays in one int bitmask, where week n maps to bit n-1. For example, checking
 * week 3 on src 1 gives 1|4 = 5. A negative src or a week below 1 makes set and clear return -1,
 * and makes the check return false.
 */
package at.smarthome;

/**
 * 最终相关星期选择model
 */
public class AT_week_SelectFinal {

	/**
	 * 勾选，置位对应星期
	 */
	public static int oncheck1(int src, int week) {

		if (src < 0 || week <= 0) {
			return -1;
		}

		return src | (1 << (week - 1));
	}

	/**
	 * 取消勾选，清除对应星期
	 */
	public static int onuncheck0(int src, int week) {
		if (src < 0 || week <= 0) {
			return -1;
		}

		return src & ~(1 << (week - 1));
	}

	/**
	 * 当前profile下 指定星期天数应对的 状态
	 */
	public static boolean getWeekCheck(int src, int week) {

		boolean isChecked = false;
		if (src == 0 || week <= 0) {

		} else {
			isChecked = (((src >> (week - 1)) & 1) == 1) ? true : false;
		}

		return isChecked;
	}

}
