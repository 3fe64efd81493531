/*
 * Public-field holder for a PAN ID, a channel and an allow_network setting, all kept as strings.
 */
package at.gateway.aiyunjiayuan.communication;

public class ZigbeeInfo {
    public String panId;
    public String channel;
    public String allow_network;
}
