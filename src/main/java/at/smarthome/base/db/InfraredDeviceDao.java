/*
 * Saves, updates, lists and deletes infrared device records in the local ORMLite table. getByMac
 * filters by the current account, stored in the userName column, and by gateway MAC; getAll
 * returns every row without a filter. Errors are printed or logged, leaving null or no change.
 */
package at.smarthome.base.db;

import android.content.Context;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.InfraredDevice;
import at.smarthome.base.utils.logger.Logger;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class InfraredDeviceDao {

	private Context context;

	private DatabaseHelper helper;

	private Dao<InfraredDevice, Integer> alarmDaoOpe;

	public InfraredDeviceDao(Context context) {
		this.context = context;
		try {
			helper = DatabaseHelper.getHelper(context);
			alarmDaoOpe = helper.getDao(InfraredDevice.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void add(InfraredDevice a) {
		try {
			// Inserts without checking for an existing record.
			alarmDaoOpe.create(a);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void update(InfraredDevice a) {
		try {

			// ORMLite updates the row whose id matches the bean.
			alarmDaoOpe.update(a);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<InfraredDevice> getAll() {
		List<InfraredDevice> list = null;
		try {
			QueryBuilder<InfraredDevice, Integer> queryBuilder = alarmDaoOpe.queryBuilder();
			list = queryBuilder.query();
		} catch (Exception e) {
			Logger.e(e, "什么鬼");
			e.printStackTrace();
		}
		return list;
	}

	public List<InfraredDevice> getByMac(String macAddress) {
		List<InfraredDevice> list = null;
		try {
			QueryBuilder<InfraredDevice, Integer> queryBuilder = alarmDaoOpe.queryBuilder();
			// Filters by current account and gateway MAC; sorting id descending returns the
			// highest ids first.
			queryBuilder.where().eq("userName", BaseApplication.getInstance().getUserAccount()).and().eq("macAddress", macAddress);
			queryBuilder.orderBy("id", false);
			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void del(InfraredDevice bean) {
		try {
			// Deletes by the bean's id.
			alarmDaoOpe.delete(bean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
