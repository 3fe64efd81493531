/*
 * Keeps per-device usage counters in a local ORMLite table, one row per gateway MAC, account, room
 * name and device name, so the most-used devices on a gateway can be listed. Every query, update
 * and delete adds an account filter read from BaseApplication at call time, so rows of other
 * accounts stay untouched. addOrUpdate does the counting through find and addCount. The rename and
 * delete methods keep rows in step when rooms or devices change. SQLExceptions are printed and
 * swallowed, leaving null, 0 or no change as the result.
 */
package at.smarthome.base.db;

import android.content.Context;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.DeviceCount;
import at.smarthome.base.bean.SuperDevice;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 描述：记录当前账户在各网关下设备的使用次数
 */
public class DeviceCountDao {

    /**
     * Shared database helper; the DAO below is obtained from it in the constructor.
     */
    private DatabaseHelper helper;
    private Dao<DeviceCount, Integer> dao;

    /**
     * If the helper or DAO lookup throws, the exception is printed and dao is left null.
     */
    public DeviceCountDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(DeviceCount.class);
        } catch (SQLException e) {

            e.printStackTrace();
        }
    }

    /**
     * 添加或者更新
     */
    public void addOrUpdate(SuperDevice devces, String mac) {
        // Looks up the row with the same MAC, device name, room name and current account; null
        // means the device has not been counted yet.
        DeviceCount dc = find(devces, mac);
        try {
            if (dc != null) {//如果已经添加过，就使用次数+1
                // Existing row: the stored count goes up by one.
                addCount(dc, mac);
            } else {//没有添加过
                // New row: count is not set here, so it keeps DeviceCount's initial value.
                DeviceCount deviceCount = new DeviceCount();
                deviceCount.setDevicesName(devces.getDevicesName());
                deviceCount.setRoomName(devces.getRoomName());
                deviceCount.setMac(mac);
                // Stamping the current account makes the row visible to find, queryList and the
                // account-scoped deletes.
                deviceCount.setAccount(BaseApplication.getInstance().getUserAccount());
                dao.create(deviceCount);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加次数
     */
    private void addCount(DeviceCount devces, String mac) {
        // Uses the same four-column filter as find, so it updates the row that find returned along
        // with any other row carrying the same four values.
        UpdateBuilder<DeviceCount, Integer> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.where()
                    .eq("mac", mac)
                    .and()
                    .eq("devicesName", devces.getDevicesName())
                    .and()
                    .eq("roomName", devces.getRoomName())
                    .and()
                    .eq("account", BaseApplication.getInstance().getUserAccount());
            // The new value is computed from the count that find read, e.g. a stored 4 is written
            // back as 5.
            updateBuilder.updateColumnValue("count", (devces.getCount() + 1));
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据名称和房间名找对应的数据
     */
    public DeviceCount find(SuperDevice devces, String mac) {
        // Returns null when no row matches or the query fails.
        DeviceCount d = null;
        QueryBuilder<DeviceCount, Integer> queryBuilder = dao.queryBuilder();
        try {
            queryBuilder.where()
                    .eq("mac", mac)
                    .and()
                    .eq("devicesName", devces.getDevicesName())
                    .and()
                    .eq("roomName", devces.getRoomName())
                    .and()
                    .eq("account", BaseApplication.getInstance().getUserAccount());
            // Only the first matching row is returned.
            d = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 查询当前网关下的计数前10条数据
     * @param mac
     */
    public ArrayList<DeviceCount> queryList(String mac) {
        // Stays null if the query throws, so callers must handle null as well as an empty list.
        ArrayList<DeviceCount> deviceCounts = null;
        QueryBuilder<DeviceCount, Integer> queryBuilder = dao.queryBuilder();
        try {
            queryBuilder
                    .where()
                    .eq("mac", mac)
                    .and()
                    .eq("account", BaseApplication.getInstance().getUserAccount());
            // Sorted descending by count, then limited to 10: with 15 rows for the gateway, the 10
            // most used come back, highest count first.
            queryBuilder.orderBy("count", false);
            queryBuilder.limit(10L);
            deviceCounts = (ArrayList<DeviceCount>) queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deviceCounts;
    }

    /**
     * 删除当前账户的次数信息
     */
    public int deleteAccountData() {
        // Default returned when the delete fails.
        int row = 0;
        DeleteBuilder<DeviceCount, Integer> deleteBuilder = dao.deleteBuilder();
        try {
            deleteBuilder.where()
                    .eq("account", BaseApplication.getInstance().getUserAccount());
            // Removes every row of the current account across all gateways and returns the number
            // deleted.
            row = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * 删除当前账户当前网关的次数信息
     */
    public int deleteAccountData(String mac) {
        int row = 0;
        DeleteBuilder<DeviceCount, Integer> deleteBuilder = dao.deleteBuilder();
        try {
            // Narrower overload: only rows of this gateway and account are removed.
            deleteBuilder.where()
                    .eq("mac", mac)
                    .and()
                    .eq("account", BaseApplication.getInstance().getUserAccount());
            row = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * 修改房间名称
     */
    public void modifyByRoomName(String mac, String oldRoomName, String newRoomName) {
        UpdateBuilder<DeviceCount, Integer> updateBuilder = dao.updateBuilder();
        try {
            // Renames the room on all rows of this gateway and account that carry the old room
            // name, so later find calls with the new room name still match their counts.
            updateBuilder.where()
                    .eq("mac", mac)
                    .and()
                    .eq("account", BaseApplication.getInstance().getUserAccount())
                    .and()
                    .eq("roomName", oldRoomName);
            updateBuilder.updateColumnValue("roomName", newRoomName);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改设备的房间名称和设备名称
     * @param oldDeviceName oldDeviceName
     * @param newDeviceName newDeviceName
     */
    public void modifyByDevices(String mac, String oldRoomName,String newRoomName, String oldDeviceName, String newDeviceName) {
        UpdateBuilder<DeviceCount, Integer> updateBuilder = dao.updateBuilder();
        try {
            // All four old values must match; room and device name are then both replaced on the
            // matching rows, and their counts are kept.
            updateBuilder.where()
                    .eq("mac", mac)
                    .and()
                    .eq("account", BaseApplication.getInstance().getUserAccount())
                    .and()
                    .eq("roomName", oldRoomName)
                    .and()
                    .eq("devicesName", oldDeviceName);
            updateBuilder.updateColumnValue("roomName", newRoomName);
            updateBuilder.updateColumnValue("devicesName", newDeviceName);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除房间名称
     */
    public int deleteByRoomName(String mac, String roomName) {
        int row = 0;
        DeleteBuilder<DeviceCount, Integer> deleteBuilder = dao.deleteBuilder();
        try {
            // Deletes every device counter in the given room on this gateway for the current
            // account; returns the number of rows removed, or 0 on failure.
            deleteBuilder
                    .where()
                    .eq("mac", mac)
                    .and()
                    .eq("account", BaseApplication.getInstance().getUserAccount())
                    .and()
                    .eq("roomName", roomName);
            row = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * 删除设备
     */
    public int deleteByDevices(String mac, String roomName, String devicesName) {
        int row = 0;
        DeleteBuilder<DeviceCount, Integer> deleteBuilder = dao.deleteBuilder();
        try {
            // Deletes only the counter of one device, identified by its room and device name on
            // this gateway.
            deleteBuilder
                    .where()
                    .eq("mac", mac)
                    .and()
                    .eq("account", BaseApplication.getInstance().getUserAccount())
                    .and()
                    .eq("roomName", roomName)
                    .and()
                    .eq("devicesName", devicesName);
            row = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;
    }
}
