/*
 * Shows one user's special face-recognition record (name, photo, start time, device, latest door
 * record and whether it has expired) and lets the user renew it for 24 hours or move it to another
 * doorway device. onCreate sends a special query and a doorway-list request, and the replies
 * arrive in onDataCallback, routed by their "cmd" field. A reply whose first record has state "2"
 * is displayed; anything else makes handler1 re-query after 2 s, limited by requestCount. Retry
 * and the device picker both fill validstart, validend and equipmentArray and then send a modify
 * request. When that succeeds, changeFlag is set and polling resumes, and the next state-"2" reply
 * finishes the activity with RESULT_OK.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.DoorwayBean;
import at.gateway.aiyunjiayuan.bean.VipFaceStateBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipRecordDetailActivity extends ATActivityBase {
    private MyTitleBar myTitleBar;
    private SmartRefreshLayout mSmartRefreshLayout;

    private TextView mTvUserName;
    private TextView mTvTime;
    private TextView mTvEquipment;
    private TextView mTvValid;
    private ImageView mImgUser;
    private RelativeLayout rlContent;
    private TextView mTvRetry;

    private Activity mContext;
    private Dialog dialog;

    /**
     * User id read from the "usr" intent extra; it is sent with every special query and modify
     * request.
     */
    private String usr;
    private String pic;
    /**
     * Validity window as "yyyy-MM-dd HH:mm:ss" strings, taken from the query reply or set to now
     * and now plus 24 h just before a modify request.
     */
    private String validstart;
    private String validend;
    private String name;
    /**
     * One-element array holding the device code sent as "equipment" in the modify request.
     */
    private JSONArray equipmentArray;
    private final int MSG_SPECIAL_QUERY = 0x01;
    /**
     * Number of delayed re-queries made so far; handler1 stops polling once it has passed 2.
     */
    private int requestCount = 0;

    private DoorwayLVAdapter mDoorwayLVAdapter;
    private List<DoorwayBean> mDoorwayBeanList = new ArrayList<>();

    /**
     * Set once a modify request succeeds, so that the next state-"2" reply closes the screen
     * instead of redrawing it.
     */
    private Boolean changeFlag = false;
    private String equipment;
    private SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_record_detail);
        mContext = this;

        usr = getIntent().getStringExtra("usr");
        findView();
        init();
        // The adapter is created here, before getAllDoorwayList runs, because that request's reply
        // calls mDoorwayLVAdapter.setList.
        initDialog();
        showLoadingDialog("Loading");
        sqFacerecognizeSpecialQuery();
        getAllDoorwayList();
    }

    /**
     * Callers must set equipmentArray, validstart and validend first; the reply is handled in the
     * "sq_facerecognize_modify_special_record" branch of onDataCallback.
     */
    public void sqFacerecognizeModifySpecialRecord() {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_facerecognize_modify_special_record");
            jsonT.put("equipment", equipmentArray);
            jsonT.put("village_id", ATApplication.getVisiteId());
            jsonT.put("usr", usr);
            jsonT.put("validstart",validstart );
            jsonT.put("validend",validend );
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            // The loading dialog opened by the caller is closed here, because no reply will arrive
            // to close it.
            justDissmissDialog();
            e.printStackTrace();
        }
    }

    /**
     * The reply fills mDoorwayBeanList and the picker adapter with all doorway devices for the
     * current village.
     */
    private void getAllDoorwayList(){
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "get_all_doorway_list");
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for the first load, for pull-to-refresh and for every re-query posted by handler1.
     */
    private void sqFacerecognizeSpecialQuery() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_facerecognize_special_query");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("usr", usr);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);

        try {
            // Every reply must carry "result"; a missing field throws JSONException, which the
            // catch below only logs.
            String result = jsonObject.getString("result");
            Log.e("onDataCallback: ", jsonObject.toString());
            switch (jsonObject.getString("cmd")) {
                case "sq_facerecognize_special_query":
                    if ("success".equals(result)) {
                        // An empty doorrcd arrives as an object, so it is rewritten as an empty
                        // array to let Gson bind it to the list that getDoorrcd returns.
                        List<VipFaceStateBean> mVipFaceStateList = gson.fromJson(jsonObject.getString("list").replace("\"doorrcd\":{}", "\"doorrcd\":[]"), new TypeToken<List<VipFaceStateBean>>() {
                        }.getType());
                        pic = jsonObject.getString("pic");
                        // Only the first record is read; an empty list is treated like a state
                        // other than "2" and is polled again.
                        if(mVipFaceStateList.size() > 0){
                            if("2".equals(mVipFaceStateList.get(0).getState())){
                                // A state-"2" reply after a successful change means the change
                                // took effect, so the screen reports success and hands RESULT_OK
                                // back.
                                if(changeFlag){
                                    showToast(getString(R.string.application_for_replacement_of_equipment_success));
                                    setResult(RESULT_OK);
                                    finish();
                                    return;
                                }
                                validstart = mVipFaceStateList.get(0).getBegin_date();
                                validend = mVipFaceStateList.get(0).getEnd_date();
                                name = mVipFaceStateList.get(0).getName();
                                equipmentArray = new JSONArray();
                                // The server's device code is stored so that Retry renews the same
                                // device.
                                equipmentArray.put(mVipFaceStateList.get(0).getEquip_code());
                                // Views are changed only inside runOnUiThread, and the list is
                                // captured by the lambda.
                                runOnUiThread(() -> {
                                    rlContent.setVisibility(View.VISIBLE);
                                    mTvUserName.setText(name);
                                    mTvTime.setText(validstart);
                                    mTvEquipment.setText(mVipFaceStateList.get(0).getEquip_name());
                                    mImgUser.setImageBitmap(stringToBitmap(pic));
                                    // A value that cannot be parsed counts as expired; see
                                    // isOutOfDate.
                                    boolean isOutOfDate = isOutOfDate(validend);
                                    if(isOutOfDate){
                                        if(mVipFaceStateList.get(0).getDoorrcd().size() > 0){
                                            // Keeps the first 19 characters of the latest door
                                            // record, the length of a "yyyy-MM-dd HH:mm:ss"
                                            // timestamp, and then appends the expired label.
                                            mTvValid.setText(mVipFaceStateList.get(0).getDoorrcd().get(0).substring(0, 19) + getString(R.string.expired));
                                        }else{
                                            mTvValid.setText(getString(R.string.not_yet_experienced_expired));
                                        }
                                        // Retry is offered only for an expired record.
                                        mTvRetry.setVisibility(View.VISIBLE);
                                    }else {
                                        if(mVipFaceStateList.get(0).getDoorrcd().size() > 0){
                                            mTvValid.setText(mVipFaceStateList.get(0).getDoorrcd().get(0).substring(0, 19));
                                        }else{
                                            mTvValid.setText(getString(R.string.not_yet_experienced));
                                        }
                                        mTvRetry.setVisibility(View.GONE);

                                    }

                                });
                            }else{
                                handler1.sendEmptyMessageDelayed(MSG_SPECIAL_QUERY, 2000);
                            }
                        }else{
                            handler1.sendEmptyMessageDelayed(MSG_SPECIAL_QUERY, 2000);
                        }
                    }
                    // Runs for every special-query reply, including ones that have just scheduled
                    // another poll.
                    justDissmissDialog();
                    break;
                case "sq_facerecognize_modify_special_record":
                    if ("success".equals(result)) {
                        changeFlag = true;
                        // Resetting the budget gives the check for this change a full set of
                        // re-queries; the first check waits 3 s rather than 2.
                        requestCount = 0;
                        handler1.sendEmptyMessageDelayed(MSG_SPECIAL_QUERY, 3000);
                    }
                    break;
                case "get_all_doorway_list":
                    if(result.equals("success")){
                        // Replaces the activity's list and the adapter's copy with the same list,
                        // so adapter positions match mDoorwayBeanList indexes in the click
                        // listener.
                        mDoorwayBeanList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<DoorwayBean>>() {
                        }.getType());
                        mDoorwayLVAdapter.setList(mDoorwayBeanList);
                    }
                    justDissmissDialog();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SPECIAL_QUERY:
                    // Post-increment compares the old value: counts 0, 1 and 2 re-query, the
                    // fourth message (count 3) gives up. requestCount is reset when a modify
                    // request succeeds, so each change gets its own budget.
                    if(requestCount++ > 2){
                        // The failure toast appears only while a change is being confirmed; a
                        // plain load that runs out of re-queries just closes the dialog.
                        if(changeFlag){
                            showToast(getString(R.string.application_for_replacement_of_equipment_failed));
                        }
                        justDissmissDialog();
                    }else{
                        sqFacerecognizeSpecialQuery();
                    }

                    break;
            }
        }
    };

    @SuppressLint("InflateParams")
    private void initDialog(){
        // Builds the device-picker dialog once; it is shown from the change button.
        dialog = new Dialog(mContext, R.style.normalDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_hour_list,null,false);
        ListView lvHour = (ListView)view.findViewById(R.id.lv_hour);
        TextView tvTitle = (TextView)view.findViewById(R.id.tv_name);
        tvTitle.setText(getString(R.string.select_experience_equipment));
        mDoorwayLVAdapter = new DoorwayLVAdapter(mContext);
        lvHour.setAdapter(mDoorwayLVAdapter);
        lvHour.setOnItemClickListener((parent, v, position, id) -> {
            // Picking a device sends a modify request for that device with a window from now to 24
            // h later (1000 * 60 * 60 * 24 = 86,400,000 ms). The label and check mark are updated
            // before the server replies.
            equipmentArray = new JSONArray();
            equipmentArray.put(mDoorwayBeanList.get(position).getEquipment_code());
            validstart = getDateToString(System.currentTimeMillis());
            validend = getDateToString(System.currentTimeMillis() + 1000 * 60 * 60 * 24);
            showLoadingDialog(getString(R.string.deal_something_), 10000);
            sqFacerecognizeModifySpecialRecord();
            mTvEquipment.setText(mDoorwayBeanList.get(position).getName());
            mDoorwayLVAdapter.setPosition(position);
            // Dismissing the dialog does not wait for the modify reply; the loading dialog stays
            // up until a special-query reply or the handler closes it.
            dialog.dismiss();
        });
        dialog.setContentView(view);
    }

    /**
     * Compares now with the parsed end time; a ParseException leaves end_time at 0, so an
     * unparseable date always counts as expired.
     */
    public boolean isOutOfDate(String end_date){
        long end_time = 0;
        try {
            Date date = sdf.parse(end_date);
            end_time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis() > end_time;
    }


    /**
     * Formats with the shared sdf, so the result matches the format that isOutOfDate parses.
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        return sdf.format(d);
    }

    /**
     * Decodes a Base64 image string; any exception during decoding returns null, which leaves the
     * ImageView without a picture.
     */
    public Bitmap stringToBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void findView() {
        myTitleBar = findViewById(R.id.titlebar);
        mSmartRefreshLayout = findViewById(R.id.SmartRefreshLayout);

        mTvUserName = findViewById(R.id.tv_user_name);
        mImgUser = findViewById(R.id.img_user);
        mTvTime = findViewById(R.id.tv_time);
        mTvEquipment = findViewById(R.id.tv_equipment);
        mTvValid = findViewById(R.id.tv_valid);
        rlContent = findViewById(R.id.rl_content);
        mTvRetry = findViewById(R.id. tv_retry);
        // Retry renews the record for the device already held in equipmentArray, starting now and
        // lasting 24 h.
        mTvRetry.setOnClickListener(v -> {

            validstart = getDateToString(System.currentTimeMillis());
            validend = getDateToString(System.currentTimeMillis() + 1000 * 60 * 60 * 24);
            showLoadingDialog(getString(R.string.deal_something_), 10000);
            sqFacerecognizeModifySpecialRecord();
        });
        findViewById(R.id.tv_change).setOnClickListener(v -> {
            // If the device list has not arrived yet, this requests it again instead of opening
            // the picker; the picker does not open by itself when the list arrives.
            if(mDoorwayBeanList.size() > 0){
                dialog.show();
            }else {
                showLoadingDialog(getString(R.string.loading));
                getAllDoorwayList();
            }
        });
    }

    private void init() {
        myTitleBar.showRightButton(false);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // The refresh indicator closes after 2 s whether or not the query reply has arrived.
            refreshLayout.finishRefresh(2000);
            sqFacerecognizeSpecialQuery();
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages stops a delayed re-query from running after the activity is
        // gone.
        if (handler1 != null) {
            handler1.removeCallbacksAndMessages(null);
            handler1 = null;
        }
    }


    /**
     * Lists the doorway devices in the picker and marks one selected row with a check icon and a
     * highlight colour.
     */
    private static class DoorwayLVAdapter extends BaseAdapter {
        private List<DoorwayBean> mItemList;
        private Context mContext;
        private LayoutInflater mInflater;
        private int mPosition;

        private DoorwayLVAdapter(Context context) {
            mItemList = new ArrayList<>();
            // A value of -1 means no row is marked.
            mPosition = -1;
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        /**
         * Copies into the adapter's own list and redraws.
         */
        public void setList(List<DoorwayBean> itemList) {
            mItemList.clear();
            mItemList.addAll(itemList);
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
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_hour_list,parent,false);
                vh.mTvParkName = (TextView) convertView.findViewById(R.id.tv_park_name);
                vh.mImgCheck = (ImageView) convertView.findViewById(R.id.img_check);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.mTvParkName.setText(mItemList.get(position).getName());
            // Every row's icon and colour are set on both branches, because recycled views may
            // still show the previous row's state.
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

        /**
         * Stores the marked index without calling notifyDataSetChanged, so rows show the new mark
         * only when they are next bound.
         */
        public void setPosition(int position) {
            mPosition = position;
        }

        public int getPosition(){
            return mPosition;
        }

        class ViewHolder {
            private TextView mTvParkName;
            private ImageView mImgCheck;
        }
    }


}
