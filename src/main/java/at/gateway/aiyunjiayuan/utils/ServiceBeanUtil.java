/*
 * Fixed keys for the service categories: announcement, news, repair, complaint and notice.
 */
package at.gateway.aiyunjiayuan.utils;

public class ServiceBeanUtil {
    public static final String announcement = "announcement";
    public static final String news = "news";
    public static final String repair = "repair";
    public static final String complaint = "complaint";
    public static final String notice = "notice";
}
