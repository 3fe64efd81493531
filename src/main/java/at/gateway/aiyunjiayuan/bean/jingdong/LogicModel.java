/*
 * Links scene events to actions. events and actions are single strings, notation holds text,
 * drift, en, delay, index and next are ints, and base is a flag. Nothing checks that next matches
 * the index of any other entry; both values are stored exactly as given. Every int defaults to 0
 * and base to false until set.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;

/**
 * 场景逻辑: which events start which action, in a chain by index and next.
 */
public class LogicModel implements Serializable {
    private String id;
    /**
     * events and actions are each one string, not lists, so any grouping of several ids inside
     * them is up to the code that builds them.
     */
    private String events;
    private String actions;
    private int drift;
    private int en;
    private String notation;
    /**
     * delay is an int with no unit fixed here.
     */
    private int delay;
    private int index;
    private int next;
    /**
     * base defaults to false and changes only through setBase.
     */
    private boolean base;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    public String getActions() {
        return actions;
    }

    public void setActions(String actions) {
        this.actions = actions;
    }

    public int getDrift() {
        return drift;
    }

    public void setDrift(int drift) {
        this.drift = drift;
    }

    public int getEn() {
        return en;
    }

    public void setEn(int en) {
        this.en = en;
    }

    public String getNotation() {
        return notation;
    }

    public void setNotation(String notation) {
        this.notation = notation;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getNext() {
        return next;
    }

    public void setNext(int next) {
        this.next = next;
    }

    public boolean isBase() {
        return base;
    }

    public void setBase(boolean base) {
        this.base = base;
    }
}
