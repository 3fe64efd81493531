package at.smarthome.xiongzhoucamera.inter;

/**
 * The start and end picked in the time dialog.
 */
public interface TimeChoiseListener2 {
    void choiseTime(String start, String end);
}
