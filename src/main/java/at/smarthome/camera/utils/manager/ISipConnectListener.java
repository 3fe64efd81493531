package at.smarthome.camera.utils.manager;

/**
 * Callbacks for SIP session state and frame delivery.
 */
public interface ISipConnectListener {
    /**
     * Fired when the SIP session is connected.
     */
    void onSipConnected();

    /**
     * Fired when the SIP session is closed.
     *
     * @param reason status code describing the disconnect
     */
    void onSipDisconnected(int reason);

    /**
     * Fired when a new frame is available.
     */
    void onFrameAvailable();
}
