/*
 * Binds a list of epidemic declaration records to RecyclerView rows, one row per record, and turns
 * raw fields into display text and highlight colours. setLists replaces the adapter's own copy and
 * rebinds everything. onBindViewHolder then calls ViewHolder.setData, which reads the record at
 * that position. setData uses the symptom lookup list built in the constructor and getIsolateTime
 * for the day count. Row taps are passed to the listener given to setOnItemClickListener.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.PreventEpidemicBean;
import at.gateway.aiyunjiayuan.inter.OnRecyclerViewItemClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PreventEpidemicRVAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Adapter-owned copy: setLists copies entries into it rather than keeping the caller's list.
     */
    private List<PreventEpidemicBean> list = new ArrayList<>();
    private List<String> symptomList = new ArrayList<>();
    /**
     * Read once at construction, so ages are computed against this year for as long as the adapter
     * lives.
     */
    private int mCurrentYear;
    /**
     * Isolate dates carry no time part, so a parsed date lands at local midnight of that day.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Scratch text shared by all rows and rebuilt from empty on each bind that lists symptom
     * codes.
     */
    private String symptom;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;


    public PreventEpidemicRVAdapter(Activity context) {
        mContext = context;
        mCurrentYear = Calendar.getInstance().get(Calendar.YEAR);

        //症状编号即列表下标
        symptomList.add("均无");
        symptomList.add("发热");
        symptomList.add("乏力");
        symptomList.add("干咳");
        symptomList.add("鼻塞");
        symptomList.add("流涕");
        symptomList.add("腹泻");
        symptomList.add("呼吸困难");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_prevent_epidemic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // The holder reads the record itself from the adapter's list by position.
        viewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Clears before copying so old rows do not linger; notifyDataSetChanged then rebinds every
     * visible row.
     */
    public void setLists(List<PreventEpidemicBean> lists) {
        list.clear();
        list.addAll(lists);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlContent;
        private TextView tvName;
        private TextView tvCreateTime;//申报时间
        private TextView tvGender;//性别 101：男
        private TextView tvAge;//年龄
        private TextView tvProvince;//户籍
        private TextView tvIsolateTime;//距离出境或者出发地已经多少天
        private TextView tvHubei;//是否接触湖北
        private TextView tvTemperature;//体温
        private TextView tvSymptom;//症状

        public ViewHolder(View itemView) {
            super(itemView);
            mLlContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCreateTime = (TextView) itemView.findViewById(R.id.tv_create_time);
            tvGender = (TextView) itemView.findViewById(R.id.tv_gender);
            tvAge = (TextView) itemView.findViewById(R.id.tv_age);
            tvProvince = (TextView) itemView.findViewById(R.id.tv_province);
            tvIsolateTime = (TextView) itemView.findViewById(R.id.tv_isolate_time);
            tvHubei = (TextView) itemView.findViewById(R.id.tv_hubei);
            tvTemperature = (TextView) itemView.findViewById(R.id.tv_temperature);
            tvSymptom = (TextView) itemView.findViewById(R.id.tv_symptom);
            // Scales the inflated row's dimensions once per holder, before any data is bound.
            AutoUtils.autoSize(itemView);
        }

        public void setData(int position) {
            tvName.setText(list.get(position).getName());
            tvGender.setText("101".equals(list.get(position).getGender()) ? mContext.getString(R.string.man) : mContext.getString(R.string.woman));
            // Cuts the last three characters of create_time, so a value ending in seconds such as
            // ":45" is shown only to the minute.
            tvCreateTime.setText(String.format(mContext.getString(R.string.declare_time_), list.get(position).getCreate_time().substring(0, list.get(position).getCreate_time().length() - 3)));//精确到分
            // Counts the birth year as age 1: a birth year two before mCurrentYear gives 3. Only
            // the text before the first "-" is parsed. With no birth date, the age view is left as
            // it was.
            if (!TextUtils.isEmpty(list.get(position).getBirth_date()))
                tvAge.setText(String.format(mContext.getString(R.string.age_), mCurrentYear + 1 - Integer.parseInt(list.get(position).getBirth_date().split("-")[0])));

            // A native place containing 湖北 is drawn in colour _E85D3E; any other place is drawn in
            // _A5ACB8.
            tvProvince.setTextColor(list.get(position).getNativeX().contains("湖北") ? mContext.getResources().getColor(R.color._E85D3E) : mContext.getResources().getColor(R.color._A5ACB8));
            tvProvince.setText(list.get(position).getNativeX());

            tvIsolateTime.setText(getIsolateTime(list.get(position).getIsolate_time()));

            // Only the exact value "f" counts as no contact. Any other value, including null,
            // shows the went-to-Hubei text in the highlight colour.
            if ("f".equals(list.get(position).getIf_contact_hubei())) {  //是否去过湖北省
                tvHubei.setText(R.string.no_went_hubei);
                tvHubei.setTextColor(mContext.getResources().getColor(R.color._A5ACB8));
            } else {
                tvHubei.setText(R.string.went_hubei);
                tvHubei.setTextColor(mContext.getResources().getColor(R.color._E85D3E));
            }

            // The temperature text is parsed as a float and highlighted only when strictly above
            // 37.5, so 37.5 itself stays grey.
            tvTemperature.setTextColor(Float.parseFloat(list.get(position).getTemperature()) > 37.5 ? mContext.getResources().getColor(R.color._E85D3E) : mContext.getResources().getColor(R.color._A5ACB8));
            tvTemperature.setText(String.format(mContext.getString(R.string.max_temperature_), list.get(position).getTemperature()));

            // Code "0" means no listed symptom. If other_symptom is also empty, the fixed
            // no-symptom text is shown; otherwise the free text is shown as is.
            if ("0".equals(list.get(position).getSymptom()) && TextUtils.isEmpty(list.get(position).getOther_symptom())) {
                tvSymptom.setText(R.string.have_no_other_symptoms);
            } else if ("0".equals(list.get(position).getSymptom())) {
                tvSymptom.setText(list.get(position).getOther_symptom());
            } else {
                symptom = "";
                // Example: "1,3" builds "发热、干咳、", and the last character is then cut, giving
                // "发热、干咳".
                for (String index : list.get(position).getSymptom().split(",")) {
                    symptom = symptom + symptomList.get(Integer.parseInt(index)) + "、";
                }
                tvSymptom.setText(symptom.substring(0, symptom.length() - 1));
            }
            //绑定点击事件
            mLlContent.setOnClickListener(v -> {
                mOnItemClickListener.onItemClick(v, list.get(position), position);
            });
        }
    }

    //计算时间间隔
    private String getIsolateTime(String time) {
        String returnStr;
        long betweenDays;
        // Null and empty both mean no isolate date.
        if (TextUtils.isEmpty(time)) {
            return mContext.getString(R.string.have_no_isolate_time);
        } else {
            try {
                long System_date = System.currentTimeMillis();
                Date then_date = sdf.parse(time);
                // Whole days elapsed, truncated by integer division: a date 3.5 days back gives 3.
                // A future date gives a negative count.
                betweenDays = (System_date - then_date.getTime()) / (1000 * 3600 * 24);
                // Counts of 14 or more are capped and shown as 14.
                if (betweenDays >= 14) {
                    returnStr = String.format(mContext.getString(R.string.have_isolate_day_), 14);
                } else if (betweenDays >= 1) {
                    returnStr = String.format(mContext.getString(R.string.have_isolate_day_), betweenDays);
                } else if (betweenDays == 0) {
                    returnStr = String.format(mContext.getString(R.string.have_isolate_day_), 1);
                } else {
                    returnStr = mContext.getString(R.string.have_no_isolate_time);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                returnStr = mContext.getString(R.string.have_no_isolate_time);
            }
            return returnStr;
        }
    }

    /**
     * 设置点击回调
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
