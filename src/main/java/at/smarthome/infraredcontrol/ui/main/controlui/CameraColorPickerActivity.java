package at.smarthome.infraredcontrol.ui.main.controlui;

import at.gateway.aiyunjiayuan.ui.CameraColorPicker;

/**
 * Picks an LED colour with the camera: the app's camera colour picker, under the name the LED
 * screen opens.
 */
public class CameraColorPickerActivity extends CameraColorPicker {
}
