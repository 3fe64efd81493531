/*
 * Shows an expandable neighbour list and a search bar that slides away before the search screen
 * opens. onCreate binds the views, gives the list an adapter over empty group and child lists,
 * then builds four 450 ms translation animators from measured view sizes. Tapping the search area
 * slides the content up by the search bar's height and the right panel left by its width. When the
 * upward slide ends, the search screen starts for a result with no transition. Any result for that
 * request plays the two reverse slides, which put both views back at translation 0.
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

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.NeighborEPLAdapter;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.bean.SuperDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：添加邻居
 */
public class AddNeighborActivity extends ATActivityBase implements View.OnClickListener {

    private Activity mContext;

    /**
     * Request code for the search screen, matched again in onActivityResult to start the reverse
     * slides.
     */
    private static final int CLICKBACK = 1;

    private MyTitleBar myTitleBar;

    // 邻居列表
    private ExpandableListView elvNeighbor;

    // 内容部分
    private LinearLayout mLlContent;
    // 搜索栏内容，用于测量高度
    private LinearLayout mllSearchContent;


    // 右侧布局，用于测量宽度
    private LinearLayout mLlRight;


    // 搜索动画
    private ObjectAnimator mTranslationUp;
    /**
     * Plays the upward slide backwards, from -height to 0, after the search screen returns.
     */
    private ObjectAnimator mTranslationDown;

    /**
     * Slides the right panel left by its own measured width, together with the upward slide.
     */
    private ObjectAnimator mTranslationLeft;
    private ObjectAnimator mTranslationRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_neighbor);
        mContext = this;

        // buildAnima needs the views from findView, so this order must hold.
        findView();
        init();
        buildAnima();
    }


    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        elvNeighbor = (ExpandableListView) findViewById(R.id.elv_neighbor);
        mLlContent = (LinearLayout) findViewById(R.id.ll_content);
        mllSearchContent = (LinearLayout) findViewById(R.id.ll_search_content);
        mLlRight = (LinearLayout) findViewById(R.id.ll_right);
        findViewById(R.id.ll_search).setOnClickListener(this);
    }

    private void init() {

        // Both lists start empty, so the list shows no groups until the adapter's data is filled.
        List<List<SuperDevice>> listEditDevices = new ArrayList<>();
        List<String> groupName = new ArrayList<>();
        NeighborEPLAdapter neighborEPLAdapter = new NeighborEPLAdapter(mContext, listEditDevices, groupName);
        elvNeighbor.setAdapter(neighborEPLAdapter);
    }

    /**
     * 构建搜索背景layout动画
     */
    private void buildAnima() {

        /** 获取高度*/
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // An UNSPECIFIED spec with size 0 lets each view report its natural size even before
        // layout. For example, a search bar 120 px tall gives an upward slide from 0 to -120.
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mllSearchContent.measure(w, h);
        int height = mllSearchContent.getMeasuredHeight();

        mLlRight.measure(w, h);
        int width = mLlRight.getMeasuredWidth();

        ObjectAnimator animator = new ObjectAnimator();

        mTranslationUp = ObjectAnimator.ofFloat(mLlContent, "translationY", 0, -height);
        mTranslationUp.setDuration(450);

        animator = new ObjectAnimator();
        mTranslationDown = ObjectAnimator.ofFloat(mLlContent, "translationY", -height, 0);
        mTranslationDown.setDuration(450);

        animator = new ObjectAnimator();
        mTranslationLeft = ObjectAnimator.ofFloat(mLlRight, "translationX", 0, -width);
        mTranslationLeft.setDuration(450);

        animator = new ObjectAnimator();
        mTranslationRight = ObjectAnimator.ofFloat(mLlRight, "translationX", -width, 0);
        mTranslationRight.setDuration(450);


        // Only the upward slide has a listener, and the left slide has the same 450 ms duration,
        // so both end before the next screen opens.
        mTranslationUp.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Intent intent = new Intent(mContext,
                        SearchNeighborActivity.class);
                // The no-animation flag and overridePendingTransition(0, 0) suppress the screen
                // transition, so the search screen appears right where the slide stopped.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(intent, CLICKBACK);
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                //点击搜索，开始动画
                mTranslationUp.start();
                mTranslationLeft.start();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The result code and data are ignored, so any return, including a back press,
            // restores the layout.
            case CLICKBACK:
                mTranslationDown.start();
                mTranslationRight.start();
                break;
        }
    }
}
