/*
 * View callback that receives the entity after IP-based weather lookup.
 */
package com.drarolin.net.library.device.view;

import com.drarolin.net.library.device.bean.BaseEntity;

public interface GetIpWeatherView extends DrarolinView {
    void onGetIpWeatherSuccess(BaseEntity baseEntity);
}
