package at.smarthome.xiongzhoucamera.ui.config;

public class ConfigureXZCameraWifiActivity {
}
