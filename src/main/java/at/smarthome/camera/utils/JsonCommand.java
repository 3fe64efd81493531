package at.smarthome.camera.utils;

import at.smarthome.base.utils.BaseJsonCommand;

/**
 * JSON协议命令类
 */
public class JsonCommand extends BaseJsonCommand{

}
