package stubs.server;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Stand-in for what the native SIP stack (atsipstack2, see ShadowAtsipstack2) does for calls to and
 * messages for the camera stand-in (CameraDevice), as the real library would report them: through the
 * app's local sockets (CameraService's state socket, the video socket). A call with the camera's
 * password is answered (call state 3) and sends a blank frame twice a second until it ends, a wrong one is refused
 * (monitor_pwd_error); a message is answered by the camera (usrmsg); hanging up ends the call (state 0).
 */
public class CameraSip {
    static final String STATE = "com.att.siptalk.state.localsocket2";
    static final String VIDEO = "com.att.siptalk.videostream.localsocket2";
    static volatile boolean inCall;

    public static int call(final String peer, final String password) {
        new Thread(() -> {
            if (!CameraDevice.UUID.equals(peer)) {
                return;
            }
            if (!CameraDevice.password.equals(password)) {
                send(STATE, "{\"cmd\":\"usrmsg\",\"from\":\"" + peer + "\",\"msg\":\"monitor_pwd_error\"}");
            } else {
                send(STATE, "{\"cmd\":\"callstate\",\"state\":3,\"index\":0,\"reason\":0,\"allidle\":0}");
                inCall = true;
                while (inCall && send(VIDEO, new String(new byte[640 * 480], StandardCharsets.ISO_8859_1))) {
                    sleep(400);
                }
            }
        }, "sip-call").start();
        return 0;
    }

    public static int message(final String peer, final String command) {
        new Thread(() -> {
            try {
                JSONObject reply = CameraDevice.answer(new JSONObject(command), "127.0.0.1");
                send(STATE, new JSONObject().put("cmd", "usrmsg").put("from", peer).put("msg", reply.toString()).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "sip-message").start();
        return 0;
    }

    public static void hangUp() {
        inCall = false;
        new Thread(() -> send(STATE, "{\"cmd\":\"callstate\",\"state\":0,\"index\":0,\"reason\":0,\"allidle\":1}"), "sip-hangup").start();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static boolean send(String socketName, String data) {
        sleep(100);
        try {
            LocalSocket socket = new LocalSocket();
            socket.connect(new LocalSocketAddress(socketName));
            OutputStream out = socket.getOutputStream();
            out.write(data.getBytes(StandardCharsets.ISO_8859_1));
            socket.close();
            return true;
        } catch (Exception e) {
            System.out.println("sip stand-in: " + socketName + " " + e);
            return false;
        }
    }
}
