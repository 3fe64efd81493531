// Stand-in for the JD smart cloud SDK's log-message helper under another name (vendor SDK, not
// served): hands on to common.util.LogBuilder.
package app.common.util.log;

public class LogBuilder {
    public static String concat(String text, String value) {
        return common.util.LogBuilder.print(text, value);
    }
}
