// Stand-in for Espressif's EsptouchForAndroid IEsptouchResult: one device's answer to a set-up.
package com.espressif.iot.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {
    boolean isSuc();

    String getBssid();

    boolean isCancelled();

    InetAddress getInetAddress();
}
