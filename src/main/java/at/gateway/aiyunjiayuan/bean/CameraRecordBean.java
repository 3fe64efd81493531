package at.gateway.aiyunjiayuan.bean;

public class CameraRecordBean {
}
