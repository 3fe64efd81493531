/*
 * Camera-module constants; it currently adds nothing to BaseConstant.
 */
package at.smarthome.camera.utils;

import at.smarthome.base.utils.BaseConstant;

public class Constant extends BaseConstant {
}
