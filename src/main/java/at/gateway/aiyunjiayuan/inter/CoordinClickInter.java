/*
 * Callback reporting an item click, identified by an integer type.
 */
package at.gateway.aiyunjiayuan.inter;

public interface CoordinClickInter {

    void clickItem(int type);
}
