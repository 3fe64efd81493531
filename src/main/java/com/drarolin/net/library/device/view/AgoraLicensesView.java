package com.drarolin.net.library.device.view;

import com.drarolin.net.library.device.bean.ArogaBean;

/**
 * View callback that receives Licenses after a successful Agora licence fetch.
 */
public interface AgoraLicensesView extends DrarolinView {
    void onAgoraLicensesGetSuccess(ArogaBean.Licenses baseEntity);
}
