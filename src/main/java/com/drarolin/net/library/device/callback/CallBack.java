package com.drarolin.net.library.device.callback;

/**
 * A request reports through these four calls, ending in onComplete after either onSuccess or
 * onError.
 */
public interface CallBack<T> {

    /**
     * 访问开始调用此方法
     */
    void onStart();

    /**
     * 访问成功后调用此方法
     * @param result
     */
    void onSuccess(T result);

    /**
     * 访问错误调用此方法
     * @param errorMsg
     */
    void onError(String errorMsg);

    /**
     * 直至访问成功或者访问错误后调用此方法
     */
    void onComplete();
}
