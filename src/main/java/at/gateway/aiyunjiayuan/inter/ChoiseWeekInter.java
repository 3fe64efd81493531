/*
 * Callback delivering a result code and the chosen weekdays as a string.
 */
package at.gateway.aiyunjiayuan.inter;

public interface ChoiseWeekInter {
    void result(int code,String resultWeek);
}
