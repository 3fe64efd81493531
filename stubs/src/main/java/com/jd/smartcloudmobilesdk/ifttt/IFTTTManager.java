// Stand-in for the JD smart cloud SDK's IFTTTManager (vendor SDK, not served): the linkage-scene calls
// of the JD cloud, each one signed request through NetManager.
package com.jd.smartcloudmobilesdk.ifttt;

import com.jd.smartcloudmobilesdk.net.NetManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;

import java.util.Map;

import app.net.http.ApiPaths;

public class IFTTTManager {
    public static void getSceneList(ResponseCallback callback) {
        NetManager.post(ApiPaths.SCENE_LIST_URL, callback);
    }

    public static void createOrModifyScene(Map params, ResponseCallback callback) {
        NetManager.post(ApiPaths.SCENE_SAVE_URL, params, callback);
    }

    public static void checkSceneNameExist(Map params, ResponseCallback callback) {
        NetManager.post(ApiPaths.SCENE_NAME_CHECK_URL, params, callback);
    }

    public static void deleteScene(Map params, ResponseCallback callback) {
        NetManager.post(ApiPaths.SCENE_DELETE_URL, params, callback);
    }

    public static void executeScene(Map params, ResponseCallback callback) {
        NetManager.post(ApiPaths.SCENE_EXECUTE_URL, params, callback);
    }

    public static void enableLogicScene(Map params, ResponseCallback callback) {
        NetManager.post(ApiPaths.SCENE_ENABLE_URL, params, callback);
    }

    public static void disableLogicScene(Map params, ResponseCallback callback) {
        NetManager.post(ApiPaths.SCENE_DISABLE_URL, params, callback);
    }

    public static void getIFTTTDevices(Map params, ResponseCallback callback) {
        NetManager.post(ApiPaths.IFTTT_DEVICES_URL, params, callback);
    }

    public static void getSceneExecuteRecords(Map params, ResponseCallback callback) {
        NetManager.post(ApiPaths.SCENE_RECORDS_URL, params, callback);
    }

    public static void getSceneExecuteRecordDetails(Map params, ResponseCallback callback) {
        NetManager.post(ApiPaths.SCENE_RECORD_DETAILS_URL, params, callback);
    }
}
