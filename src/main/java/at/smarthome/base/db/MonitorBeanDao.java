/*
 * Keeps MonitorBean records, and each record points to a file on disk. Queries are limited to the
 * current target account from SocketServer: the method builds two LIKE patterns from that account
 * string and matches them against the "sip" column. Deleting a record also removes its file from
 * disk.
 */
package at.smarthome.base.db;

import android.content.Context;

import at.smarthome.base.bean.shineiji.MonitorBean;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.utils.logger.Logger;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class MonitorBeanDao {

    private Context context;

    private Dao<MonitorBean, Integer> callDaoOpe;
    private DatabaseHelper helper;

    public MonitorBeanDao(Context context) {
        this.context = context;

        try {
            helper = DatabaseHelper.getHelper(context);
            callDaoOpe = helper.getDao(MonitorBean.class);
        } catch (SQLException e) {
            Logger.e(e, "");
            e.printStackTrace();
        }
    }

    /**
     * 增加
     */
    public void add(MonitorBean call) {
        try {
            callDaoOpe.create(call);
        } catch (SQLException e) {
            Logger.e(e, "");
            e.printStackTrace();
        }
    }

    /**
     * Returns null when SocketServer has no target account, so callers must handle null as well as
     * an empty list.
     */
    public List<MonitorBean> queryList() {
        List<MonitorBean> cbs = null;
        try {
            QueryBuilder<MonitorBean, Integer> builder =
                    callDaoOpe.queryBuilder();
            String targetAccount = SocketServer.getTargetAccount();
            if (targetAccount != null) {
                // Example: for the account "abcu12s3", the last 'u' is at index 3, so the first
                // pattern keeps 5 characters and gives "abcu1%". The last 's' is at index 6, so
                // the second pattern also keeps 5 characters and gives "abcu1%w".
                int index = targetAccount.lastIndexOf('u');
                String contentU = targetAccount.substring(0, index + 2) + "%";
                int index2 = targetAccount.lastIndexOf('s');
                String contentW = targetAccount.substring(0, index2 - 1)+"%w";
                Where<MonitorBean, Integer> where = builder.where();
                where.like("sip", contentU).or().like("sip", contentW);
                builder.orderBy("time", false);
                cbs = builder.query();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cbs;
    }

    /**
     * 删除
     */
    public void delete(MonitorBean tmpCom) {
        try {
            callDaoOpe.delete(tmpCom);
            // The file is removed only after the row delete succeeds, because an SQLException
            // skips these lines. A missing file is skipped.
            String filePath = tmpCom.getFilePath();
            File file = new File(filePath);
            if(file.exists()){
                file.delete();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
