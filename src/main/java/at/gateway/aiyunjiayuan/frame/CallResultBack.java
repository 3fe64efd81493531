/*
 * Single-method callback that reports a finished task as one integer code.
 */
package at.gateway.aiyunjiayuan.frame;

/**
 * 公共结果回调接口
 */
public interface CallResultBack {

    void onResultCallBack(int what);

}
