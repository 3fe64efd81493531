/*
 * View callback that receives ArogaBean Data after a user number query.
 */
package com.drarolin.net.library.device.view;

import com.drarolin.net.library.device.bean.ArogaBean;

public interface QueryArogaUserView extends DrarolinView {
    void onQueryArogaUserNumberSucc(ArogaBean<ArogaBean.Data> baseEntity);
}
