package at.smarthome.camera.bean;

import at.smarthome.base.bean.ipcam.IpcamAlarmBean;
import at.smarthome.base.views.myexpandrecyleview.model.Parent;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the alarm history (camera alarms or other alarms) with its alarms, the total and the
 * number not read yet.
 */
public class AlarmRecordRecipe implements Parent<IpcamAlarmBean> {
    private List<IpcamAlarmBean> list = new ArrayList<>();
    private int total;
    private int unreadNum;

    public void setList(List<IpcamAlarmBean> list) {
        this.list = list;
    }

    @Override
    public List<IpcamAlarmBean> getChildList() {
        return list;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }
}
