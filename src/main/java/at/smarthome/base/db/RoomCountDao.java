/*
 * Keeps one count per room, device mac and logged-in account, so rooms can be listed by how much
 * they are used. Every query, update and delete also filters on the account returned by
 * BaseApplication.getUserAccount(), so one user's rows never mix with another's. addOrUpdateCount
 * first looks up the row with findRoomByMacName, then either updates its count or creates a new
 * row. Renaming and deleting work on the same key of mac, account and room name.
 */
package at.smarthome.base.db;

import android.content.Context;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.RoomCount;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class RoomCountDao {
    private Dao<RoomCount, Integer> dao;
    private DatabaseHelper helper;

    public RoomCountDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(RoomCount.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The count passed in replaces the stored value; it is not added to it. A new row is stamped
     * with the current user account, so the later lookups keyed by account can find it.
     */
    public void addOrUpdateCount(String roomName, String mac, int count) {
        RoomCount temp = findRoomByMacName(roomName, mac);
        if (temp != null) {
            temp.setCount(count);
            update(temp);
        } else {
            temp = new RoomCount();
            temp.setRoomName(roomName);
            temp.setMac(mac);
            temp.setAccount(BaseApplication.getInstance().getUserAccount());
            temp.setCount(count);
            try {
                dao.create(temp);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sorted by count, highest first, so the most used rooms come first. Returns null if the query
     * fails.
     */
    public List<RoomCount> getListByMac(String mac) {
        List<RoomCount> list = null;
        QueryBuilder<RoomCount, Integer> builder = dao.queryBuilder();
        Where<RoomCount, Integer> where = builder.where();
        try {
            where.eq("mac", mac).and().eq("account", BaseApplication.getInstance().getUserAccount());
            builder.orderBy("count", false);
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The update matches on mac, roomName and account, not on the row id. Every row with that key
     * gets the new count.
     */
    private void update(RoomCount roomCount) {
        UpdateBuilder<RoomCount, Integer> builder = dao.updateBuilder();
        try {
            Where<RoomCount, Integer> where = builder.where();
            where.eq("mac", roomCount.getMac()).and().eq("roomName", roomCount.getRoomName()).and().eq("account", BaseApplication.getInstance().getUserAccount());
            builder.updateColumnValue("count", roomCount.getCount());
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row for this room, mac and current account, or null when there is none.
     * addOrUpdateCount treats null as "create a new row".
     */
    public RoomCount findRoomByMacName(String roomName, String mac) {
        RoomCount temp = null;
        QueryBuilder<RoomCount, Integer> builder = dao.queryBuilder();
        try {
            Where<RoomCount, Integer> where = builder.where();
            where.eq("mac", mac).and().eq("roomName", roomName).and().eq("account", BaseApplication.getInstance().getUserAccount());
            temp = builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Deletes every room count of the current account across all devices, and returns the number
     * of rows removed (0 on failure).
     */
    public int deleteAccountData() {
        DeleteBuilder<RoomCount, Integer> builder = dao.deleteBuilder();
        int rowCount = 0;
        try {
            builder.where().eq("account", BaseApplication.getInstance().getUserAccount());
            rowCount = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rowCount;
    }

    /**
     * Deletes only the current account's rows for one device mac.
     */
    public int deleteAccountData(String mac) {
        int rowCount = 0;
        DeleteBuilder<RoomCount, Integer> builder = dao.deleteBuilder();
        try {
            Where<RoomCount, Integer> where = builder.where();
            where.eq("mac", mac).and().eq("account", BaseApplication.getInstance().getUserAccount());
            rowCount = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rowCount;
    }

    /**
     * Only the roomName column changes, so the stored count carries over to the new name.
     */
    public void modifyRoomName(String mac, String oldRoomName, String newRoomName) {
        UpdateBuilder<RoomCount, Integer> updateBuilder = dao.updateBuilder();
        try {
            Where<RoomCount, Integer> where = updateBuilder.where();
            where.eq("mac", mac)
                    .and()
                    .eq("account", BaseApplication.getInstance().getUserAccount()).and()
                    .eq("roomName", oldRoomName);
            updateBuilder.updateColumnValue("roomName", newRoomName);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int deleteRoomCountData(String mac, String roomName) {
        int rowCount = 0;
        DeleteBuilder<RoomCount, Integer> builder = dao.deleteBuilder();
        try {
            Where<RoomCount, Integer> where = builder.where();
            where.eq("mac", mac).and().eq("account", BaseApplication.getInstance().getUserAccount()).and().eq("roomName", roomName);
            rowCount = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rowCount;
    }
}
