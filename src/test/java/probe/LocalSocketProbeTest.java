package probe;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class LocalSocketProbeTest {
    @Test
    public void probe() throws Exception {
        LocalServerSocket server = new LocalServerSocket("com.att.siptalk.state.localsocket");
        new Thread(() -> {
            try {
                LocalSocket s = new LocalSocket();
                s.connect(new LocalSocketAddress("com.att.siptalk.state.localsocket"));
                s.getOutputStream().write("{\"cmd\":\"x\"}".getBytes());
                s.close();
            } catch (Exception e) { e.printStackTrace(); }
        }).start();
        LocalSocket r = server.accept();
        byte[] b = new byte[100];
        int n = r.getInputStream().read(b);
        System.out.println("PROBE read " + n + " " + new String(b, 0, Math.max(n,0)));
    }
}
