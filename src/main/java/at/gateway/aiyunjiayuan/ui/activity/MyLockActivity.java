package at.gateway.aiyunjiayuan.ui.activity;

import android.os.Bundle;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;

/**
 * A door lock of the user's (opened from a row of MyGateRVAdapter): its title only.
 */
public class MyLockActivity extends ATActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lock);
    }
}
