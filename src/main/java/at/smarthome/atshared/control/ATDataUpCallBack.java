package at.smarthome.atshared.control;

import org.json.JSONObject;

/**
 * What the LAN link (ATSmarthome) hands up: scenes, devices and their states, control results,
 * search replies and other messages, and the connection state of each device.
 */
public interface ATDataUpCallBack {

    void dataCallBackByScenes(JSONObject actions);

    void dataCallBackByDevices(JSONObject devices);

    void dataCallBackByState(JSONObject child);

    void upConnectState(String deviceType, String mac, boolean isConnect, JSONObject deviceJsonObject);

    void changeDesHostSmart();

    void dataCallBackByOther(JSONObject info);

    void resultCallBackByDevicectrl(JSONObject results);

    void resultCallBackByScenes(JSONObject results);
}
