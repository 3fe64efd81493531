package at.smarthome.yuncatseye.ui.main;

public class YunCatsEyeMainActivity {
}
