/*
 * Lists a lock's open records. It starts from the LockStatus passed in by the lock screen and then
 * reloads the records page by page from the server. A refresh asks for offset 0 with 8 records.
 * Each successful door_status reply with offset and total is appended, de-duplicated and shown,
 * and while replies come back full the next page is requested, up to 100 records in all. The title
 * bar's right button opens LockOpenSettingActivity with the records converted to OpenLockLogInfo,
 * and an OK result reloads the mapping rows for the lock's address from the database into the
 * adapter.
 */
package at.smarthome.camera.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import at.smarthome.base.bean.LockMappingBean;
import at.smarthome.base.db.LockMappingBeanDao;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.camera.R;
import at.smarthome.camera.adapter.IpcamLockOpenLogAdapter;
import at.smarthome.camera.bean.LockStatus;
import at.smarthome.camera.bean.OpenLockLogInfo;
import at.smarthome.camera.utils.manager.IPCameraManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IpcamLockOpenLogActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private LockStatus lockStatus;
    private ListView logsLv;
    /**
     * Backing list shared with the adapter; it is cleared whenever a page reply has offset 0.
     */
    private List<LockStatus.Record> logs = new ArrayList<>();
    private IpcamLockOpenLogAdapter logAdapter;
    /**
     * Offset for the next page request, set from the list size before the new records are added.
     */
    private int mOffset;
    /**
     * Page size. A reply holding exactly this many records is taken to mean more may follow.
     */
    private final int perData = 8;
    private MyTitleBar myTitleBar;
    /**
     * Request code for the settings screen; onActivityResult checks only the result code.
     */
    private static final int REQESUT_CODE = 4096;
    private LockMappingBeanDao mappingBeanDao;
    private List<LockMappingBean> lockMappingBeans;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_open_log);
        // The key devices matches the extra IpcamLockActivity sends. Without it the screen closes
        // at once.
        lockStatus = getIntent().getParcelableExtra("devices");
        if (lockStatus == null) {
            finish();
        } else {
            logs.clear();
            // Shows the records the caller already had while the refresh below loads fresh pages.
            logs.addAll(lockStatus.getRecords());
            logAdapter = new IpcamLockOpenLogAdapter(logs, this);
            mappingBeanDao = new LockMappingBeanDao(this);
            if (lockStatus != null) {
                // Mappings are looked up using the lock's device address as the MAC key.
                lockMappingBeans = mappingBeanDao.getAllByMac(lockStatus.getDev_addr());
                logAdapter.setLockMappingBeans(lockMappingBeans);
            }
            findView();
        }
    }


    private void findView() {

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        logsLv = (ListView) findViewById(R.id.lv_open_open_log);
        logsLv.setAdapter(logAdapter);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Any door_status reply clears this spinner, whether it succeeded or not.
        swipeRefreshLayout.setRefreshing(true);
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        myTitleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                Intent intent = new Intent(IpcamLockOpenLogActivity.this, LockOpenSettingActivity.class);
                intent.putParcelableArrayListExtra("logs", convert());
                intent.putExtra("devices", lockStatus.getDev_addr());
                startActivityForResult(intent, REQESUT_CODE);
            }
        });
        // The first page request goes out here, after the adapter, listener and title bar are set.
        onRefresh();
    }


    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String msg_type = "";
            String result = "";
            String monitor = "";

            if (jsonObject.has("msg_type")) {
                msg_type = jsonObject.getString("msg_type");
            }
            if (jsonObject.has("result")) {
                result = jsonObject.getString("result");
            }
            if (jsonObject.has("monitor")) {
                monitor = jsonObject.getString("monitor");
            }
            Logger.e(jsonObject.toString());
            if ("door_status".equals(monitor) && "success".equals(result)) {
                swipeRefreshLayout.setRefreshing(false);
                // Replies carrying offset and total are treated as pages. A reply without them
                // goes to the else branch and replaces the whole list.
                if (jsonObject.has("offset") && jsonObject.has("total")) {

                    jsonObject.getInt("total");
                    int offset = jsonObject.getInt("offset");
                    //判断offset == 0
                    if (offset == 0) {
                        logs.clear();
                    }
                    // Worked example: the first reply at offset 0 clears the list, mOffset becomes
                    // 0 + 8 = 8, eight records are added, and the full page requests offset 8 with
                    // count 8. When the reply at offset 88 arrives the list holds 88, mOffset
                    // becomes 96, and the cap below shrinks the next count to 4.
                    mOffset = logs.size() + perData;
                    lockStatus = gson.fromJson(jsonObject.toString(), LockStatus.class);
                    //解析数据源到data
                    logs.addAll(lockStatus.getRecords());
                    // De-duplication runs after appending, so an overlapping page never shows a
                    // record twice. The list can then be shorter than mOffset suggests.
                    removeDuplicate(logs);
                    logAdapter.refreshData(logs);
                    int sum = perData;
                    Log.e("myxin", "size==>" + logs.size() + "perSize=>" + lockStatus.getRecords().size() + "offset==>" + mOffset);
                    // A page with fewer than 8 records ends the chain; only a full page triggers
                    // another request.
                    if (lockStatus.getRecords() != null && lockStatus.getRecords().size() == perData) {

                        // Keeps mOffset + sum at 100, the most records this screen ever requests.
                        if (mOffset + perData > 100) {//max_limit 100
                            sum = 100 - mOffset;
                        }
                        Log.e("myxin", "sum==>" + sum);
                        IPCameraManager.getInstance().queryLock(lockStatus.getDev_addr(), mOffset, sum);
                    }

                } else {
                    lockStatus = gson.fromJson(jsonObject.toString(), LockStatus.class);
                    logs.clear();
                    logs.addAll(lockStatus.getRecords());
                    logAdapter.refreshData(logs);
                }
            } else if ("door_status".equals(monitor)) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 去除list集合中的重复元素
     *
     * @param list
     */
    private void removeDuplicate(List<LockStatus.Record> list) {
        // Keeps the first occurrence of each record, in the original order. It compares with
        // contains, which uses Record.equals, so the cost grows with the square of the list size.
        List<LockStatus.Record> result = new ArrayList<LockStatus.Record>(list.size());

        for (LockStatus.Record o : list) {
            if (!result.contains(o)) {
                result.add(o);
            }
        }

        list.clear();
        list.addAll(result);
    }

    //实现插入排序
    public void insertSort(ArrayList<OpenLockLogInfo> numbers) {
        // Sorts in place into descending openTime, newest first. Because the scan stops on equal
        // times, records with the same time keep their relative order.
        int size = numbers.size();
        //将第一个元素假定为一个有序数列，并把下标从1开始的元素当成是未排序数列中的第一个元素
        for (int i = 1; i < size; i++) {
            //取出该元素
            OpenLockLogInfo temp = numbers.get(i);
            int j = i;
            //已排序数列中从后向前扫描，如果该元素大于新元素，将该元素移到下一位置
            while (j > 0 && temp.openTime > numbers.get(j - 1).openTime) {
                numbers.set(j, numbers.get(j - 1));
                j--;
            }
            //将新元素插入到该位置
            numbers.set(j, temp);
        }
    }

    /**
     * Builds a new list rather than sharing logs. Each record's id and type become strings and its
     * time is copied as is; empty or null logs give an empty list.
     */
    private ArrayList<OpenLockLogInfo> convert() {

        ArrayList<OpenLockLogInfo> openLockLogInfos = new ArrayList<>();
        if (logs == null || logs.size() == 0) {
            return openLockLogInfos;
        }
        for (int i = 0; i < logs.size(); i++) {
            OpenLockLogInfo openLockLogInfo = new OpenLockLogInfo();
            LockStatus.Record record = logs.get(i);
            openLockLogInfo.uuid = "" + record.getId();
            openLockLogInfo.openTime = record.getTime();
            openLockLogInfo.openType = "" + record.getType();
            openLockLogInfos.add(openLockLogInfo);
        }
        return openLockLogInfos;
    }

    /**
     * Restarts paging from offset 0, which makes the reply clear the list, so a pull-down reloads
     * everything instead of appending.
     */
    @Override
    public void onRefresh() {
        // refresh data
        IPCameraManager.getInstance().queryLock(lockStatus.getDev_addr(), 0, 8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads the mapping rows and redraws the list; the request code is not
        // checked.
        if (lockStatus != null && resultCode == RESULT_OK) {
            lockMappingBeans = mappingBeanDao.getAllByMac(lockStatus.getDev_addr());
            logAdapter.setLockMappingBeans(lockMappingBeans);
            logAdapter.notifyDataSetChanged();
        }
    }
}
