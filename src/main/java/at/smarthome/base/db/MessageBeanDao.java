/*
 * Saves, deletes and looks up MessageBean rows through a Dao taken from DatabaseHelper. The
 * lookups filter on the "messagetype" column and sort by "createtime" descending, so results come
 * newest first. A failed query returns null instead of throwing.
 */
package at.smarthome.base.db;

import android.content.Context;

import at.smarthome.base.bean.shineiji.MessageBean;
import at.smarthome.base.utils.logger.Logger;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class MessageBeanDao {

    private Context context;
    private DatabaseHelper helper;
    private Dao<MessageBean, Integer> msgDao;

    public MessageBeanDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            msgDao = helper.getDao(MessageBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addMsg(MessageBean msgBean) {
        try {
            msgDao.create(msgBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delMsgs(List<MessageBean> msg) {
        try {
            // The whole list is deleted in one Dao call.
            msgDao.delete(msg);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns only the newest message of the given type, because the sort is descending and
     * queryForFirst takes the first row. The result is null when no message matches or the query
     * fails.
     */
    public MessageBean queryFirst(String msgType) {
        MessageBean temp = null;
        QueryBuilder<MessageBean, Integer> builder = msgDao.queryBuilder();
        try {
            Where<MessageBean, Integer> where = builder.where();
            where.eq("messagetype", msgType);
            builder.orderBy("createtime", false);
            temp = builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Gives every message of the given type, newest first. On any exception the error is logged,
     * and null is returned instead of a list.
     */
    public List<MessageBean> queryMessagesByType(String messageType) {
        List<MessageBean> msgBeanList = null;
        try {
            QueryBuilder<MessageBean, Integer> builder = msgDao.queryBuilder();
            Where<MessageBean, Integer> where = builder.where();
            where.eq("messagetype", messageType);
            builder.orderBy("createtime", false);
            msgBeanList = builder.query();
        } catch (Exception e) {
            Logger.e(e,"333");
            e.printStackTrace();
        }
        return msgBeanList;
    }
}
