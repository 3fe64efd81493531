package at.gateway.aiyunjiayuan.views.myexpandrecyleview.model;

import java.util.List;

/**
 * 父元素接口，传入的父ListBean需要实现这个接口
 */
public interface Parent<C> {

	//孩子的集合
	 List<C> getChildList();

	/**
	 * The initial state of Parent: Initialize state isExpanded()
	 *
	 * @return true is parent is already Expanded, false otherwise
	 */
	 boolean isInitiallyExpanded();
}
