package at.gateway.aiyunjiayuan.utils;

/**
 * The app's name for the base library's look-up of resources by name (at.smarthome.base.utils.ResourceUtils).
 */
public class ResourceUtils extends at.smarthome.base.utils.ResourceUtils {
}
