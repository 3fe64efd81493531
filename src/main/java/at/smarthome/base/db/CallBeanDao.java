/*
 * Records calls and reads back the call history of the user account the application currently
 * reports, newest first. Both readers filter on that account at query time, so rows stored under
 * another account stay in the table but are not returned. Failures are logged and give null lists.
 */
package at.smarthome.base.db;

import android.content.Context;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.shineiji.CallBean;
import at.smarthome.base.utils.logger.Logger;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class CallBeanDao {
    private Context context;
    private Dao<CallBean, Integer> callDaoOpe;
    private DatabaseHelper helper;

    public CallBeanDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            callDaoOpe = helper.getDao(CallBean.class);
        } catch (SQLException e) {
            Logger.e(e, "");
            e.printStackTrace();
        }
    }

    public void add(CallBean callBean) {
        try {
            callDaoOpe.create(callBean);
        } catch (SQLException e) {
            Logger.e(e, "");
            e.printStackTrace();
        }

    }

    /**
     * 查询和某个人的通话
     */
    public List<CallBean> queryListByFriend(String address) {
        List<CallBean> list = null;
        try {
            QueryBuilder<CallBean, Integer> builder = callDaoOpe.queryBuilder();
            // Both conditions must hold, so calls with this address saved under a different
            // account are left out.
            builder.where().eq("account", BaseApplication.getInstance().getUserAccount()).and().eq("addRess", address);
            // false sorts by time descending, latest call first.
            builder.orderBy("time", false);
            list = builder.query();
        } catch (Exception e) {
            Logger.e(e, "xhc");
            e.printStackTrace();
        }
        // Null here means the query threw, as distinct from an empty list when no calls match.
        return list;
    }

    public List<CallBean> queryList() {
        List<CallBean> list = null;
        try {
            QueryBuilder<CallBean, Integer> builder = callDaoOpe.queryBuilder();
            builder.where().eq("account", BaseApplication.getInstance().getUserAccount());
            builder.orderBy("time", false);
            list = builder.query();
        } catch (Exception e) {
            Logger.e(e, "xhc");
            e.printStackTrace();
        }
        return list;
    }

    public void delete(CallBean call) {
        try{
            // ORMLite deletes by the object's id field, so the bean must carry the id it was
            // stored with.
            callDaoOpe.delete(call);
        }catch (SQLException e){
            e.printStackTrace();
        }

    }
}
