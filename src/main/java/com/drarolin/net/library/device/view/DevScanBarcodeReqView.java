/*
 * View callback that receives the entity after a barcode scan request.
 */
package com.drarolin.net.library.device.view;

import com.drarolin.net.library.phone.bean.BaseAppEntity;

/**
 * 扫描二维码.
 */

public interface DevScanBarcodeReqView extends DrarolinView {
    void onDevScanBarcodeReqSuccess(BaseAppEntity entity);
}
