/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): told when a device has been removed */
package com.drarolin.net.library.phone.view;

import com.drarolin.net.library.device.view.DrarolinView;
import com.drarolin.net.library.phone.bean.*;

public interface AppRemoveAidReqView extends DrarolinView {
    void onAppRemoveAidReqSuccess(BaseAppEntity entity);
}
