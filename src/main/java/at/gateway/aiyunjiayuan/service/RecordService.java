package at.gateway.aiyunjiayuan.service;

public class RecordService {
}
