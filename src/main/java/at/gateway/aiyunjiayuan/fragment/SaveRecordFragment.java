package at.gateway.aiyunjiayuan.fragment;

public class SaveRecordFragment {
}
