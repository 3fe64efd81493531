/*
 * Callback delivering the clicked item's string type.
 */
package at.gateway.aiyunjiayuan.inter;

public interface OnItemClickStringListener {

    void onItemClick(String type);
}
