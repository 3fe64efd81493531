package at.smarthome.yuncatseye.ui.main;

public class ComingCallActivity {
}
