/*
 * Equipment callbacks: bind, test, start and delete each carry a caller code, and a separate
 * callback binds a ZigBee resource.
 */
package at.gateway.aiyunjiayuan.inter;

public interface EquipmentClickInterCallBack {
    //使用的界面判断显示什么
    void bindEquipment(int from, String id, String pass);

    void testEquipment(int from, String equipmentId);

    void startEquipment(int from, String equipmentId, int which);

    void deleteEquipment(int from, String equipmentId);


    void bindZigBee(int resId, String resName, boolean canAdd);
}
