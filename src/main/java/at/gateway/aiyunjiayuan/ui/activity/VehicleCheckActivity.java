/*
 * Shows the parking spaces of the current village and a line chart of one space's hourly occupancy
 * history over recent days. onCreate takes the space list from the intent, or fetches it with an
 * encrypted HTTP POST on a single background thread. It then builds the views and chart and asks
 * DataSendToServer for the selected space's records. The reply arrives in onDataCallback, which
 * fills hourParkDataMap under the hour labels "6:00" to "23:00" and draws the first hour's series.
 * EventBus events from the space popup change the selected space and request again, while the hour
 * dialog only swaps which stored hour series is drawn. The chart axis and marker read dateList by
 * point index.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.VehicleCheckRVAdapter;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.basepopup.VehicleListPopup;
import at.gateway.aiyunjiayuan.bean.DateBean;
import at.gateway.aiyunjiayuan.bean.ParkSpaceBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventInteger;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.views.ObservableScrollView;
import at.smarthome.AT_Aes;
import at.smarthome.HttpConnectServer;
import at.smarthome.HttpUtils2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 寻车管理details
 */
public class VehicleCheckActivity extends ATActivityBase {
    /**
     * Held as an Activity so background code can call runOnUiThread on it.
     */
    private Activity mContext;
    private MyTitleBar myTitleBar;
    private ObservableScrollView observableScrollView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView mTvVehiclePosition;
    private TextView mTvHourArrow;
    private VehicleListPopup mVehicleListPopup;
    /**
     * Comes from the "park_space_list" intent extra or from a get_parkSpace reply, and is replaced
     * whole by each reply. Popup event counts index into it.
     */
    private ArrayList<ParkSpaceBean> mParkSpaceList = new ArrayList<>();
    private Gson gson = new Gson();
    private LinearLayout llVehicle;
    private VehicleCheckRVAdapter mVehicleCheckRVAdapter;
    private LineChart mLineChart;
    /**
     * Set in init from the current date.
     */
    private int mMonth, mDay;
    private Dialog dialog;
    /**
     * The 18 labels "6:00" through "23:00", built in init. The index of a record array element
     * maps to the label at that index.
     */
    private List<String> mHourList;

    private int mAllTotalSpace;
    private int mAllRestsSpace;

    /**
     * Maps an hour label to the per-day values for the selected space. Entries are overwritten,
     * not cleared, when a new space's records arrive.
     */
    private Map<String, List<String>> hourParkDataMap = new HashMap<>();
    /**
     * The series currently drawn. Position i becomes chart x = i and pairs with dateList.get(i) on
     * the axis and in the marker.
     */
    private List<String> currentParkDataList = new ArrayList<>();

