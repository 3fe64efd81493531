package at.gateway.aiyunjiayuan.autolayout.util;

/**
 * The app's name for the base library's view scaling (at.smarthome.base.views.autolayout.util.AutoUtils).
 */
public class AutoUtils extends at.smarthome.base.views.autolayout.util.AutoUtils {
}
