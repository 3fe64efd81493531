package com.garralin.sbh.tool.lists.utils;

import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /** True for a dotted IPv4 address such as 192.168.1.10; false for null. */
    public static boolean checkIpFormat(String ip) {
        return ip != null && IPV4.matcher(ip.trim()).matches();
    }
}
