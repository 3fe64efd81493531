// Stand-in for Espressif's EsptouchForAndroid IEsptouchListener: told of each device that answered.
package com.espressif.iot.esptouch;

public interface IEsptouchListener {
    void onEsptouchResultAdded(IEsptouchResult result);
}
