/*
 * Lists door and wall machines returned by the server for "get_door_list" and routes each pick by
 * the "open_type" extra. "qrtype" opens QRCodeActivity with the item's sip, "usertype" opens
 * RemoteUserOpenActivity for a result, and "passtype" opens RemoteAccessPasswordActivity. The
 * request is sent in init and again on each swipe refresh, and the reply arrives through
 * onDataCallback, which rebuilds the list. An item's monitor button dials that machine through
 * CallActivityTransferActivity. A password result for GETPASSFORMONITOR dials sipAccountToCall
 * with an MD5-hashed password.
 */
package at.smarthome.shineiji.ui.shineiji;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import at.smarthome.base.bean.BackBase;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DividerItemDecoration;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.RemoteAccessAdapter;
import at.smarthome.shineiji.bean.RemoteAccessBean;
import at.smarthome.shineiji.ui.MonitorRecordActivity;
import at.smarthome.shineiji.utils.JsonCommand;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class RemoteAccessActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener, OnRecyclerViewItemClickListener<RemoteAccessBean>, RemoteAccessAdapter.OnMonitorClickListener {

    /**
     * Request code whose RESULT_OK reply carries a "pass" extra used to dial a monitor call.
     */
    public static final int GETPASSFORMONITOR = 10;
    /**
     * Taken from the "open_type" extra; it decides list filtering, the title-bar button and where
     * an item click leads.
     */
    private String openType;
    private RecyclerView rcView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The same instance is given to the adapter and refilled in onDataCallback.
     */
    private List<RemoteAccessBean> list = new ArrayList<>();
    private RemoteAccessAdapter adaper;
    private MyTitleBar titleBar;
    /**
     * Sip of the item whose monitor button was last pressed; read again when a password result
     * arrives.
     */
    private String sipAccountToCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_access_layout);
        findView();
        init();
    }

    private void findView() {
        rcView = (RecyclerView) findViewById(R.id.rc_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
    }

    private void init() {
        openType = getIntent().getStringExtra("open_type");
        swipeRefreshLayout.setOnRefreshListener(this);
        showLoadingDialog(R.string.loading);
        getData();
        adaper = new RemoteAccessAdapter(list, this);
        adaper.setOnRecyclerViewItemClickListener(this);
        adaper.setOnMonitorClickListener(this);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.setAdapter(adaper);
        rcView.addItemDecoration(new DividerItemDecoration(this, 1));
        // Only the "usertype" mode gets the recordings button on the right of the title bar.
        if ("usertype".equals(openType)) {
            titleBar.setRightButtonImage(R.drawable.lock_record);
            titleBar.getibRightImg().setContentDescription(getString(R.string.sn_monitor_recordings));
            titleBar.setClickListener(new TitleClickInter() {
                @Override
                public void rightClick() {
                    startActivity(new Intent(RemoteAccessActivity.this, MonitorRecordActivity.class));
                }
            });
        }

    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            Logger.json(jsonObject.toString());
            BackBase bb = gson.fromJson(jsonObject.toString(), BackBase.class);
            // Other message types are ignored; the loading dialog and refresh spinner are stopped
            // before parsing, so an empty reply still ends them.
            if ("get_door_list".equals(bb.getMsg_type())) {
                dismissDialogId(R.string.success);
                swipeRefreshLayout.setRefreshing(false);
                List<RemoteAccessBean> listTemp = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<RemoteAccessBean>>() {
                }.getType());
                // An empty or null list returns before clear(), so the previous items stay on
                // screen.
                if (listTemp == null || listTemp.isEmpty()) {
                    return;
                }
                list.clear();
                for (int i = 0; i < listTemp.size(); i++) {
                    RemoteAccessBean remoteAccessBean = listTemp.get(i);
                    // Filtering applies only to "passtype" and "qrtype"; "usertype" keeps every
                    // machine.
                    if ("passtype".equals(openType) || "qrtype".equals(openType)) {
                        String targetAccout = SocketServer.getTargetAccount();
                        if ("door".equals(remoteAccessBean.getType()) && !TextUtils.isEmpty(targetAccout) && !TextUtils.isEmpty(remoteAccessBean.getSip())) {
                            // Each account is cut before its last 'n' and the prefixes are
                            // compared. Example: target "x1n5" and sip "x1n9" both give "x1", so
                            // that door is skipped. An index of 0 or -1 disables the match.
                            int gn_index = targetAccout.lastIndexOf('n');
                            int dn_index = remoteAccessBean.getSip().lastIndexOf('n');
                            // skip door machines belonging to the same unit as the target account
                            if (gn_index > 0 && dn_index > 0 && targetAccout.substring(0, gn_index).equals(remoteAccessBean.getSip().substring(0, dn_index))) {
                                continue;
                            }
                        }
                    }
                    list.add(remoteAccessBean);
                }
                adaper.refreshAllData(list);
            }
        } catch (Exception e) {
        }
    }

    private void getData() {
        DataSendToServer.sendToServerBySmarthome(JsonCommand.getInstance().getDoorList());
    }

    @Override
    public void onRefresh() {
        getData();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request made for "usertype" items; RESULT_OK there closes this list as well.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            finish();
        } else if (requestCode == GETPASSFORMONITOR && resultCode == Activity.RESULT_OK) {
            // The returned pass is MD5-hashed and lower-cased before it is sent as the call
            // password.
            String pass = data.getStringExtra("pass");
            pass = MD5Util.MD5(pass);
            String newPass = pass.toLowerCase(Locale.getDefault());
            if (!TextUtils.isEmpty(sipAccountToCall)) {
                Intent intent = new Intent(this, CallActivityTransferActivity.class);
                intent.putExtra("cmd", "dail");
                intent.putExtra("to_username", sipAccountToCall);
                intent.putExtra("service_name", "public");
                intent.putExtra("type", "now");
                intent.putExtra("call_mode", "monitor");
                intent.putExtra("password", newPass);
                intent.putExtra("name", "");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemClick(View view, RemoteAccessBean t, int position) {
        if (openType.equals("qrtype")) {
            Intent intent = new Intent(this, QRCodeActivity.class);
            intent.putExtra("sipString", t.getSip());
            startActivity(intent);
        } else if (openType.equals("usertype")) {
            Intent intent = new Intent(this, RemoteUserOpenActivity.class);
            intent.putExtra("rab", t);
            startActivityForResult(intent, 100);
        } else if (openType.equals("passtype")) {
            Intent intent = new Intent(this, RemoteAccessPasswordActivity.class);
            intent.putExtra("rab", t);
            startActivity(intent);
        }

    }

    @Override
    public void onClick(int type, View v, RemoteAccessBean rab) {
        // A null rab keeps the previous sipAccountToCall as the dial target.
        if (rab != null) sipAccountToCall = rab.getSip();
        Intent intent = new Intent(this, CallActivityTransferActivity.class);
        intent.putExtra("tocallsomeone", true);
        intent.putExtra("cmd", "dail");
        intent.putExtra("to_username", sipAccountToCall);
        intent.putExtra("service_name", "public");
        intent.putExtra("type", "monitor");
        intent.putExtra("call_mode", "doorMonitor");
        String name;
        String targetAccout = SocketServer.getTargetAccount();

        // The same prefix rule as the list filter picks the bieshu_door_machine label. Example:
        // target "x1n5" with sip "x1n9" gets that label, while sip "x2n9" keeps door_machine.
        if ("door".equals(rab.getType())) {
            int nameRes = R.string.door_machine;
            if (!TextUtils.isEmpty(targetAccout) && !TextUtils.isEmpty(rab.getSip())) {
                int gn_index = targetAccout.lastIndexOf('n');
                int dn_index = rab.getSip().lastIndexOf('n');
                if (gn_index > 0 && dn_index > 0 && targetAccout.substring(0, gn_index).equals(rab.getSip().substring(0, dn_index))) {
                    nameRes = R.string.bieshu_door_machine;
                }
            }
            // The call name is the label followed by the hao2 format filled with the item's
            // getDiffrent value.
            name = getString(nameRes) + String.format(getString(R.string.hao2), rab.getDiffrent());
        } else {
            // Any type other than "door" is labelled as a wall machine.
            name = getString(R.string.wall_machine) + String.format(getString(R.string.hao2), rab.getDiffrent());
        }
        intent.putExtra("name", name);
        startActivity(intent);
    }


}
