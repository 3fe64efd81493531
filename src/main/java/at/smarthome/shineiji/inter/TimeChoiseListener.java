package at.smarthome.shineiji.inter;

public interface TimeChoiseListener {
/**
 * Same date parameters as DateTimeChoiseListener, without hour and minute.
 */
void choiseTime(int year,int month,int February,String sY);
}
