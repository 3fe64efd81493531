// Stand-in for the Tencent MTA stats SDK EventType: the kinds of event StatEvent tells apart.
package com.tencent.wxop.stat.event;

public enum EventType {
    SESSION_ENV(2),
    NETWORK_DETECTOR(1005);

    private final int value;

    EventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
