package com.drarolin.net.library.device.view;

import com.drarolin.net.library.phone.bean.BaseAppEntity;

/**
 * View callback that receives the entity after device logout succeeds.
 */
public interface DevLogoutReqView extends DrarolinView {
    void onDevLogOutReqSuccess(BaseAppEntity baseDeviceEntity);
}
