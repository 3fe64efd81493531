/*
 * Generic pager callbacks for click (with the view) and long click, each with position and item.
 */
package at.gateway.aiyunjiayuan.inter;

import android.view.View;

public interface ViewPagerClickListener<T> {


    void click(View view, int pos, T t);

    void longClick(int pos, T t);
}
