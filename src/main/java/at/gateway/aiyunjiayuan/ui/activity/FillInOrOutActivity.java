/*
 * A form that picks between two styles from a radio group: 101 by default, 102 when rb_out is
 * checked. For style 102 it requires a destination and a return date picked from a date dialog. It
 * then forwards the form values and the FamilyManageBean it received to FillInOrOutResultActivity.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.FamilyManageBean;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FillInOrOutActivity extends ATActivityBase implements OnDateSetListener {
    private MyTitleBar myTitleBar;
    private RadioGroup rgInOrOut;
    private LinearLayout llDestination;
    private LinearLayout llComeBackTime;
    private EditText etDestination;
    private TextView tvComeBackTime;

    private TimePickerDialog mDialogAll;
    private FamilyManageBean mFamilyManageBean;

    /**
     * Set only by the radio-group listener and passed on unchanged as the "style" extra.
     */
    private int style = 101/* 进访 */;
    /**
     * Formats the picked date for tvComeBackTime. That text is later read back as back_time.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private String visit_addr;
    private String back_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_in_or_out);
        mFamilyManageBean = getIntent().getParcelableExtra("familyManageBean");
        findView();
        init();
        initDialog();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        rgInOrOut = (RadioGroup) findViewById(R.id.rg_in_or_out);
        llDestination = (LinearLayout) findViewById(R.id.ll_destination);
        llComeBackTime = (LinearLayout) findViewById(R.id.ll_come_back_time);
        etDestination = (EditText) findViewById(R.id.et_destination);
        tvComeBackTime = (TextView) findViewById(R.id.tv_come_back_time);

        // Reads the destination for both styles. For style 101 back_time stays empty and the
        // destination is not checked, even though its row is hidden.
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            visit_addr = etDestination.getText().toString();
            back_time = "";
            if (style == 102) {
                if (TextUtils.isEmpty(visit_addr)) {
                    showToast(getString(R.string.input_destination));
                    return;
                }
                // While the label still shows the prompt text, no date has been chosen, so it
                // counts as empty.
                back_time = getString(R.string.select_come_back_time).equals(tvComeBackTime.getText().toString()) ? "" : tvComeBackTime.getText().toString();
                if (TextUtils.isEmpty(back_time)) {
                    showToast(getString(R.string.select_come_back_time));
                    return;
                }
            }
            startActivity(new Intent(this, FillInOrOutResultActivity.class)
                    .putExtra("visit_addr", visit_addr)
                    .putExtra("back_time", back_time)
                    .putExtra("style", style)
                    .putExtra("familyManageBean", mFamilyManageBean));
        });

        llComeBackTime.setOnClickListener(v -> {
            // isAdded stops a quick second tap from adding the same dialog fragment twice.
            if (!mDialogAll.isAdded())
                mDialogAll.show(getSupportFragmentManager(),"all");
        });
    }

    private void init() {
        rgInOrOut.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_out){
                // Style 102 shows the destination and return-date rows. Any other checked id falls
                // back to 101 and hides them.
                style = 102;
                llComeBackTime.setVisibility(View.VISIBLE);
                llDestination.setVisibility(View.VISIBLE);
            } else {
                style = 101;
                llComeBackTime.setVisibility(View.GONE);
                llDestination.setVisibility(View.GONE);
            }
        });

    }

    @SuppressLint({"InflateParams"})
    private void initDialog() {
        // 100 years as 100 * 365 days in milliseconds, which is 3,153,600,000,000. The 100L makes
        // the product a long, which avoids int overflow. The picker range is now plus or minus
        // this span.
        long century = 100L * 365 * 1000 * 60 * 60 * 24;//时间间隔为100年

        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId(getString(R.string.cancel))
                .setSureStringId(getString(R.string.sure))
                .setTitleStringId("")
                .setYearText(getString(R.string.year))
                .setMonthText(getString(R.string.month))
                .setDayText(getString(R.string.day))
                .setType(Type.YEAR_MONTH_DAY)
                .setCyclic(true)
                .setMinMillseconds(System.currentTimeMillis() - century)
                .setMaxMillseconds(System.currentTimeMillis() + century)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color._5F7EE1))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .build();
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The picked millisecond value is shown only as a year-month-day string.
        tvComeBackTime.setText(sf.format(new Date(millseconds)));
    }
}
