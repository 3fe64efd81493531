/*
 * Callbacks that an equipment list raises so its host can start, delete, test, bind or ZigBee-bind
 * the item at a position.
 */
package at.gateway.phone.inter;

public interface EquipmentClickInterCallBack {
    void startEquipment(int position, String friend, int isAvaid);
    void deleteEquipment(int position, String friend);
    void testEquipment(int position, String friend);
    void bindEquipment(int position,String friend,String room);
    void bindZigBee(int position,String jsonData,boolean isBind);
}
