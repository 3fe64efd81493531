package at.smarthome.xiongzhoucamera.ui.main;

public class XZCameraMainActivity {
}
