/*
 * Camera-module constants extending BaseEmunUtis, adding one refresh code.
 */
package at.smarthome.camera.utils;

import at.smarthome.base.utils.BaseEmunUtis;

public class EmunUtis extends BaseEmunUtis {

    public static final int REFRESH_CAMERA_CONFIG = 1003;
}
