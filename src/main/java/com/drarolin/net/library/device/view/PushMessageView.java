/*
 * View callback that receives the entity after a push message request.
 */
package com.drarolin.net.library.device.view;

import com.drarolin.net.library.phone.bean.BaseAppEntity;

public interface PushMessageView extends DrarolinView {
    void onPushMessageSuccess(BaseAppEntity baseDeviceEntity);
}
