/*
 * Callback delivering a chosen date and time with its string value.
 */
package at.gateway.aiyunjiayuan.inter;

public interface DateTimeChoiseListener {

    void choiseTime(int hour, int minute,int year,int month,int day, String curVal);
}
