// Stand-in for the QQ open SDK (qqopensdk) IUiListener: the result of a QQ call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
