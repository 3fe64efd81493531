// Stand-in for the JD smart cloud SDK's log-message helper under another name (vendor SDK, not
// served): hands on to common.util.LogBuilder.
package app.util;

public class LogBuilder {
    public static StringBuilder create(String text) {
        return common.util.LogBuilder.start(text);
    }

    public static StringBuilder log(String text) {
        return common.util.LogBuilder.start(text);
    }
}
