/*
 * Shows the fixed help center layout; findView must run before init, which hides the title bar's
 * right button.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

public class HelpCenterActivity extends ATActivityBase {
    private MyTitleBar myTitleBar;
    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        mContext = this;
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
