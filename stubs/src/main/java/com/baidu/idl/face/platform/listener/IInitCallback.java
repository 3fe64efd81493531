// Stand-in for the Baidu face SDK (face-platform) IInitCallback: the outcome of the licence check.
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
