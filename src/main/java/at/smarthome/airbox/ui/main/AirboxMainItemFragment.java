/*
 * Fragment that draws up to 12 history points of one air-box reading (PM2.5, VOC, temperature or
 * humidity, chosen by ARG_TYPE) as a line chart. The host pushes history through dataChnaged,
 * which parses dates, sorts by timestamp and keeps a reduced copy in datas. initLine then builds
 * chart data with generateDataLine, and onResume calls it again so data pushed before the chart
 * exists is drawn once it does. The x-axis formatter and the value formatter both look up points
 * by entry x, so the order of datas and the entry indexes must stay aligned.
 */
package at.smarthome.airbox.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.smarthome.airbox.R;
import at.smarthome.airbox.bean.AirboxHistory;
import at.smarthome.base.ui.ATFragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AirboxMainItemFragment extends ATFragment {

    public static final int HOUR_IN_MILLIS = 1000*60*60;
    public static final String ARG_TYPE = "type";
    public static final int TYPE_PM25 = 1;
    public static final int TYPE_VOC = 2;
    public static final int TYPE_TEMP = 3;
    public static final int TYPE_HUMI = 4;
    private int mType;
    /**
     * The reduced, time-sorted points that are plotted; both chart formatters read it by index.
     */
    private List<AirboxHistory> datas = new CopyOnWriteArrayList<>();
    private List<AirboxHistory> rawDatas;
    private LineChart mChart;
    private SparseArray sparseArray;

    public static AirboxMainItemFragment newInstance(int type) {
        AirboxMainItemFragment fragment = new AirboxMainItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_airbox_main_item, container, false);
        mChart = (LineChart) view.findViewById(R.id.chart1);
        mChart.getDescription().setEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.getLegend().setEnabled(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The axis is fixed to 0..11 with 11 labels, one tick per slot for at most 12 points
        // indexed 0..11.
        xAxis.setLabelCount(11,false);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(11f);
        xAxis.setEnabled(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                final int i = (int) value;
                String xString;
                // Ticks past the end of the list get an empty label, e.g. ticks 8..11 when only 8
                // points are present.
                if (datas == null || value < 0 || value >= datas.size()) {
                    xString = "";
                } else {
                    AirboxHistory maxBean = datas.get(i);
                    Date date = maxBean.getDate();
                    int xt = date.getHours();
                    // Only the hour is shown and the minutes are always 00, e.g. a point at 14:37
                    // is labelled "14:00".
                    xString = String.format("%d:%02d",xt,0);
                }
                return xString;
            }
        });

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setLabelCount(5, false);
        leftAxis.setEnabled(false);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setTouchEnabled(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initLine();
    }

    public void dataChnaged(List<AirboxHistory> datas) {
        if(datas!=null&&datas.size()>0){
            for (AirboxHistory bean:datas) {
                bean.parseDate();
            }
            // Ascending by timestamp, so index 0 is the oldest point and the reduction below keeps
            // the newest ones.
            Collections.sort(datas, new Comparator<AirboxHistory>() {
                @Override
                public int compare(AirboxHistory lhs, AirboxHistory rhs) {
                    int ret = 0;
                    if (lhs instanceof AirboxHistory
                            && rhs instanceof AirboxHistory) {
                        ret = lhs.getTimestamp() > rhs.getTimestamp() ? 1 : -1;
                    }
                    return ret;
                }
            });
            this.datas.clear();
            // Exactly 24 points are halved by taking the odd indexes 1, 3, ..., 23, which gives 12
            // points that end with the newest.
            if(datas.size()==24){
                for (int i=1;i<datas.size();i+=2){
                    this.datas.add(datas.get(i));
                }
            }else if(datas.size()<=12){
                this.datas.addAll(datas);
            }else{
                // Other counts above 12 keep the newest 12; for example, 20 points keep indexes
                // 8..19.
                List<AirboxHistory> temp = datas.subList(datas.size()-12, datas.size());
                this.datas.addAll(temp);
            }
            initLine();
        }
    }

    private void initLine() {
        // mChart is null until onCreateView runs, so data pushed earlier is only drawn from
        // onResume.
        if (mChart != null && datas != null && datas.size() > 0) {
            LineData data_watts = generateDataLine(datas);
            mChart.setData(data_watts);
            mChart.invalidate();
            mChart.animateX(750);
        }
    }

    private LineData generateDataLine(final List<AirboxHistory> data) {
    String color = "#FF03BE7A";
        // A reading of -100 is treated as missing and plotted at the previous point's value, so
        // 30, -100, 40 plots as 30, 30, 40; a missing first point plots as 0.
        float lastValue = 0f;
        ArrayList<Entry> entries = new ArrayList<>();
        // An unknown type adds no entries and keeps the default colour.
        switch (mType){
            case TYPE_PM25:
                color = "#FFF5A623";
                for (int i = 0; i <data.size(); i++) {
                    AirboxHistory v = data.get(i);
                    if(v!=null){
                        float percentage = v.getAv().getPm();
                        if(-100==percentage){
                            percentage = lastValue;
                        }
                        lastValue = percentage;
                        // The x value is the point's index in the list, which the value formatter
                        // uses to find the raw reading again.
                        entries.add(new Entry(i, percentage));
                    }
                }
                break;
            case TYPE_VOC:
                color = "#FFFD2641";
                for (int i = 0; i <data.size(); i++) {
                    AirboxHistory v = data.get(i);
                    if(v!=null){
                        float percentage = v.getAv().getVoc();
                        if(-100==percentage){
                            percentage = lastValue;
                        }
                        lastValue = percentage;
                        entries.add(new Entry(i, percentage));
                    }
                }

                break;
            case TYPE_TEMP:
                color = "#FF03BE7A";
                for (int i = 0; i <data.size(); i++) {
                    AirboxHistory v = data.get(i);
                    if(v!=null){
                        float percentage = v.getAv().getTemp();
                        if(-100==percentage){
                            percentage = lastValue;
                        }
                        lastValue = percentage;
                        entries.add(new Entry(i, percentage));
                    }
                }
                break;
            case TYPE_HUMI:
                color = "#FF04DCF3";
                for (int i = 0; i <data.size(); i++) {
                    AirboxHistory v = data.get(i);
                    if(v!=null){
                        float percentage = v.getAv().getHum();
                        if(-100==percentage){
                            percentage = lastValue;
                        }
                        lastValue = percentage;
                        entries.add(new Entry(i, percentage));
                    }
                }
                break;
        }

        LineDataSet dataSet = new LineDataSet(entries, "history");
        dataSet.setLineWidth(3f);
        dataSet.setCircleRadius(8f);
        dataSet.setHighLightColor(Color.parseColor(color));
        dataSet.setDrawValues(true);//值显示在点上面
        dataSet.setValueTextSize(9f);
        dataSet.setDrawCircles(false);
        dataSet.calcMinMax();
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);//平滑处理
        dataSet.setColor(Color.parseColor(color));
        dataSet.setCircleColor(Color.parseColor(color));
        dataSet.setValueTextColor(Color.BLACK);
        dataSet.disableDashedHighlightLine();
        dataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Labels come from the raw reading at entry x, not from the plotted value, so
                // points that were filled in above are labelled N/A.
                String content = "";
                float v1=0f;
                switch (mType){
                    case TYPE_PM25:
                        v1 = data.get((int) entry.getX()).getAv().getPm();
                        if(-100==v1){
                            content = "N/A";
                        }else{
                            content = "" + Math.round(value);
                        }
                        break;
                    case TYPE_VOC:
                        v1 = data.get((int) entry.getX()).getAv().getVoc();
                        if(-100==v1){
                            content = "N/A";
                        }else if(v1<=50){
                            content = getString(R.string.state_you);
                        }else if(v1<=100){
                            content = getString(R.string.state_liang);
                        }else if(v1<=200){
                            content = getString(R.string.state_zhong);
                        }else{
                            content = getString(R.string.state_cha);
                        }

                        break;
                    case TYPE_TEMP:
                        v1 = data.get((int) entry.getX()).getAv().getTemp();
                        if(-100==v1){
                            content = "N/A";
                        }else{
                            content = "" + Math.round(v1);
                        }
                        break;
                    case TYPE_HUMI:
                        v1 = data.get((int) entry.getX()).getAv().getHum();
                        if(-100==v1){
                            content = "N/A";
                        }else{
                            content = "" + Math.round(value);
                        }
                        break;
                }
                return content;
            }
        });

        // A range under 5 is widened by raising the maximum to min + 5, e.g. readings 21..23 give
        // a maximum of 26, so small changes are not stretched across the whole chart height.
        if (dataSet.getYMax() - dataSet.getYMin() < 5) {
            dataSet.setYMax(dataSet.getYMin() + 5);
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet); // add the datasets

        // create a data object with the datasets
        LineData lineData = new LineData(dataSets);

        return lineData;
    }
}
