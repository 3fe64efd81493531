/*
 * Stores camera alarm records and keeps the history short. queryAndDelete trims each user and
 * alarm type to its newest four before adding one more, and getByUser reads back at most five per
 * type. Records are ordered by their time column, and ids identify rows for update, delete and
 * getById. Errors are printed or logged and leave null, an empty list or no change.
 */
package at.smarthome.base.db;

import android.content.Context;

import at.smarthome.base.bean.ipcam.IpcamAlarmBean;
import at.smarthome.base.utils.logger.Logger;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class IpcamAlarmBeanDao {

	private Context context;

	private DatabaseHelper helper;

	private Dao<IpcamAlarmBean, Integer> alarmDaoOpe;

	public IpcamAlarmBeanDao(Context context) {
		this.context = context;
		try {
			helper = DatabaseHelper.getHelper(context);
			alarmDaoOpe = helper.getDao(IpcamAlarmBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void add(IpcamAlarmBean a) {
		try {
			alarmDaoOpe.create(a);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<IpcamAlarmBean> getAll() {
		List<IpcamAlarmBean> list = null;
		try {
			QueryBuilder<IpcamAlarmBean, Integer> queryBuilder = alarmDaoOpe.queryBuilder();
			// Newest first, across all users and alarm types.
			queryBuilder.orderBy("time", false);
			list = queryBuilder.query();
		} catch (Exception e) {
			Logger.e(e, "什么鬼");
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 先删除旧数据（同类型只保留最新4条）、再添加数据
	 */
	public void queryAndDelete(IpcamAlarmBean a){
		try {
			// Sorted oldest first, so the leading entries are the ones removed.
			List<IpcamAlarmBean> list = alarmDaoOpe.queryBuilder().orderBy("time",true).where().eq("user", a.getUser()).and().eq("alarm_type", a.getAlarm_type()).query();
			// Example: 7 stored rows for this user and type give need = 3; the three oldest are
			// deleted, 4 remain, and the add brings it to 5. With 4 or fewer rows nothing is
			// removed.
			if(list!=null && list.size()>=5){
				int need = list.size()-4;
				for (int i = 0; i < need; i++) {
					del(list.get(i));
				}
			}
			this.add(a);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void update(IpcamAlarmBean a) {
		try {

			alarmDaoOpe.update(a);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<IpcamAlarmBean> getByUser(String user) {
		List<IpcamAlarmBean> list = new ArrayList<IpcamAlarmBean>();
		try {
			// Alarm types 0, 1 and 2 are each read with up to five of their newest rows.
			List<IpcamAlarmBean> move = alarmDaoOpe.queryBuilder().orderBy("time", false).limit(5l).where().eq("user", user).and().eq("alarm_type", 0).query();
			List<IpcamAlarmBean> sensor = alarmDaoOpe.queryBuilder().orderBy("time", false).limit(5l).where().eq("user", user).and().eq("alarm_type", 1).query();
			List<IpcamAlarmBean> baby = alarmDaoOpe.queryBuilder().orderBy("time", false).limit(5l).where().eq("user", user).and().eq("alarm_type", 2).query();
			// Appended in the order 0, 2, 1, for up to 15 entries; all three queries run before
			// any add, so a failure leaves the list empty.
			list.addAll(move);
			list.addAll(baby);
			list.addAll(sensor);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public IpcamAlarmBean getById(int id) {
		IpcamAlarmBean list = null;
		try {
			// Returns null when no row has this id or the query fails.
			list = alarmDaoOpe.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void del(IpcamAlarmBean bean) {
		try {
			alarmDaoOpe.delete(bean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
