/*
 * Callback delivering data as a parsed org.json JSONObject.
 */
package at.gateway.aiyunjiayuan.inter;

import org.json.JSONObject;

public interface OnDataCallbackListener {
    void onDataCallback(JSONObject jsonObject);
}
