package at.smarthome.shineiji.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;

import at.smarthome.shineiji.ui.fragment.VoiceControlFragment;

/**
 * Opened by the voice button of the home-screen widget: the voice control of the current unit,
 * closed together with it.
 */
public class VoiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            new VoiceControlFragment().show(getFragmentManager(), "voice");
        }
        getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(FragmentManager fm, android.app.Fragment f) {
                finish();
            }
        }, false);
    }
}
