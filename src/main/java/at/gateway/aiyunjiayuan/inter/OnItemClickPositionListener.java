/*
 * Callback delivering the clicked item's position as a boxed Integer.
 */
package at.gateway.aiyunjiayuan.inter;

public interface OnItemClickPositionListener {

    void onItemClick(Integer position);
}
