// Stand-in for the JD smart cloud SDK's ThreadPools (vendor SDK, not served): the pool its requests
// and socket tasks run on, with the in-tree thread names.
package app.wifi;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadPools {
    public static final Executor executor = Executors.newCachedThreadPool(new AsyncTaskThreadFactory());
}
