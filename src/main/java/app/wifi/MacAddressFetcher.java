/*
 * Runs on its own thread, started by DeviceIdentity.fetchMacAddress when no MAC is readable at
 * once, and reports through the callback it was given.
 */
package app.wifi;

import android.net.wifi.WifiManager;

/**
 * 开启WiFi并轮询获取MAC地址, 结束后关闭WiFi并回调结果
 */
public final class MacAddressFetcher extends Thread {
    public final WifiManager wifiManager;
    public final Object lock;
    public final DeviceIdentity.MacListener callback;

    public MacAddressFetcher(WifiManager manager, Object o, DeviceIdentity.MacListener a_) {
        this.wifiManager = manager;
        this.lock = o;
        this.callback = a_;
    }

    @Override
    public void run() {
        this.wifiManager.setWifiEnabled(true);
        String address = wifiManager.getConnectionInfo().getMacAddress();
        int i = 0;
        // i++ < 60 allows at most 60 retries of 500 ms, about 30 seconds, before the callback gets
        // a null address.
        while (address == null && i++ < 60) {
            synchronized (this.lock) {
                try {
                    // Nothing notifies this lock, so each wait simply times out. An interrupt
                    // skips one read but still counts toward the 60.
                    this.lock.wait(500);
                    address = wifiManager.getConnectionInfo().getMacAddress();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // WiFi is switched off after polling, whether or not it was on before this thread started.
        this.wifiManager.setWifiEnabled(false);
        if (this.callback != null)
            ((WifiMacCallback) this.callback).onMacAddress(address);
    }
}
