package at.smarthome;

import org.json.JSONObject;

/**
 * What the cloud link (HttpConnectServer) reports to its owner: each reply or push, the link
 * coming up or going down, a sign-in of the same account elsewhere, and a send that timed out (-1).
 */
public interface IHttpConnectServer {
    void serverResult(JSONObject jsonO);

    void connectSuccess();

    void disconnectError();

    void someone_login();

    void sendResultBackCall(int flag);
}
