/*
 * Displays the ac_test_1 layout on the shared activity base, with no logic or state of its own.
 */
package at.smarthome.infraredcontrol.ui.main;

import android.os.Bundle;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.infraredcontrol.R;

public class TestActivity extends ATActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_test_1);
    }
}
