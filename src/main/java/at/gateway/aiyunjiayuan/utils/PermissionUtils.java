package at.gateway.aiyunjiayuan.utils;

/**
 * The app's name for the base library's permission checks (at.smarthome.base.utils.PermissionUtils).
 */
public class PermissionUtils extends at.smarthome.base.utils.PermissionUtils {
}
