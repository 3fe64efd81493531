/*
 * Callback forwarding a touch event on a view together with an int value.
 */
package at.smarthome.shineiji.inter;

import android.view.MotionEvent;
import android.view.View;

public interface ImageButtonTouchLinstener {
void touch(View v, MotionEvent event,int value);
}
