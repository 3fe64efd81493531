/*
 * Touch callback forwarding the Android View, its MotionEvent and an item position.
 */
package at.smarthome.zigbee.inter;

import android.view.MotionEvent;
import android.view.View;

public interface ImageButtonTouchLinstener {
    void touch(View v, MotionEvent event,int position);
}
