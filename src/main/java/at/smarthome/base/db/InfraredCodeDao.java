/*
 * Stores infrared code records and replaces any existing record with the same rid on add. It also
 * lists all records, looks one up by rid and deletes by bean. No query here filters by user
 * account. Errors are printed or logged and lead to null or no change.
 */
package at.smarthome.base.db;

import android.content.Context;

import at.smarthome.base.bean.InfraredCode;
import at.smarthome.base.utils.logger.Logger;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class InfraredCodeDao {

    private Context context;

    private DatabaseHelper helper;

    private Dao<InfraredCode, Integer> alarmDaoOpe;

    public InfraredCodeDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            alarmDaoOpe = helper.getDao(InfraredCode.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(InfraredCode a) {
        try {
            // Looks for an existing record with the same rid; only that first match is replaced.
            InfraredCode temp = getByRid(a.getRid());
            if (temp == null) {
                alarmDaoOpe.create(a);
            } else {
                // The stored row is replaced by the new object, so its fields are saved.
                alarmDaoOpe.delete(temp);
                // Replacement is done as a delete followed by a create instead of an update.
                alarmDaoOpe.create(a);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<InfraredCode> getAll() {
        List<InfraredCode> list = null;
        try {
            QueryBuilder<InfraredCode, Integer> queryBuilder = alarmDaoOpe.queryBuilder();
            list = queryBuilder.query();
        } catch (Exception e) {
            Logger.e(e, "什么鬼");
            e.printStackTrace();
        }
        return list;
    }

    public InfraredCode getByRid(String rid) {
        InfraredCode list = null;
        try {
            QueryBuilder<InfraredCode, Integer> queryBuilder = alarmDaoOpe.queryBuilder();
            queryBuilder.where().eq("rid", rid);
            // Returns the first match, or null when nothing matches or the query fails.
            list = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void del(InfraredCode bean) {
        try {
            // ORMLite deletes the row whose id matches the bean.
            alarmDaoOpe.delete(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
