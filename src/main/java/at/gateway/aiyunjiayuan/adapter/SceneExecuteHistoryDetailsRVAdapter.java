/*
 * Lists the result for each device after a scene was run by hand, one row per SceneRecordDetail. A
 * row shows the device name and the first parameter as name:value. It also shows a dot whose
 * drawable depends on whether the status is 0, and the status label with the start time as
 * HH:mm:ss. setData replaces the rows, and getDataSet hands out the adapter's own list.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.jingdong.Param;
import at.gateway.aiyunjiayuan.bean.jingdong.SceneRecordDetail;

import com.jd.smartcloudmobilesdk.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有场景手动执行调用接口后，返回情况检测
 */
public class SceneExecuteHistoryDetailsRVAdapter
        extends RecyclerView.Adapter<SceneExecuteHistoryDetailsRVAdapter.DetailViewHolder> {

    /**
     * 执行状态宏描述
     */
    public static class ExecuteStatus {
        /**
         * Codes 0 to 4 also index EXECUTE_STATUS. Index 5, the cancelled label, has no constant
         * here.
         */
        public static final byte EXECUTE_SUCCESS = 0;
        public static final byte EXECUTE_FAILURE = 1;
        public static final byte DEVICE_NO_RESPONSE = 2;
        public static final byte DEVICE_NOT_ONLINE = 3;
        public static final byte DEVICE_NOT_EXIST = 4;
    }

    /**
     * A record's status indexes this array directly, so each status must lie in 0 to 5.
     */
    public static String[] EXECUTE_STATUS = {"执行成功", "执行失败", "设备无响应", "设备离线", "设备不存在","已取消"};

    private List<SceneRecordDetail> datas = new ArrayList<>();// 详情显示数据
    private Context mContext;

    public SceneExecuteHistoryDetailsRVAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<SceneRecordDetail> deviceCards) {
        // A null list is ignored and the current rows stay in place.
        if (deviceCards != null) {
            datas.clear();
            datas.addAll(deviceCards);
            notifyDataSetChanged();
        }
    }

    private LayoutInflater getLayoutInflater(ViewGroup parent) {
        if (parent == null) {
            // Checked first, so a null parent fails here with a named message.
            throw new NullPointerException("item parent is null");
        }
        return LayoutInflater.from(parent.getContext());
    }

    @Override
    public SceneExecuteHistoryDetailsRVAdapter.DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View itemView = getLayoutInflater(parent)
                .inflate(R.layout.scene_record_detail_item, parent, false);
        return new DetailViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {


        // An empty name clears the text, so a recycled row shows no earlier name.
        if (!TextUtils.isEmpty(datas.get(position).getDevice_name()))
            holder.mTextViewDeviceName.setText(datas.get(position).getDevice_name());
        else
            holder.mTextViewDeviceName.setText("");

        // Only the first param is shown, as "param:value"; with no params, the text is cleared.
        if (datas.get(position).getParams()!=null&&datas.get(position).getParams().size() != 0) {
            holder.mTextViewDeviceStatus.setText(datas.get(position).getParams().get(0).getParam()+":"+datas.get(position).getParams().get(0).getValue());
        } else {
            holder.mTextViewDeviceStatus.setText("");
        }

        // Status 0 (success) gets one dot drawable, and every other status, cancelled included,
        // gets the other.
        if (datas.get(position).getStatus()==0) {
            holder.detailItemIvPoint.setBackground(mContext.getResources().getDrawable(R.drawable.shape_oval_24px_329eea));
        } else {
            holder.detailItemIvPoint.setBackground(mContext.getResources().getDrawable(R.drawable.shape_oval_24px_e85d3e));
        }

        // The start time is shown as hours, minutes and seconds. For example, status 2 with a time
        // of 14:05:09 reads 设备无响应, then three spaces, then 14:05:09.
        String time = DateUtils.parseLongByFormat("HH:mm:ss", datas.get(position).getStart_time());
        holder.mTextViewExecuteStatus.setText(EXECUTE_STATUS[datas.get(position).getStatus()] + "   " + time);

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public List<SceneRecordDetail> getDataSet() {
        // Returns the live list, so a change made through it shows only after a notify call.
        return datas;
    }

    public class DetailViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextViewDeviceName;
        public TextView mTextViewDeviceStatus;
        public TextView mTextViewExecuteStatus;
        public View detailItemIvPoint;

        public DetailViewHolder(View view) {
            super(view);
            mTextViewDeviceName = (TextView) view.findViewById(R.id.detail_item_tv_devicename);
            mTextViewDeviceStatus = (TextView) view.findViewById(R.id.detail_item_tv_status);
            mTextViewExecuteStatus = (TextView) view.findViewById(R.id.detail_item_tv_executestatus);

            detailItemIvPoint = view.findViewById(R.id.detail_item_iv_point);
            // itemView is the view handed to super, so the whole row is scaled after its children
            // have been found.
            AutoUtils.autoSize(itemView);
        }

    }

}
