/*
 * Inserts HttpString records into the local ORMLite table with one create per record; this class
 * has no read path.
 */
package at.smarthome.base.db;

import android.content.Context;

import at.smarthome.base.bean.ipcam.HttpString;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class HttpStringDao {

    private Context context;

    private DatabaseHelper helper;

    private Dao<HttpString, Integer> httpStringDaoOpe;

    public HttpStringDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            httpStringDaoOpe = helper.getDao(HttpString.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(HttpString h) {
        try {
            // Plain insert; on error the exception is printed and the record is dropped.
            this.httpStringDaoOpe.create(h);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addAll(List<HttpString> list) {
        // Each record is inserted separately, so one failure does not stop the rest; the list must
        // not be null.
        for (HttpString h : list) {
            add(h);
        }
    }
}
