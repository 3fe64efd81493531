/*
 * Contract for a ViewPager page indicator: it listens to page changes, binds to a pager,
 * optionally at a starting page, and forwards page events to one extra listener.
 */
package at.gateway.aiyunjiayuan.views;

import android.support.v4.view.ViewPager;

/**
 * 页面切换指示器接口
 *
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	void setViewPager(ViewPager viewPager);

	void setViewPager(ViewPager viewPager, int initialPosition);

	void notifyDataSetChanged();

	/**
	 * 当ViewPager改变时，引导图片相对应的变化。
	 *
	 * @param item
	 *            当前ViewPager的页面
	 */
	void setCurrentItem(int item);

	/**
	 * 为PageChange添加监听器
	 *
	 * @param listener
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
