/*
 * Holds a list of NewAlaramBean entries that starts empty rather than null; setLogs stores the
 * given reference, so the caller and this bean share that list.
 */
package at.smarthome.shineiji.bean;

import java.util.ArrayList;
import java.util.List;

public class AlaramBeanList
{
    private static final long serialVersionUID = 1;
    private List<NewAlaramBean> logs = new ArrayList<>();


    public List<NewAlaramBean> getLogs()
    {
        return logs;
    }


    public void setLogs(List<NewAlaramBean> logs)
    {
        this.logs = logs;
    }


    @Override
    public String toString()
    {
        return "AlaramBeanList [logs=" + logs + "]";
    }


}
