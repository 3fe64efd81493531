/*
 * Owns the single SQLite database behind the app's ORMLite beans: it creates all fourteen tables
 * on first install and migrates them when the schema version rises. getHelper gives every DAO
 * wrapper the same instance, built from the application context, and getDao caches one DAO per
 * bean class so repeated wrapper construction reuses it. Migrations are chosen by the exact pair
 * of old and new version numbers, and an unlisted pair drops every table and rebuilds from
 * scratch. onCreate and onUpgrade print SQL failures and swallow them, so a failed step leaves the
 * schema partly built.
 */
package at.smarthome.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import at.smarthome.base.bean.DeviceCollect;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.InfraredCode;
import at.smarthome.base.bean.InfraredDevice;
import at.smarthome.base.bean.LockMappingBean;
import at.smarthome.base.bean.ParkNumberBean;
import at.smarthome.base.bean.RoomCount;
import at.smarthome.base.bean.SceneCount;
import at.smarthome.base.bean.ipcam.AlaramBean;
import at.smarthome.base.bean.ipcam.HttpString;
import at.smarthome.base.bean.ipcam.IpcamAlarmBean;
import at.smarthome.base.bean.shineiji.CallBean;
import at.smarthome.base.bean.shineiji.MessageBean;
import at.smarthome.base.bean.shineiji.MonitorBean;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Despite the constant's name, this is the database file name passed to the SQLite open
     * helper.
     */
    private static final String TABLE_NAME = "sqlite-db.db";
    /**
     * Raising this number makes Android call onUpgrade with the stored version and this value on
     * the next open. A new pair needs its own branch there, or the catch-all wipe runs.
     */
    private static final int DBVERSION = 30;//数据库版本号
    private static DatabaseHelper instance;
    /**
     * DAO cache keyed by the bean's simple class name, filled on the first getDao for each class
     * and read by later calls.
     */
    private Map<String, Dao> daos = new HashMap<>();

    /**
     * Private, so instances come only through getHelper. The null cursor factory means default
     * cursors.
     */
    private DatabaseHelper(Context context) {
        super(context, TABLE_NAME, null, DBVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // Runs only when the database has no schema yet. This list must cover every bean so a
        // fresh install matches an upgraded one; the catch-all upgrade branch also reuses it after
        // dropping all fourteen tables. If one createTable throws, the tables after it are not
        // created.
        try {
            TableUtils.createTable(connectionSource, AlaramBean.class);
            TableUtils.createTable(connectionSource, HttpString.class);
            TableUtils.createTable(connectionSource, CallBean.class);
            TableUtils.createTable(connectionSource, MessageBean.class);
            TableUtils.createTable(connectionSource, FriendInfo.class);
            TableUtils.createTable(connectionSource, SceneCount.class);
            TableUtils.createTable(connectionSource, DeviceCollect.class);
            TableUtils.createTable(connectionSource, MonitorBean.class);
            TableUtils.createTable(connectionSource, IpcamAlarmBean.class);
            TableUtils.createTable(connectionSource, LockMappingBean.class);
            TableUtils.createTable(connectionSource, InfraredDevice.class);
            TableUtils.createTable(connectionSource, InfraredCode.class);
            TableUtils.createTable(connectionSource, RoomCount.class);
            TableUtils.createTable(connectionSource, ParkNumberBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Each branch matches one exact old/new pair. Drop-then-create replaces a table with the
        // current bean layout and discards its rows; the true flag makes the drop ignore a missing
        // table. Example with DBVERSION 30: a database at 29 takes the 29-to-30 branch and only
        // SceneCount and ParkNumberBean are rebuilt, while one at 26 matches no pair and falls to
        // the wipe at the end.
        try {
            // Takes any old version up to 18 going to 19. Because this test runs first, the
            // 17-to-18 branch below is reached only when the new version is 18.
            if (oldVersion <= 18 && newVersion == 19) {
                TableUtils.createTable(connectionSource, SceneCount.class);
                TableUtils.createTable(connectionSource, DeviceCollect.class);
            } else if (oldVersion == 17 && newVersion == 18) {
                TableUtils.createTable(connectionSource, SceneCount.class);
            } else if (oldVersion == 19 && newVersion == 20) {
                TableUtils.createTable(connectionSource, MonitorBean.class);
            } else if (oldVersion == 20 && newVersion == 21) {
                TableUtils.createTable(connectionSource, IpcamAlarmBean.class);
            } else if (oldVersion == 21 && newVersion == 22) {
                TableUtils.dropTable(connectionSource, IpcamAlarmBean.class, true);
                TableUtils.createTable(connectionSource, IpcamAlarmBean.class);
            } else if (oldVersion == 22 && newVersion == 23) {
                TableUtils.dropTable(connectionSource, LockMappingBean.class, true);
                TableUtils.createTable(connectionSource, LockMappingBean.class);
            } else if (oldVersion == 23 && newVersion == 24) {
                TableUtils.dropTable(connectionSource, InfraredDevice.class, true);
                TableUtils.createTable(connectionSource, InfraredDevice.class);
                TableUtils.dropTable(connectionSource, InfraredCode.class, true);
                TableUtils.createTable(connectionSource, InfraredCode.class);
            } else if (oldVersion == 24 && newVersion == 25) {
                TableUtils.dropTable(connectionSource, IpcamAlarmBean.class, true);
                TableUtils.createTable(connectionSource, IpcamAlarmBean.class);
            } else if (oldVersion == 25 && newVersion == 26) {
                TableUtils.dropTable(connectionSource, DeviceCollect.class, true);
                TableUtils.createTable(connectionSource, DeviceCollect.class);
                TableUtils.dropTable(connectionSource, SceneCount.class, true);
                TableUtils.createTable(connectionSource, SceneCount.class);
                TableUtils.createTable(connectionSource, RoomCount.class);
            } else if (oldVersion == 26 && newVersion == 27) {
                TableUtils.dropTable(connectionSource, IpcamAlarmBean.class, true);
                TableUtils.createTable(connectionSource, IpcamAlarmBean.class);
            } else if (oldVersion == 25 && newVersion == 27) {
                TableUtils.dropTable(connectionSource, DeviceCollect.class, true);
                TableUtils.createTable(connectionSource, DeviceCollect.class);
                TableUtils.dropTable(connectionSource, SceneCount.class, true);
                TableUtils.createTable(connectionSource, SceneCount.class);
                TableUtils.createTable(connectionSource, RoomCount.class);
                TableUtils.dropTable(connectionSource, IpcamAlarmBean.class, true);
                TableUtils.createTable(connectionSource, IpcamAlarmBean.class);
            } else if (oldVersion == 27 && newVersion == 28) {
                TableUtils.dropTable(connectionSource, FriendInfo.class, true);
                TableUtils.createTable(connectionSource, FriendInfo.class);
            } else if (oldVersion == 28 && newVersion == 29) {
                TableUtils.dropTable(connectionSource, DeviceCollect.class, true);
                TableUtils.createTable(connectionSource, DeviceCollect.class);
                TableUtils.dropTable(connectionSource, SceneCount.class, true);
                TableUtils.createTable(connectionSource, SceneCount.class);
                TableUtils.dropTable(connectionSource, FriendInfo.class, true);
                TableUtils.createTable(connectionSource, FriendInfo.class);
            } else if (oldVersion == 27 && newVersion == 29) {
                TableUtils.dropTable(connectionSource, DeviceCollect.class, true);
                TableUtils.createTable(connectionSource, DeviceCollect.class);
                TableUtils.dropTable(connectionSource, SceneCount.class, true);
                TableUtils.createTable(connectionSource, SceneCount.class);
                TableUtils.dropTable(connectionSource, FriendInfo.class, true);
                TableUtils.createTable(connectionSource, FriendInfo.class);
            } else if (oldVersion == 28 && newVersion == 30) {
                TableUtils.dropTable(connectionSource, DeviceCollect.class, true);
                TableUtils.createTable(connectionSource, DeviceCollect.class);
                TableUtils.dropTable(connectionSource, SceneCount.class, true);
                TableUtils.createTable(connectionSource, SceneCount.class);
                TableUtils.dropTable(connectionSource, FriendInfo.class, true);
                TableUtils.createTable(connectionSource, FriendInfo.class);
                TableUtils.dropTable(connectionSource, ParkNumberBean.class, true);
                TableUtils.createTable(connectionSource, ParkNumberBean.class);
            } else if (oldVersion == 27 && newVersion == 30) {
                TableUtils.dropTable(connectionSource, DeviceCollect.class, true);
                TableUtils.createTable(connectionSource, DeviceCollect.class);
                TableUtils.dropTable(connectionSource, SceneCount.class, true);
                TableUtils.createTable(connectionSource, SceneCount.class);
                TableUtils.dropTable(connectionSource, FriendInfo.class, true);
                TableUtils.createTable(connectionSource, FriendInfo.class);
                TableUtils.dropTable(connectionSource, ParkNumberBean.class, true);
                TableUtils.createTable(connectionSource, ParkNumberBean.class);
            } else if (oldVersion == 29 && newVersion == 30) {
                TableUtils.dropTable(connectionSource, SceneCount.class, true);
                TableUtils.createTable(connectionSource, SceneCount.class);
                TableUtils.dropTable(connectionSource, ParkNumberBean.class,true);
                TableUtils.createTable(connectionSource, ParkNumberBean.class);
            } else {
                // Any pair without its own branch lands here, including any database below 27
                // opened at version 30. Every table onCreate builds is dropped and then recreated
                // empty, so all stored rows are lost.
                TableUtils.dropTable(connectionSource, SceneCount.class, true);
                TableUtils.dropTable(connectionSource, DeviceCollect.class, true);
                TableUtils.dropTable(connectionSource, AlaramBean.class, true);
                TableUtils.dropTable(connectionSource, HttpString.class, true);
                TableUtils.dropTable(connectionSource, CallBean.class, true);
                TableUtils.dropTable(connectionSource, MessageBean.class, true);
                TableUtils.dropTable(connectionSource, FriendInfo.class, true);
                TableUtils.dropTable(connectionSource, MonitorBean.class, true);
                TableUtils.dropTable(connectionSource, IpcamAlarmBean.class, true);
                TableUtils.dropTable(connectionSource, LockMappingBean.class, true);
                TableUtils.dropTable(connectionSource, InfraredDevice.class, true);
                TableUtils.dropTable(connectionSource, InfraredCode.class, true);
                TableUtils.dropTable(connectionSource, RoomCount.class, true);
                TableUtils.dropTable(connectionSource, ParkNumberBean.class, true);
                onCreate(sqLiteDatabase, connectionSource);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Get the helper, possibly constructing it if necessary.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        // The application context is kept so the singleton holds no Activity. It is read before
        // the null check, so context must be non-null on every call.
        Context appContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                // Built at most once per process; later calls get this instance whatever context
                // they pass.
                if (instance == null) instance = new DatabaseHelper(appContext);
            }
        }
        return instance;
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        // A cached entry is returned as is. Otherwise the parent builds the DAO and it is stored
        // under the simple name; synchronization keeps concurrent first calls from storing two
        // DAOs for one class.
        Dao dao = null;
        String className = clazz.getSimpleName();
        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    /**
     * Close the database connections.
     */
    @Override
    public void close() {
        // super.close closes the helper's database connections; the cached DAOs remain in the map.
        super.close();
        for (String key : daos.keySet()) {
            Dao dao = daos.get(key);
        }
    }
}
