package at.smarthome.shineiji.inter;

public interface TimeChoiseListener {
/**
 * The time chosen: hour, minute, the same as "HH:mm", and in minutes since midnight.
 */
void choiseTime(int hour,int minute,String time,int allMinutes);
}
