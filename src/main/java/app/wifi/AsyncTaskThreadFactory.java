/*
 * Names each new thread "AsyncTask #n" from a per-factory counter so pool threads can be told
 * apart.
 */
package app.wifi;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class AsyncTaskThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCounter = new AtomicInteger(1);

    public AsyncTaskThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // getAndIncrement is atomic, so concurrent calls get distinct numbers: the first thread is
        // #1, the next #2.
        return new Thread(runnable, "AsyncTask #" + this.threadCounter.getAndIncrement());
    }
}
