// Stand-in for the JD smart cloud SDK's ApiPaths (vendor SDK, not served): the addresses of the JD
// cloud's calls. The host is a placeholder that stubs/hosts puts on this machine, where the stand-in
// JD cloud (stubs.jdcloud.JdCloud) answers.
package app.net.http;

public class ApiPaths {
    public static final String BASE_URL = "http://smartcloud.example:8090/";
    public static final String DEVICE_LIST_URL = BASE_URL + "device/list";
    public static final String EDIT_DEVICE_NAME_URL = BASE_URL + "device/rename";
    public static final String UNBIND_DEVICE_URL = BASE_URL + "device/unbind";
    public static final String SUB_DEVICES_URL = BASE_URL + "device/subDevices";
    public static final String DEVICE_TIME_TASK_URL = BASE_URL + "device/timeTask";
    public static final String SNAPSHOT_URL = BASE_URL + "device/snapshot";
    public static final String DEVICE_PROPERTY_URL = BASE_URL + "device/property";
    public static final String CONTROL_DEVICE_URL = BASE_URL + "device/control";
    public static final String DEVICE_HISTORY_DATA_URL = BASE_URL + "device/historyData";
    public static final String CLEAN_DEVICE_HISTORY_URL = BASE_URL + "device/cleanHistoryData";
    public static final String WIFI_HISTORY_URL = BASE_URL + "device/wifiHistory";
    public static final String IFTTT_INFO_URL = BASE_URL + "device/iftttInfo";
    public static final String KEY_USERS_URL = BASE_URL + "lock/keyUsers";
    public static final String WRITE_ALIAS_OF_KEY_URL = BASE_URL + "lock/writeAlias";
    public static final String UNBIND_KEYS_URL = BASE_URL + "lock/unbindKeys";
    public static final String SMART_LOCK_RECORDS_URL = BASE_URL + "lock/records";
    public static final String DELETE_SMART_LOCK_RECORDS_URL = BASE_URL + "lock/deleteRecords";
    public static final String CLEAR_KEYS_HISTORY_URL = BASE_URL + "lock/clearKeysHistory";
    public static final String USER_ID_URL = BASE_URL + "user/id";
    public static final String GET_PRODUCT_BY_PUID = BASE_URL + "product/byPuid";
    public static final String PRODUCT_QUERY = GET_PRODUCT_BY_PUID;
    public static final String POPULAR_CATEGORY_URL = BASE_URL + "product/popularCategories";
    public static final String BRAND_LIST_URL = BASE_URL + "product/brands";
    public static final String JAVS_STATUS = BASE_URL + "product/javsStatus";
    public static final String BIND_DEVICE_URL = BASE_URL + "device/activateBind";
    public static final String REGISTER_DEVICES = BASE_URL + "gateway/registerDevices";
    public static final String ADD_SUB_DEVICES = BASE_URL + "gateway/addSubDevices";
    public static final String SCENE_LIST_URL = BASE_URL + "ifttt/sceneList";
    public static final String SCENE_SAVE_URL = BASE_URL + "ifttt/saveScene";
    public static final String SCENE_NAME_CHECK_URL = BASE_URL + "ifttt/checkSceneName";
    public static final String SCENE_DELETE_URL = BASE_URL + "ifttt/deleteScene";
    public static final String SCENE_EXECUTE_URL = BASE_URL + "ifttt/executeScene";
    public static final String SCENE_ENABLE_URL = BASE_URL + "ifttt/enableScene";
    public static final String SCENE_DISABLE_URL = BASE_URL + "ifttt/disableScene";
    public static final String IFTTT_DEVICES_URL = BASE_URL + "ifttt/devices";
    public static final String SCENE_RECORDS_URL = BASE_URL + "ifttt/records";
    public static final String SCENE_RECORD_DETAILS_URL = BASE_URL + "ifttt/recordDetails";
    public static final String AUTH_TOKEN_URL = BASE_URL + "auth/codeExchangeToken";
}
