/*
 * Client-side base for talking to the remote command service: it binds to a fixed service
 * component, registers a callback binder, and relays commands and results between the app and that
 * service. Construction starts the bind and begins watching package changes. Once
 * onServiceConnected fires, mService is set, the callback is registered and an activation or auth
 * command is sent. Commands go out through the send2Svr methods, which only log or return null
 * until mService is set. Events come back through the callback into send2User, which records the
 * agent id and passes events to the user Callback. Subclasses supply the crash and recovery hooks,
 * and release undoes the receiver and the binding.
 */
package com.braririo.service.agent;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.braririo.service.IClientId;
import com.braririo.service.IKiwiService;
import com.braririo.service.sdk.Config;
import com.braririo.utils.HttpHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public abstract class BaseAgent {
    public static final String PKG = "com.braririo.service";
    public static final String CLS = "com.braririo.service.KiwiService";
    static final String TAG = "xxx_BaseAgent";
    private HttpHelper mHttp;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; each send method checks
     * it before calling.
     */
    IKiwiService mService = null;
    Context mCx = null;
    Callback mUserCallback = null;
    /**
     * Records whether bindService succeeded. bind does nothing while this is true, so it must be
     * reset before a forced rebind.
     */
    boolean mIsBound = false;
    IClientId mClientId;
    /**
     * Agent id taken from the service's "service, active, id, <id>" event in send2User. It stays
     * null until that event arrives and is sent with the idle command in release.
     */
    public String mId = null;

    BroadcastReceiver mInstallReceiver;
    /**
     * Set on disconnect so that the next onServiceConnected runs the recovery hook once and clears
     * the flag.
     */
    boolean mIsKiwiCrashed = false;
    /**
     * Binder passed to the service with every command and on registration; the service calls back
     * into the agent through it.
     */
    private IKiwiAgentCallback mCallback = new IKiwiAgentCallback.Stub() {
        // Holds the id the service last set through idSet; idGet returns null until then.
        String id = null;

        @Override
        public void idSet(String _id) {
            id = _id;
            Log.d(TAG, "id_set(" + id + ")");
        }

        @Override
        public String idGet() {
            return id;
        }

        @Override
        public void receiveEvent(String[] cmds, byte[] data)
                throws RemoteException {
            Log.d(TAG, "proxy Svr cmd:" + Arrays.toString(cmds) + ", data=" + data);
            send2User(cmds, data);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) throws RemoteException {
            Log.d(TAG, "onActivityResult: requestCode:" + requestCode + ", resultCode:" + resultCode
                    + ", data:" + data + ", result:" + (data != null ? data.getStringExtra("app_result") : null));
            // Goes to the protected overload, which does nothing in this class unless a subclass
            // overrides it.
            send2User(requestCode, resultCode, data);
        }
    };
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "onServiceConnected: " + mCx.getPackageName() + ", mIsKiwiCrashed:" + mIsKiwiCrashed);
            mService = IKiwiService.Stub.asInterface(service);
            try {
                if (mService != null) {
                    mService.unregisterCallback(mCallback, mClientId);
                }
                // Registration comes before the activation command below, so the callback is
                // already known to the service when it answers through receiveEvent.
                mService.registerCallback(mCallback, mClientId);
            } catch (Exception e) {
                Log.e(TAG, "registerCallback", e);
            }

            // Recovery runs only on a reconnect after onServiceDisconnected, never on the first
            // connection, because the flag starts false.
            if (mIsKiwiCrashed) {
                mIsKiwiCrashed = false;
                handleServiceRcovery();
            }
            // With DEV_AUTH the service receives the package name and the uppercase SHA1
            // fingerprint of the signing key; otherwise it receives only the package name.
            if (Config.DEV_AUTH) {
                String strKeyHashSHA1 = getKeyHash("SHA1");
                send2Svr(new String[]{
                        "service", "sdk_auth",
                        "id", mClientId.getCallerId(),
                        "clientId", "appId",
                        mCx.getPackageName(), strKeyHashSHA1.toUpperCase()}, null, 99);
            } else {
                send2Svr(new String[]{"service", "active", "id", mClientId.getCallerId(), mCx.getPackageName()}, 99);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // The crash hook runs before mService is cleared, so a subclass still sees the old
            // reference inside handleServiceCrash.
            Log.d(TAG, "onServiceDisconnected error!!!!!!!!!!!!!!!!!!!!!! wiki service crash !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            mIsKiwiCrashed = true;
            handleServiceCrash();
            mService = null;
        }
    };

    protected abstract void handleServiceCrash();

    protected abstract void handleServiceRcovery();

    public BaseAgent(Context context, IClientId clientId) {
        Log.d(TAG, "Config.DEV_AUTH:" + Config.DEV_AUTH);
        Log.d(TAG, "Config.DEV_APP_AUTH:" + Config.DEV_APP_AUTH);
        mCx = context;
        mClientId = clientId;
        // When DEV_APP_AUTH is set, this constructor throws after storing the context and id,
        // before any binding or receiver registration.
        if (Config.DEV_APP_AUTH) {
            throw new RuntimeException("The version of SDK is Only for 3rd party developer!");
        }
        // Binding is asynchronous: mService stays null until onServiceConnected, so commands sent
        // right after construction only log an error.
        bind(PKG, CLS);
        pkgMonitor();
    }

    private BaseAgent(Context cx, IClientId clientId, Callback cb) {
        mCx = cx;
        mUserCallback = cb;
        mClientId = clientId;
        bind(PKG, CLS);
        pkgMonitor();
    }

    private BaseAgent(Context cx, IClientId clientId, Callback cb, String pkg, String cls) {
        mCx = cx;
        mUserCallback = cb;
        mClientId = clientId;
        bind(pkg, cls);
        pkgMonitor();
    }

    public BaseAgent(Context cx, IClientId clientId, String nuwaCloudClientId, String nuwaCloudAppId) {
        Log.d(TAG, "Config.DEV_AUTH:" + Config.DEV_AUTH);
        Log.d(TAG, "Config.DEV_APP_AUTH:" + Config.DEV_APP_AUTH);
        Log.d(TAG, "!!! please not use the constructor !!!");
        mCx = cx;
        mClientId = clientId;
        throw new RuntimeException("The version of SDK is Only for 3rd party developer!");
    }

    public Context getContext() {
        return mCx;
    }

    public void setCallback(Callback cb) {
        mUserCallback = cb;
    }

    void pkgMonitor() {
        // Unregistering an existing receiver first keeps a repeated call from leaving two
        // receivers active.
        if (mInstallReceiver != null) {
            mCx.unregisterReceiver(mInstallReceiver);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        mInstallReceiver = new PackageReceiver();
        mCx.registerReceiver(mInstallReceiver, filter);
    }

    boolean bind(String pkg, String cls) {
        Log.d(TAG, "+bind:" + mIsBound);
        if (!mIsBound) {
            Intent intent = new Intent();
            intent.setClassName(pkg, cls);
            intent.putExtra("caller", mClientId.getCallerId());
            // BIND_AUTO_CREATE starts the service if it is not running. A false result leaves
            // mIsBound false, so a later bind call tries again.
            mIsBound = mCx.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            if (!mIsBound) {
                Log.d(TAG, "bindService: isBound=" + mIsBound + " " + pkg + "/" + cls);
            }
            Log.d(TAG, "-bind:" + mIsBound);
        }
        return mIsBound;
    }

    public void release() {
        Log.d(TAG, "+release:" + mIsBound);
        mCx.unregisterReceiver(mInstallReceiver);
        // The idle command is sent before unbinding, while mService can still carry it. mId is
        // null here if the active event never arrived.
        send2Svr(new String[]{"service", "idle", "id", mId}, 99);
        if (mUserCallback != null) {
            // The user callback also receives the idle event locally, because nothing waits for a
            // reply from the service.
            mUserCallback.handleEvent(new String[]{"service", "idle"}, null);
        }
        if (mIsBound) {
            try {
                if (mService != null) {
                    mService.unregisterCallback(mCallback, mClientId);
                }
            } catch (Exception e) {
                Log.e(TAG, "unregisterCallback", e);
            }
            // Unbinding happens only when bound, because unbindService throws
            // IllegalArgumentException for a connection that is not bound.
            mCx.unbindService(mConnection);
            mIsBound = false;
            Log.d(TAG, "-release:" + mIsBound);
        }
    }

    public void send2Svr(String[] cmds, int priority) {
        send2Svr(cmds, null, priority);
    }

    /**
     * Blocks on cmd2 until the service replies. It returns null when the service is not connected
     * or the remote call fails.
     */
    public synchronized String send2SvrSync(String[] cmds, int priority) {
        String ret = null;
        try {
            if (mService != null) {
                ret = mService.cmd2(cmds, null, mClientId, priority, mCallback);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "cmd", e);
        }
        return ret;
    }

    /**
     * Synchronized on this agent, so concurrent senders are serialized. The call itself is one-way
     * and returns before the service handles it.
     */
    public synchronized void send2Svr(String[] cmds, byte[] data, int priority) {
        try {
            if (mService != null) {
                Log.d(TAG, "send2Svr: " + Arrays.toString(cmds));
                mService.cmd(cmds, data, mClientId, priority, mCallback);
            } else {
                Log.e(TAG, "error!, send2Svr mService=" + mService);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "error!", e);
        }
    }

    /**
     * Nothing is sent while the service is not connected, and the call is one-way, so no result is
     * returned here.
     */
    public synchronized void send2Svr(Intent intent) {
        try {
            if (mService != null) {
                mService.startActivity(mClientId, intent);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "cmd", e);
        }
    }

    /**
     * Does nothing here; subclasses override it to receive results delivered through the
     * callback's onActivityResult.
     */
    protected void send2User(int requestCode, int resultCode, Intent data) {
    }

    public synchronized void send2User(String[] cmds, byte[] data) {
        Log.d(TAG, "send2User:" + Arrays.toString(cmds) + ", data=" + data);
        // Short-circuit evaluation reads cmds[1] to cmds[3] only while earlier entries match, so
        // an event such as "service","active","id","a1" sets mId to "a1". cmds must be non-null
        // and non-empty.
        if (cmds[0].equals("service") && cmds[1].equals("active") && cmds[2].equals("id")) {
            mId = cmds[3];
        }
        if (mUserCallback != null) {
            mUserCallback.handleEvent(cmds, data);
        }
    }

    /**
     * Hashes the bytes with the named MessageDigest algorithm and joins the digest as two-digit
     * lowercase hex pairs separated by colons. For example, bytes 0x0A and 0xFF become "0a:ff",
     * and the caller uppercases this to "0A:FF".
     */
    private static String doFingerprint(byte[] certificateBytes, String algorithm) throws Exception {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        md.update(certificateBytes);
        byte[] digest = md.digest();
        String toRet = "";
        for (int i = 0; i < digest.length; i++) {
            if (i != 0) toRet += ":";
            // Masking with 0xff turns a negative byte such as -1 into 255, so toHexString yields
            // "ff" instead of a sign-extended int.
            int b = digest[i] & 0xff;
            String hex = Integer.toHexString(b);
            // Single-digit values get a leading zero so every byte takes exactly two characters.
            if (hex.length() == 1) toRet += "0";
            toRet += hex;
        }
        return toRet;
    }

    /**
     * Fingerprints the first signing certificate of this app's own package. Any failure is logged
     * and null is returned.
     */
    private String getKeyHash(String strStrategy) {
        String strKeyHash = null;
        try {
            PackageInfo info = null;
            info = mCx.getPackageManager().getPackageInfo(mCx.getPackageName(), PackageManager.GET_SIGNATURES);
            String fingerprint = doFingerprint(info.signatures[0].toByteArray(), strStrategy);
            Log.e(TAG, strStrategy + ": " + fingerprint);
            strKeyHash = fingerprint;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
        return strKeyHash;
    }

    /**
     * Result read by _checkAuth2; it starts false, and checkAuth2 in this class returns it
     * unchanged.
     */
    boolean mAuth = false;

    /**
     * Runs checkAuth2 on a new thread and blocks the calling thread on lock until that thread
     * notifies from its finally block. It then returns mAuth rather than checkAuth2's return
     * value.
     */
    boolean _checkAuth2(String sdkclientid, String appid, String pkg, String sha1) {
        final String _sdkclientid = sdkclientid;
        final String _appid = appid;
        final String _pkg = pkg;
        final String _sha1 = sha1;
        /* 等 checkAuth2(sdkclientid, appid, pkg, sha1) 跑完
         * */
        final Object lock = new Object();
        new Thread(new Runnable() {
            public void run() {

                try {
                    checkAuth2(_sdkclientid, _appid, _pkg, _sha1);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                } finally {
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            }
        }).start();
        synchronized (lock) {
            try {
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return mAuth;
    }

    /**
     * Returns the current mAuth without changing it; this class performs no check of its own.
     */
    boolean checkAuth2(String sdkclientid, String appid, String pkg, String sha1) {
        return mAuth;
    }

    /**
     * Rebinds when the service package is replaced; added and removed packages are only logged.
     */
    public class PackageReceiver extends BroadcastReceiver {
        /*
         * 收到廣播後的行爲
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) { //應用安裝
                // The package name is the scheme-specific part of the package: URI.
                String packageName = intent.getData().getEncodedSchemeSpecificPart();
                Log.d(TAG, "安装了 :" + packageName);
            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) { //應用卸載
                String packageName = intent.getData().getEncodedSchemeSpecificPart();
                Log.d(TAG, "卸载了 :" + packageName);
            } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) { //應用重新安裝
                String packageName = intent.getData().getEncodedSchemeSpecificPart();
                Log.d(TAG, "重新安裝了 :" + packageName);
                if (packageName.equals("com.braririo.service")) {
                    Log.d(TAG, "重新bind Kiwi service");
                    // mIsBound is cleared first because bind returns at once while it is true.
                    mIsBound = false;
                    bind(PKG, CLS);
                }
            }
        }
    }

    /**
     * Receives every event passed to send2User, plus a local idle event from release. Set it
     * through setCallback, or leave it null and events are dropped.
     */
    public interface Callback {
        void handleEvent(String[] cmds, byte[] data);
    }
}
