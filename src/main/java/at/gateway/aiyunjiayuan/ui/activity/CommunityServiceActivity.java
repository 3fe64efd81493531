/*
 * Shows a title bar and one block of text, both read from the launching intent's "title" and
 * "content" string extras, with the title bar's right button hidden.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

public class CommunityServiceActivity extends ATActivityBase{
    private MyTitleBar myTitleBar;
    private TextView mTextview;
    private Activity mContext;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_service);
        mContext = this;
        findView();
        init();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mTextview = (TextView) findViewById(R.id.textview);
    }

    /**
     * findView must run first, because this step writes to the views it looks up; a missing extra
     * leaves a null title or text.
     */
    private void init() {
        myTitleBar.showRightButton(false);
        myTitleBar.setTitle(getIntent().getStringExtra("title"));
        mTextview.setText(getIntent().getStringExtra("content"));
    }
}
