// Stand-in for appupdate 2.x (com.azhon.appupdate.config.UpdateConfiguration): the download listener is
// used; the dialog, notification, toast and install settings only chain, as this stand-in shows none of them.
package com.azhon.appupdate.config;

import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.listener.OnDownloadListener;

public class UpdateConfiguration {
    private OnDownloadListener onDownloadListener;

    public UpdateConfiguration setOnDownloadListener(OnDownloadListener listener) {
        onDownloadListener = listener;
        return this;
    }

    public OnDownloadListener getOnDownloadListener() {
        return onDownloadListener;
    }

    public UpdateConfiguration setEnableLog(boolean enable) { return this; }

    public UpdateConfiguration setJumpInstallPage(boolean jump) { return this; }

    public UpdateConfiguration setDialogButtonTextColor(int color) { return this; }

    public UpdateConfiguration setShowNotification(boolean show) { return this; }

    public UpdateConfiguration setShowBgdToast(boolean show) { return this; }

    public UpdateConfiguration setForcedUpgrade(boolean forced) { return this; }

    public UpdateConfiguration setButtonClickListener(OnButtonClickListener listener) { return this; }
}
