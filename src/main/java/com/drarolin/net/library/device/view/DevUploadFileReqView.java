/*
 * View callback that receives the entity after a device file upload request.
 */
package com.drarolin.net.library.device.view;

import com.drarolin.net.library.phone.bean.BaseAppEntity;

/**
 * 设备发送文件.
 */

public interface DevUploadFileReqView extends DrarolinView {

    void onDevUploadFileReqSucc(BaseAppEntity entity);
}
