/*
 * Maintains per-account favourite entries for devices, each row tied to a MAC, a device name, a
 * room name and the current user account. Every method here either stamps or filters on the
 * account from BaseApplication, so one user's favourites are not read or changed under another's
 * session. Renames and deletions of rooms or devices are mirrored onto matching favourite rows by
 * name. Reads return null on failure and deletes return 0.
 */
package at.smarthome.base.db;

import android.content.Context;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.DeviceCollect;
import at.smarthome.base.bean.SuperDevice;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 设备收藏Dao
 */

public class DeviceCollectDao {
    private Dao<DeviceCollect, Integer> dao;
    private DatabaseHelper helper;

    public DeviceCollectDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(DeviceCollect.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据MAC，设备名称，房间名称，用户账户来判断是否存在设备收藏信息，不存在则新增
     */
    public void addOrUpdate(SuperDevice devces, String mac) {
        // Only inserts: when find returns a row nothing is written, so an existing favourite is
        // left as it is. A failing find also returns null, which leads to an insert attempt.
        DeviceCollect dc = find(devces, mac);
        if (dc == null) {
            try {
                DeviceCollect deviceCount = new DeviceCollect();
                deviceCount.setDevicesName(devces.getDevicesName());
                deviceCount.setRoomName(devces.getRoomName());
                deviceCount.setMac(mac);
                // The stored account comes from the current session, so find matches this row
                // again only while the same user is logged in.
                deviceCount.setAccount(BaseApplication.getInstance().getUserAccount());
                dao.create(deviceCount);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查找匹配的设备收藏信息
     */
    public DeviceCollect find(SuperDevice devces, String mac) {
        DeviceCollect deviceCount;
        QueryBuilder<DeviceCollect, Integer> builder = dao.queryBuilder();
        try {
            // All four fields must be equal. queryForFirst returns null when no row matches, and
            // when several match only the first is returned.
            builder.where().eq("mac", mac).and().eq("devicesName", devces.getDevicesName()).and().eq("roomName", devces.getRoomName()).and().eq("account", BaseApplication.getInstance().getUserAccount());
            deviceCount = builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            deviceCount = null;
        }

        return deviceCount;
    }

    public ArrayList<DeviceCollect> queryList(String mac) {
        QueryBuilder<DeviceCollect, Integer> builder = dao.queryBuilder();
        ArrayList<DeviceCollect> daoList;
        try {
            // Returns every favourite under this MAC for the current account, or null if the query
            // throws.
            builder.where().eq("mac", mac).and().eq("account", BaseApplication.getInstance().getUserAccount());
            daoList = (ArrayList<DeviceCollect>) builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            daoList = null;
        }
        return daoList;
    }

    /**
     * Removes every favourite of the current account regardless of MAC and returns how many rows
     * went. 0 means either that none matched or that the delete failed.
     */
    public int deleteAccountData() {
        int result;
        DeleteBuilder<DeviceCollect, Integer> builder = dao.deleteBuilder();
        try {
            builder.where().eq("account", BaseApplication.getInstance().getUserAccount());
            result = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    /**
     * Same as the overload above, but limited to one MAC.
     */
    public int deleteAccountData(String mac) {
        int result;
        DeleteBuilder<DeviceCollect, Integer> builder = dao.deleteBuilder();
        try {
            builder.where().eq("mac", mac).and().eq("account", BaseApplication.getInstance().getUserAccount());
            result = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    /**
     * Moves every favourite under this MAC and account from oldRoomName to newRoomName. Device
     * names are kept, and failures are only printed.
     */
    public void modifyByRoomName(String mac, String oldRoomName, String newRoomName) {
        UpdateBuilder<DeviceCollect, Integer> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.where().eq("mac", mac).and().eq("account", BaseApplication.getInstance().getUserAccount()).and().eq("roomName", oldRoomName);
            updateBuilder.updateColumnValue("roomName", newRoomName);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both old names must match together. For a device renamed without a room change, passing the
     * same room name as old and new leaves its room as it was.
     */
    public void modifyByDevices(String mac, String oldRoomName, String newRoomName, String oldDeviceName, String newDeviceName) {
        UpdateBuilder<DeviceCollect, Integer> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.where().eq("mac", mac).and().eq("account", BaseApplication.getInstance().getUserAccount()).and().eq("roomName", oldRoomName).and().eq("devicesName", oldDeviceName);
            updateBuilder.updateColumnValue("roomName", newRoomName);
            updateBuilder.updateColumnValue("devicesName", newDeviceName);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes all favourites in the named room for this MAC and account, returning the count or 0
     * on failure.
     */
    public int deleteByRoomName(String mac, String roomName) {
        int result;
        DeleteBuilder<DeviceCollect, Integer> builder = dao.deleteBuilder();
        try {
            builder.where().eq("mac", mac).and().eq("account", BaseApplication.getInstance().getUserAccount()).and().eq("roomName", roomName);
            result = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    /**
     * Narrowed further to one device name inside that room.
     */
    public int deleteByDevices(String mac, String roomName, String devicesName) {
        int result;
        DeleteBuilder<DeviceCollect, Integer> builder = dao.deleteBuilder();
        try {
            builder.where().eq("mac", mac).and().eq("account", BaseApplication.getInstance().getUserAccount()).and().eq("roomName", roomName).and().eq("devicesName", devicesName);
            result = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }
}
