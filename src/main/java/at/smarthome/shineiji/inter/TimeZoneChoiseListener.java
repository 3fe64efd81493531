/*
 * Callback that receives the TimeZoneBean the user picked.
 */
package at.smarthome.shineiji.inter;

import at.smarthome.shineiji.bean.TimeZoneBean;

public interface TimeZoneChoiseListener {
void choiseTimeZone(TimeZoneBean timeZone);
}
