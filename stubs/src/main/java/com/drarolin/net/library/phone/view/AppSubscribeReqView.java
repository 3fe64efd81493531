/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): told when the app has signed in to the cloud */
package com.drarolin.net.library.phone.view;

import com.drarolin.net.library.device.view.DrarolinView;
import com.drarolin.net.library.phone.bean.*;

public interface AppSubscribeReqView extends DrarolinView {
    void onSubscribeSuccess(BaseAppEntity entity);
}
