/*
 * Four position-keyed callbacks: shift an item up or down, edit it, delete it.
 */
package at.smarthome.zigbee.inter;

public interface DealDevicePopWindow {
    //移动，编辑删除
    void moveUp(int position);

    void moveDown(int position);

    void edit(int position);

    void del(int position);
}
