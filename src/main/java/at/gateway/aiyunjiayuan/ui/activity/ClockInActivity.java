/*
 * Shows a month calendar of daily health check-in records for the people passed in the intent, one
 * person at a time, picked from a horizontal list. onCreate reads the person and building codes
 * from the saved village info, binds the views, sets the shown month, then asks the server for
 * that month's records for the building. The reply arrives in onDataCallback, which groups the
 * records by id number in mNcpDailyBeanMap and redraws the calendar through setCalendarData.
 * Submitting the popup sends an add request and, on success, fetches the month again. compareDate,
 * between the shown month `date` and today's month `current_date`, decides which days get marks.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.ClockInPersonRVAdapter;
import at.gateway.aiyunjiayuan.basepopup.ClockInPopup;
import at.gateway.aiyunjiayuan.bean.NcpDailyBean;
import at.gateway.aiyunjiayuan.bean.PreventEpidemicBean;
import at.gateway.aiyunjiayuan.bean.VillageInfoBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.widget.calendarview.Calendar;
import at.gateway.aiyunjiayuan.widget.calendarview.CalendarView;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 疫情防控打卡
 */
public class ClockInActivity extends ATActivityBase implements CalendarView.OnMonthChangeListener, View.OnClickListener, CalendarView.OnCalendarSelectListener {
    private MyTitleBar myTitleBar;
    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView tvTip, tvYearMonth, tvYear, tvDate, tvClockIn;
    private RecyclerView recyclerView;
    private ImageView imgLeft, imgRight;
    private CalendarView mCalendarView;
    /**
     * date is the shown month as "yyyy-MM", current_date is today's month in the same form, and
     * current_date_all is today as "yyyy-MM-dd"; select_date uses that same day format so the two
     * can be compared as strings.
     */
    private String date, current_date, current_date_all, person_code, building_code, id_number, select_date;
    private ArrayList<PreventEpidemicBean> mPreventEpidemicBeanList;
    /**
     * Index into mPreventEpidemicBeanList of the chosen person; its id number selects the records
     * to draw and is sent with a new check-in.
     */
    private int select = 0;
    private ClockInPopup mClockInPopup;
    /**
     * containCurrentday is true when the selected person has a record for today, and currentday
     * then holds that record; onClick and onCalendarSelect read both to decide whether the popup
     * is editable.
     */
    private boolean containCurrentday;
    private int day, color, applicant_day;
    private NcpDailyBean currentday;
    /**
     * mCurrentMap holds the selected person's records for the shown month, keyed by applicant
     * date; mNcpDailyBeanMap holds the whole reply, keyed by id number.
     */
    private Map<String, NcpDailyBean> mCurrentMap = new HashMap<>();
    private Map<String, List<NcpDailyBean>> mNcpDailyBeanMap = new HashMap<>();
    /**
     * Only parses month strings for compareDate, so day parts never take part in the comparison.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_in);
        mPreventEpidemicBeanList = getIntent().getParcelableArrayListExtra("mPreventEpidemicBeanList");
        // When no village info is saved, person_code and building_code stay null.
        String village_info = (String) SPUtils.get(this, "village_info", "");
        if (!TextUtils.isEmpty(village_info)) {
            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
            person_code = mVillageInfoBean.getPerson_code();
            building_code = mVillageInfoBean.getBuilding_code();
        }
        // findView must come first because init uses the views, and init must run before
        // sqGetNcpDaily because init sets `date`.
        findView();
        init();
        sqGetNcpDaily();
    }

    /**
     * 疫情防控打卡
     */
    public void sqAddNcpDaily(String temperature, String symptom, String other_symptom) {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_add_ncp_daily");
            jsonO.put("village_id", ATApplication.getVisiteId());
            // The popup's submit callback supplies temperature, symptom and other symptom; the id
            // number is taken from the person selected at that moment.
            jsonO.put("id_number", mPreventEpidemicBeanList.get(select).getId_number());
            jsonO.put("person_code", person_code);
            jsonO.put("building_code", building_code);
            jsonO.put("symptom", symptom);
            jsonO.put("temperature", temperature);
            jsonO.put("other_symptom", other_symptom);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * 获取本楼栋当月打卡记录
     */
    public void sqGetNcpDaily() {
        // Shows the loading dialog; onDataCallback dismisses it when the reply comes back.
        showLoadingDialog(R.string.loading);
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_ncp_daily");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("id_number", "");
            // The request is scoped by building and month, so one reply covers every person in the
            // list and switching person needs no new request.
            jsonO.put("building_code", building_code);
            jsonO.put("date", date);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }


    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // A reply missing "result" or "cmd" throws JSONException before the switch and only
            // reaches the catch.
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "sq_get_ncp_daily":
                    if (result.equals("success")) {
                        // "list" maps each id number to an array of records; replacing "[]" with
                        // "{}" lets an empty list parse as an object with no entries.
                        com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSON.parseObject(jsonObject.getString("list").replace("[]", "{}"));
                        mNcpDailyBeanMap.clear();
                        for (Map.Entry<String, Object> entry : object.entrySet()) {
                            // Each value is turned back into JSON text and read by Gson as a list
                            // of NcpDailyBean.
                            String valueString = entry.getValue().toString();
                            List<NcpDailyBean> mNcpDailyBeans = gson.fromJson(valueString, new TypeToken<List<NcpDailyBean>>() {
                            }.getType());
                            mNcpDailyBeanMap.put(entry.getKey(), mNcpDailyBeans);
                        }
                        // setCalendarData changes views, so it is posted to the UI thread.
                        runOnUiThread(() -> setCalendarData());
                    }
                    // The refresh animation and the dialog are ended whether or not the result is
                    // success.
                    mSmartRefreshLayout.finishRefresh();
                    justDissmissDialog();
                    break;
                case "sq_add_ncp_daily":
                    if (result.equals("success")) {
                        // On success the month is fetched again so the new record shows, and the
                        // popup is closed on the UI thread.
                        sqGetNcpDaily();
                        runOnUiThread(() -> {
                            showToast(getString(R.string.health_clock_in_success));
                            mClockInPopup.dismiss();
                        });
                    }
                    justDissmissDialog();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            mSmartRefreshLayout.finishRefresh();
            e.printStackTrace();
        }
    }

    /**
     * 设置日历
     */
    private void setCalendarData() {
        // Keys are Calendar.toString(), so a later put for the same day replaces an earlier one;
        // the grey background days are put first and recorded days then overwrite them with their
        // colour.
        Map<String, Calendar> map = new HashMap<>();
        mCurrentMap.clear();
        if (mNcpDailyBeanMap.containsKey(mPreventEpidemicBeanList.get(select).getId_number())) {
            List<NcpDailyBean> ncpDailyBeans = mNcpDailyBeanMap.get(mPreventEpidemicBeanList.get(select).getId_number());
            for (NcpDailyBean ncpDailyBean : ncpDailyBeans) {
                mCurrentMap.put(ncpDailyBean.getApplicant_date(), ncpDailyBean);
            }
            // Shown month equals today's month: days 1 to today are greyed, and later days of the
            // month get no mark.
            if (compareDate() == 0) {
                containCurrentday = false;
                for (int i = 1; i < day + 1; i++) {
                    map.put(getSchemeCalendar(i, 0xffc5c7cd).toString(), getSchemeCalendar(i, 0xffc5c7cd));
                }
                for (NcpDailyBean ncpDailyBean : ncpDailyBeans) {
                    // A record is red when the temperature is above 37.5, the symptom is anything
                    // but "0", or other_symptom is non-empty; otherwise it is blue. For example
                    // "37.6" gives red, while "36.8" with symptom "0" and no other symptom gives
                    // blue.
                    if (Float.parseFloat(ncpDailyBean.getTemperature()) > 37.5 || !ncpDailyBean.getSymptom().equals("0") || !TextUtils.isEmpty(ncpDailyBean.getOther_symptom())) {
                        color = 0xffd75451;
                    } else {
                        color = 0xff97bbdb;
                    }
                    // The day of the month is the third part of "yyyy-MM-dd", so "yyyy-MM-15"
                    // gives 15.
                    applicant_day = Integer.parseInt(ncpDailyBean.getApplicant_date().split("-")[2]);
                    if (applicant_day == day) {
                        containCurrentday = true;
                        currentday = ncpDailyBean;
                    }
                    map.put(getSchemeCalendar(applicant_day, color).toString(), getSchemeCalendar(applicant_day, color));
                }
                // A record for today switches the button to viewing that check-in instead of
                // making a new one.
                if (containCurrentday) {
                    tvClockIn.setText(getString(R.string.check_clock_in));
                } else {
                    tvClockIn.setText(getString(R.string.go_to_clock_in));
                }
            } else if (compareDate() < 0) {
                for (int i = 1; i < 32; i++) {
                    map.put(getSchemeCalendar(i, 0xffc5c7cd).toString(), getSchemeCalendar(i, 0xffc5c7cd));
                }
                for (NcpDailyBean ncpDailyBean : ncpDailyBeans) {
                    if (Float.parseFloat(ncpDailyBean.getTemperature()) > 37.5 || !ncpDailyBean.getSymptom().equals("0") || !TextUtils.isEmpty(ncpDailyBean.getOther_symptom())) {
                        color = 0xffd75451;
                    } else {
                        color = 0xff97bbdb;
                    }
                    map.put(getSchemeCalendar(Integer.parseInt(ncpDailyBean.getApplicant_date().split("-")[2]), color).toString(), getSchemeCalendar(Integer.parseInt(ncpDailyBean.getApplicant_date().split("-")[2]), color));
                }
            }
        } else {
            // With no records, only the grey background is drawn; in the current month the button
            // offers to clock in, in another month today's state stays.
            if (compareDate() == 0) {
                containCurrentday = false;
                tvClockIn.setText(getString(R.string.go_to_clock_in));
                for (int i = 1; i < day + 1; i++) {
                    map.put(getSchemeCalendar(i, 0xffc5c7cd).toString(), getSchemeCalendar(i, 0xffc5c7cd));
                }
            } else if (compareDate() < 0) {
                for (int i = 1; i < 32; i++) {
                    map.put(getSchemeCalendar(i, 0xffc5c7cd).toString(), getSchemeCalendar(i, 0xffc5c7cd));
                }
            }
        }
        // Replaces all the calendar's marks with the map built above.
        mCalendarView.setSchemeDate(map);
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        mCalendarView = findViewById(R.id.calendarView);
        recyclerView = findViewById(R.id.recyclerView);
        tvYearMonth = findViewById(R.id.tv_year_month);
        tvYear = findViewById(R.id.tv_year);
        tvDate = findViewById(R.id.tv_date);
        tvClockIn = findViewById(R.id.tv_clock_in);
        tvClockIn.setOnClickListener(this);
        findViewById(R.id.img_left).setOnClickListener(this);
        findViewById(R.id.img_right).setOnClickListener(this);
    }

    private void init() {
        mClockInPopup = new ClockInPopup(this);
        // The popup's submit is routed to sqAddNcpDaily.
        mClockInPopup.setOnItemClickListener(this::sqAddNcpDaily);
        List<String> weekList = new ArrayList<>();
        weekList.add(getString(R.string.sunday));
        weekList.add(getString(R.string.monday));
        weekList.add(getString(R.string.tuesday));
        weekList.add(getString(R.string.wednesday));
        weekList.add(getString(R.string.thursday));
        weekList.add(getString(R.string.friday));
        weekList.add(getString(R.string.saturday));
        // The tip string is formatted with the list size in both of its placeholders.
        tvTip.setText(String.format(getString(R.string.clock_in_tip_), mPreventEpidemicBeanList.size(), mPreventEpidemicBeanList.size()));
        ClockInPersonRVAdapter mClockInPersonRVAdapter = new ClockInPersonRVAdapter(this, mPreventEpidemicBeanList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mClockInPersonRVAdapter);
        // Tapping a person only changes select and redraws from the cached reply; no request is
        // sent.
        mClockInPersonRVAdapter.setOnItemClickListener((view, o, position) -> {
            select = position;
            setCalendarData();
        });
        myTitleBar.setLeftButtonImage(R.drawable.basic_nav_icon_w_n);
        myTitleBar.setTitleTextColorWhite();
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            sqGetNcpDaily();
            // Closes the pull animation after 2000 ms; the reply also calls finishRefresh when it
            // arrives.
            refreshLayout.finishRefresh(2000);
        });
        // date and current_date start equal, so the first fetch and the first compareDate refer to
        // today's month.
        int year = mCalendarView.getCurYear();
        int month = mCalendarView.getCurMonth();
        day = mCalendarView.getCurDay();
        current_date = year + "-" + monthToString(month);
        date = year + "-" + monthToString(month);
        // Both month and day are padded to two digits, so a day of 5 becomes "05" and matches the
        // form built in onCalendarSelect.
        current_date_all = year + "-" + monthToString(month) + "-" + monthToString(day);
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(new Date());
        tvYear.setText(String.format(getString(R.string.year_), year));
        // DAY_OF_WEEK counts Sunday as 1, so subtracting 1 indexes weekList, which starts at
        // Sunday; Wednesday is 4 and gives index 3.
        tvDate.setText(String.format(getString(R.string.month_day_week_), monthToString(month), day, weekList.get(calendar.get(java.util.Calendar.DAY_OF_WEEK) - 1)));
        tvYearMonth.setText(String.format(getString(R.string.year_month_), year, monthToString(month)));
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnCalendarSelectListener(this);
    }

    /**
     * Builds a marked day in the month held in `date`, taking the year and month from the two
     * parts of "yyyy-MM".
     */
    private Calendar getSchemeCalendar(int day, int color) {
        Calendar calendar = new Calendar();
        calendar.setYear(Integer.parseInt(date.split("-")[0]));
        calendar.setMonth(Integer.parseInt(date.split("-")[1]));
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        return calendar;
    }

    @Override
    public void onMonthChange(int year, int month) {
        // Only updates the shown month and fetches it; the calendar is redrawn when the reply
        // arrives.
        date = year + "-" + monthToString(month);
        sqGetNcpDaily();
        tvYearMonth.setText(String.format(getString(R.string.year_month_), year, monthToString(month)));
    }

    /**
     * Pads to two digits for months and days alike: 3 gives "03", while 12 stays "12".
     */
    public String monthToString(int month) {
        return month < 10 ? "0" + month : String.valueOf(month);
    }

    /**
     * Compares the first instant of the shown month with that of today's month: negative means
     * earlier, 0 the same month, and positive later. A parse failure also returns 0, which counts
     * as the current month.
     */
    public int compareDate() {
        int c = 0;
        try {
            c = Long.compare(sdf.parse(date).getTime(), sdf.parse(current_date).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                mCalendarView.scrollToPre(false);
                break;
            case R.id.img_right:
                mCalendarView.scrollToNext(false);
                break;
            case R.id.tv_clock_in:
                // The popup is editable only when today has no record; otherwise it shows today's
                // record.
                mClockInPopup.setInfoEnable(!containCurrentday ? true : false, currentday);
                mClockInPopup.showPopupWindow();
                break;
        }
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        if (isClick) {
            select_date = calendar.getYear() + "-" + monthToString(calendar.getMonth()) + "-" + monthToString(calendar.getDay());
            // Tapping today behaves like the button, tapping another day that has a record opens
            // it read-only, and tapping any other day does nothing.
            if (select_date.equals(current_date_all)) {
                mClockInPopup.setInfoEnable(!containCurrentday, currentday);
                mClockInPopup.showPopupWindow();
            } else if (mCurrentMap.containsKey(select_date)) {
                mClockInPopup.setInfoEnable(false, mCurrentMap.get(select_date));
                mClockInPopup.showPopupWindow();
            }
        }
    }
}
