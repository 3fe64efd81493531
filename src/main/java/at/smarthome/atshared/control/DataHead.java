package at.smarthome.atshared.control;

import at.smarthome.AT_Aes;

import org.json.JSONObject;

/**
 * Writes one frame of the gateway's TCP link: "smartProtocol", the body's length in hex padded to
 * dataLength digits, then the body {"encrypt", "app_id", "msg"} where msg is the command
 * AES-encrypted with key (the app key for "private", the session's dynamic key for "dynamic").
 */
public class DataHead {

    public static final String HEAD = "smartProtocol";

    /** The frame, or null when there is no key or the body's length doesn't fit in dataLength digits. */
    public static String recvMsgAddHeadByCommand(String appId, String command, String encrypt, String key, int dataLength) {
        if (key == null || command == null) {
            return null;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("encrypt", encrypt);
            body.put("app_id", appId);
            body.put("msg", AT_Aes.setEncodeByKey(command, key));
            String text = body.toString();
            String length = Integer.toHexString(text.getBytes("UTF-8").length);
            if (length.length() > dataLength) {
                return null;
            }
            StringBuilder frame = new StringBuilder(HEAD);
            for (int i = length.length(); i < dataLength; i++) {
                frame.append('0');
            }
            return frame.append(length).append(text).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** True when str is a non-empty run of hex digits (a frame's length field). */
    public static boolean isHerNumeric(String str) {
        return str != null && str.matches("[0-9a-fA-F]+");
    }
}
