/*
 * Shows a lock's door-opening history and refreshes it by pull-down. onCreate loads the lock's
 * name mappings for the adapter and starts the first query. Each refresh sends a "lock_open_logs"
 * query to the Zigbee coordinator. The reply arrives asynchronously in onDataCallback, which
 * rebuilds the shared logs list, sorts it newest first and notifies the adapter. Returning from
 * another screen with RESULT_OK reloads the mappings so the rows can change without a new query.
 */
package at.gateway.aiyunjiayuan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.bean.LockMappingBean;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.LockMappingBeanDao;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.infraredcontrol.adapter.LockOpenLogAdapter;
import at.smarthome.infraredcontrol.bean.OpenLockLogInfo;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenLockRecordActivity extends ATActivityBase implements OnRefreshListener{
	private SmartRefreshLayout mSmartRefreshLayout;
	private MyTitleBar myTitleBar;
	/**
	 * Backing list owned by the adapter; it is cleared and refilled in place on each reply rather
	 * than replaced, so the adapter keeps seeing the same list.
	 */
	private ArrayList<OpenLockLogInfo> logs=new ArrayList<OpenLockLogInfo>();
	private ListView logsLv;
	private SuperDevice device;
	private LockOpenLogAdapter logAdapter;
	private static final int REQESUT_CODE = 0x1000;
	private LockMappingBeanDao mappingBeanDao;
	private List<LockMappingBean> lockMappingBeans;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_lock_record);
		device=getIntent().getParcelableExtra("devices");
		logAdapter=new LockOpenLogAdapter(logs, this);
		mappingBeanDao=new LockMappingBeanDao(this);
		// The mappings are looked up by the lock's MAC address, so with no device the adapter gets
		// none.
		if(device!=null){
			lockMappingBeans=mappingBeanDao.getAllByMac(device.getDev_mac_addr());
			logAdapter.setLockMappingBeans(lockMappingBeans);
		}
		findView();
		// Called directly so the first query goes out without the user pulling; it must follow
		// findView because replies use mSmartRefreshLayout.
		onRefresh(mSmartRefreshLayout);
	}

	private void findView() {
		mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.SmartRefreshLayout);
		logsLv=(ListView) findViewById(R.id.lv_open_open_log);
		logsLv.setAdapter(logAdapter);
		mSmartRefreshLayout.setOnRefreshListener(this);
		myTitleBar=(MyTitleBar) findViewById(R.id.titlebar);
		myTitleBar.setTitleColorBackground(android.R.color.transparent);
		myTitleBar.showRightButton(false);
	}

	/**
	 * Builds the query and sends it; the result comes back later through onDataCallback, not here.
	 */
	private void initData(){

		try {
			JSONObject jsonO=new JSONObject();
			jsonO.put("msg_type", "lock_open_logs");
			jsonO.put("command", "query");
			jsonO.put("device_name", device.getDevicesName());
			jsonO.put("room_name", device.getRoomName());

			DataSendToServer.sendToZigbeeCoordin(jsonO);
		}catch (Exception e){}
	}
	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			String cmd ="";
			if (jsonObject.has("cmd")){
				cmd = jsonObject.getString("cmd");
			}
			// Reports relayed from another account are wrapped: only those from the current target
			// account are accepted, and the inner "data" object replaces the outer one before the
			// checks below.
			if (cmd.equals("dev_report")){
				if (jsonObject.has("from_username") && jsonObject.has("data")){
					if(!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount())){
						return;
					}
					jsonObject = jsonObject.getJSONObject("data");
				}
			}
			// A reply without "msg_type" or "result" throws here and is only logged, so the list
			// and refresh spinner are left as they were.
			if (jsonObject.getString("msg_type").equals("lock_open_logs")&&jsonObject.getString("result").equals("success")) {
				Logger.json(jsonObject.toString());
				// The spinner is stopped only on a successful reply.
				logs.clear();
				mSmartRefreshLayout.finishRefresh();

				JSONArray jsonA=jsonObject.getJSONArray("logs");
				for (int i = 0; i <jsonA.length() ; i++) {
					OpenLockLogInfo info=new OpenLockLogInfo();
					JSONObject jsonT=jsonA.getJSONObject(i);
					info.openTime=jsonT.getLong("open_time");
					info.openType=jsonT.getString("open_type");
					info.uuid=jsonT.getString("uuid");
					logs.add(info);
				}
				// Sorts so the newest open is first before the adapter redraws.
				insertSort(logs);

				logAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Insertion sort on openTime, descending and stable, because the comparison is strict. For
	 * example, times [3, 7, 5] become [7, 3, 5] at i=1 and then [7, 5, 3] at i=2.
	 */
	public void insertSort(ArrayList<OpenLockLogInfo> numbers){
		int size=numbers.size();
		for(int i=1;i<size;i++){
			int j=i;
			OpenLockLogInfo temp=numbers.get(i);
			while(j>0&&temp.openTime>numbers.get(j-1).openTime){
				numbers.set(j, numbers.get(j-1));
				j--;
			}
			numbers.set(j, temp);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted; only the result code is checked.
		if(device!=null&&resultCode==Activity.RESULT_OK){
			lockMappingBeans=mappingBeanDao.getAllByMac(device.getDev_mac_addr());
			logAdapter.setLockMappingBeans(lockMappingBeans);
			logAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		initData();
	}
}
