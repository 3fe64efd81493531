package com.drarolin.net.library.device.view;

import com.drarolin.net.library.device.bean.BaseEntity;

/**
 * View callback that receives the entity after person face checking succeeds.
 */
public interface CheckPersonFaceView extends DrarolinView {
    void onCheckPersonFaceSuccess(BaseEntity baseEntity);
}
