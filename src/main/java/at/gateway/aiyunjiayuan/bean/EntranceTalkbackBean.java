package at.gateway.aiyunjiayuan.bean;

/**
 * An intercom entrance of the village, listed by the village tab.
 */
public class EntranceTalkbackBean {
}
