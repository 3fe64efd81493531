// Stand-in for the JD smart cloud SDK's BusinessManager (vendor SDK, not served): the product
// catalogue of the JD cloud.
package com.jd.smartcloudmobilesdk.business;

import com.jd.smartcloudmobilesdk.net.NetManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;

import java.util.Map;

import app.net.http.ApiPaths;

public class BusinessManager {
    public static void getPopularCategoryList(Map params, ResponseCallback callback) {
        NetManager.post(ApiPaths.POPULAR_CATEGORY_URL, params, callback);
    }

    public static void getBrandList(Map params, ResponseCallback callback) {
        NetManager.post(ApiPaths.BRAND_LIST_URL, params, callback);
    }
}
