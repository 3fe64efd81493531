/*
 * Shows one community message passed in the intent as a parcelable MessageBean under
 * "comunity_detail_data", filling the date, title and content views. initViews must run before
 * initData, which writes into those views; when the extra is missing the views are left as
 * inflated.
 */
package at.smarthome.shineiji.ui.shineiji;

import android.os.Bundle;
import android.widget.TextView;

import at.smarthome.base.bean.shineiji.MessageBean;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DateUtils;
import at.smarthome.shineiji.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 社区消息详情页面
 */
public class ComunityDetailActivity extends ATActivityBase {

    private TextView dateTv;
    private TextView titleTv;
    private TextView contentTv;
    private MessageBean comunityMessage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comunity_detail);

        initViews();
        initData();
        initEvent();
    }

    private void initEvent() {

    }

    private void initData() {

        comunityMessage = getIntent().getParcelableExtra("comunity_detail_data");
        if (comunityMessage != null){
            // Defaults to the current time, so a createtime string that does not match the
            // yyyy-MM-dd HH:mm:ss pattern still yields a displayable date.
            long messageTime = System.currentTimeMillis();
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                messageTime = simpleDateFormat.parse(comunityMessage.getCreatetime()).getTime() ;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Same localized period and weekday strings as in the call record list, so dates read
            // alike on both pages.
            String time = DateUtils.generateTimeStr(messageTime,getResources().getString(R.string.text_morn),getResources().getString(R.string.text_noon)
                    ,getResources().getString(R.string.text_mon),getResources().getString(R.string.text_tue),getResources().getString(R.string.text_wed)
                    ,getResources().getString(R.string.text_thirs),getResources().getString(R.string.text_fri),getResources().getString(R.string.text_sat)
                    ,getResources().getString(R.string.text_sun));
            dateTv.setText(time);
            titleTv.setText(comunityMessage.getTitle());
            contentTv.setText(comunityMessage.getContent());
        }

    }

    private void initViews() {

        dateTv = (TextView) findViewById(R.id.tv_date_comunity);
        titleTv = (TextView) findViewById(R.id.tv_title_comunity);
        contentTv = (TextView) findViewById(R.id.tv_content_comunity);
    }
}
