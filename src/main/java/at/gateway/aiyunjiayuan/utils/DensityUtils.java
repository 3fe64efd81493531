package at.gateway.aiyunjiayuan.utils;

/**
 * dp and sp to pixels: the base library's DensityUtils.
 */
public class DensityUtils extends at.smarthome.base.utils.DensityUtils {
}
