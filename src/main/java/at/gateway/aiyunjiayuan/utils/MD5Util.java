package at.gateway.aiyunjiayuan.utils;

/**
 * MD5 digests: the base library's MD5Util.
 */
public class MD5Util extends at.smarthome.base.utils.MD5Util {
}
