package at.gateway.aiyunjiayuan.utils;

/**
 * The app's small settings: the base library's SPUtils, one preferences file for both.
 */
public class SPUtils extends at.smarthome.base.utils.SPUtils {
}
