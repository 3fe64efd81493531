/*
 * Stores friend entries (gateways, coordinators, cameras, communities and similar) for the
 * logged-in account in a local ORMLite table. On state changes and deletes it also updates
 * BaseApplication's in-memory device-friend list. Rows are identified by the friend field together
 * with my_account, which every method fills in or filters on from the current account. add and
 * addAllOrUpdate choose between insert and update, and addAllOrUpdate also prunes local rows that
 * are missing from a remote list by calling delete. Database errors are printed or logged, and the
 * method falls back to null, 0 or doing nothing.
 */
package at.smarthome.base.db;

import android.content.Context;
import android.text.TextUtils;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.utils.logger.Logger;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FriendBeanDao {

	/**
	 * Created lazily by the first getFriendBeanDao call with the application context; synchronized
	 * so concurrent first calls build one shared instance.
	 */
	static FriendBeanDao mFriendBeanDao;

	public static synchronized FriendBeanDao getFriendBeanDao() {
		if (mFriendBeanDao == null) {
			mFriendBeanDao = new FriendBeanDao(BaseApplication.getInstance());
		}
		return mFriendBeanDao;
	}

	private Context context;

	private DatabaseHelper helper;

	private Dao<FriendInfo, Integer> alarmDaoOpe;

	public FriendBeanDao(Context context) {
		this.context = context;
		try {
			helper = DatabaseHelper.getHelper(context);
			alarmDaoOpe = helper.getDao(FriendInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void add(FriendInfo a) {
		try {
			// The account is set before the lookup so the stored row belongs to the current
			// account.
			a.my_account = BaseApplication.getInstance().getUserAccount();
			List<FriendInfo> list = getById(a.getFriend());
			// If no row exists for this friend under the account, the entry is inserted; otherwise
			// update overwrites its name, type and password.
			if (list == null || list.size() <= 0) {
				alarmDaoOpe.create(a);
			} else {
				update(a);
			}
		} catch (SQLException e) {
			Logger.e(e, "保存设备数据出问题");
			e.printStackTrace();
		}
	}

	/**
	 * Merges a remote friend list into the local table and returns leftover local zigbee
	 * coordinators with state 1; returns null when info is null, on error, or when the local list
	 * could not be read.
	 */
	public List<FriendInfo> addAllOrUpdate(List<FriendInfo> info) {
		if (info == null) {
			return null;
		}
		List<FriendInfo> returnInfo = null;
		try {
			for (int i = 0; i < info.size(); i++) {
				// Stamps every remote entry with the current account before it is compared and
				// saved.
				info.get(i).my_account = BaseApplication.getInstance().getUserAccount();
			}
			List<FriendInfo> listNative = getAll();
			for (FriendInfo f : info) {
				// contains here and removeAll below compare entries with FriendInfo.equals.
				if (listNative != null && listNative.contains(f)) {
					update(f);
				} else {
					alarmDaoOpe.createOrUpdate(f);
				}
			}
			// 本地多了旧的
			if (listNative != null) {
				returnInfo = new ArrayList<FriendInfo>();
				// What remains are local entries absent from the remote list. Example: remote
				// [A,B], local [A, C zigbee state 1, D zigbee state 2, E xiongzhou_camera, F
				// other]: A is updated, B created, C returned, D deleted, E kept, F deleted.
				listNative.removeAll(info);
				if (listNative.size() > 0) {
					for (FriendInfo f : listNative) {
						if (FriendBeanDao.isZB(f) && f.getFriendState() == 1) {// 状态为1的协调器返回给调用方
							returnInfo.add(f);
						} else {
							if (FriendBeanDao.isZB(f) && f.getFriendState() != 0) {// 远端列表已没有这个协调器，删除本地残留数据
								delete(f);
								continue;
							}
							// The camera types named here stay stored locally even when the remote
							// list lacks them.
							if ("xiongzhou_camera".equalsIgnoreCase(f.getType()) || "smart_cat_eye".equals(f.getType())){
								continue;
							}
							// delete also drops the entry from BaseApplication's device-friend
							// list.
							delete(f);
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.e(e, " 添加全部friend ");
			e.printStackTrace();
			returnInfo = null;
		}
		return returnInfo;
	}

	public void update(FriendInfo f) {
		UpdateBuilder<FriendInfo, Integer> uBuilder = alarmDaoOpe.updateBuilder();
		try {
			// Matches on friend and the current account; the row's id and account are not changed.
			uBuilder.where().eq("friend", f.getFriend()).and().eq("my_account", BaseApplication.getInstance().getUserAccount());
			uBuilder.updateColumnValue("friend_name", f.getName());
			uBuilder.updateColumnValue("type", f.getType());
			// An empty password keeps the stored one, so a remote entry without a password does
			// not erase it.
			if (!TextUtils.isEmpty(f.password)) {
				uBuilder.updateColumnValue("password", f.password);
			}
			uBuilder.update();
		} catch (SQLException e) {

			e.printStackTrace();
		}
	}

	public List<FriendInfo> getAll() {
		List<FriendInfo> list = null;

		try {
			// Returns null if the query fails.
			list = alarmDaoOpe.queryForEq("my_account", BaseApplication.getInstance().getUserAccount());
		} catch (SQLException e) {

			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 通过friend查找当前账户的数据
	 */
	public List<FriendInfo> getById(String friend) {
		List<FriendInfo> list = null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("friend", friend);
			params.put("my_account", BaseApplication.getInstance().getUserAccount());
			// Both fields must match; an empty list means no row was found.
			list = alarmDaoOpe.queryForFieldValues(params);
		} catch (SQLException e) {

			e.printStackTrace();
		}
		return list;
	}

	public int updateState(String username, int friendState) {
		try {
			UpdateBuilder<FriendInfo, Integer> deleteBuilder = alarmDaoOpe.updateBuilder();
			deleteBuilder.where().eq("friend", username).and().eq("my_account", BaseApplication.getInstance().getUserAccount());
			// Copies the new state into the first in-memory entry with this friend, before the
			// database update runs.
			List<FriendInfo> d = BaseApplication.getInstance().getDevicesFriend();
			for (FriendInfo f : d) {
				if (f.friend.equals(username)) {
					f.setFriendState(friendState);
					break;
				}
			}
			deleteBuilder.updateColumnValue("friendState", friendState);
			deleteBuilder.update();
			// Returns 0 on success and on failure alike.
			return 0;

		} catch (SQLException e) {

			e.printStackTrace();
		}
		return 0;
	}

	public int delete(String username) {
		try {
			DeleteBuilder<FriendInfo, Integer> deleteBuilder = alarmDaoOpe.deleteBuilder();
			deleteBuilder.where().eq("friend", username).and().eq("my_account", BaseApplication.getInstance().getUserAccount());
			List<FriendInfo> d = BaseApplication.getInstance().getDevicesFriend();
			for (FriendInfo f : d) {
				// Breaking straight after remove ends the for-each before its iterator is used
				// again.
				if (f.friend.equals(username)) {
					BaseApplication.getInstance().getDevicesFriend().remove(f);
					break;
				}
			}
			// Returns the number of rows deleted, or 0 on failure.
			return deleteBuilder.delete();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int delete(FriendInfo fi) {
		try {
			// Works the same as delete(String), using the entry's friend field.
			String username = fi.getFriend();
			DeleteBuilder<FriendInfo, Integer> deleteBuilder = alarmDaoOpe.deleteBuilder();
			deleteBuilder.where().eq("friend", username).and().eq("my_account", BaseApplication.getInstance().getUserAccount());
			List<FriendInfo> d = BaseApplication.getInstance().getDevicesFriend();
			for (FriendInfo f : d) {
				if (f.friend.equals(username)) {
					BaseApplication.getInstance().getDevicesFriend().remove(f);
					break;
				}
			}
			return deleteBuilder.delete();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}


	/**
	 * 获取室内机的数据
	 */
	public List<FriendInfo> getShiNeiJiDevices() {
		List<FriendInfo> list = null;
		QueryBuilder<FriendInfo, Integer> query = alarmDaoOpe.queryBuilder();
		try {
			// Rows of type "gateway" for the current account; null on failure.
			query.where().eq("type", "gateway").and().eq("my_account", BaseApplication.getInstance().getUserAccount());
			list = query.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void delFriend(FriendInfo f) {
		try {
			// Deletes by the entry's id after setting its account.
			f.my_account = BaseApplication.getInstance().getUserAccount();
			alarmDaoOpe.delete(f);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void clearAll() {
		try {
			List<FriendInfo> mList = getAll();
			if (mList != null && mList.size() > 0) {
				// Entries of type "xiongzhou_camera" (exact match) are taken out of the list so
				// they survive. Every other row of the account is then deleted in one call, and
				// the in-memory list is not touched.
				for (Iterator<FriendInfo> iterator = mList.iterator(); iterator.hasNext(); ) {
					FriendInfo friendInfo = iterator.next();
					if (friendInfo != null && "xiongzhou_camera".equals(friendInfo.type)) {
						iterator.remove();
					}
				}
			}
			if (mList != null && mList.size() > 0) {
				alarmDaoOpe.delete(mList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取所有社区信息
	 */
	public List<FriendInfo> getAllCommunity() {
		List<FriendInfo> list = null;
		QueryBuilder<FriendInfo, Integer> query = alarmDaoOpe.queryBuilder();
		try {
			// Rows of type "village" for the current account; null on failure.
			query.where().eq("type", "village").and().eq("my_account", BaseApplication.getInstance().getUserAccount());
			list = query.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static boolean isZB(FriendInfo f) {
		if (f != null) {
			// Either type spelling counts as a zigbee coordinator; null gives false.
			if ("coordin_zigbee".equals(f.getType()) || "zigbee_coordin".equals(f.getType())) {
				return true;
			}
		}
		return false;
	}
}
