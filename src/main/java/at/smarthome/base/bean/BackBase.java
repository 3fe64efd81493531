package at.smarthome.base.bean;

/**
 * The common head of every reply and push (cloud, village server, gateway), filled by Gson: the
 * screens read it first to decide whether a message is theirs.
 */
public class BackBase {
    private String cmd;
    private String command;
    private String msg_type;
    private String result;
    private String reason;

    public String getCmd() {
        return cmd;
    }

    public String getCommand() {
        return command;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public String getResult() {
        return result;
    }

    public String getReason() {
        return reason;
    }
}
