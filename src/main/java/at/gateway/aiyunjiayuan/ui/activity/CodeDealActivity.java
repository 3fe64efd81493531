/*
 * Shows the activity_code_deal layout under a title bar whose right button is hidden; it sends no
 * requests and handles no input of its own.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.os.Bundle;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

/**
 * 码处理
 */
public class CodeDealActivity extends ATActivityBase {
    private MyTitleBar myTitleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_deal);
        findView();
        init();
    }

    private void findView() {
        myTitleBar = findViewById(R.id.titlebar);
    }

    private void init() {
        myTitleBar.showRightButton(false);
    }
}
