/*
 * Wraps a SceneScript with its status, timers, device count, script type and a display state;
 * isOpened and isValid turn the script data and status into booleans.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;
import java.util.List;

public class SceneModel implements Serializable{
    private SceneScript script;
    private int script_status;
    private List<SceneTimerModel> timers;
    private int device_count;
    private int script_type;
    /**
     * The display state uses NOTSHOW 1, SHOWING 2 and SHOWSUCCESS 3 and starts at NOTSHOW; the
     * constants can be used here before their declaration because they are compile-time constants.
     */
    private int isShowing = NOTSHOW;

    public static final int NOTSHOW = 1;
    public static final int SHOWING = 2;
    public static final int SHOWSUCCESS = 3;

    public int getIsShowing() {
        return isShowing;
    }

    public void setIsShowing(int isShowing) {
        this.isShowing = isShowing;
    }

    public int getScript_type() {
        return script_type;
    }

    public void setScript_type(int script_type) {
        this.script_type = script_type;
    }

    public int getDevice_count() {
        return device_count;
    }

    public void setDevice_count(int device_count) {
        this.device_count = device_count;
    }

    public SceneScript getScript() {
        return script;
    }

    public void setScript(SceneScript script) {
        this.script = script;
    }

    public int getScript_status() {
        return script_status;
    }

    public void setScript_status(int script_status) {
        this.script_status = script_status;
    }

    public List<SceneTimerModel> getTimers() {
        return timers;
    }

    public void setTimers(List<SceneTimerModel> timers) {
        this.timers = timers;
    }

    /**
     * Checks in order that the script is present, that the logic list is present and non-empty,
     * and then that the first logic entry's en value equals 1; only that first entry is examined.
     * The short-circuit order avoids a NullPointerException or an index error on an empty list.
     * For example, a single entry with en 0 gives false.
     */
    public boolean isOpened() {
        return script != null
                && script.getLogic() != null
                && script.getLogic().size() > 0
                && script.getLogic().get(0).getEn() == 1;
    }

    /**
     * Only status 1 counts as valid; the default 0 and any other value give false.
     */
    public boolean isValid(){
        return script_status == 1;
    }
}
