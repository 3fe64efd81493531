package at.smarthome;

import java.net.InetAddress;

/**
 * Addresses of the cloud server: its sign-in, command and long-poll URLs, and its IP, where the
 * public SIP server also listens (port 8080).
 */
public class HttpUrlUtil {
    private static final String SERVER = "server.example";

    /** The server's IP, or null while its name does not resolve. */
    public static String getServerIp() {
        try {
            return InetAddress.getByName(SERVER).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSeverPostUrlByLogin() {
        return "http://" + SERVER + "/login";
    }

    public static String getSeverPostUrl() {
        return "http://" + SERVER + "/postmsg";
    }

    public static String getSeverGetUrl(String token) {
        return "http://" + SERVER + "/getmsg?token=" + token;
    }
}
