/*
 * View callback that receives the entity after a weather lookup.
 */
package com.drarolin.net.library.device.view;

import com.drarolin.net.library.device.bean.BaseEntity;

public interface GetWeatherView extends DrarolinView {
    void onGetWeatherSuccess(BaseEntity baseEntity);
}
