/*
 * A contract for a group row in an expandable list: its children, and whether it starts expanded.
 */
package at.smarthome.base.views.myexpandrecyleview.model;

import java.util.List;

public interface Parent<C> {

    boolean isInitiallyExpanded();

    List<C> getChildList();
}
