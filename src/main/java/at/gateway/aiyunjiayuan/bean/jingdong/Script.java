/*
 * Gathers one complete scene: its id, the events that trigger it, the actions it runs, the logic
 * entries that link them, and the times it may run. It stores only references: EventModel,
 * ActionModel and LogicModel lists and one EffectiveTimeModel.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;
import java.util.List;

/**
 * 场景脚本.
 */
public class Script implements Serializable {
    private String id;
    private List<EventModel> events;
    private List<ActionModel> actions;
    private List<LogicModel> logic;
    /**
     * effective_time keeps its underscore name, so its accessors are getEffective_time and
     * setEffective_time.
     */
    private EffectiveTimeModel effective_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<EventModel> getEvents() {
        return events;
    }

    public void setEvents(List<EventModel> events) {
        this.events = events;
    }

    public List<ActionModel> getActions() {
        return actions;
    }

    public void setActions(List<ActionModel> actions) {
        this.actions = actions;
    }

    public List<LogicModel> getLogic() {
        return logic;
    }

    public void setLogic(List<LogicModel> logic) {
        this.logic = logic;
    }

    public EffectiveTimeModel getEffective_time() {
        return effective_time;
    }

    public void setEffective_time(EffectiveTimeModel effective_time) {
        this.effective_time = effective_time;
    }
}
