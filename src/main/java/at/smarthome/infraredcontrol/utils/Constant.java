/*
 * Declares no members of its own and only inherits what BaseConstant defines.
 */
package at.smarthome.infraredcontrol.utils;

import at.smarthome.base.utils.BaseConstant;

public class Constant extends BaseConstant {

}
