/*
 * Shows the ac_test_1 layout and adds no other behavior of its own.
 */
package at.gateway.phone.ui;

import android.os.Bundle;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.zigbee.R;

public class TestActivity extends ATActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_test_1);
	}
}
