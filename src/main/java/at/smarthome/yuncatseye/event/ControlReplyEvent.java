/*
 * Carries a single string, control_type, which getType and setType read and write; it starts as
 * null until set, and toString prints it under the label CallEvent.
 */
package at.smarthome.yuncatseye.event;

/**
 * 呼叫请求回复事件
 */
public class ControlReplyEvent {

    private String control_type;

    public String getType() {
        return control_type;
    }

    public void setType(String control_type) {
        this.control_type = control_type;
    }

    @Override
    public String toString() {
        return "CallEvent{" +
                "control_type='" + control_type + '\'' +
                '}';
    }
}
