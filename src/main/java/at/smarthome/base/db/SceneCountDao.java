/*
 * Keeps a usage count per scene, room, device mac and logged-in account, and every statement is
 * limited to the account from BaseApplication. A null room name is turned into "" before any
 * lookup, write or delete, so scenes without a room are stored and matched under the same empty
 * value. addOrUpdateCount looks up the row with findSceneByMacName, then updates its count or
 * inserts a new row. Rename and delete use the same key of mac, account, scene name and room.
 */
package at.smarthome.base.db;

import android.content.Context;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.SceneCount;
import at.smarthome.base.bean.SuperScene;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class SceneCountDao {
    private Dao<SceneCount, Integer> dao;
    private DatabaseHelper helper;

    public SceneCountDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(SceneCount.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * This changes the caller's SuperScene: a null room name is set to "" on the object itself.
     * The new row gets the scene's control name and mac, the same values findSceneByMacName
     * matches on, so the next call finds this row.
     */
    public void addOrUpdateCount(SuperScene sc, String mac, int count) {
        // Without this, the lookup and the stored row could disagree about a missing room, and
        // each call would insert a duplicate row.
        if (sc.getRoom_name() == null) {
            sc.setRoom_name("");
        }
        SceneCount temp = findSceneByMacName(sc, mac);
        if (temp != null) {
            temp.setCount(count);
            update(temp);
        } else {
            temp = new SceneCount(sc.getControl_name(), mac);
            temp.setAccount(BaseApplication.getInstance().getUserAccount());
            temp.setRoom_name(sc.getRoom_name());
            temp.setCount(count);
            try {
                dao.create(temp);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The current account's scene counts for one device, highest count first. Returns null if the
     * query fails.
     */
    public List<SceneCount> getListByMac(String mac) {
        List<SceneCount> list = null;
        QueryBuilder<SceneCount, Integer> builder = dao.queryBuilder();
        Where<SceneCount, Integer> where = builder.where();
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
     * The rows are matched by mac, scene name, room and account, not by id, and only the count
     * column is written.
     */
    private void update(SceneCount scene) {
        if (scene.getRoom_name() == null) {
            scene.setRoom_name("");
        }
        UpdateBuilder<SceneCount, Integer> builder = dao.updateBuilder();
        try {
            Where<SceneCount, Integer> where = builder.where();
            where.eq("mac", scene.getMac())
                    .and()
                    .eq("sceneName", scene.getSceneName())
                    .and()
                    .eq("room_name", scene.getRoom_name())
                    .and()
                    .eq("account", BaseApplication.getInstance().getUserAccount());
            builder.updateColumnValue("count", scene.getCount());
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The sceneName column is compared to the scene's control name. Returns null when no row
     * matches or the query fails.
     */
    public SceneCount findSceneByMacName(SuperScene sc, String mac) {
        if (sc.getRoom_name() == null) {
            sc.setRoom_name("");
        }
        SceneCount temp = null;
        QueryBuilder<SceneCount, Integer> builder = dao.queryBuilder();
        try {
            Where<SceneCount, Integer> where = builder.where();
            where.eq("mac", mac).and().eq("sceneName", sc.getControl_name()).and().eq("room_name", sc.getRoom_name()).and().eq("account", BaseApplication.getInstance().getUserAccount());
            temp = builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Removes all scene counts of the current account, on any device, and returns how many rows
     * were deleted.
     */
    public int deleteAccountData() {
        DeleteBuilder<SceneCount, Integer> builder = dao.deleteBuilder();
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
     * Same as above, but limited to one device mac.
     */
    public int deleteAccountData(String mac) {
        int rowCount = 0;
        DeleteBuilder<SceneCount, Integer> builder = dao.deleteBuilder();
        try {
            Where<SceneCount, Integer> where = builder.where();
            where.eq("mac", mac).and().eq("account", BaseApplication.getInstance().getUserAccount());
            rowCount = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rowCount;
    }

    /**
     * The name and room are changed together in one statement, keyed by the old pair, so the count
     * stays. Both room names are normalised to "" first, so they match rows stored without a room.
     */
    public void modifySceneName(String mac, String oldSceneName, String newSceneName, String oldRoomName, String newRoomName) {
        if (oldRoomName == null) {
            oldRoomName = "";
        }
        if (newRoomName == null) {
            newRoomName = "";
        }
        UpdateBuilder<SceneCount, Integer> updateBuilder = dao.updateBuilder();
        try {
            Where<SceneCount, Integer> where = updateBuilder.where();
            where.eq("mac", mac)
                    .and()
                    .eq("account", BaseApplication.getInstance().getUserAccount())
                    .and()
                    .eq("sceneName", oldSceneName)
                    .and()
                    .eq("room_name", oldRoomName);
            updateBuilder.updateColumnValue("sceneName", newSceneName);
            updateBuilder.updateColumnValue("room_name", newRoomName);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The room name is normalised the same way the rows were stored. Returns the number of deleted
     * rows, or 0 on failure.
     */
    public int deleteSceneCountData(String mac, String sceneName, String roomName) {
        if (roomName == null) {
            roomName = "";
        }
        int rowCount = 0;
        DeleteBuilder<SceneCount, Integer> builder = dao.deleteBuilder();
        try {
            Where<SceneCount, Integer> where = builder.where();
            where.eq("mac", mac).and().eq("account", BaseApplication.getInstance().getUserAccount()).and().eq("sceneName", sceneName).and().eq("room_name", roomName);
            rowCount = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rowCount;
    }
}
