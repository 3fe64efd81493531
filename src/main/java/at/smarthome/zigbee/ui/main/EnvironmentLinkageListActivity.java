/*
 * Lists the environment linkages returned by the server and reloads them on pull-to-refresh. It
 * opens EnvironmentEditActivity2 with request code 100, either empty from the title bar's right
 * button or with a tapped entry's "comb_name". Each time it passes the current list so the editor
 * can check for duplicate names. A RESULT_OK return from the editor triggers a new query. Query
 * replies replace the list, and enable or disable replies update one entry's state in place.
 */
package at.smarthome.zigbee.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import at.smarthome.base.bean.BackBase;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.V2ItemDecoration;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.EnvironmentLinkageAdapter;
import at.smarthome.zigbee.bean.MyCombName;
import at.smarthome.zigbee.utils.JsonCommand;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EnvironmentLinkageListActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener, OnRecyclerViewItemClickListener<MyCombName> {
    private RecyclerView rcView;
    private EnvironmentLinkageAdapter adapter;

    private ArrayList<MyCombName> list = new ArrayList<>();
    private MyTitleBar titleBar;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_environment_layout);
        findView();
        init();
    }

    private void findView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        rcView = (RecyclerView) findViewById(R.id.rc_view);
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                // No "comb_name" extra is passed, so the editor opens in create mode.
                Intent intent = new Intent(EnvironmentLinkageListActivity.this, EnvironmentEditActivity2.class);
                intent.putParcelableArrayListExtra("list", list);
                startActivityForResult(intent, 100);
            }
        });
    }

    private void init() {
        // The loading dialog is closed in onDataCallback when a success reply arrives.
        showLoadingDialog(R.string.loading);
        getData();
        adapter = new EnvironmentLinkageAdapter(list, this);
        adapter.setOnRecyclerViewItemClickListener(this);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.addItemDecoration(new V2ItemDecoration(DensityUtils.dip2px(this, 10)));
        rcView.setAdapter(adapter);
    }

    private void getData() {
        // The reply is handled in the query branch of onDataCallback.
        JsonCommand.getEnvironment("");
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("environment_control_manager".equals(base.getMsg_type())) {
                if ("success".equals(base.getResult())) {
                    // Any success reply for this message type ends both the loading dialog and the
                    // swipe-refresh spinner.
                    dismissDialogId(R.string.success);
                    swipeRefreshLayout.setRefreshing(false);
                    if ("query".equals(base.getCommand())) {
                        // The "controls" array replaces the whole list in place. Entries with an
                        // empty or missing control_name are dropped. The same list object is
                        // shared with the adapter and with the editor intents.
                        List<MyCombName> listTemp = gson.fromJson(jsonObject.getString("controls"), new TypeToken<List<MyCombName>>() {
                        }.getType());
                        list.clear();
                        if (listTemp != null && !listTemp.isEmpty()) {
                            for (int i = 0; i < listTemp.size(); i++) {
                                if (!TextUtils.isEmpty(listTemp.get(i).getControl_name())) {
                                    list.add(listTemp.get(i));
                                }
                            }
                        }
                        adapter.refreshAllData(list);
                    } else if ("enable".equals(base.getCommand()) || "disable".equals(base.getCommand())) {
                        String control_name = jsonObject.getString("control_name");
                        // Every entry whose name matches gets state 1 for enable and 0 for
                        // disable, and the adapter is redrawn after each match.
                        for (MyCombName myCombName : list) {
                            if (myCombName.getControl_name().equals(control_name)) {
                                if ("enable".equals(base.getCommand())) {
                                    myCombName.setState(1);
                                } else {
                                    myCombName.setState(0);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK return from the editor, after a save or delete, reloads the list. The
        // spinner is shown by hand because onRefresh is called directly here and not through a
        // swipe.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            onRefresh();
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onItemClick(View view, MyCombName t, int position) {
        Intent intent = new Intent(this, EnvironmentEditActivity2.class);
        intent.putExtra("comb_name", t);
        intent.putParcelableArrayListExtra("list", list);
        startActivityForResult(intent, 100);
    }
}
