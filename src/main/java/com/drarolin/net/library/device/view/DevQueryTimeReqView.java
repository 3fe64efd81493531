package com.drarolin.net.library.device.view;

import com.drarolin.net.library.phone.bean.BaseAppEntity;

/**
 * 手机获取时间.
 */

public interface DevQueryTimeReqView extends DrarolinView {

    /**
     * 这里响应的是手机请求设备获取时间，设备返回的手机时间
     *
     * @param entity
     */
    void onDevQueryTimeSuccess(BaseAppEntity entity);
}
