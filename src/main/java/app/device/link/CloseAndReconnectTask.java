/*
 * Tears down the client's connection when the watchdog gives up: it cancels the pending watchdog,
 * stops the read loop, closes the socket and clears the idle reference time.
 */
package app.device.link;

public class CloseAndReconnectTask implements Runnable {
    public final WatchdogTask watchdog;

    public CloseAndReconnectTask(WatchdogTask watchdogTask) {
        this.watchdog = watchdogTask;
    }

    @Override
    public void run() {
        watchdog.client.handler.removeCallbacks(watchdog.client.watchdogTask);
        watchdog.client.reader.stop();
        watchdog.client.closeSocket(watchdog.client.socket);
        watchdog.client.lastReceiveTime = 0L;
    }
}
