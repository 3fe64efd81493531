package com.drarolin.net.library.device.view;

import com.drarolin.net.library.phone.bean.BaseAppEntity;

/**
 * View callback that receives the entity after device login succeeds.
 */
public interface DevLoginReqView extends DrarolinView {
    void onDevLoginReqSuccess(BaseAppEntity baseDeviceEntity);
}
