/*
 * Shows the alarm log as a list grouped by day, fetched from the coordinator in pages of
 * DATACOUNT, and lets the user open an entry's pictures or delete it with a long press. onCreate
 * wires the views, reads the device and room extras and calls loadingData, which may retarget
 * SocketServer to the "fromUserName" account and sends a JsonCommand request for startOffset and
 * DATACOUNT. Replies come back through onDataCallback: a query page is merged into list,
 * deduplicated through alarmSet, sorted and regrouped by groupByTime into listMap, and the adapter
 * flattens that map into header rows and record rows. A delete reply removes the matching log_id
 * and regroups. onDestroy puts back the socket target that was saved before the first switch.
 */
package at.smarthome.shineiji.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DateUtils;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.AlaramBeanList;
import at.smarthome.shineiji.bean.NewAlaramBean;
import at.smarthome.shineiji.utils.AlarmRecordTimeComparator;
import at.smarthome.shineiji.utils.JsonCommand;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmRecordActivity extends ATActivityBase implements View.OnClickListener{

    private ListView allarmRecordLv;
    private Dialog delDialog;
    private AlarmRecordAdapter alarmRecordAdapter;

    private Dialog dialog;

    private Context mContext;
    private DelConfirmDialog delConfirmDialog;
    /**
     * Set by the long-click listener just before the delete dialog is shown, and read by the
     * confirm callback to get the log_id to delete.
     */
    private NewAlaramBean mCurrentBean;//记录当前操作的item
    /**
     * Compared with NewAlaramBean.getHave_pic() on item click; any other value gets the no-image
     * toast.
     */
    private final int HAVEPIC = 1;//有图的报警记录
    private final int DONTHAVEPIC = 0;//没有图片的报警记录

    // 记录每一条报警数据
    private List<NewAlaramBean> list = new ArrayList<>();
    // 用 map 与 List 记录每天对应的报警数据
    Map<String, List<NewAlaramBean>> listMap = new LinkedHashMap<String, List<NewAlaramBean>>();

    //    用于过滤重复的报警数据
    private HashSet alarmSet = new HashSet();

    //    每次刷新数据的大小
    private final int DATACOUNT = 15;
    // 刷新数据的偏移值
    private int startOffset = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Sets the order of list before grouping; because listMap is a LinkedHashMap, the day groups
     * keep the order in which their first record appears.
     */
    private AlarmRecordTimeComparator comparator = new AlarmRecordTimeComparator();
    private String fromUserName = "";
    /**
     * Gives the yyyy-MM-dd day string that groupByTime passes to the DateUtils today and yesterday
     * checks.
     */
    private static SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Formats the hour and minute shown on each record row.
     */
    private static SimpleDateFormat formats1 = new SimpleDateFormat("HH:mm");
    /**
     * Holds the socket target from before this screen switched it; onDestroy restores it only when
     * both preAccount and preType are non-empty.
     */
    private String preAccount;
    private String preType;
    private boolean isCanGetData = true;//是否可以获取数据
    /**
     * getIntentData overwrites these with the intent extras, so they become null when an extra is
     * missing; each reader goes through TextUtils.isEmpty, which covers null.
     */
    private String roomName = "", deviceName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shineiji_alarm_record);
        // initView has to run first: it finds the ListView and the refresh layout that initData
        // and onDataCallback use, and it creates delConfirmDialog.
        initView();
        // The extras are read before loadingData so that the first request already carries the
        // device and room filter.
        getIntentData();
        initData();
        initEvent();
        loadingData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because getIntentData and loadingData both read getIntent(); without
        // it they would still see the old extras.
        setIntent(intent);
        getIntentData();
        // Clears the old records and resets paging so the new target's list starts again from
        // offset 0.
        list.clear();
        listMap.clear();
        if (alarmRecordAdapter != null) {
            alarmRecordAdapter.notifyDataSetChanged();
        }
        startOffset = 0;
        loadingData();

    }
    private void getIntentData() {
        deviceName = getIntent().getStringExtra("deviceName");
        roomName = getIntent().getStringExtra("roomName");
    }

    @Override
    public void onDataCallback(JSONObject data) {
        super.onDataCallback(data);
        try {
            // The reply is parsed as BackBase first only to check result, msg_type and command
            // before it is parsed into the more specific bean.
            BackBase base = gson.fromJson(data.toString(), BackBase.class);
            if ("success".equals(base.getResult())
                    && "alarm_logs_info".equals(base.getMsg_type())) {
                // Only replies whose from_account equals the logged-in account are handled.
                // getString throws when the key is missing, and the catch below ends handling.
                if (BaseApplication.getInstance().getUserAccount() != null
                        && BaseApplication.getInstance().getUserAccount().equals(data.getString("from_account"))) {
                    if ("query".equals(base.getCommand())) {
                        AlaramBeanList abl = gson.fromJson(data.toString(), AlaramBeanList.class);
                        // The spinner is stopped for every query reply, including an empty page.
                        swipeRefreshLayout.setRefreshing(false);
                        // An empty page leaves startOffset unchanged. The next scroll to the
                        // bottom therefore asks for the same offset again.
                        if (abl != null && abl.getLogs() != null && abl.getLogs().size() > 0) {
                            // The offset moves by the full page size however many logs arrived.
                            // For example, a page of 7 logs still moves it from 15 to 30.
                            startOffset += DATACOUNT;
                            list.addAll(abl.getLogs());
                            // The new page is appended to the existing records and the whole list
                            // is passed through the set, so a record that arrives again on a later
                            // page is kept once.
                            alarmSet.clear();
                            alarmSet.addAll(list);//通过HashSet过滤重复的类
                            list.clear();
                            list.addAll(alarmSet);//重新赋值到list中
                            Collections.sort(list, comparator);//整体进行日期排序
                            listMap.clear();
                            // Every group is rebuilt from the full sorted list instead of
                            // appending, because a new page can add records to a day group that
                            // already exists.
                            listMap.putAll(groupByTime(list));
                            alarmRecordAdapter.notifyDataSetChanged();
                        }
                    } else if ("delete".equals(base.getCommand())) {
                        // Closes the loading dialog opened by the delete confirm callback and
                        // reports success.
                        dismissDialogId(R.string.success);
                        JSONArray jsonArray = data.optJSONArray("log_ids");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Only the first id in log_ids is used, and only the first record with
                            // that id is removed.
                            int log_id = jsonArray.optInt(0);
                            for (Iterator<NewAlaramBean> iterator = list.iterator(); iterator.hasNext(); ) {
                                NewAlaramBean newAlaramBean = iterator.next();
                                if (newAlaramBean.getLog_id() == log_id) {
                                    iterator.remove();
                                    break;
                                }
                            }
                            Collections.sort(list, comparator);
                            listMap.clear();
                            listMap.putAll(groupByTime(list));
                            alarmRecordAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if ("alarm_logs_info".equals(base.getMsg_type())) {
                dismissDialogId(R.string.faild);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Called from onCreate, onNewIntent, pull-to-refresh and scroll-to-bottom, always with the
     * current startOffset.
     */
    private void loadingData() {
        if (getIntent().hasExtra("fromUserName")) {
            fromUserName = getIntent().getStringExtra("fromUserName");
            // Falls back to a single-space type when no device friend matches fromUserName.
            String type = " ";
            List<FriendInfo> friendInfoList = BaseApplication.getInstance().getDevicesFriend();
            if (friendInfoList != null && friendInfoList.size() > 0) {
                // The loop has no break, so when several friends match, the type of the last match
                // is used.
                for (FriendInfo friendInfo : friendInfoList) {
                    if (friendInfo.friend.equals(fromUserName)) {
                        type = friendInfo.type;
                    }
                }
            }
            // 只在第一次切换目标前记录原来的目标，避免加载更多或新的 intent 时覆盖
            if (preAccount == null && !TextUtils.equals(fromUserName, SocketServer.getTargetAccount())) {
                preAccount = SocketServer.getTargetAccount();
                preType = SocketServer.getTargetType();
            }
            // The target is set again on every call, including paging calls, so later requests
            // keep going to fromUserName.
            SocketServer.setTargetAccount(fromUserName);
            SocketServer.setTargetType(type);
        }
        // A filtered request is sent only when both the room and device extras are non-empty;
        // otherwise the unfiltered form of loadingAlarmData is used.
        if (!TextUtils.isEmpty(roomName) && !TextUtils.isEmpty(deviceName)) {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().loadingAlarmData(startOffset, DATACOUNT, deviceName, roomName));
        } else {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().loadingAlarmData(startOffset, DATACOUNT));
        }

    }

    private void initConfirmDialog() {
        dialog = new Dialog(this, R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.call_dialog_layout, null, false);
        TextView tvCall = (TextView) view.findViewById(R.id.bt_call);
        tvCall.setOnClickListener(this);
        tvCall.setText(getString(R.string.check_more));
        TextView tvDel = (TextView) view.findViewById(R.id.bt_delete);
        tvDel.setOnClickListener(this);
        dialog.setContentView(view);
    }

    /**
     * Reuses the existing DelConfirmDialog if there is one and installs a new confirm listener on
     * it each time.
     */
    private void initDialog() {
        if (delConfirmDialog == null) {
            delConfirmDialog = new DelConfirmDialog(this);
        }
        delConfirmDialog.setDelConfirmLis(new DelConfirmLis() {
            @Override
            public void delConfirmSure() {
                // The loading dialog stays up until onDataCallback calls dismissDialogId for the
                // delete reply or for a failed alarm_logs_info reply.
                showLoadingDialog(R.string.please_wait);
                if (!TextUtils.isEmpty(roomName) && !TextUtils.isEmpty(deviceName)) {
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().deleteAlarmData(mCurrentBean.getLog_id()));
                } else {
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().deleteAlarmData(mCurrentBean.getLog_id()));
                }
                delConfirmDialog.dismiss();
            }
        });
    }

    private void initData() {
        alarmRecordAdapter = new AlarmRecordAdapter();
        allarmRecordLv.setAdapter(alarmRecordAdapter);
        allarmRecordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on day header rows are ignored; only record rows react.
                if (alarmRecordAdapter.getItemViewType(position) == AlarmRecordAdapter.CHIRLD_TYPE) {
                    if (((NewAlaramBean) alarmRecordAdapter.getItem(position)).getHave_pic() == HAVEPIC) {
                        Intent intent = new Intent(mContext, AlarmRecordImageActivity.class);
                        // Passes the log_id as "alarm_id", which AlarmRecordImageActivity reads
                        // with -1 meaning absent.
                        intent.putExtra("alarm_id", ((NewAlaramBean) alarmRecordAdapter.getItem(position)).getLog_id());
                        mContext.startActivity(intent);
                    } else {
                        showToast(getString(R.string.text_no_image_alarm_record));
                    }

                }
            }
        });
        allarmRecordLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                int itemViewType = alarmRecordAdapter.getItemViewType(position);
                // Only record rows can be deleted; a long press on a header does nothing, but it
                // is still consumed.
                if (itemViewType == AlarmRecordAdapter.CHIRLD_TYPE) {
                    mCurrentBean = (NewAlaramBean) alarmRecordAdapter.getItem(position);
                    delConfirmDialog.show();
                }
                // Returning true marks the long press as consumed, so the same press does not also
                // trigger the item click.
                return true;
            }
        });
        allarmRecordLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Asks for the next page once scrolling stops with the last row in view. For
                // example, one header and 15 records give a count of 16, so the load fires when
                // position 15 is visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    loadingData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the target only if loadingData saved one, so screens opened without
        // "fromUserName" leave SocketServer untouched.
        if (!TextUtils.isEmpty(preAccount) && !TextUtils.isEmpty(preType)) {
            SocketServer.setTargetType(preType);
            SocketServer.setTargetAccount(preAccount);
        }
    }

    private void initEvent() {

    }

    private void initView() {

        // initDialog runs here so that delConfirmDialog exists before the long-click listener can
        // show it.
        initDialog();
        mContext = this;
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        allarmRecordLv = (ListView) findViewById(R.id.lv_alarm_record);
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
        // Pull-to-refresh empties both collections, tells the adapter, resets paging and reloads
        // the first page.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                list.clear();
                listMap.clear();
                alarmRecordAdapter.notifyDataSetChanged();
                startOffset = 0;
                loadingData();
            }
        });

        initDelDialog();

    }

    private void initDelDialog(){
        delDialog = new Dialog(this,R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog,null,false);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_sure).setOnClickListener(this);
        delDialog.setContentView(view);
    }

    /**
     * Handles the buttons of both custom dialogs: the delete confirm buttons only close delDialog,
     * and bt_delete closes the action dialog and opens delDialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_cancel) {
            delDialog.dismiss();
        } else if (id == R.id.dialog_sure) {
            delDialog.dismiss();
        } else if (id == R.id.bt_call) {
            dialog.dismiss();
        } else if (id == R.id.bt_delete) {
            dialog.dismiss();
            delDialog.show();
        }
    }

    private void delAlarmData(){

    }

    /**
     * Builds an ordered map from a day label to that day's records. Keys are inserted in input
     * order, so a sorted input gives sorted groups, and records inside a group keep their input
     * order.
     */
    public Map<String, List<NewAlaramBean>> groupByTime(List<NewAlaramBean> list) {
        Map<String, List<NewAlaramBean>> mapList = new LinkedHashMap<String, List<NewAlaramBean>>();
        for (int i = 0; i < list.size(); i++) {
            // 按日期分组
            long time = list.get(i).getAlarm_start_time() * 1000 + DateUtils.splitTime();
            String dateStr = formats.format(new Date(time));
            // Today's and yesterday's records are grouped under the localized string resources
            // instead of a date.
            if (DateUtils.IsToday(dateStr)) {
                List<NewAlaramBean> dayList = mapList.get(getResources().getString(R.string.today));
                if (dayList == null) {
                    List<NewAlaramBean> temp = new ArrayList<>();
                    temp.add(list.get(i));
                    mapList.put(getResources().getString(R.string.today), temp);
                } else {
                    dayList.add(list.get(i));
                }
            } else if (DateUtils.IsYesterday(dateStr)) {
                List<NewAlaramBean> dayList = mapList.get(getResources().getString(R.string.yesterday));
                if (dayList == null) {
                    List<NewAlaramBean> temp = new ArrayList<>();
                    temp.add(list.get(i));
                    mapList.put(getResources().getString(R.string.yesterday), temp);
                } else {
                    dayList.add(list.get(i));
                }
            } else {
//                采用 key 采用后面的月和日，去除年
                dateStr = dateStr.substring(dateStr.indexOf("-") + 1);
                List<NewAlaramBean> dayList = mapList.get(dateStr);
                if (dayList == null) {
                    List<NewAlaramBean> temp = new ArrayList<>();
                    temp.add(list.get(i));
                    mapList.put(dateStr, temp);
                } else {
                    dayList.add(list.get(i));
                }
            }
        }
        return mapList;
    }

    /**
     * 内部适配器类
     */
    class AlarmRecordAdapter extends BaseAdapter {
        /**
         * 父项
         */
        public static final int PARENT_TYPE = 1;
        /**
         * 子项
         */
        public static final int CHIRLD_TYPE = 2;

        @Override
        public int getCount() {
            // Counts one row per group header plus one per record.
            int sum = 0;
            if (listMap != null && listMap.size() > 0) {
                for (Map.Entry<String, List<NewAlaramBean>> stringListEntry : listMap.entrySet()) {
                    sum++;
                    sum += stringListEntry.getValue().size();
                }
            }
            return sum;
        }

        @Override
        public Object getItem(int position) {
            // Walks the same layout as getCount: it returns the String key for a header position,
            // the NewAlaramBean for a record position and null past the end.
            int sum = 0;
            if (listMap != null && listMap.size() > 0) {
                for (Map.Entry<String, List<NewAlaramBean>> stringListEntry : listMap.entrySet()) {
                    if (position == sum) {
                        return stringListEntry.getKey();
                    }
                    sum++;
                    for (int i = 0; i < stringListEntry.getValue().size(); i++) {
                        if (sum == position) {
                            return stringListEntry.getValue().get(i);
                        }
                        sum++;
                    }
                }
            }
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            // Rebuilds the list of header positions on every call. Any other position, including
            // one past the end, is reported as CHIRLD_TYPE.
            List<Integer> listParent = new ArrayList<Integer>();
            int sum = 0;
            if (listMap != null && listMap.size() > 0) {
                for (Map.Entry<String, List<NewAlaramBean>> stringListEntry : listMap.entrySet()) {
                    listParent.add(sum);
                    sum++;
                    sum += stringListEntry.getValue().size();
                }
            }
            return listParent.contains(position) ? PARENT_TYPE : CHIRLD_TYPE;
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id, so ids change whenever the groups are rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            switch (getItemViewType(position)) {
                case PARENT_TYPE: {
                    // 标题
                    TitleViewHolder titleViewHolder;
                    // getViewTypeCount is not overridden, so a recycled view may belong to the
                    // other row kind. The separate tag ids detect this, and a fresh layout is
                    // inflated when the expected holder is missing.
                    if (convertView != null && convertView.getTag(R.id.id_title_alarm_record) != null) {
                        titleViewHolder = (TitleViewHolder) convertView.getTag(R.id.id_title_alarm_record);
                    } else {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.shineiji_item_head_alarm_record, null);
                        titleViewHolder = new TitleViewHolder();
                        titleViewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                        titleViewHolder.view1 = convertView.findViewById(R.id.view1);
                        AutoUtils.autoSize(convertView);
                        convertView.setTag(R.id.id_title_alarm_record, titleViewHolder);
                    }
                    // The very first header hides its top divider; every later header shows it to
                    // separate it from the group above.
                    if (position == 0) {
                        titleViewHolder.view1.setVisibility(View.GONE);
                    } else {
                        titleViewHolder.view1.setVisibility(View.VISIBLE);
                    }
                    titleViewHolder.tvDate.setText(((String) getItem(position)));
                }
                break;
                case CHIRLD_TYPE: {
                    ViewHolder holder;
                    if (convertView != null && convertView.getTag(R.id.id_content_alarm_record) != null) {
                        holder = (ViewHolder) convertView.getTag(R.id.id_content_alarm_record);
                    } else {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.shineiji_item_alarm_record, null);
                        holder = new ViewHolder();
                        holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name_alarm_from);
                        holder.devNameTv = (TextView) convertView.findViewById(R.id.tv_name_device);
                        holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time_alarm);
                        holder.viewline = convertView.findViewById(R.id.view_line);
                        AutoUtils.autoSize(convertView);
                        convertView.setTag(R.id.id_content_alarm_record, holder);
                    }
                    // Hides the separator under the last record of a group. The last row of the
                    // list checks a position past the end, which counts as CHIRLD_TYPE, so its
                    // separator stays visible.
                    if (getItemViewType(position + 1) == PARENT_TYPE) {
                        holder.viewline.setVisibility(View.INVISIBLE);
                    } else {
                        holder.viewline.setVisibility(View.VISIBLE);
                    }
                    NewAlaramBean bean = (NewAlaramBean) getItem(position);
                    // nameTv receives the device name and devNameTv the room name.
                    holder.nameTv.setText(bean.getDev_name());
                    holder.devNameTv.setText(bean.getRoom_name());
                    holder.timeTv.setText(formats1.format(new Date(bean.getAlarm_start_time() * 1000 + DateUtils.splitTime())));
                }
                break;
            }
            return convertView;
        }

        class ViewHolder {
            TextView nameTv;//设备名称
            TextView devNameTv;//房间名称
            TextView timeTv;//时间
            View viewline;//分隔线
        }

        class TitleViewHolder {
            TextView tvDate;//日期
            View view1;//分割线
        }

    }
}
