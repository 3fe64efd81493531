package at.gateway.aiyunjiayuan.utils;

/**
 * QR code images, village passes included: the base library's QRCodeUtil under the name the app's
 * screens import.
 */
public class QRCodeUtil extends at.smarthome.base.utils.QRCodeUtil {
}
