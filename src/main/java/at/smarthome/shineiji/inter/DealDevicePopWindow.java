/*
 * Callbacks to delete, edit or move the list item at a position.
 */
package at.smarthome.shineiji.inter;

/**
 * 编辑、删除设备pop
 */
public interface DealDevicePopWindow {
void del(int position);
 void edit(int position);
 void moveUp(int position);
 void moveDown(int position);
}
