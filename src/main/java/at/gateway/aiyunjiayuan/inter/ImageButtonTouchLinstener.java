/*
 * Callback forwarding a raw touch event on a view, tagged with a type.
 */
package at.gateway.aiyunjiayuan.inter;

import android.view.MotionEvent;
import android.view.View;

public interface ImageButtonTouchLinstener {

    void touch(View v, MotionEvent event, int type);

}
