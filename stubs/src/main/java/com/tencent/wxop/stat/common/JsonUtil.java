// Stand-in for the Tencent MTA stats SDK JsonUtil: puts a value only when it is set.
package com.tencent.wxop.stat.common;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {
    private JsonUtil() {
    }

    public static void putString(JSONObject json, String key, String value) throws JSONException {
        if (StatUtil.isStringValid(value)) {
            json.put(key, value);
        }
    }
}
