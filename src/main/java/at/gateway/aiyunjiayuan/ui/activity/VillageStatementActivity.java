/*
 * Shows the activity_village_statement layout under the fixed title "访客管理声明书" with the right
 * button hidden. The "village_name" extra is read into mVillageName before the views are bound.
 * Nothing shown here reads that field or fills mTvContent.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

public class VillageStatementActivity extends ATActivityBase{

    private Activity mContext;
    private TextView mTvContent;
    private MyTitleBar myTitleBar;
    private String mVillageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_village_statement);
        mContext = this;
        mVillageName = getIntent().getStringExtra("village_name");
        findView();

        init();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mTvContent = (TextView) findViewById(R.id.tv_time);
    }

    private void init() {
        myTitleBar.showRightButton(false);
        myTitleBar.setTitle("访客管理声明书");

    }


}
