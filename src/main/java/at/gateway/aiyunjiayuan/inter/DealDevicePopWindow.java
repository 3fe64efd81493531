/*
 * Callbacks for delete, edit, move-up and move-down actions, each with a type.
 */
package at.gateway.aiyunjiayuan.inter;

public interface DealDevicePopWindow {


    void del(int type);


    void edit(int type);

    void moveUp(int type);


    void moveDown(int type);
}
