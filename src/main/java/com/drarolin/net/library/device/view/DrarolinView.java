/*
 * Base view callbacks: loading indicator, request success, and error with the method name.
 */
package com.drarolin.net.library.device.view;

public interface DrarolinView {
    void showLoading();

    void hideLoading();

    /**
     * 请求服务器成功并且返回值正确
     */
    void onRequestSuccess();

    void onRequestError(String errorMsg, String methodName);
}
