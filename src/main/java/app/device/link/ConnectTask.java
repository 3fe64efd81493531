/*
 * Clears the awaiting-reply flag and then runs SocketClient.connect on whichever pool thread
 * executes it.
 */
package app.device.link;

public class ConnectTask implements Runnable {
    public final SocketClient client;

    public ConnectTask(SocketClient socketClient) {
        this.client = socketClient;
    }

    @Override
    public void run() {
        // 连接前重置等待回应标记
        client.awaitingReply = false;
        client.connect();
    }
}
