/*
 * Shows a tip text in which a fixed run of characters is styled as a tappable link. Tapping it
 * opens WebViewActivity with type "release_agreement". init builds the styled text and then sets
 * LinkMovementMethod, without which the clickable span would get no taps.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.ui.WebViewActivity;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.widget.NoUnderLineSpan;

public class FamilyCareActivity extends ATActivityBase {
    private MyTitleBar myTitleBar;
    private TextView tvTip;
    private Activity mContext;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_care);
        mContext = this;
        findView();
        init();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        tvTip = (TextView) findViewById(R.id.tv_tip);
    }

    private void init() {
        myTitleBar.showRightButton(false);
        tvTip.setText(getSpannableString(getString(R.string.family_care_tip)));
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * All three spans cover the characters from 34 up to, but not including, 45, which is eleven
     * characters. The family_care_tip string must therefore be at least 45 characters long or
     * setSpan throws, and the range has to move whenever the text changes.
     */
    private SpannableString getSpannableString(String str) {
        SpannableString spannable = new SpannableString(str);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The click starts the page from mContext, the activity itself, so the page opens
                // in the activity's own task.
                mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("type", "release_agreement"));
            }
        }, 34, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new NoUnderLineSpan(), 34, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//取消下划线
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5F7EE1")), 34, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
