package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;
import java.util.List;

/**
 * 设备列表的一组.
 */
public class DeviceModel implements Serializable {
    /**
     * getList returns this stored list itself, and it is null until setList is called.
     */
    private List<JDDeviceBean> list;

    public List<JDDeviceBean> getList() {
        return list;
    }

    public void setList(List<JDDeviceBean> list) {
        this.list = list;
    }
}
