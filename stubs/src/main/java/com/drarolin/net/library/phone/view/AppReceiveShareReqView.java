/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): told when a shared device has been joined */
package com.drarolin.net.library.phone.view;

import com.drarolin.net.library.device.view.DrarolinView;
import com.drarolin.net.library.phone.bean.*;

public interface AppReceiveShareReqView extends DrarolinView {
    void onAppReceiveShareReqSuccess(AppReceiveShareEntity entity);

    void onAppReceiveShareNumReqSuccess(AppReceiveShareNumEntity entity);
}
