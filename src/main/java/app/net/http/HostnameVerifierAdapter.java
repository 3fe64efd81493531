/*
 * Lets an HTTPS connection check its peer through the owning HttpTask, which verifies the session
 * against the host of the request's own URL.
 */
package app.net.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class HostnameVerifierAdapter implements HostnameVerifier {
    public final HttpTask task;

    public HostnameVerifierAdapter(HttpTask task) {
        this.task = task;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpTask.verifyHostnameFor(task, session);
    }
}
