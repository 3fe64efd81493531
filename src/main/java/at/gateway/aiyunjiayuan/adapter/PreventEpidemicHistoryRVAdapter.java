/*
 * Lists health registration records in a RecyclerView, one card per record showing name, in or
 * out, registration time, gender, age, native place, Hubei contact, temperature and symptoms.
 * setLists either replaces the held beans or appends a page to them, and onBindViewHolder passes
 * each position to ViewHolder.setData. setData turns the bean's coded string fields into display
 * text and colors. Symptom codes are resolved through symptomList, which the constructor builds,
 * and ages are counted from the year read when the adapter was created.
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
import at.gateway.aiyunjiayuan.bean.PreventEpidemicHistoryBean;
import at.gateway.aiyunjiayuan.inter.OnRecyclerViewItemClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PreventEpidemicHistoryRVAdapter extends RecyclerView.Adapter {
    private List<PreventEpidemicHistoryBean> list = new ArrayList<>();
    private List<String> symptomList = new ArrayList<>();
    private String symptom;
    private Context mContext;
    private int mCurrentYear;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public PreventEpidemicHistoryRVAdapter(Activity context) {
        mContext = context;
        // Read once, so every age shown is based on this year for the adapter's whole life.
        mCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
        // The order forms the lookup table: entry k is shown for any symptom code whose last two
        // digits are k, so inserting or reordering entries changes every label.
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_prevent_epidemic_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An offset of 0 starts a fresh list; any other offset appends the page after the items
     * already held.
     */
    public void setLists(List<PreventEpidemicHistoryBean> list, int offset) {
        if (offset == 0) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    private String getIsolateTime(String isolate) {
        String string;
        if (TextUtils.isEmpty(isolate)) {
            string = mContext.getString(R.string.have_no_isolate_time);
        } else {
            long nd = 1000 * 24 * 60 * 60;
            try {
                long day = (System.currentTimeMillis() - sdf.parse(isolate).getTime()) / nd;
                if (day >= 14) {
                    string = String.format(mContext.getString(R.string.have_isolate_day_), 14);
                } else if (day >= 1) {
                    string = String.format(mContext.getString(R.string.have_isolate_day_), day);
                } else if (day == 0) {
                    string = String.format(mContext.getString(R.string.have_isolate_day_), 1);
                } else {
                    string = mContext.getString(R.string.have_no_isolate_time);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                string = mContext.getString(R.string.have_no_isolate_time);
            }
        }

        return string;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlContent;
        private TextView tvName;
        private TextView tvInOrOut;
        private TextView tvCreateTime;
        private TextView tvGender;
        private TextView tvAge;
        private TextView tvProvince;
        private TextView tvHubei;
        private TextView tvTemperature;
        private TextView tvSymptom;

        public ViewHolder(View itemView) {
            super(itemView);
            mLlContent = itemView.findViewById(R.id.ll_content);
            tvName = itemView.findViewById(R.id.tv_name);
            tvInOrOut = itemView.findViewById(R.id.tv_in_or_out);
            tvCreateTime = itemView.findViewById(R.id.tv_create_time);
            tvGender = itemView.findViewById(R.id.tv_gender);
            tvAge = itemView.findViewById(R.id.tv_age);
            tvProvince = itemView.findViewById(R.id.tv_province);
            tvHubei = itemView.findViewById(R.id.tv_hubei);
            tvTemperature = itemView.findViewById(R.id.tv_temperature);
            tvSymptom = itemView.findViewById(R.id.tv_symptom);
            AutoUtils.autoSize(itemView);
        }

        public void setData(final int position) {
            tvName.setText(list.get(position).getName());
            // Only the exact code "101" maps to man; any other value, null included, shows woman.
            tvGender.setText("101".equals(list.get(position).getGender()) ? mContext.getString(R.string.man) : mContext.getString(R.string.woman));
            // The same rule applies to direction: "101" is in, and anything else is out.
            tvInOrOut.setText("101".equals(list.get(position).getStyle()) ? mContext.getString(R.string.in) : mContext.getString(R.string.out));
            // Drops the last three characters of create_time before formatting; a value shorter
            // than three characters would make substring throw.
            tvCreateTime.setText(String.format(mContext.getString(R.string.regist_date_),
                    list.get(position).getCreate_time().substring(0, list.get(position).getCreate_time().length() - 3)));

            if (!TextUtils.isEmpty(list.get(position).getBirth_date())) {
                // The year is taken before the first '-', and the birth year counts as one, so
                // someone born 30 years before the current year shows 31.
                tvAge.setText(String.format(mContext.getString(R.string.age_), mCurrentYear + 1 -
                        Integer.parseInt(list.get(position).getBirth_date().split("-")[0])));
            }


            // A native place containing 湖北 (Hubei) gets color _E85D3E, and every other one gets
            // _A5ACB8.
            tvProvince.setTextColor(list.get(position).getNativeX().contains("湖北") ? mContext.getResources().getColor(R.color._E85D3E) :
                    mContext.getResources().getColor(R.color._A5ACB8));
            tvProvince.setText(list.get(position).getNativeX());

            // Only the exact value "f" counts as no contact; any other value, null or empty
            // included, shows the went-Hubei text in _E85D3E.
            if ("f".equals(list.get(position).getIf_contact_hubei())) {
                tvHubei.setText(R.string.no_went_hubei);
                tvHubei.setTextColor(mContext.getResources().getColor(R.color._A5ACB8));
            } else {
                tvHubei.setText(R.string.went_hubei);
                tvHubei.setTextColor(mContext.getResources().getColor(R.color._E85D3E));
            }

            // Temperature is stored as a string and parsed as a float. Only values strictly above
            // 37.5 get _E85D3E, so 37.5 itself stays _A5ACB8.
            tvTemperature.setTextColor(37.5 < Float.parseFloat(list.get(position).getTemperature()) ? mContext.getResources().getColor(R.color._E85D3E) :
                    mContext.getResources().getColor(R.color._A5ACB8));
            tvTemperature.setText(String.format(mContext.getString(R.string.max_temperature_), list.get(position).getTemperature()));

            // Code "0" means no listed symptoms; the card then shows the free-text other_symptom,
            // or the no-symptoms text when that is empty.
            if ("0".equals(list.get(position).getSymptom()) && TextUtils.isEmpty(list.get(position).getOther_symptom())) {
                tvSymptom.setText(R.string.have_no_other_symptoms);
            } else if ("0".equals(list.get(position).getSymptom())) {
                tvSymptom.setText(list.get(position).getOther_symptom());
            } else {
                // Symptom codes are comma separated; the last two digits index into symptomList
                symptom = "";
                // For "101,103" the codes give 1 and 3, so entries 1 and 3 of symptomList are
                // joined with "、". The last two digits must fall in 0 to 7, the size of the table.
                for (String string : list.get(position).getSymptom().split(",")) {
                    symptom += symptomList.get(Integer.parseInt(string) % 100) + "、";
                }
                // Strips the separator left after the last name.
                tvSymptom.setText(symptom.substring(0, symptom.length() - 1));
            }
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
