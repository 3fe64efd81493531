/*
 * Links a socket to a server registered in ShadowLocalServerSocket by two in-memory pipes, one per
 * direction, queuing the server's end for accept.
 */
package stubs.shadow;

import android.net.Credentials;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Process;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.util.concurrent.BlockingQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for Android's UNIX-domain socket (Robolectric shadow): connecting to a name served by a
 * LocalServerSocket of this process joins the two ends with in-memory pipes.
 */
@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    private InputStream in;
    private OutputStream out;

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        BlockingQueue<LocalSocket> server = ShadowLocalServerSocket.SERVERS.get(endpoint.getName());
        if (server == null) {
            throw new IOException("Connection refused: " + endpoint.getName());
        }
        Pipe up = Pipe.open();
        Pipe down = Pipe.open();
        LocalSocket serverEnd = new LocalSocket();
        ShadowLocalSocket shadow = Shadow.extract(serverEnd);
        shadow.in = Channels.newInputStream(up.source());
        shadow.out = Channels.newOutputStream(down.sink());
        in = Channels.newInputStream(down.source());
        out = Channels.newOutputStream(up.sink());
        server.offer(serverEnd);
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        if (in == null) {
            throw new IOException("not connected");
        }
        return in;
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        if (out == null) {
            throw new IOException("not connected");
        }
        return out;
    }

    /** Both ends are in this process, so the peer has this process's ids. */
    @Implementation
    protected Credentials getPeerCredentials() throws IOException {
        // The gid is fixed at 0 here; Android reports the peer's real gid.
        return new Credentials(Process.myPid(), Process.myUid(), 0);
    }

    @Implementation
    protected boolean isConnected() {
        return in != null;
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
