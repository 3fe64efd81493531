package com.braririo.lib.action;

/**
 * Mibo's power and network states, reported to the basic activities.
 */
public class MiboStatus {
    public enum Power {
        NORMAL, LOW_POWER
    }

    public enum Network {
        CONNECTED, DISCONNECTED
    }
}
