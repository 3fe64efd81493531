/*
 * Shows the devices of one room in a vertical RecyclerView and keeps each shown device's state
 * current from server reports. Device lists passed in through the constructor, changeRoom or
 * setOutMyDevices are filtered down to the entries whose room name equals the current room's name,
 * then sorted into listMyDevices, the list the adapter receives. onDataCallback unwraps state
 * reports, and changeState patches the matching entry in place and asks the adapter to redraw that
 * row. Updates that arrive before onCreateView only change the list; the adapter picks it up when
 * the view is built.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.views.HeaderViewPager;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.shineiji.adapter.RecyleMyDeivcesCategoryAdpater;
import at.smarthome.shineiji.utils.DevicesComparator;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ShiNeiJiDeviceCategoryFragment extends ATFragment implements
        AdapterView.OnItemClickListener, HeaderViewPager.ScrollableContainer {

	private Gson gson = new Gson();
	private RecyclerView rcView;
	/**
	 * Filtered, sorted devices of the current room. It is only ever cleared and refilled, never
	 * reassigned, so the adapter built in initDate keeps the same list instance.
	 */
	private List<MyDevices> listMyDevices = new ArrayList<MyDevices>();
	private Rooms room;
	private View mView;

	private Context mContext;
	private RecyleMyDeivcesCategoryAdpater rcAdapter;

	public ShiNeiJiDeviceCategoryFragment() {
		super();

	}

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		mContext = context;
	}

	/**
	 * room is assigned before setMyDevices because the filter compares each device against
	 * room.getRoom_name().
	 */
	@SuppressLint("ValidFragment")
	public ShiNeiJiDeviceCategoryFragment(Rooms room, List<MyDevices> devices) {
		super();
		this.room = room;
		setMyDevices(devices);
	}

	public Rooms getRoom() {

		return room;
	}

	/**
	 * The adapter and visibility are refreshed only once the view exists (rcAdapter is set in
	 * initDate) and the fragment is attached. Otherwise the new list is shown when onCreateView
	 * runs.
	 */
	public void changeRoom(Rooms room, List<MyDevices> devices) {
		this.room = room;
		setMyDevices(devices);
		if (rcAdapter != null && getContext() != null) {

			rcAdapter.setList(listMyDevices);
			rcView.setVisibility(listMyDevices.size() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public int getMyId() {
		return 0;
	}

	/**
	 * Keeps only devices with a non-empty room name exactly equal to the current room's name, so
	 * room must already be set. A null or empty input leaves the list empty. Example: devices in
	 * rooms A, B and A with room A yield two entries, ordered by DevicesComparator.
	 */
	private void setMyDevices(List<MyDevices> devices) {
		listMyDevices.clear();
		if (devices != null && devices.size() > 0) {
			for (MyDevices dev : devices) {
				if (!TextUtils.isEmpty(dev.getRoom_name()) && dev.getRoom_name().equals(room.getRoom_name())) {
					listMyDevices.add(dev);
				}
			}
		}
		Collections.sort(listMyDevices, new DevicesComparator()); // 设备排序
	}

	/**
	 * 设置为外部调用排序
	 */
	public void setOutMyDevices (List<MyDevices> devices) {
		// Same filtering and sorting as setMyDevices, followed by the same adapter refresh as
		// changeRoom, without changing the room.
		listMyDevices.clear();
		if (devices != null && devices.size() > 0) {
			for (MyDevices dev : devices) {
				if (!TextUtils.isEmpty(dev.getRoom_name()) && dev.getRoom_name().equals(room.getRoom_name())) {
					listMyDevices.add(dev);
				}
			}
		}
		Collections.sort(listMyDevices, new DevicesComparator()); // 设备排序
		if (rcAdapter != null && getContext() != null) {
			rcAdapter.setList(listMyDevices);
			rcView.setVisibility(listMyDevices.size() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			String cmd;
			if (jsonObject.has("cmd")) {
				cmd = jsonObject.getString("cmd");
			} else {
				cmd = "";
			}
			// A dev_report that carries data is dropped when its sender differs from
			// SocketServer.getTargetAccount(); otherwise the data object replaces the message. Any
			// other message is parsed as it came.
			if (cmd.equals("dev_report")) {
				if (jsonObject.has("from_username")) {
					if (jsonObject.has("data")) {
						if (!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount())) {
							return;
						}
						jsonObject = jsonObject.getJSONObject("data");
					}
				}
			}
			// msg_type decides the handling, and only device_state_info updates a device. Any
			// exception while reading or parsing ends the callback with no update.
			String type = gson.fromJson(jsonObject.toString(), BackBase.class).getMsg_type();
			if("device_state_info".equals(type)) {
				MyDevices dev = gson.fromJson(jsonObject.toString(), MyDevices.class);
				if (dev != null) {
					changeState(dev);
				}
			}

		} catch (Exception e) {

		}
	}

	private void changeState(MyDevices dev) {
		int position = -1;
		MyDevices choiseDev = null;
		// Matching relies on MyDevices.equals, and only dev_state is copied onto the stored entry.
		// With no match, position stays -1 and choiseDev stays null, and both are still passed to
		// the adapter.
		if (listMyDevices.contains(dev)) {
			int size = listMyDevices.size();
			for (int i = 0; i < size; i++) {
				if (listMyDevices.get(i).equals(dev)) {
					listMyDevices.get(i).setDev_state(dev.getDev_state());
					position = i;
					choiseDev = listMyDevices.get(i);
					break;
				}
			}
		}
		if (getContext() != null) {
			rcAdapter.notifyDataChangeByPosition(position, choiseDev);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_device_category, container,
				false);
		findViews();
		initDate();

		return mView;
	}

	private void findViews() {

		rcView = (RecyclerView) mView
				.findViewById(R.id.devicecategory_fullyListview);


	}

	private void initDate() {

		// An empty room starts hidden; changeRoom and setOutMyDevices toggle visibility later.
		if (listMyDevices.size() == 0)
			rcView.setVisibility(View.GONE);
		rcAdapter = new RecyleMyDeivcesCategoryAdpater(mContext, listMyDevices);

		rcView.setAdapter(rcAdapter);

		rcView.setLayoutManager(new LinearLayoutManager(mContext));



	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

	}


	/**
	 * Gives HeaderViewPager the list as its scrollable content.
	 */
	@Override
	public View getScrollableView() {

		return rcView;
	}

}
