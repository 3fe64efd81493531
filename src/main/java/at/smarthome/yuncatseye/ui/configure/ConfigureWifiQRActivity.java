package at.smarthome.yuncatseye.ui.configure;

public class ConfigureWifiQRActivity {
}
