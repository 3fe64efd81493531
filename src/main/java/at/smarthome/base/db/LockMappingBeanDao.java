/*
 * Stores and reads LockMappingBean rows through an ORMLite Dao that it gets from the shared
 * DatabaseHelper in the constructor. The add, update, query and delete methods each pass straight
 * to that Dao. Every SQL failure is caught and printed, so callers never see an exception: writes
 * fail silently, and queries return null.
 */
package at.smarthome.base.db;

import android.content.Context;

import at.smarthome.base.bean.LockMappingBean;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class LockMappingBeanDao {

    private Context context;

    /**
     * The Dao for LockMappingBean rows, keyed by an Integer id. If getDao fails in the
     * constructor, the error is only printed and this field stays null.
     */
    private Dao<LockMappingBean, Integer> alarmDaoOpe;
    private DatabaseHelper helper;

    public LockMappingBeanDao(Context context) {
        this.context = context;
        try {
            // The helper comes from DatabaseHelper.getHelper instead of a new instance, so every
            // DAO built from a Context goes through the same helper.
            helper = DatabaseHelper.getHelper(context);
            alarmDaoOpe = helper.getDao(LockMappingBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 增加
     */
    public void add(LockMappingBean bean) {
        try {
            alarmDaoOpe.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改
     */
    public void update(LockMappingBean bean) {
        try {
            alarmDaoOpe.update(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有
     */
    public List<LockMappingBean> getAll() {
        // Stays null when the query throws, so null means failure, while an empty list means the
        // table has no rows.
        List<LockMappingBean> alarmbs = null;
        try {
            QueryBuilder<LockMappingBean, Integer> builder =
                    alarmDaoOpe.queryBuilder();
            alarmbs = builder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alarmbs;
    }

    /**
     * 查询用户锁
     */
    public List<LockMappingBean> getAllByMac(String account) {
        List<LockMappingBean> alarmbs = null;
        try {
            QueryBuilder<LockMappingBean, Integer> builder =
                    alarmDaoOpe.queryBuilder();
            // The argument is matched against the "mac" column, whatever the parameter name
            // suggests.
            builder.where().eq("mac", account);
             alarmbs = builder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alarmbs;
    }

    /**
     * 根据 id 查询
     */
    public LockMappingBean getById(int id) {
        // queryForId gives null when no row has this id, so null here can mean either no match or
        // an error.
        LockMappingBean ab = null;
        try {
            ab = alarmDaoOpe.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ab;
    }

    /**
     * 删除
     */
    public void del(LockMappingBean tmpCom) {
        try {
            // The row is deleted by the id of the bean passed in, so the bean must carry the id of
            // a stored row.
            alarmDaoOpe.delete(tmpCom);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
