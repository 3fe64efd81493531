/*
 * Callback that reports an alarm ring for the given device id.
 */
package at.gateway.aiyunjiayuan.inter;

public interface AlarmRingInter {

    void alarmRing(int deviceId);
}
