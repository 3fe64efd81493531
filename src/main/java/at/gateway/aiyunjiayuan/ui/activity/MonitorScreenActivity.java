package at.gateway.aiyunjiayuan.ui.activity;

public class MonitorScreenActivity {
}
