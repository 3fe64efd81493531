package at.gateway.aiyunjiayuan.utils;

/**
 * The screen's size: the base library's ScreenUtils.
 */
public class ScreenUtils extends at.smarthome.base.utils.ScreenUtils {
}
