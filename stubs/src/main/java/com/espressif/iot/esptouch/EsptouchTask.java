// Stand-in for Espressif's EsptouchForAndroid EsptouchTask: a plain stand-in of a device set-up
// (smart-config of an ESP8266 device). No device is there to answer, so a run ends with one failed
// result (cancelled if it was interrupted) and the listener hears of no device.
package com.espressif.iot.esptouch;

import android.content.Context;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {
    private volatile boolean interrupted;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, Context context) {
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        final boolean cancelled = interrupted;
        return Collections.singletonList(new IEsptouchResult() {
            @Override
            public boolean isSuc() {
                return false;
            }

            @Override
            public String getBssid() {
                return null;
            }

            @Override
            public boolean isCancelled() {
                return cancelled;
            }

            @Override
            public InetAddress getInetAddress() {
                return null;
            }
        });
    }

    @Override
    public void interrupt() {
        interrupted = true;
    }
}
