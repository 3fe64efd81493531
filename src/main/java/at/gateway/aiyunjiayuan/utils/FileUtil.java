package at.gateway.aiyunjiayuan.utils;

/**
 * The app's name for the base library's file helpers (at.smarthome.base.utils.FileUtil).
 */
public class FileUtil extends at.smarthome.base.utils.FileUtil {
}
