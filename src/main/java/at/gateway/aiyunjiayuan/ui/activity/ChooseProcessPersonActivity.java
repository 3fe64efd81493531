/*
 * Shows an address-book screen whose expandable list starts with no groups, and slides into a
 * search screen. Tapping the search bar moves the content up by the search field's height and the
 * right panel left by its width. When the upward slide ends, SearchNeighborActivity starts with no
 * transition of its own. When that screen returns, both slides run in reverse. The four animators
 * are built once in onCreate, after the views are found, and reused for every search.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.NeighborEPLAdapter;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.bean.SuperDevice;

import java.util.ArrayList;
import java.util.List;

public class ChooseProcessPersonActivity extends ATActivityBase implements View.OnClickListener {
    private MyTitleBar myTitleBar;
    private Activity mContext;
    private ExpandableListView elvNeighbor;
    private NeighborEPLAdapter neighborEPLAdapter;
    /**
     * Request code for SearchNeighborActivity; when it comes back, onActivityResult reverses the
     * slides whatever the result code.
     */
    private static final int CLICKBACK = 1;
    private LinearLayout mLlContent;
    private LinearLayout mLlSearch;
    private LinearLayout mllSearchContent;
    private LinearLayout mLlRight;
    /**
     * Left/right move mLlRight along X and up/down move mLlContent along Y; each pair covers the
     * same distance in opposite directions.
     */
    private ObjectAnimator mTranslationLeft;
    private ObjectAnimator mTranslationRight;
    private ObjectAnimator mTranslationUp;
    private ObjectAnimator mTranslationDown;
    private TextView mTvSearchContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_neighbor);
        mContext = this;
        findView();
        init();
        // Must follow findView, since it measures the views that findView looks up.
        buildAnima();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        elvNeighbor = (ExpandableListView) findViewById(R.id.elv_neighbor);
        mLlContent = (LinearLayout) findViewById(R.id.ll_content);
        mLlSearch = (LinearLayout) findViewById(R.id.ll_search);
        mllSearchContent = (LinearLayout) findViewById(R.id.ll_search_content);
        mLlRight = (LinearLayout) findViewById(R.id.ll_right);
        mTvSearchContent = (TextView) findViewById(R.id.tv_search_content);
        mLlSearch.setOnClickListener(this);
    }

    private void init() {
        myTitleBar.setTitle("通讯录");
        mTvSearchContent.setText("搜索名字、职位、手机号");
        // Both lists start empty, so the adapter begins with no groups or children.
        List<List<SuperDevice>> listEditDevices = new ArrayList<>();
        List<String> groupName = new ArrayList<>();
        neighborEPLAdapter = new NeighborEPLAdapter(mContext, listEditDevices, groupName);
        elvNeighbor.setAdapter(neighborEPLAdapter);
    }

    private void buildAnima() {
        // An UNSPECIFIED spec with size 0 lets each view measure at its natural size before layout
        // has run, so the slide distances are known already in onCreate.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mllSearchContent.measure(w, h);
        int height = mllSearchContent.getMeasuredHeight();
        mLlRight.measure(w, h);
        int width = mLlRight.getMeasuredWidth();
        ObjectAnimator objectAnimator = new ObjectAnimator();
        // For example, with a measured height of 120 px, translationY goes from 0 to -120 over 450
        // ms, and mTranslationDown later goes from -120 back to 0.
        mTranslationUp = ObjectAnimator.ofFloat(mLlContent, "translationY", new float[] { 0.0F, -height });
        mTranslationUp.setDuration(450);
        objectAnimator = new ObjectAnimator();
        mTranslationDown = ObjectAnimator.ofFloat(mLlContent, "translationY", new float[] { -height, 0.0F });
        mTranslationDown.setDuration(450);
        objectAnimator = new ObjectAnimator();
        mTranslationLeft = ObjectAnimator.ofFloat(mLlRight, "translationX", new float[] { 0.0F, -width });
        mTranslationLeft.setDuration(450);
        objectAnimator = new ObjectAnimator();
        mTranslationRight = ObjectAnimator.ofFloat(mLlRight, "translationX", new float[] { -width, 0.0F });
        mTranslationRight.setDuration(450);
        // Only the upward slide has a listener, so the search screen starts when the content has
        // finished moving; the left slide runs alongside it for the same 450 ms.
        mTranslationUp.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Intent intent = new Intent(mContext, SearchNeighborActivity.class);
                // FLAG_ACTIVITY_NO_ANIMATION together with overridePendingTransition(0, 0) stops
                // the system transition, so the search screen appears right where the views slid
                // to.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(intent, CLICKBACK);
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search://搜索联系人
                // Both slides start together with equal durations, so the content and the right
                // panel finish at the same moment.
                mTranslationUp.start();
                mTranslationLeft.start();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CLICKBACK:
                // Reverses both slides from the offsets measured in buildAnima, bringing the
                // content and the right panel back to their starting positions.
                mTranslationDown.start();
                mTranslationRight.start();
                break;
        }
    }
}