    /**
     * Calendar days ending today, filled in initView, used to label chart x positions.
     */
    private List<DateBean> dateList = new ArrayList<>();
    /**
     * A single-thread executor, so repeated list fetches, for example from pull-to-refresh, run
     * one at a time in submission order.
     */
    private ExecutorService sendThreads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_check);
        EventBus.getDefault().register(this);
        sendThreads = Executors.newSingleThreadExecutor();
        mContext = this;
        // A missing extra yields null, replaced below by an empty list so the size check can
        // choose between fetching and using the passed list.
        mParkSpaceList = getIntent().getParcelableArrayListExtra("park_space_list");
        if (mParkSpaceList == null) {
            mParkSpaceList = new ArrayList<>();
        }
        findView();
        // init must run before initDialog, because it builds mHourList, which the hour dialog's
        // adapter is created with.
        init();
        initDialog();
        showLoadingDialog(getString(R.string.loading));
        // With no list passed in, getParkSpace fetches one and then runs the same three setup
        // calls on the UI thread. initView must precede getParkspaceState, since it puts the first
        // space's name into the text that request sends.
        if (mParkSpaceList.size() == 0) {
            getParkSpace();
        } else {
            initView();
            initLineChart();
            getParkspaceState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventInteger eventInteger) {
        // The flag matches the tag VehicleCheckActivity passes to VehicleListPopup in initView.
        // The count is the chosen index in mParkSpaceList.
        if ("VehicleCheckActivity".equals(eventInteger.getFlag())) {
            mTvVehiclePosition.setText(mParkSpaceList.get(eventInteger.getCount()).getParkname());
            showLoadingDialog(getString(R.string.loading));
            getParkspaceState();
        } else if ("VehicleCheckActivity1".equals(eventInteger.getFlag())) {
            mTvHourArrow.setText(mParkSpaceList.get(eventInteger.getCount()).getParkname());
        }
    }

    /**
     * Runs on sendThreads. Builds a get_parkSpace command, encrypts it with AT_Aes and posts it to
     * the village's /postmsg_private endpoint, then decrypts and parses the reply. If the visit
     * URL is empty, nothing is sent and only the loading dialog is dismissed.
     */
    public void getParkSpace() {
        sendThreads.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("cmd", "get_parkSpace");
                    jsonObject.put("village_code", ATApplication.getVisiteId());
                    jsonObject.put("from_username", ATApplication.getAccount());
                    jsonObject.put("token", HttpConnectServer.villageToken);
                    String jsonStr = AT_Aes.setEncodeByKey(jsonObject.toString(), "YOUR_AES_KEY_16B");
                    if (!TextUtils.isEmpty(ATApplication.getVisitUrl())) {
                        jsonStr = HttpUtils2.doHttpPost("http://" + ATApplication.getVisitUrl() + "/postmsg_private", jsonStr);
                        if (jsonStr != null && jsonStr.length() > 0) {
                            jsonStr = AT_Aes.getDecodeByKey(jsonStr, "YOUR_AES_KEY_16B");
                            if (jsonStr != null) {
                                // Swaps an empty JSON object under "list" for an empty array, so
                                // Gson can still read it as an ArrayList.
                                jsonStr = jsonStr.replace("\"list\":{}", "\"list\":[]");
                            }
                            if (jsonStr != null && jsonStr.length() > 0) {
                                JSONObject jsonObject1 = new JSONObject(jsonStr);
                                String result = jsonObject1.getString("result");
                                if ("success".equals(result)) {
                                    mParkSpaceList = gson.fromJson(jsonObject1.getString("list"), new TypeToken<ArrayList<ParkSpaceBean>>() {
                                    }.getType());
                                    mContext.runOnUiThread(() -> {
                                        initView();
                                        initLineChart();
                                        getParkspaceState();
                                    });
                                    // Returning on success leaves the loading dialog open. It is
                                    // dismissed in onDataCallback once the records requested by
                                    // getParkspaceState arrive.
                                    return;
                                }
                            }
                        } else {
                            LogUitl.d("send sourcs is null");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on every failure path: an empty reply, decryption giving null, a
                // non-success result, or an IO or JSON exception.
                mContext.runOnUiThread(() -> justDissmissDialog());
            }
        });
    }

    /**
     * 车位的实时状态 各个时间点的状态
     */
    public void getParkspaceState() {
        // The name is taken from the position TextView, so it queries whichever space that view
        // currently shows, including one set by onEvent.
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_parkspace_rcd");
            jsonO.put("village_code", ATApplication.getVisiteId());
            jsonO.put("from_username", ATApplication.getAccount());
            jsonO.put("parkname", mTvVehiclePosition.getText());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            // Any exception while building or sending is only logged. The loading dialog is then
            // left to the next reply or failure path.
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    @Override
    public void onDataCallback(final JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "get_parkSpace":
                    if ("success".equals(result)) {
                        mParkSpaceList = gson.fromJson(jsonObject.getString("list"), new TypeToken<ArrayList<ParkSpaceBean>>() {
                        }.getType());
                        // This path only refreshes the views and does not rebuild the chart or
                        // request records, unlike the getParkSpace path.
                        mContext.runOnUiThread(this::initView);
                    }
                    break;
                case "get_parkspace_rcd":
                    if ("success".equals(result)) {
                        String list = jsonObject.getString("list");
                        // "list" is an array with one object per hour. Element 0 is stored under
                        // "6:00", element 1 under "7:00", and so on.
                        JSONArray jsonArray = JSON.parseArray(list);
                        for (int i = 0; i < jsonArray.size(); i++) {
                            com.alibaba.fastjson.JSONObject jsonObject1 = JSON.parseObject(jsonArray.get(i).toString());
                            Set<Map.Entry<String, Object>> entries = jsonObject1.entrySet();
                            for (Map.Entry<String, Object> entry : entries) {
                                String key = entry.getKey();
                                // Each value is a string list of per-day counts. An empty object
                                // "{}" is turned into "[]" so it parses as an empty list. If an
                                // object has several keys, the last one read wins for that hour.
                                List<String> parkDataList = gson.fromJson(jsonObject1.getString(key).replace("{}", "[]"), new TypeToken<List<String>>() {
                                }.getType());
                                hourParkDataMap.put(mHourList.get(i), parkDataList);
                            }
                        }
                        if (hourParkDataMap.size() > 0) {
                            mContext.runOnUiThread(() -> {
                                // After each new record set, the first hour "6:00" is drawn.
                                currentParkDataList = hourParkDataMap.get(mHourList.get(0));
                                initLine();
                            });
                        }
                    }
                    break;

            }
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        myTitleBar = findViewById(R.id.titlebar);
        mTvVehiclePosition = findViewById(R.id.tv_vehicle_position);
        mTvHourArrow = findViewById(R.id.tv_hour_arrow);
        mSmartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        observableScrollView = findViewById(R.id.observableScrollView);
        llVehicle = findViewById(R.id.ll_vehicle);
    }

    @SuppressLint("InflateParams")
    private void initDialog() {
        // Built once. Item clicks redraw the chart from the already-loaded hourParkDataMap without
        // a new server request.
        dialog = new Dialog(mContext, R.style.normalDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_hour_list, null, false);
        ListView lvHour = view.findViewById(R.id.lv_hour);
        // The adapter shares the mHourList reference, and its selected position starts at 0, so
        // "6:00" is shown as checked until another row is chosen.
        InnerHourLVAdapter mAdapter = new InnerHourLVAdapter(mContext, mHourList);
        lvHour.setAdapter(mAdapter);
        lvHour.setOnItemClickListener((parent, v, position, id) -> {
            mTvHourArrow.setText(mHourList.get(position));
            // May be null if no records were stored for that hour. initLine then leaves the
            // previous chart unchanged.
            currentParkDataList = hourParkDataMap.get(mHourList.get(position));
            initLine();
            mAdapter.setPosition(position);
            dialog.dismiss();
        });
        dialog.setContentView(view);
    }

    private void initLineChart() {
        // The marker is shown for the touched point, since touch stays enabled while drag and
        // double-tap zoom are off.
        MyMarkerView mv = new MyMarkerView(this, R.layout.marker_view);
        mLineChart = findViewById(R.id.linechart);
        mv.setChartView(mLineChart); // For bounds control
        mLineChart.setMarker(mv); // Set the marker to the chart
        // no description text
        mLineChart.getDescription().setEnabled(false);

        mLineChart.setDrawGridBackground(false);
        //是否显示标识
        mLineChart.getLegend().setEnabled(false);
        //是否可以拖动
        mLineChart.setDragEnabled(false);
        mLineChart.setTouchEnabled(true);
        mLineChart.setDoubleTapToZoomEnabled(false);
        XAxis xAxis = mLineChart.getXAxis();
        //设置坐标轴显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //是否显示x轴
        xAxis.setEnabled(true);
        //设置x轴上间隔显示的线
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(getResources().getColor(R.color._575757));
        // Requests about 9 x-axis labels without forcing the count, so the library can place
        // fewer.
        xAxis.setLabelCount(9, false);
        //设置是否显示x轴上的字符
        xAxis.setDrawLabels(true);
        //避免第一个和最后一个标签被截断
        xAxis.setAvoidFirstLastClipping(true);
        //设置 X轴显示文本的格式
        xAxis.setValueFormatter((value, axis) -> {
            int xIndex = (int) value;
            return "" + dateList.get(xIndex).getDay();
        });

        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setStartAtZero(true);
        // Forces exactly 9 left-axis labels, starting from zero as set above.
        leftAxis.setLabelCount(9, true);
        leftAxis.setTextColor(getResources().getColor(R.color._575757));
        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    private void initLine() {
        // Skips drawing when the chart is not built yet or the chosen hour has no values, which
        // keeps the last drawn data on screen.
        if (mLineChart != null && currentParkDataList != null && currentParkDataList.size() > 0) {
            LineData lineData = generateDataLine();
            mLineChart.setData(lineData);
            // Clears any highlighted point, so a marker from the previous series is not left
            // showing.
            mLineChart.highlightValues(null);
            mLineChart.invalidate();
            mLineChart.animateX(750);
        }
    }


    private LineData generateDataLine() {

        ArrayList<Entry> e1 = new ArrayList<>();

        int[] colors = new int[16];
        for (int i = 0; i < 16; i++) {
            if (i < 10) {
                colors[i] = Color.parseColor("#FF37ACFF");
            } else {
                colors[i] = Color.parseColor("#FFF49800");
            }
        }
        // Builds one Entry per day. Empty strings and "null" count as 0, and negative numbers are
        // clamped to 0. For example, ["3","null","-2"] gives points (0,3), (1,0) and (2,0).
        for (int i = 0; i < currentParkDataList.size(); i++) {
            String text = currentParkDataList.get(i);
            if (TextUtils.isEmpty(text) || "null".equals(text)) {
                text = "0";
            }
            // A value that is not an integer throws NumberFormatException, which onDataCallback's
            // JSONException catch does not handle.
            e1.add(new Entry(i, Integer.parseInt(text) < 0 ? 0 : Integer.parseInt(text)));
        }

        LineDataSet lineDataSet = new LineDataSet(e1, "history");
        lineDataSet.setLineWidth(3f);
        lineDataSet.setDrawValues(false);
        lineDataSet.setValueTextSize(9f);
        lineDataSet.setDrawCircles(false);
        // calcMinMax fills YMin and YMax, which the range check below reads.
        lineDataSet.calcMinMax();
        lineDataSet.setColors(new int[]{Color.parseColor("#FF37ACFF")});
        lineDataSet.setValueTextColor(Color.BLACK);
        lineDataSet.disableDashedHighlightLine();
        //设置点上数值的显示格式
        lineDataSet.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> "" + Math.round(value));
        //添加此处作用为当最大最小值为同一个值时显示正常
        if ((lineDataSet.getYMax() - lineDataSet.getYMin()) < 5) {
            lineDataSet.setYMax(lineDataSet.getYMin() + 5);
        }
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(lineDataSet);
        LineData data = new LineData(dataSets);
        return data;
    }

    private void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mVehicleCheckRVAdapter = new VehicleCheckRVAdapter(this);
        recyclerView.setAdapter(mVehicleCheckRVAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        observableScrollView.setOnScrollListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                // Only logs scroll positions.
                Log.e("onScrollChanged: ", x + "--" + y + "--" + oldX + "--" + oldY);
            }
        });
        Calendar C = Calendar.getInstance();
        //月份需要+1
        mMonth = C.get(Calendar.MONTH) + 1;
        mDay = C.get(Calendar.DAY_OF_MONTH);
        mHourList = new ArrayList<>();
        for (int i = 6; i < 24; i++) {
            // Hours run from 6 to 23 inclusive, giving 18 labels, one per record array element.
            mHourList.add(i + ":00");
        }

        myTitleBar.showRightButton(false);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // finishRefresh(2000) ends the pull spinner after a 2000 ms delay. The data reload
            // runs separately through getParkSpace.
            refreshLayout.finishRefresh(2000);
            showLoadingDialog(getString(R.string.loading));
            getParkSpace();
        });
    }


    /**
     * Binds the position text to the space popup and the hour text to the hour dialog. It fills
     * the popup, adapter and selection from mParkSpaceList, then appends the chart's dates.
     */
    private void initView() {
        mTvVehiclePosition.setOnClickListener(v -> mVehicleListPopup.showPopupWindow(mTvVehiclePosition));
        mTvHourArrow.setOnClickListener(v -> dialog.show());
        // The tag given here comes back as the EventInteger flag handled in onEvent.
        mVehicleListPopup = new VehicleListPopup(mContext, "VehicleCheckActivity");
        List<String> parkList = new ArrayList<>();

        for (int i = 0; i < mParkSpaceList.size(); i++) {
            parkList.add(mParkSpaceList.get(i).getParkname());
        }
        mVehicleListPopup.setList(parkList);
        // The space section is hidden when there are no spaces. In that case the position text is
        // not set, so a records request sends whatever text the view already holds.
        if (mParkSpaceList.size() == 0) {
            llVehicle.setVisibility(View.GONE);
        } else {
            llVehicle.setVisibility(View.VISIBLE);
        }
        mVehicleCheckRVAdapter.setList(mParkSpaceList);
        if (mParkSpaceList.size() > 0) {
            mTvVehiclePosition.setText(mParkSpaceList.get(0).getParkname());
        }
        mTvVehiclePosition.setVisibility(View.VISIBLE);

        // Steps back 20 days, then adds one day before recording each entry. This yields the 19
        // days before today followed by today, oldest first. If today is March 5 in a non-leap
        // year, the list runs from February 14 to March 5.
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        ca.add(Calendar.DATE, -20);
        for (int i = 0; i < 20; i++) {
            DateBean dateBean = new DateBean();
            ca.add(Calendar.DATE, 1);//把日期往后增加一天.整数往后推,负数往前移动
            dateBean.setDay(ca.get(Calendar.DAY_OF_MONTH));
            dateBean.setMouth(ca.get(Calendar.MONTH) + 1);
            // Appends rather than clears, so each call to initView adds another 20 dates after the
            // existing ones.
            dateList.add(dateBean);
        }
    }


    /**
     * 小时的list适配器
     */
    private static class InnerHourLVAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> mItemList;
        private LayoutInflater mInflater;
        private int mPosition;

        private InnerHourLVAdapter(Context context, List<String> list) {
            mContext = context;
            mItemList = list;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public String getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Reuses a recycled row's ViewHolder from its tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_hour_list, parent, false);
                vh.mTvParkName = convertView.findViewById(R.id.tv_park_name);
                vh.mImgCheck = convertView.findViewById(R.id.img_check);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.mTvParkName.setText(mItemList.get(position));
            if (mPosition == position) {
                vh.mImgCheck.setVisibility(View.VISIBLE);
                vh.mTvParkName.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
            } else {
                vh.mImgCheck.setVisibility(View.GONE);
                vh.mTvParkName.setTextColor(mContext.getResources().getColor(R.color._162136));
            }
            // Rescales the row's dimensions through AutoUtils each time the row is bound.
            AutoUtils.autoSize(convertView);
            return convertView;
        }

        /**
         * Only stores the index. The list shows the new check the next time its rows are bound.
         */
        public void setPosition(int position) {
            mPosition = position;
        }

        class ViewHolder {
            private TextView mTvParkName;
            private ImageView mImgCheck;
        }
    }

    /**
     * An inner, non-static class, because it reads dateList and getString from the activity.
     */
    public class MyMarkerView extends MarkerView {

        /**
         * Field initialisers run after the MarkerView constructor has inflated the marker layout,
         * so these lookups find its views.
         */
        private TextView tvVehicleCount = findViewById(R.id.tv_vehicle_count);
        private TextView tvDate = findViewById(R.id.tv_date);
        private TextView textview = findViewById(R.id.textview);
        private LinearLayout llContent = findViewById(R.id.ll_content);

        public MyMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
        }

        // callbacks everytime the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        @Override
        public void refreshContent(Entry e, Highlight highlight) {

            // Candle entries show their high and low values. Points from this activity's line
            // data, plain Entry objects, take the else branch.
            if (e instanceof CandleEntry) {

                CandleEntry ce = (CandleEntry) e;
                Log.e("werefreshContent: ", ce.getHigh() + "0001");
                tvVehicleCount.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
                tvDate.setText("" + Utils.formatNumber(ce.getLow(), 0, true));
            } else {
                // Zero means no reading, since empty, "null" and negative inputs become 0 in
                // generateDataLine, so the "unknown" string is shown instead of a count.
                if (e.getY() == 0) {
                    tvVehicleCount.setText(getString(R.string.unknow));
                } else {
                    tvVehicleCount.setText("" + Utils.formatNumber(e.getY(), 0, true));
                }
                // Shows month/day of the date at the point's x index. For example, a point at x =
                // 0 in a list starting on February 14 shows "2/14".
                tvDate.setText(dateList.get(Math.round(e.getX())).getMouth() + "/" + dateList.get(Math.round(e.getX())).getDay());
                llContent.setVisibility(View.VISIBLE);
                textview.setVisibility(View.GONE);
            }

            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // center the marker horizontally, above the point
            return new MPPointF(-(getWidth() / 2), -getHeight());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate, so EventBus stops delivering events to this
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
