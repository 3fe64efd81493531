package at.smarthome.zigbee.bean;

/**
 * One line of the voice dialogue: type 1 is what the user said, 0 the app's answer.
 */
public class VoiceControl {
    private int type;
    private String content;

    public VoiceControl(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
