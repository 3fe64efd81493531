package stubs.shadow;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for Android's local socket, which Robolectric lacks (Robolectric shadow): connecting
 * to a name that a LocalServerSocket of this process holds joins the two ends with a pipe each
 * way; closing an end ends the other's input.
 */
@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    private static final int BUFFER = 1 << 20;
    private InputStream in;
    private OutputStream out;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void __constructor__(int sockType) {
    }

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        ShadowLocalServerSocket server = ShadowLocalServerSocket.SERVERS.get(endpoint.getName());
        if (server == null) {
            throw new IOException("Connection refused: " + endpoint.getName());
        }
        LocalSocket other = new LocalSocket();
        ShadowLocalSocket peer = Shadow.extract(other);
        PipedInputStream toPeer = new PipedInputStream(BUFFER);
        PipedInputStream toMe = new PipedInputStream(BUFFER);
        out = new PipedOutputStream(toPeer);
        peer.in = toPeer;
        peer.out = new PipedOutputStream(toMe);
        in = toMe;
        server.connected(other);
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        if (in == null) {
            throw new IOException("socket not connected");
        }
        return in;
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        if (out == null) {
            throw new IOException("socket not connected");
        }
        return out;
    }

    @Implementation
    protected void close() throws IOException {
        if (out != null) {
            out.close();
        }
        if (in != null) {
            in.close();
        }
    }
}
