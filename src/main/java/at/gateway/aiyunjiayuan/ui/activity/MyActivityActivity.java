/*
 * Shows a titled list screen with the right title button hidden, reusing the community activity
 * layout and CommunityRVAdapter. Nothing here requests data or hands it to the adapter, so what
 * the list shows is whatever that adapter supplies on its own.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.CommunityRVAdapter;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

/**
 * The community activities the user joined, in the list of the community activities screen.
 */
public class MyActivityActivity extends ATActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_activity);
        MyTitleBar myTitleBar = findViewById(R.id.titlebar);
        myTitleBar.setTitle(getString(R.string.my_activity));
        myTitleBar.showRightButton(false);
        RecyclerView recyclerView = findViewById(R.id.rv_community_activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CommunityRVAdapter(this));
    }
}
