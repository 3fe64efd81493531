// Stand-in for the JD smart cloud SDK's RequestDispatcher (vendor SDK, not served): runs each request
// off the main thread.
package app.net.http;

import app.wifi.ThreadPools;

public class RequestDispatcher {
    public static void execute(HttpTask task) {
        ThreadPools.executor.execute(task);
    }
}
