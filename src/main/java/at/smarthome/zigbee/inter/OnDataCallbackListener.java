package at.smarthome.zigbee.inter;

import org.json.JSONObject;

/**
 * Receives a JSON message pushed from the data layer.
 */
public interface OnDataCallbackListener {
    /**
     * @param jsonData json data
     */
    void onDataCallback(JSONObject jsonData);
}
