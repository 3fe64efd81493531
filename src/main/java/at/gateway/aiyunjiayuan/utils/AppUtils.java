package at.gateway.aiyunjiayuan.utils;

/**
 * The app's name and version: the base library's AppUtils.
 */
public class AppUtils extends at.smarthome.base.utils.AppUtils {
}
