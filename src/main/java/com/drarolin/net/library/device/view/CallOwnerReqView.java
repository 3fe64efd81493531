package com.drarolin.net.library.device.view;

import com.drarolin.net.library.phone.bean.BaseAppEntity;

/**
 * View callback that receives the entity and the aid after a call-owner request.
 */
public interface CallOwnerReqView extends DrarolinView {
    void onCallOwnerReqSuccess(BaseAppEntity baseDeviceEntity, String aid);
}
