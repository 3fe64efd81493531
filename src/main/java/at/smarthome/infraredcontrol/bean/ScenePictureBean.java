package at.smarthome.infraredcontrol.bean;

/**
 * A scene picture: its name (drawable scene_yulan_photo_&lt;pic&gt;) and whether it is chosen.
 */
public class ScenePictureBean {
    private String pic;
    private boolean select;

    public ScenePictureBean(String pic) {
        this.pic = pic;
    }

    public String getPic() {
        return pic;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
