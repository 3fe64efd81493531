/*
 * Shows a tip text in which one fixed character range works as a link to WebViewActivity, opened
 * with type release_agreement. Without the LinkMovementMethod set in init, the ClickableSpan would
 * not receive taps.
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

public class IntelligentLinkageActivity extends ATActivityBase {
    private MyTitleBar myTitleBar;
    private TextView tvTip;
    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_linkage);
        mContext = this;
        findView();
        init();
    }

    private void findView() {
        myTitleBar = findViewById(R.id.titlebar);
        tvTip = findViewById(R.id.tv_tip);
    }

    private void init() {
        myTitleBar.showRightButton(false);
        tvTip.setText(getSpannableString(getString(R.string.intelligent_linkage_tip)));
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The click, no-underline and colour spans all cover indices 34 to 44 (end 45 is exclusive).
     * The tip string must have at least 45 characters or setSpan throws IndexOutOfBoundsException.
     * Because the range counts characters, it marks different words in each translation.
     */
    private SpannableString getSpannableString(String agreement) {
        SpannableString s = new SpannableString(agreement);
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, WebViewActivity.class).putExtra("type", "release_agreement"));
            }
        }, 34, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new NoUnderLineSpan(), 34, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5F7EE1")), 34, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
