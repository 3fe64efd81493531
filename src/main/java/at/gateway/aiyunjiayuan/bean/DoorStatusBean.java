package at.gateway.aiyunjiayuan.bean;

/**
 * A door's link state as sq_equip_online_state answers it: "0" offline for timeout minutes,
 * else online.
 */
public class DoorStatusBean {
    private String name;
    private String state;
    private String timeout;

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getTimeout() {
        return timeout;
    }
}
