/*
 * Click and long-click callbacks for pager items, with position and data.
 */
package at.gateway.phone.inter;

import android.view.View;

public interface ViewPagerClickListener<T> {
    void click(View view, int position, T data);
    void longClick(int position, T data);
}
