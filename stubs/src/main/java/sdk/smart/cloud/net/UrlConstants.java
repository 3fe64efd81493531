// Stand-in for the JD smart cloud SDK's UrlConstants (vendor SDK, not served): the set-up calls'
// addresses on the JD cloud (app.net.http.ApiPaths).
package sdk.smart.cloud.net;

import app.net.http.ApiPaths;

public class UrlConstants {
    public static final String GET_BIND_STATUS_URL = ApiPaths.BASE_URL + "device/bindStatus";
    public static final String GET_PRODUCT_DESC_URL = ApiPaths.BASE_URL + "product/desc";
    public static final String UNBIND_DEVICE_URL = ApiPaths.UNBIND_DEVICE_URL;
}
