/*
 * Holds five public string constants, each valued as the same text as its field name.
 */
package at.smarthome.shineiji.utils;

public class ServiceBeanUtil {

    public static final String notice = "notice";
    public static final String repair = "repair";
    public static final String announcement = "announcement";
    public static final String complaint = "complaint";
    public static final String news = "news";
}
