/*
 * Pairs one device (baseDeviceModel) with the events and actions picked for it during scene
 * editing, plus a text description and a selection flag. Every field is plain storage set from
 * outside. The setters keep the lists by reference and the getters return them as they are, so
 * changes made to a returned list show up in this object.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 场景编辑里的一行: a device with the events or actions chosen for it, and their description.
 */
public class DeviceDescriptModel implements Serializable {
    private BaseDeviceModel baseDeviceModel;
    private ArrayList<EventModel> eventModels;
    private ArrayList<ActionModel> actionModels;
    /**
     * content is free display text; nothing here builds it from the event or action lists.
     */
    private String content;
    /**
     * selected starts false and changes only through setSelected.
     */
    private boolean selected;

    public BaseDeviceModel getBaseDeviceModel() {
        return baseDeviceModel;
    }

    public void setBaseDeviceModel(BaseDeviceModel baseDeviceModel) {
        this.baseDeviceModel = baseDeviceModel;
    }

    public ArrayList<EventModel> getEventModels() {
        return eventModels;
    }

    public void setEventModels(ArrayList<EventModel> eventModels) {
        this.eventModels = eventModels;
    }

    public ArrayList<ActionModel> getActionModels() {
        return actionModels;
    }

    public void setActionModels(ArrayList<ActionModel> actionModels) {
        this.actionModels = actionModels;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
