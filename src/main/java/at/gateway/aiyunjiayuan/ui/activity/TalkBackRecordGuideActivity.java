/*
 * Displays the static usage-help layout for intercom records. There is no logic beyond inflating
 * the layout.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.os.Bundle;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;

/**
 * @Description:对讲记录使用帮助
 */

public class TalkBackRecordGuideActivity extends ATActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_back_record_guide);
    }
}
