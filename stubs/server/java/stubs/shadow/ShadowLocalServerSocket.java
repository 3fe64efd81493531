package stubs.shadow;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for Android's local (Unix domain, abstract namespace) server socket, which Robolectric
 * lacks (Robolectric shadow): the names live in this process; a LocalSocket that connects to a
 * name is handed, paired, to the next accept().
 */
@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
    static final Map<String, ShadowLocalServerSocket> SERVERS = new ConcurrentHashMap<>();
    private static final LocalSocket CLOSED = new LocalSocket();
    private final BlockingQueue<LocalSocket> pending = new LinkedBlockingQueue<>();
    private String name;

    @Resetter
    public static void reset() {
        SERVERS.clear();
    }

    @Implementation
    protected void __constructor__(String name) throws IOException {
        if (SERVERS.putIfAbsent(name, this) != null) {
            throw new IOException("Address already in use: " + name);
        }
        this.name = name;
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        try {
            LocalSocket socket = pending.take();
            if (socket == CLOSED) {
                pending.add(CLOSED);
                throw new IOException("socket closed");
            }
            return socket;
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    @Implementation
    protected void close() {
        SERVERS.remove(name, this);
        pending.add(CLOSED);
    }

    /** The server side of a connection to this name. */
    void connected(LocalSocket serverSide) {
        pending.add(serverSide);
    }
}
