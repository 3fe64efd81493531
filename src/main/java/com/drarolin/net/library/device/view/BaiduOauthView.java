package com.drarolin.net.library.device.view;

import com.drarolin.net.library.device.bean.BaseEntity;

/**
 * View callback that receives the entity after Baidu OAuth succeeds.
 */
public interface BaiduOauthView extends DrarolinView {
    void onBaiduOauthSuccess(BaseEntity baseEntity);
}
