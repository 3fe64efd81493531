/*
 * Callback that receives a send result code together with returned JSON values.
 */
package at.gateway.aiyunjiayuan.communication;

import org.json.JSONObject;

/**
 *   发送数据回调
 */
public interface DataUPAndCallback {
    void onDataCallback(int ret, JSONObject values);
}
