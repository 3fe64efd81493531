/*
 * Holds the text and state for one parent row built from a Stream: its name, a property value, a
 * version tag and whether a CheckBox is shown. Every string starts as "" rather than null, and the
 * CheckBox flag starts false.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

/**
 * 存储父TextView文本的实体类
 */

public class ParentItem {

    private String version = "";

    //存储父TextView的文本
    private String parentName = "";

    //存储属性
    private String propertyValue = "";

    private Stream stream;

    //存储CheckBox的可见性
    private boolean isShowCheckBox = false;

    /**
     * With a non-null Stream, version becomes "2.0", parentName takes the stream's name and the
     * Stream is kept; with null, the three keep their defaults of "", "" and null.
     */
    public ParentItem(Stream dataPoint) {
        if (null != dataPoint) {
            version = "2.0";
            parentName = dataPoint.getStream_name();
            stream = dataPoint;
        }
    }

    public String getVersion() {
        return version;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    public Stream getStream() {
        return stream;
    }

    public void setStream(Stream stream) {
        this.stream = stream;
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
