package stubs.shadow;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.sip.atsipstack;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native SIP stack libatsipstack.so (Robolectric shadow): the library is not
 * loaded, and its native calls do nothing and return 0 or null (Robolectric's handling of native
 * methods), as a stack with no server would; except the intercom calls. A call made (NormalCall,
 * MonitorCall) is answered by the peer (a unit takes a monitor call only with its gesture password);
 * incoming() is a door station or unit calling in. As the
 * native stack does, each change is reported to the app as a JSON message (callstate, recordstate,
 * usrmsg) on its local socket com.att.siptalk.state.localsocket, in order.
 */
@Implements(value = atsipstack.class, isInAndroidSdk = false)
public class ShadowAtsipstack {
    static final int IDLE = 0, DIALING = 1, INCOMING = 2, ACCEPT = 3, PEER_ACCEPT = 9;
    /** Calls in progress: index to the peer's name. */
    static final Map<Integer, String> calls = new ConcurrentHashMap<>();
    static final Map<Integer, String> recordings = new ConcurrentHashMap<>();
    static ExecutorService reports = Executors.newSingleThreadExecutor();
    static int nextIndex;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Resetter
    public static void reset() {
        calls.clear();
        recordings.clear();
        reports.shutdownNow();
        reports = Executors.newSingleThreadExecutor();
        nextIndex = 0;
    }

    @Implementation
    protected static int NormalCall(String myusername, String peerusername) {
        int index = open(peerusername);
        callState(index, DIALING, 0);
        callState(index, PEER_ACCEPT, 200);
        return index;
    }

    /** A unit checks the gesture password it is given (dns) against its own, and refuses a wrong one. */
    @Implementation
    protected static int MonitorCall(String username, String monitorid, String dns, int mode) {
        int index = open(monitorid);
        if (opens(monitorid, dns)) {
            callState(index, ACCEPT, 200);
        } else {
            report(new JSONObject(Map.of("cmd", "usrmsg", "msg", "monitor_pwd_error")));
        }
        return index;
    }

    static boolean opens(String monitorid, String password) {
        try {
            return stubs.server.IndoorUnit.monitorOpens(monitorid, password);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A door station or unit calls this phone (door: true gives the door call state); its call index. */
    public static int incoming(String peer, boolean door) {
        int index = open(peer);
        callState(index, door ? 6 : INCOMING, 0);
        return index;
    }

    @Implementation
    protected static int Answer(int ptc) {
        if (!calls.containsKey(ptc)) {
            return -1;
        }
        callState(ptc, ACCEPT, 200);
        return 0;
    }

    @Implementation
    protected static String GetCallPeerName(int ptc) {
        return calls.get(ptc);
    }

    @Implementation
    protected static int HangUp(int ptc) {
        if (calls.remove(ptc) == null) {
            return -1;
        }
        if (recordings.remove(ptc) != null) {
            report(new JSONObject(Map.of("cmd", "recordstate", "index", ptc, "state", 0)));
        }
        callState(ptc, IDLE, 200);
        return 0;
    }

    @Implementation
    protected static void HangUpAll() {
        for (Integer index : calls.keySet()) {
            HangUp(index);
        }
    }

    /** The peer's answer to a message: a door station opens its door. */
    @Implementation
    protected static void DeviceMsgSend(int ptc, String buf) {
        if (calls.containsKey(ptc) && "open_door".equals(buf)) {
            report(new JSONObject(Map.of("cmd", "usrmsg", "msg", "open_door_success")));
        }
    }

    /** Records the call into path (an empty MP4 here: no media flows); saved when the call ends. */
    @Implementation
    protected static int RecordStart(int ptc, String path) {
        try {
            if (!calls.containsKey(ptc) || !(new File(path).exists() || new File(path).createNewFile())) {
                return -1;
            }
        } catch (Exception e) {
            return -1;
        }
        recordings.put(ptc, path);
        return 0;
    }

    static synchronized int open(String peer) {
        int index = nextIndex++;
        calls.put(index, peer);
        return index;
    }

    static void callState(int index, int state, int reason) {
        report(new JSONObject(Map.of("cmd", "callstate", "index", index, "state", state, "reason", reason,
                "allidle", calls.isEmpty() ? 1 : 0)));
    }

    /** One message per connection, as the native stack sends them; retried until SipService listens. */
    static void report(JSONObject msg) {
        reports.execute(() -> {
            for (int tries = 0; tries < 50; tries++) {
                try (LocalSocket socket = new LocalSocket()) {
                    socket.connect(new LocalSocketAddress("com.att.siptalk.state.localsocket"));
                    OutputStream out = socket.getOutputStream();
                    out.write(msg.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                } catch (Exception notListening) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
    }
}
