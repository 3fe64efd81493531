package at.smarthome.zigbee.bean;

import at.smarthome.base.bean.Rooms;

import java.util.List;

/**
 * The rooms of a room_manager query reply.
 */
public class RoomsList {
    private List<Rooms> rooms;

    public List<Rooms> getRooms() {
        return rooms;
    }
}
