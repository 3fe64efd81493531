/*
 * Describes one scene trigger event: its id, service and type, a GUID and member, an interval, the
 * object it works on (ObjModel), its list of conditions, and the product's name, icon and uuid.
 * The class only stores values. Each condition is an EventConditionModel, and the object's inputs
 * sit in ObjModel's in list. Fields keep Java defaults (null or 0) until they are set.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;
import java.util.List;

/**
 * 场景事件(触发条件).
 */
public class EventModel implements Serializable {
    private String id;
    private String service;
    private String type;
    /**
     * Because the field name is upper case, its accessors are getGUID and setGUID.
     */
    private String GUID;
    private String member;
    /**
     * interval is an int that defaults to 0; no unit is fixed here.
     */
    private int interval;
    private ObjModel obj;
    /**
     * condition is null until setCondition is called, so check it before iterating.
     */
    private List<EventConditionModel> condition;
    /**
     * productname, producticon and productuuid are carried data only; no logic in this class reads
     * them.
     */
    private String productname;
    private String producticon;
    private String productuuid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public ObjModel getObj() {
        return obj;
    }

    public void setObj(ObjModel obj) {
        this.obj = obj;
    }

    public List<EventConditionModel> getCondition() {
        return condition;
    }

    public void setCondition(List<EventConditionModel> condition) {
        this.condition = condition;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getProducticon() {
        return producticon;
    }

    public void setProducticon(String producticon) {
        this.producticon = producticon;
    }

    public String getProductuuid() {
        return productuuid;
    }

    public void setProductuuid(String productuuid) {
        this.productuuid = productuuid;
    }
}
