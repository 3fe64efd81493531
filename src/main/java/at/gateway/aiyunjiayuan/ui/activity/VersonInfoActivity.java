/*
 * Shows the activity_verson_info layout under a title bar with the right button hidden. onCreate
 * binds the title bar and a text view and then runs init. The only setup init does is to hide the
 * title bar's right button.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

public class VersonInfoActivity extends ATActivityBase {

    private Activity mContext;
    private TextView mTvContent;
    private MyTitleBar myTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verson_info);
        mContext = this;

        findView();

        init();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mTvContent = (TextView) findViewById(R.id.tv_time);
    }

    private void init() {
        myTitleBar.showRightButton(false);

    }


}
