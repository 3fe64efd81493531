/*
 * Links BleService to a BleConfigManager. On connection it takes the service's BleSession and
 * makes it the transport of a new BleConfigSession. That session is stored in the manager and
 * registered with the service, and the manager's pending connect is resumed so scanning starts. On
 * disconnection it stops any scan and clears the service and the manager's session, so the next
 * connect binds again.
 */
package app.ble.config;

import sdk.smart.app.confignet.ble.core.BleSession;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jd.smartcloudmobilesdk.confignet.ble.core.BleService;

public class BleServiceConnection implements ServiceConnection {
    public final BleConfigManager manager;
    public BleService service;

    public BleSession session;

    public BleServiceConnection(BleConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((BleService.BinderWrapper) binder).getService();
        session = service.getBleSession();
        manager.session = new BleConfigSession();
        manager.session.transport = session;
        service.setConfigSession(manager.session);
        manager.connect(manager.scanCallback);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (manager.session != null) {
            manager.session.stopScan();
        }
        service = null;
        manager.session = null;
    }
}
