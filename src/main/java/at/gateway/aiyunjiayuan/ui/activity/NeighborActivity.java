/*
 * Shows a neighbor screen: a title bar whose right button, labelled with the "add" string, opens
 * AddNeighborActivity, above a vertical RecyclerView backed by NeighborRVAdapter. onCreate binds
 * the views first and then wires them in init, so init depends on findView having run.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.NeighborRVAdapter;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.views.SwipeRefreshLayout;

/**
 * 邻居
 */
public class NeighborActivity extends ATActivityBase {
    private Activity mContext;
    private MyTitleBar myTitleBar;
    // 邻居
    private SwipeRefreshLayout mSrlNeighbor;
    /**
     * Neighbor list, laid out vertically and set up in init.
     */
    private RecyclerView mRvNeighbors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neighbor);
        mContext = this;
        findView();
        init();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mSrlNeighbor = (SwipeRefreshLayout) findViewById(R.id.srl_neighbor);
        mRvNeighbors = (RecyclerView) findViewById(R.id.rv_neighbor);
    }

    /**
     * The adapter is created with only the context; no list is passed to it here.
     */
    private void init() {
        myTitleBar.setRightButtonText(getString(R.string.add));
        myTitleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                startActivity(new Intent(mContext, AddNeighborActivity.class));
            }
        });
        mRvNeighbors.setLayoutManager(new LinearLayoutManager(mContext));
        NeighborRVAdapter mNeighborRVAdapter = new NeighborRVAdapter(mContext);
        mRvNeighbors.setAdapter(mNeighborRVAdapter);
    }

}
