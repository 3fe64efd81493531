/*
 * Callback receiving a chosen date and time as ints plus a string.
 */
package at.smarthome.shineiji.inter;

public interface DateTimeChoiseListener {
void choiseTime(int year,int month,int February,int hour,int min,String sY);
}
