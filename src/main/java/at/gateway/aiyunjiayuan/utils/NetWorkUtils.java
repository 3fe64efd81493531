package at.gateway.aiyunjiayuan.utils;

/**
 * The phone's network state: the base library's NetWorkUtils.
 */
public class NetWorkUtils extends at.smarthome.base.utils.NetWorkUtils {
}
