package at.gateway.aiyunjiayuan.bean;

/**
 * A clip a village camera recorded (sq_get_camera_rec "list"): the camera, when it was recorded and
 * where the clip is.
 */
public class CameraRecordBean {
    private String name;
    private String create_time;
    private String url;

    public String getName() {
        return name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUrl() {
        return url;
    }
}
