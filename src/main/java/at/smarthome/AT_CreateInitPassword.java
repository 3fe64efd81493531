package at.smarthome;

import at.smarthome.base.utils.MD5Util;

/**
 * The key an indoor unit derives from its sip account for the door passes it checks: the first 16
 * hex digits of the account's MD5. Null for no account.
 */
public class AT_CreateInitPassword {

    public static String getAESKey(String sip) {
        if (sip == null || sip.isEmpty()) {
            return null;
        }
        return MD5Util.MD5(sip).substring(0, 16);
    }
}
