/*
 * Shows a fixed legend for environment readings: seven rows, each with a title label and a
 * numbered badge. The badges of rows two to seven get fixed fill colours, while the first badge
 * keeps the colour set in the layout. Each title is a string resource followed by a colon. Nothing
 * is loaded or changed after onCreate.
 */
package at.smarthome.shineiji.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.TextView;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.shineiji.R;

public class EnvirDataReferActivity extends ATActivityBase {
    private TextView tvTitle1, tvNo1;
    private TextView tvTitle2, tvNo2;
    private TextView tvTitle3, tvNo3;
    private TextView tvTitle4, tvNo4;
    private TextView tvTitle5, tvNo5;
    private TextView tvTitle6, tvNo6;
    private TextView tvTitle7, tvNo7;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_envir_data_reference);

        // The layout ids are numbered 1 to 7, and a title and a badge with the same number form
        // one row.
        tvNo1 = (TextView) findViewById(R.id.tv_no_1);
        tvNo2 = (TextView) findViewById(R.id.tv_no_2);
        tvNo3 = (TextView) findViewById(R.id.tv_no_3);
        tvNo4 = (TextView) findViewById(R.id.tv_no_4);
        tvNo5 = (TextView) findViewById(R.id.tv_no_5);
        tvNo6 = (TextView) findViewById(R.id.tv_no_6);
        tvNo7 = (TextView) findViewById(R.id.tv_no_7);
        // Every badge background must be a GradientDrawable, such as a shape drawable in the
        // layout. Any other drawable type throws ClassCastException on these casts.
        GradientDrawable d2 = (GradientDrawable) tvNo2.getBackground();
        d2.setColor(Color.parseColor("#ff9b2e"));
        GradientDrawable d3 = (GradientDrawable) tvNo3.getBackground();
        d3.setColor(Color.parseColor("#f8d21c"));
        GradientDrawable d4 = (GradientDrawable) tvNo4.getBackground();
        d4.setColor(Color.parseColor("#50E39D"));
        GradientDrawable d5 = (GradientDrawable) tvNo5.getBackground();
        d5.setColor(Color.parseColor("#2BF0F0"));
        GradientDrawable d6 = (GradientDrawable) tvNo6.getBackground();
        d6.setColor(Color.parseColor("#469CF8"));
        GradientDrawable d7 = (GradientDrawable) tvNo7.getBackground();
        d7.setColor(Color.parseColor("#8F6AFF"));


        tvTitle1 = (TextView) findViewById(R.id.tv_title_1);
        tvTitle2 = (TextView) findViewById(R.id.tv_title_2);
        tvTitle3 = (TextView) findViewById(R.id.tv_title_3);
        tvTitle4 = (TextView) findViewById(R.id.tv_title_4);
        tvTitle5 = (TextView) findViewById(R.id.tv_title_5);
        tvTitle6 = (TextView) findViewById(R.id.tv_title_6);
        tvTitle7 = (TextView) findViewById(R.id.tv_title_7);

        // Titles follow the badge order: temperature, humidity, PM2.5, CO2, VOC, PM10, TVOC.
        tvTitle1.setText(getResources().getString(R.string.temperature) + ":");
        tvTitle2.setText(getResources().getString(R.string.humidity) + ":");
        tvTitle3.setText(getResources().getString(R.string.pm2_5) + ":");
        tvTitle4.setText(getResources().getString(R.string.co_2) + ":");
        tvTitle5.setText(getResources().getString(R.string.VOC) + ":");
        tvTitle6.setText(getResources().getString(R.string.PM10) + ":");
        tvTitle7.setText(getResources().getString(R.string.TVOC) + ":");
    }
}
