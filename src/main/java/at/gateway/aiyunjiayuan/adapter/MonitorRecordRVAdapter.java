package at.gateway.aiyunjiayuan.adapter;

public class MonitorRecordRVAdapter {
}
