package at.smarthome.camera.bean;

/**
 * The camera's sleep timer, parsed from its get_timer reply: on/off and the hours it sleeps.
 */
public class CamSleepBean {
    private String timer_en;
    private String timer_start;
    private String timer_end;

    public String getTimer_en() {
        return timer_en;
    }

    public String getTimer_start() {
        return timer_start;
    }

    public String getTimer_end() {
        return timer_end;
    }
}
