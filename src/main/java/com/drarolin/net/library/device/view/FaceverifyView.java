/*
 * View callback that receives the entity after face verification.
 */
package com.drarolin.net.library.device.view;

import com.drarolin.net.library.device.bean.BaseEntity;

public interface FaceverifyView extends DrarolinView {
    void onFaceVerity(BaseEntity baseEntity);
}
