/*
 * Holds the progress of one scene execution: action, script and logic ids as strings, plus a
 * nested SceneExecuteProgressMsgModel. Because the class is Serializable, the nested msg type must
 * be serializable too, or writing an instance with a non-null msg fails.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;

public class SceneExecuteProgressModel implements Serializable{
    private String actionId;
    private String scriptId;
    private String logicId;
    private SceneExecuteProgressMsgModel msg;

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getScriptId() {
        return scriptId;
    }

    public void setScriptId(String scriptId) {
        this.scriptId = scriptId;
    }

    public String getLogicId() {
        return logicId;
    }

    public void setLogicId(String logicId) {
        this.logicId = logicId;
    }

    public SceneExecuteProgressMsgModel getMsg() {
        return msg;
    }

    public void setMsg(SceneExecuteProgressMsgModel msg) {
        this.msg = msg;
    }
}
