/*
 * Collects a visitor name, a visit start time and a device picked from a server-supplied doorway
 * list, then opens the face liveness screen with them. onCreate finds views, sets a default
 * 24-hour window, builds the time picker and the device dialog, shows a loading dialog and sends
 * the list request. The reply comes back asynchronously through onDataCallback, which fills the
 * adapter and closes the loading dialog. Picking a time overwrites validstart and validend.
 * Picking a row stores its index in the adapter, and submit reads that index to find the equipment
 * code.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.DoorwayBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.face.FaceLivenessExpActivity;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.ClearEditText;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestExperienceActivity extends ATActivityBase implements View.OnClickListener, OnDateSetListener {
    private Dialog dialog;
    private MyTitleBar myTitleBar;
    private ClearEditText mEtName;
    private TextView mTvVisiteTime, mTvEquipment;
    private Activity mContext;
    private TimePickerDialog mDialogAll;
    /**
     * Both hold "yyyy-MM-dd HH:mm:ss" strings with seconds fixed at 00, and validend is always
     * exactly 24 hours after validstart.
     */
    private String validstart, validend;
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Replaced as a whole on each successful reply; the adapter holds a copy of the same rows, so
     * a clicked position indexes both alike.
     */
    private List<DoorwayBean> mDoorwayBeanList = new ArrayList<>();
    private DoorwayLVAdapter mDoorwayLVAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_experience);
        mContext = this;
        findView();
        init();
        // Must run before the request is sent, because the reply handler calls setList on the
        // adapter created here.
        initDialog();
        showLoadingDialog(getString(R.string.loading));
        getAllDoorwayList();
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The picker works to the minute, so ":00" is appended; a pick at 09:30 gives a start of
        // 09:30:00 and an end of 09:30:00 the next day (86,400,000 ms later, which still fits in
        // an int).
        validstart = getDateToString(millseconds) + ":00";
        validend = getDateToString(millseconds + 24 * 60 * 60 * 1000) + ":00";
        mTvVisiteTime.setText(validstart);
        mTvVisiteTime.setTextColor(getResources().getColor(R.color._162136));
    }

    /**
     * Formats epoch milliseconds in the device's default time zone, dropping seconds.
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf.format(d);
    }

    //获取设备列表
    private void getAllDoorwayList() {
        // The request names the command and the village; the reply is matched by its cmd field in
        // onDataCallback, not returned here.
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "get_all_doorway_list");
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // A reply without result or cmd throws JSONException before the switch and is only
            // logged.
            String result = jsonObject.getString("result");
            Log.e("onDataCallback: ", jsonObject.toString());
            switch (jsonObject.getString("cmd")) {
                case "get_all_doorway_list":
                    if (result.equals("success")) {
                        // The list field holds a JSON array string that the inherited gson turns
                        // into DoorwayBean objects.
                        mDoorwayBeanList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<DoorwayBean>>() {
                        }.getType());
                        mDoorwayLVAdapter.setList(mDoorwayBeanList);
                    }
                    // Runs on failure too, so a failed fetch leaves the list empty and a later tap
                    // on the equipment row asks again.
                    justDissmissDialog();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        myTitleBar = findViewById(R.id.titlebar);
        mEtName = findViewById(R.id.et_name);
        mTvVisiteTime = findViewById(R.id.tv_visite_time);
        mTvEquipment = findViewById(R.id.tv_equipment);
        findViewById(R.id.rl_visite_time).setOnClickListener(this);
        findViewById(R.id.rl_equipment).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    private void init() {
        myTitleBar.setRightButtonText(getString(R.string.record1));
        myTitleBar.setClickListener(() -> {
            startActivity(new Intent(mContext, VipRecordActivity.class));
        });
        // Gives a default window from now to 24 hours later, so the form can be submitted without
        // opening the picker.
        validstart = getDateToString(System.currentTimeMillis()) + ":00";
        validend = getDateToString(System.currentTimeMillis() + 24 * 60 * 60 * 1000) + ":00";
        mTvVisiteTime.setText(validstart);
        //初始化全部底部弹出选择框
        long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;
        // Allows only times from now up to ten years ahead, and setCallBack(this) delivers the
        // chosen time to onDateSet.
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId(getString(R.string.cancel))
                .setSureStringId(getString(R.string.sure))
                .setTitleStringId("")
                .setYearText(getString(R.string.year))
                .setMonthText(getString(R.string.month))
                .setDayText(getString(R.string.day))
                .setHourText(getString(R.string.hour1))
                .setMinuteText(getString(R.string.minute))
                .setCyclic(true)
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis() + tenYears)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color._5F7EE1))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .build();
    }

    @SuppressLint("InflateParams")
    private void initDialog() {
        dialog = new Dialog(mContext, R.style.normalDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_hour_list, null, false);
        ListView lvHour = view.findViewById(R.id.lv_hour);
        TextView tvTitle = view.findViewById(R.id.tv_name);
        tvTitle.setText(getString(R.string.select_experience_equipment));
        mDoorwayLVAdapter = new DoorwayLVAdapter(mContext);
        lvHour.setAdapter(mDoorwayLVAdapter);
        // The clicked position indexes mDoorwayBeanList directly, which lines up with the adapter
        // rows because setList copied that same list.
        lvHour.setOnItemClickListener((parent, v, position, id) -> {
            mTvEquipment.setText(mDoorwayBeanList.get(position).getName());
            // The stored index drives both the row check mark and the equipment code sent on
            // submit.
            mDoorwayLVAdapter.setPosition(position);
            dialog.dismiss();
        });
        dialog.setContentView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Checks run in this order: name, time, device. The first one that fails shows its
                // toast and stops the submit.
                String name = mEtName.getText().toString();
                if (name.isEmpty()) {
                    showToast(getString(R.string.input_visitors_name));
                    return;
                }
                // This local shadows the field and is read from the label, while validend below
                // still comes from the field set by the picker or init.
                String validstart = mTvVisiteTime.getText().toString();
                if (getString(R.string.select_visite_time).equals(validstart)) {
                    showToast(getString(R.string.select_visite_time));
                    return;
                }
                String equipment = mTvEquipment.getText().toString();
                // The label still equal to the prompt text means no row has been chosen yet.
                if (getString(R.string.select_experience_equipment).equals(equipment)) {
                    showToast(getString(R.string.select_experience_equipment));
                    return;
                }
                startActivity(new Intent(mContext, FaceLivenessExpActivity.class)
                        .putExtra("title", getString(R.string.vip_experience))
                        .putExtra("name", name)
                        .putExtra("validstart", validstart)
                        .putExtra("validend", validend)
                        .putExtra("equipment", mDoorwayBeanList.get(mDoorwayLVAdapter.getPosition()).getEquipment_code()));
                break;
            case R.id.rl_visite_time:
                // The picker is a DialogFragment; showing one that is already added throws
                // IllegalStateException, so a double tap is ignored.
                if (!mDialogAll.isAdded()) {
                    mDialogAll.show(getSupportFragmentManager(), "all");
                }
                break;
            case R.id.rl_equipment:
                // With no rows yet, it asks the server again instead of opening an empty dialog;
                // no loading dialog is shown for this retry.
                if (mDoorwayBeanList.size() > 0) {
                    dialog.show();
                } else {
                    getAllDoorwayList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps its own copy of the rows plus a single selected index, where -1 means nothing is
     * selected.
     */
    private static class DoorwayLVAdapter extends BaseAdapter {
        private Context mContext;
        private List<DoorwayBean> mItemList = new ArrayList<>();
        private LayoutInflater mInflater;
        private int mPosition = -1;

        private DoorwayLVAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        /**
         * Copies into the adapter's own list, so later reassignment of the caller's list does not
         * change what is shown.
         */
        public void setList(List<DoorwayBean> itemList) {
            this.mItemList.clear();
            this.mItemList.addAll(itemList);
            notifyDataSetChanged();
        }

        @Override
        public DoorwayBean getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is stored as the row's tag, so recycled rows reuse their looked-up views
            // instead of calling findViewById again.
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_hour_list, parent, false);
                vh.mTvParkName = convertView.findViewById(R.id.tv_park_name);
                vh.mImgCheck = convertView.findViewById(R.id.img_check);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.mTvParkName.setText(mItemList.get(position).getName());
            // Both branches set visibility and colour, because a recycled row may still show the
            // previous row's selected state.
            if (mPosition == position) {
                vh.mImgCheck.setVisibility(View.VISIBLE);
                vh.mTvParkName.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
            } else {
                vh.mImgCheck.setVisibility(View.GONE);
                vh.mTvParkName.setTextColor(mContext.getResources().getColor(R.color._162136));
            }
            AutoUtils.autoSize(convertView);
            return convertView;
        }

        class ViewHolder {
            private TextView mTvParkName;
            private ImageView mImgCheck;
        }

        public void setPosition(int position) {
            this.mPosition = position;
        }

        public int getPosition() {
            return mPosition;
        }
    }
}
