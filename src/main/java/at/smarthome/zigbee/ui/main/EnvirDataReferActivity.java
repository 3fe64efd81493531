/*
 * Shows a fixed reference table for seven environmental readings: temperature, humidity, PM2.5,
 * CO2, VOC, PM10 and TVOC. In onCreate it tints the number badges 2 to 7 with fixed colours,
 * leaving badge 1 in its layout colour, and sets each title to the localized reading name followed
 * by a colon. Nothing is loaded or updated after that.
 */
package at.smarthome.zigbee.ui.main;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.TextView;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.zigbee.R;

public class EnvirDataReferActivity extends ATActivityBase {
    private TextView tvNo1, tvNo2, tvNo3, tvNo4, tvNo5, tvNo6, tvNo7;

    private TextView tvTitle1, tvTitle2, tvTitle3, tvTitle4, tvTitle5, tvTitle6, tvTitle7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_envir_data_reference);

        tvNo1 = (TextView) findViewById(R.id.tv_no_1);
        tvNo2 = (TextView) findViewById(R.id.tv_no_2);
        tvNo3 = (TextView) findViewById(R.id.tv_no_3);
        tvNo4 = (TextView) findViewById(R.id.tv_no_4);
        tvNo5 = (TextView) findViewById(R.id.tv_no_5);
        tvNo6 = (TextView) findViewById(R.id.tv_no_6);
        tvNo7 = (TextView) findViewById(R.id.tv_no_7);

        // Each cast requires the tv_no view's background to be a GradientDrawable, such as a shape
        // drawable; any other background type throws ClassCastException and the screen fails to
        // open.
        GradientDrawable gB2 = (GradientDrawable) tvNo2.getBackground();
        gB2.setColor(Color.parseColor("#ff9b2e"));
        GradientDrawable gB3 = (GradientDrawable) tvNo3.getBackground();
        gB3.setColor(Color.parseColor("#f8d21c"));
        GradientDrawable gB4 = (GradientDrawable) tvNo4.getBackground();
        gB4.setColor(Color.parseColor("#50E39D"));
        GradientDrawable gB5 = (GradientDrawable) tvNo5.getBackground();
        gB5.setColor(Color.parseColor("#2BF0F0"));
        GradientDrawable gB6 = (GradientDrawable) tvNo6.getBackground();
        gB6.setColor(Color.parseColor("#469CF8"));
        GradientDrawable gB7 = (GradientDrawable) tvNo7.getBackground();
        gB7.setColor(Color.parseColor("#8F6AFF"));

        tvTitle1 = (TextView) findViewById(R.id.tv_title_1);
        tvTitle2 = (TextView) findViewById(R.id.tv_title_2);
        tvTitle3 = (TextView) findViewById(R.id.tv_title_3);
        tvTitle4 = (TextView) findViewById(R.id.tv_title_4);
        tvTitle5 = (TextView) findViewById(R.id.tv_title_5);
        tvTitle6 = (TextView) findViewById(R.id.tv_title_6);
        tvTitle7 = (TextView) findViewById(R.id.tv_title_7);

        // The colon is added here rather than in the string resources, so the same reading names
        // can be reused elsewhere without it.
        tvTitle1.setText(getResources().getString(R.string.temperature) + ":");
        tvTitle2.setText(getResources().getString(R.string.humidity) + ":");
        tvTitle3.setText(getResources().getString(R.string.pm2_5) + ":");
        tvTitle4.setText(getResources().getString(R.string.co_2) + ":");
        tvTitle5.setText(getResources().getString(R.string.VOC) + ":");
        tvTitle6.setText(getResources().getString(R.string.PM10) + ":");
        tvTitle7.setText(getResources().getString(R.string.TVOC) + ":");
    }
}
