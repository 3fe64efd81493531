/*
 * Every method goes through one ORMLite Dao taken from the shared DatabaseHelper in the
 * constructor. SQL errors are printed and become no change, an empty list or null, so callers
 * never see the exception. add does not look for an existing row, so the same prefix is stored
 * twice unless the caller checks with getByParkNumber first.
 */
package at.smarthome.base.db;

import android.content.Context;

import at.smarthome.base.bean.ParkNumberBean;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plate prefixes, the most recently used (create_time) first.
 */
public class ParkNumberDao {
    private Dao<ParkNumberBean, Integer> dao;

    public ParkNumberDao(Context context) {
        try {
            dao = DatabaseHelper.getHelper(context).getDao(ParkNumberBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(ParkNumberBean bean) {
        try {
            dao.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(ParkNumberBean bean) {
        try {
            // ORMLite matches the row by its generated id, so the bean must be one read from the
            // table, such as the result of getByParkNumber.
            dao.update(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Every prefix, newest first; empty when there are none or the query fails. */
    public List<ParkNumberBean> getAll() {
        try {
            // false sorts descending, newest create_time first.
            return dao.queryBuilder().orderBy("create_time", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public ParkNumberBean getByParkNumber(String parkNumber) {
        try {
            // Only the first matching row is returned; null when none matches.
            return dao.queryBuilder().where().eq("park_number", parkNumber).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
