/*
 * Event holding a class-name string and one ProcessPersonBean. It keeps the given bean reference
 * as is, so later changes to that bean show through getProcessPersonBean.
 */
package at.gateway.aiyunjiayuan.db;

import at.gateway.aiyunjiayuan.bean.ProcessPersonBean;

/**
 * 标识+参加活动人员
 */

public class EventProcessUserBean {
    private String className;
    private ProcessPersonBean processPersonBean;

    public EventProcessUserBean(String className, ProcessPersonBean processPersonBean) {
        this.className = className;
        this.processPersonBean = processPersonBean;
    }

    public ProcessPersonBean getProcessPersonBean() {
        return processPersonBean;
    }

    public String getClassName() {
        return className;
    }
}
