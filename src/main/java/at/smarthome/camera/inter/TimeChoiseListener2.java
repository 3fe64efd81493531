/*
 * Callback that delivers a chosen start and end date and time as strings.
 */
package at.smarthome.camera.inter;

/**
 * ClassName: TimeChoiseListener2
 * summary: 选择的开始结束时间
 */
public interface TimeChoiseListener2 {
    void choiseTime(String startYmd, String startTime, String endYmd, String endTime);
}
