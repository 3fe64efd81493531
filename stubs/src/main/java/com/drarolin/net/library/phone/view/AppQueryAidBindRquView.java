/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): told when a device has bound to the app */
package com.drarolin.net.library.phone.view;

import com.drarolin.net.library.device.view.DrarolinView;
import com.drarolin.net.library.phone.bean.*;

public interface AppQueryAidBindRquView extends DrarolinView {
    void onAppQueryAidBindReqSuccess(BaseAppEntity entity);
}
