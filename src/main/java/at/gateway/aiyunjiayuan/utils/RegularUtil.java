package at.gateway.aiyunjiayuan.utils;

/**
 * The app's input rules: the base library's RegularUtil.
 */
public class RegularUtil extends at.smarthome.base.utils.RegularUtil {
}
