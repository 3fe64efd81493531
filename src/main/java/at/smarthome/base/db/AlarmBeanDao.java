/*
 * Stores, lists, fetches and deletes alarm records through an ORMLite DAO taken from the shared
 * DatabaseHelper at construction. Each method catches the SQL failure, prints it and carries on,
 * so the readers hand back null and add or del give no signal.
 */
package at.smarthome.base.db;

import android.content.Context;

import at.smarthome.base.bean.ipcam.AlaramBean;
import at.smarthome.base.utils.logger.Logger;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 报警操作类
 */
public class AlarmBeanDao {

    private Context context;
    private Dao<AlaramBean, Integer> alarmDaoOpe;
    private DatabaseHelper helper;

    public AlarmBeanDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            // If this lookup throws, alarmDaoOpe stays null for the life of the object.
            alarmDaoOpe = helper.getDao(AlaramBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(AlaramBean alarmBean) {
        try {
            alarmDaoOpe.create(alarmBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<AlaramBean> getAll() {
        List<AlaramBean> list = null;
        try {
            QueryBuilder<AlaramBean, Integer> builder = alarmDaoOpe.queryBuilder();
            // Passing false sorts create_time descending, so the newest alarm comes first.
            builder.orderBy("create_time", false);
            list = builder.query();
        } catch (Exception e) {
            Logger.e(e, "什么鬼");
            e.printStackTrace();
        }
        return list;
    }

    public AlaramBean getById(int id) {
        AlaramBean alaramBean = null;
        try {
            // Returns null both when no row has this id and when the query fails.
            alaramBean = alarmDaoOpe.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return alaramBean;
    }

    public void del(AlaramBean alarmBean) {
        try {
            alarmDaoOpe.delete(alarmBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
