/*
 * Queries the coordinator for all timer linkages on create, on pull-to-refresh and after the
 * editor returns OK, and rebuilds the shared list from each full query reply. Enable and disable
 * replies change the state of the matching entries in place. The title button opens the editor
 * with only the list, and tapping a row opens it with that linkage's name and state as well.
 */
package at.smarthome.zigbee.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import at.smarthome.base.bean.BackBase;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.base.views.V2ItemDecoration;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.MyTimeLinkageAdapter;
import at.smarthome.zigbee.bean.MyCombName;
import at.smarthome.zigbee.utils.JsonCommand;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists the coordinator's timer linkages; each can be switched on or off here, and the editor
 * (TimeLinkAgeActivity2) adds, changes or deletes one, after which the list is queried again.
 */
public class TimeLinkageListActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener, OnRecyclerViewItemClickListener<MyCombName> {
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Handed to the adapter and to the editor (which rejects names already taken), so it is
     * refilled in place.
     */
    private ArrayList<MyCombName> list = new ArrayList<>();
    private MyTimeLinkageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_defend_linkage_layout);
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.time_linkage));
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                Intent intent = new Intent(TimeLinkageListActivity.this, TimeLinkAgeActivity2.class);
                intent.putParcelableArrayListExtra("list", list);
                // Request code 100 routes the editor's result to onActivityResult. Unlike a row
                // tap, no name or state extra is passed here.
                startActivityForResult(intent, 100);
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        RecyclerView rcView = (RecyclerView) findViewById(R.id.rc_view);
        adapter = new MyTimeLinkageAdapter(list, this);
        adapter.setOnRecyclerViewItemClickListener(this);
        rcView.setAdapter(adapter);
        rcView.addItemDecoration(new V2ItemDecoration(DensityUtils.dip2px(this, 10)));
        rcView.setLayoutManager(new LinearLayoutManager(this));
        showLoadingDialog(R.string.loading);
        // The loading dialog is dismissed only in onDataCallback, when a successful full query
        // reply arrives.
        onRefresh();
    }

    @Override
    public void onDataCallback(JSONObject j) {
        super.onDataCallback(j);
        try {
            BackBase back = gson.fromJson(j.toString(), BackBase.class);
            // Only successful timer_control_manager replies go further. Any other reply is dropped
            // without touching the list, the dialog or the spinner.
            if (!"timer_control_manager".equals(back.getMsg_type()) || !"success".equals(back.getResult())) {
                return;
            }
            if ("query".equals(back.getCommand())) {
                // A query naming one linkage is the editor's; only the whole list is shown here.
                if (!TextUtils.isEmpty(j.optString("control_name")) || j.optJSONArray("controls") == null) {
                    return;
                }
                dismissDialogId(R.string.success);
                swipeRefreshLayout.setRefreshing(false);
                // The controls array is read back as a string and mapped to a list of MyCombName
                // by gson through the TypeToken.
                List<MyCombName> listTemp = gson.fromJson(j.getString("controls"), new TypeToken<List<MyCombName>>() {
                }.getType());
                list.clear();
                for (MyCombName combName : listTemp) {
                    // Entries whose control name is empty or null are left out. For example, three
                    // controls where one has the name "" produce two rows.
                    if (!TextUtils.isEmpty(combName.getControl_name())) {
                        list.add(combName);
                    }
                }
                // Passes the same list object that the adapter was built with.
                adapter.refreshAllData(list);
            } else if ("enable".equals(back.getCommand()) || "disable".equals(back.getCommand())) {
                // The switch names a linkage by its id when it has one, else by its name.
                int id = j.optInt("timer_control_id");
                String name = j.optString("control_name");
                for (MyCombName temp : list) {
                    if (id != 0 ? id == temp.getTimer_control_id() : name.equals(temp.getControl_name())) {
                        // enable sets state 1 and disable sets state 0. Every matching entry is
                        // changed, not only the first.
                        temp.setState("enable".equals(back.getCommand()) ? 1 : 0);
                    }
                }
                // Redraws even when no entry matched.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result queries again; leaving the editor any other way keeps the list as it
        // was.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            onRefresh();
            // The spinner is hidden again when the full query reply comes back.
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onRefresh() {
        // An empty name asks for every linkage. Replies that carry a control_name are ignored by
        // onDataCallback.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryTimeLinkage(""));
    }

    @Override
    public void onItemClick(View view, MyCombName t, int position) {
        Intent intent = new Intent(this, TimeLinkAgeActivity2.class);
        // name and state let the editor open on this linkage, and the list is passed the same way
        // as in the add path.
        intent.putExtra("name", t.getControl_name());
        intent.putExtra("state", t.getState());
        intent.putParcelableArrayListExtra("list", list);
        startActivityForResult(intent, 100);
    }
}
