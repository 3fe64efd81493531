// Stand-in for the robot's own service (com.braririo.service/.KiwiService, which runs on the robot,
// a device that is not here): keeps the callbacks that clients register and the commands they send,
// answers the activation that the SDK sends on connecting, and delivers the robot events that a run
// or a test hands it. Nothing binds it unless the run or test maps the robot's component to it.
package com.braririo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.braririo.service.agent.IKiwiAgentCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KiwiService extends Service {
    public final List<String[]> commands = new CopyOnWriteArrayList<>();
    private final List<IKiwiAgentCallback> callbacks = new CopyOnWriteArrayList<>();

    private final IKiwiService.Stub binder = new IKiwiService.Stub() {
        @Override
        public void cmd(String[] cmds, byte[] data, IClientId caller, int priority, IKiwiAgentCallback cb) throws RemoteException {
            commands.add(cmds);
            if (cmds.length > 3 && "service".equals(cmds[0]) && "active".equals(cmds[1])) {
                cb.receiveEvent(new String[]{"service", "active", "id", cmds[3]}, null);
            }
        }

        @Override
        public String cmd2(String[] cmds, byte[] data, IClientId caller, int priority, IKiwiAgentCallback cb) throws RemoteException {
            cmd(cmds, data, caller, priority, cb);
            return null;
        }

        @Override
        public void startActivity(IClientId cid, Intent intent) {
        }

        @Override
        public boolean registerCallback(IKiwiAgentCallback cb, IClientId cid) {
            return callbacks.add(cb);
        }

        @Override
        public boolean unregisterCallback(IKiwiAgentCallback cb, IClientId cid) {
            return callbacks.remove(cb);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Sends one robot event, e.g. {"audio", "audio_hotword", ...}, to every registered client. */
    public void deliver(String... event) throws RemoteException {
        for (IKiwiAgentCallback cb : callbacks) {
            cb.receiveEvent(event, null);
        }
    }
}
