/*
 * Shows the data streams of the device chosen on the previous screen and lets the user pick one.
 * The device comes from the "baseDeviceModel" extra, and only a "2.0" device has its streams
 * listed. Tapping a stream adds it to the same intent and opens the chooser screen. A RESULT_OK
 * from that chooser is passed back and this screen closes, continuing the chain of results up to
 * the screen that started the selection.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.LinkageDeviceActionRVAdapter;
import at.gateway.aiyunjiayuan.adapter.LinkageDeviceModelRVAdapter;
import at.gateway.aiyunjiayuan.bean.jingdong.BaseDeviceModel;
import at.gateway.aiyunjiayuan.bean.jingdong.DeviceModel20;
import at.gateway.aiyunjiayuan.bean.jingdong.Stream;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import java.util.List;

/**
 * 功能：设备状态展示
 */

public class LinkageDeviceModelActivity extends ATActivityBase {
    private Activity mContext;

    private MyTitleBar myTitleBar;
    private RecyclerView recyclerView;
    private LinkageDeviceModelRVAdapter mLinkageDeviceModelRVAdapter;
    private LinkageDeviceActionRVAdapter mLinkageDeviceActionRVAdapter;
    private int type;
    private BaseDeviceModel baseDeviceModel;
    private List<Stream> mStreams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycleview);
        mContext = this;
        findView();
        init();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }
    private void init() {
        myTitleBar.showRightButton(false);
        myTitleBar.setTitle(getString(R.string.choose_status));
        Intent intent = getIntent();
        baseDeviceModel = (BaseDeviceModel) intent.getSerializableExtra("baseDeviceModel");
        // Only a device whose version is "2.0" is cast to DeviceModel20 for its streams; for any
        // other device mStreams stays null when it is handed to the adapter.
        if (baseDeviceModel != null && baseDeviceModel.getVersion().equals("2.0")) {
           mStreams = ((DeviceModel20) baseDeviceModel).getStream();
        }

        mLinkageDeviceModelRVAdapter = new LinkageDeviceModelRVAdapter(this);

        recyclerView.setAdapter(mLinkageDeviceModelRVAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mLinkageDeviceModelRVAdapter.setLists(mStreams);
        mLinkageDeviceModelRVAdapter.setOnItemClickListener((view, o, position) -> {
            // The stream rides on the incoming intent, so the chooser also receives the device and
            // the selected events or actions put there by the device list.
            startActivityForResult(intent.setClass(this, LinkageDeviceModelChooseActivity.class).putExtra("stream",mStreams.get(position)),4097);
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the chooser, request 4097, is passed straight back; a cancel leaves
        // this stream list open.
        if (resultCode == -1 && requestCode == 4097) {
            setResult(RESULT_OK,data);
            finish();
        }
    }
}
