package at.gateway.aiyunjiayuan.frame;

import android.support.v4.app.FragmentActivity;

/**
 * The root of the app's screens: a FragmentActivity that gets the send results of the cloud link
 * (CallResultBack; a screen overrides onResultCallBack when it cares).
 */
public class BBActivity extends FragmentActivity implements CallResultBack {

    @Override
    public void onResultCallBack(int what) {
    }
}
