/*
 * Callback that delivers a result as an org.json JSONObject.
 */
package at.smarthome.shineiji.inter;

import org.json.JSONObject;

public interface OnDataCallbackListener {
	public void onDataCallback(JSONObject result);
}
