package stubs.shadow;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for Android's UNIX-domain server socket (Robolectric shadow; the host has no such sockets
 * for Robolectric): a server registers its name in this process, and a LocalSocket connecting to the
 * name hands it the server end of an in-memory connection.
 */
@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
    static final Map<String, BlockingQueue<LocalSocket>> SERVERS = new ConcurrentHashMap<>();
    private static final LocalSocket CLOSED = new LocalSocket();
    private String name;

    @Implementation
    protected void __constructor__(String name) throws IOException {
        this.name = name;
        if (SERVERS.putIfAbsent(name, new LinkedBlockingQueue<>()) != null) {
            throw new IOException("Address already in use: " + name);
        }
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        BlockingQueue<LocalSocket> queue = SERVERS.get(name);
        try {
            LocalSocket socket = queue == null ? CLOSED : queue.take();
            if (socket == CLOSED) {
                throw new IOException("socket closed");
            }
            return socket;
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    @Implementation
    protected LocalSocketAddress getLocalSocketAddress() {
        return new LocalSocketAddress(name);
    }

    /** Between tests every server closes, as when the process ends. */
    @Resetter
    public static void reset() {
        for (BlockingQueue<LocalSocket> queue : SERVERS.values()) {
            queue.offer(CLOSED);
        }
        SERVERS.clear();
    }

    @Implementation
    protected void close() {
        BlockingQueue<LocalSocket> queue = SERVERS.remove(name);
        if (queue != null) {
            queue.offer(CLOSED);
        }
    }
}
