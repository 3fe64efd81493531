/*
 * Wraps any source object as a list item tagged with a view type (PRESET 0, ITEM 1, FOOTER 2), a
 * preset kind (SLEEP 0 to LEAVE_HOME 3) and a display state using the same 1 to 3 values as
 * SceneModel. The no-argument constructor leaves FOOTER and SLEEP, and callers must cast sourceObj
 * back to its real type.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

public class SceneModelExt{

    public static class PRESET_TYPE{
        public static final int SLEEP = 0;
        public static final int WAKE_UP = 1;
        public static final int GO_HOME = 2;
        public static final int LEAVE_HOME = 3;
    }

    public static class VIEWTYPE{
        public static final int PRESET = 0;
        public static final int ITEM = 1;
        public static final int FOOTER = 2;
    }

    private int type = VIEWTYPE.FOOTER;
    private Object sourceObj;

    private int isShowing = NOTSHOW;

    public static final int NOTSHOW = 1;
    public static final int SHOWING = 2;
    public static final int SHOWSUCCESS = 3;

    public int getIsShowing() {
        return isShowing;
    }

    public void setIsShowing(int isShowing) {
        this.isShowing = isShowing;
    }

    public SceneModelExt(){}

    public int getPresetType() {
        return presetType;
    }

    public void setPresetType(int presetType) {
        this.presetType = presetType;
    }

    private int presetType = PRESET_TYPE.SLEEP;

    /**
     * presetType keeps its initializer value SLEEP here, because field initializers run before
     * this body.
     */
    public SceneModelExt(int type){
        this.type = type;
    }

    /**
     * The initializers first set type to FOOTER and presetType to SLEEP, then both are overwritten
     * with the arguments.
     */
    public SceneModelExt(int presetType, int type){
        this.presetType = presetType;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getSourceObj() {
        return sourceObj;
    }

    public void setSourceObj(Object sourceObj) {
        this.sourceObj = sourceObj;
    }
}
