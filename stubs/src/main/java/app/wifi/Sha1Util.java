// Stand-in for the JD smart cloud SDK's Sha1Util (vendor SDK, not served): SHA-1 as lower-case hex.
package app.wifi;

public class Sha1Util {
    public static String sha1(String text) {
        return HashUtil.digest("SHA-1", text);
    }
}
