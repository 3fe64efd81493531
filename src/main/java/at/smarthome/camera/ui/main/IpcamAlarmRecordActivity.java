/*
 * Shows one camera account's alarm records in an expandable list with two groups, one for alarm
 * type 0 and one for every other type, each with a total and an unread count, and lets the user
 * select records and delete them. initData reads the records from IpcamAlarmBeanDao on a worker
 * thread, drops duplicates, and posts the grouping back to the main thread through handler. A
 * delete mode, switched from the title bar, sets each child's delete status and its delFlag (1
 * unselected, 2 selected), while hasSelct holds the selected beans. Confirming the dialog removes
 * those beans from the database and from the in-memory groups, and either back path leaves delete
 * mode before finishing.
 */
package at.smarthome.camera.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.smarthome.base.bean.ipcam.IpcamAlarmBean;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.IpcamAlarmBeanDao;
import at.smarthome.base.inter.TitleBarClickBackListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.myexpandrecyleview.viewholder.ExpandableRecyclerAdapter;
import at.smarthome.camera.R;
import at.smarthome.camera.adapter.AlarmRecordExapandAdapter;
import at.smarthome.camera.bean.AlarmRecordRecipe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class IpcamAlarmRecordActivity extends ATActivityBase implements View.OnClickListener {
    /**
     * Groups rendered by the adapter; initView passes this same instance to the adapter, so adding
     * to or removing from it changes what is displayed once the adapter is notified.
     */
    private List<AlarmRecordRecipe> list = new ArrayList<>();
    private AlarmRecordExapandAdapter adapter;
    private RecyclerView rvCameraRecord;
    /**
     * Assigned on the loader thread before the groups are posted, so any child present in list
     * means dao is already set for update and del.
     */
    private IpcamAlarmBeanDao dao;
    private LinearLayout llBottom;
    /**
     * True while in selection mode; child clicks then toggle selection instead of opening the
     * picture.
     */
    private boolean delFlag = false;
    private TextView tvTotalAll;
    private TextView tvDelete;
    private TextView cbCheckAll;
    private Handler handler = new Handler();
    /**
     * Filled from the ACCOUNT extra; if it is still empty when loading, the socket server's target
     * account is used instead.
     */
    private String account = "";
    private MyTitleBar titleBar;
    /**
     * Beans whose delFlag is 2; every selection path updates this list and the flag together so
     * the count label and delete button match the rows.
     */
    private List<IpcamAlarmBean> hasSelct = new ArrayList<>();
    private Dialog delDialog;
    private Context mContext;
    SimpleDateFormat sdf;
    /**
     * Last parent that was expanded or had a child clicked, or -1 if none; delManyData expands it
     * again after rebuilding the list.
     */
    private int actionParentPosition = -1;
    public static final String ACCOUNT= "account";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitorrecord);
        // Views and the adapter must exist before initData writes the labels and before initEvent
        // attaches listeners to them.
        initView();
        initData();
        initEvent();
        sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
    }

    private void initData() {
        showLoadingDialog(getString(R.string.loading));
        // hasSelct is empty at this point, so the label shows a count of zero and the delete
        // button starts disabled.
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.total_num, hasSelct.size()));
        tvTotalAll.setText(spannableString);
        if(hasSelct.size() > 0){
            tvDelete.setEnabled(true);
        }else
            tvDelete.setEnabled(false);
        Intent mIntent = this.getIntent();
       if( mIntent != null && mIntent.hasExtra( ACCOUNT )){
           account = mIntent.getStringExtra(ACCOUNT );
       }
        // The database query runs off the main thread; only the posted runnable touches views or
        // list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                dao = new IpcamAlarmBeanDao(IpcamAlarmRecordActivity.this);
                if(TextUtils.isEmpty(account))
                    account = SocketServer.getTargetAccount();
                final List<IpcamAlarmBean> AllcallDatas = dao.getByUser(account);
                // drop duplicate records
                final List<IpcamAlarmBean> callDatas = new ArrayList<>();
                for (IpcamAlarmBean bean : AllcallDatas) {
                    if (!callDatas.contains(bean)) {
                        callDatas.add(bean);
                    }
                }
                // handler was created with the activity on the main thread, so this runnable runs
                // there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog closes even when nothing was found; in that case no
                        // group is added and the list stays empty.
                        dismissDialog(getString(R.string.success));
                        if (callDatas != null && callDatas.size() > 0) {
                            int type0Num = 0;
                            int type1Num = 0;
                            List<IpcamAlarmBean> type0List = new ArrayList<>();
                            List<IpcamAlarmBean> type1List = new ArrayList<>();

                            // Type 0 goes to the first bucket and any other type to the second; a
                            // record counts as unread whenever has_read is not 1. Example: types
                            // [0, 2, 0] with has_read [1, 0, 0] give type0 total 2, unread 1 and
                            // type1 total 1, unread 1.
                            for (int i = 0; i < callDatas.size(); i++) {
                                if (callDatas.get(i).getAlarm_type() == 0) {
                                    type0List.add(callDatas.get(i));
                                    if (callDatas.get(i).getHas_read() != 1) {
                                        type0Num++;
                                    }
                                } else {
                                    type1List.add(callDatas.get(i));
                                    if (callDatas.get(i).getHas_read() != 1) {
                                        type1Num++;
                                    }
                                }
                            }
                            // Empty buckets are skipped, so if there are no type 0 records the
                            // other-type group sits at parent position 0.
                            if(type0List.size() > 0) {
                                AlarmRecordRecipe type0 = new AlarmRecordRecipe();
                                type0.setTotal(type0List.size());
                                type0.setUnreadNum(type0Num);
                                type0.setList(type0List);
                                list.add(type0);
                            }
                            if(type1List.size() > 0) {
                                AlarmRecordRecipe type1 = new AlarmRecordRecipe();
                                type1.setTotal(type1List.size());
                                type1.setUnreadNum(type1Num);
                                type1.setList(type1List);
                                list.add(type1);
                            }
                            adapter.notifyAllData(list);
                        }
                    }
                });
            }
        }).start();
    }

    private void initEvent() {
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                // Entering delete mode shows checkboxes on every child; a bean already in hasSelct
                // gets flag 2, so earlier selections survive leaving and re-entering the mode.
                if (!delFlag) {
                    titleBar.setRightButtonText(getString(R.string.cancel));
                    llBottom.setVisibility(View.VISIBLE);
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if(list.get(i).getChildList() != null && list.get(i).getChildList().size() > 0){
                                for(int j = 0; j < list.get(i).getChildList().size(); j++){
                                     IpcamAlarmBean ipcamAlarmBean =  list.get(i).getChildList().get(j);
                                    ipcamAlarmBean.setDeleteStatus(true);
                                    if(hasSelct.contains(ipcamAlarmBean)){
                                        ipcamAlarmBean.setDelFlag(2);
                                    }else
                                     ipcamAlarmBean.setDelFlag(1);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    delFlag = true;
                } else if (delFlag) {
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if(list.get(i).getChildList() != null && list.get(i).getChildList().size() > 0){
                                for(int j = 0; j < list.get(i).getChildList().size(); j++){
                                    IpcamAlarmBean ipcamAlarmBean =  list.get(i).getChildList().get(j);
                                    ipcamAlarmBean.setDeleteStatus(false);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    titleBar.setRightButtonText(getString(R.string.delete));
                    llBottom.setVisibility(View.GONE);
                    delFlag = false;
                }
            }
        });
        titleBar.setTitleBarClickBackListener(new TitleBarClickBackListener() {
            @Override
            public void clickBack() {
                // In delete mode, back leaves the mode the same way the right button does;
                // otherwise it closes the activity.
                if(delFlag){
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if(list.get(i).getChildList() != null && list.get(i).getChildList().size() > 0){
                                for(int j = 0; j < list.get(i).getChildList().size(); j++){
                                    IpcamAlarmBean ipcamAlarmBean =  list.get(i).getChildList().get(j);
                                    ipcamAlarmBean.setDeleteStatus(false);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    delFlag = false;
                    llBottom.setVisibility(View.GONE);
                    titleBar.setRightButtonText(getString(R.string.delete));
                }else
                    finish();
            }
        });
        adapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
            @Override
            public void onParentExpanded(int parentPosition) {
                actionParentPosition = parentPosition;
            }

            @Override
            public void onParentCollapsed(int parentPosition) {
            }
        });

        adapter.setAlarmRecordListener(new AlarmRecordExapandAdapter.AlarmRecordClickListener() {
            @Override
            public void onChildClick(View clickView, IpcamAlarmBean child, int parentPosition, int childPosition) {
                // Recorded in both modes so the group can be expanded again after a deletion.
                actionParentPosition = parentPosition;
                if(delFlag){
                    // Selecting adds the child and then counts every child across all groups; when
                    // that sum equals the selection size, check-all is marked. Example: 2 + 1
                    // children with 2 already selected, so picking the third gives 3 == 3.
                    if (child.getDelFlag() == 1) {
                        child.setDelFlag(2);
                        hasSelct.add(child);
                        int sumNum = 0;
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                if(list.get(i).getChildList() != null && list.get(i).getChildList().size() > 0){
                                   sumNum = sumNum + list.get(i).getChildList().size();
                                }
                            }
                        }
                        if(sumNum == hasSelct.size()){
                            cbCheckAll.setSelected(true);
                        }
                    } else if (child.getDelFlag() == 2) {
                        // Any deselection means not everything is selected, so check-all is
                        // cleared unconditionally.
                        child.setDelFlag(1);
                        hasSelct.remove(child);
                        cbCheckAll.setSelected(false);
                    }
                    SpannableString spannableString = new SpannableString(getResources().getString(R.string.total_num, hasSelct.size()));
                    tvTotalAll.setText(spannableString);
                    if(hasSelct.size() > 0){
                        tvDelete.setEnabled(true);
                    }else
                        tvDelete.setEnabled(false);
                    adapter.notifyChildChanged(parentPosition, childPosition);
                }else{
                    // Outside delete mode, an unread child is marked read, its group's unread
                    // count drops by one and the row is saved through dao on the main thread.
                    if (child.getHas_read() != 1) {
                        list.get(parentPosition).setUnreadNum(list.get(parentPosition).getUnreadNum() - 1);
                        child.setHas_read(1);
                        adapter.notifyParentChanged(parentPosition);
                        dao.update(child);
                    }
                    // A record without a URL shows a toast; otherwise the picture screen gets the
                    // URL under the "img_url" extra.
                    String filePath = child.getAlarm_url();
                    if (TextUtils.isEmpty(filePath)) {
                        showToast(R.string.no_picture);
                    } else {
                        Intent intent = new Intent(IpcamAlarmRecordActivity.this,IpcamAlarmPicActivity.class);
                        intent.putExtra("img_url",filePath);
                        startActivity(intent);
                    }
                }
            }
        });

        cbCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unselected state selects everything: hasSelct is cleared first so rebuilding
                // it from all children adds no duplicates.
                if (!v.isSelected()) {
                    hasSelct.clear();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if(list.get(i).getChildList() != null && list.get(i).getChildList().size() > 0){
                                for(int j = 0; j < list.get(i).getChildList().size(); j++){
                                    IpcamAlarmBean ipcamAlarmBean =  list.get(i).getChildList().get(j);
                                    ipcamAlarmBean.setDelFlag(2);
                                    hasSelct.add(ipcamAlarmBean);
                                }
                            }
                        }
                        SpannableString spannableString = new SpannableString(getResources().getString(R.string.total_num, hasSelct.size()));
                        tvTotalAll.setText(spannableString);
                        if(hasSelct.size() > 0){
                            tvDelete.setEnabled(true);
                        }else
                            tvDelete.setEnabled(false);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // The selected state deselects everything: the list is cleared and every child
                    // set back to flag 1.
                    hasSelct.clear();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if(list.get(i).getChildList() != null && list.get(i).getChildList().size() > 0){
                                for(int j = 0; j < list.get(i).getChildList().size(); j++){
                                    IpcamAlarmBean ipcamAlarmBean =  list.get(i).getChildList().get(j);
                                    ipcamAlarmBean.setDelFlag(1);
                                }
                            }
                        }
                        SpannableString spannableString = new SpannableString(getResources().getString(R.string.total_num, hasSelct.size()));
                        tvTotalAll.setText(spannableString);
                        if(hasSelct.size() > 0){
                            tvDelete.setEnabled(true);
                        }else
                            tvDelete.setEnabled(false);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Toggled after the branches, so the next click takes the other branch; with an
                // empty list only this toggle happens and the labels stay untouched.
                v.setSelected(!v.isSelected());
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the confirmation; the deletion itself runs from onClick when the
                // confirm button is pressed.
                if (delDialog != null && !delDialog.isShowing()) {
                    delDialog.show();
                }
            }
        });
        adapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
            @Override
            public void onParentExpanded(int parentPosition) {
            }

            @Override
            public void onParentCollapsed(int parentPosition) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the title-bar back: first leave delete
        // mode, then finish on the next press.
        if(delFlag){
            delFlag = false;
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if(list.get(i).getChildList() != null && list.get(i).getChildList().size() > 0){
                        for(int j = 0; j < list.get(i).getChildList().size(); j++){
                            IpcamAlarmBean ipcamAlarmBean =  list.get(i).getChildList().get(j);
                            ipcamAlarmBean.setDeleteStatus(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
            llBottom.setVisibility(View.GONE);
            titleBar.setRightButtonText(getString(R.string.delete));
        }else
            super.onBackPressed();
    }

    private void initView() {
        mContext = this;
        rvCameraRecord = (RecyclerView) findViewById(R.id.rv_camera_record);
        rvCameraRecord.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives list before it is filled; initData later fills it and calls
        // notifyAllData.
        adapter = new AlarmRecordExapandAdapter(list, this);
        rvCameraRecord.setAdapter(adapter);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tvTotalAll = (TextView) findViewById(R.id.tv_totalNum);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        cbCheckAll = (TextView) findViewById(R.id.cb_check_all);
        titleBar.setTitle(getString(R.string.text_alarm_record));
        // The title bar's cancel button goes through onBackPressed so it also leaves delete mode
        // before closing.
        titleBar.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IpcamAlarmRecordActivity.this.onBackPressed();
            }
        });
        initDelDialog();
    }

    /**
     * Both dialog buttons use this activity as their listener and are told apart by view id in
     * onClick.
     */
    private void initDelDialog() {
        delDialog = new Dialog(this, R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog, null, false);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_sure).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.dialog_delete_room_content)).setText(R.string.cam_del_alarm_records);
        delDialog.setContentView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_cancel) {
            delDialog.dismiss();
        } else if (id == R.id.dialog_sure) {
            // Records are deleted before the dialog is dismissed; cancel only dismisses it.
            delManyData();
            delDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the loader's result runnable if it has not run yet so it cannot touch views after
        // destroy; the worker thread itself is not stopped.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Deletes every selected bean from the database, then walks each group with an iterator so
     * entries can be removed mid-loop, lowering the total for each removed bean and the unread
     * count when its has_read is 0. Example: a group with total 3, unread 1, where a read and an
     * unread bean are removed, ends with total 1, unread 0.
     */
    private void delManyData() {
        if (hasSelct != null && hasSelct.size() > 0) {
            for (int i = 0; i < hasSelct.size(); i++) {
                dao.del(hasSelct.get(i));
            }
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if(list.get(i).getChildList() != null && list.get(i).getChildList().size() > 0){
                        Iterator<IpcamAlarmBean> iterator = list.get(i).getChildList().iterator();
                        while (iterator.hasNext()) {
                            IpcamAlarmBean ipcamAlarmBean =iterator.next();
                            if (hasSelct.contains(ipcamAlarmBean)) {
                                list.get(i).setTotal(list.get(i).getTotal()-1);
                                if(ipcamAlarmBean.getHas_read() == 0){
                                    list.get(i).setUnreadNum(list.get(i).getUnreadNum()-1);
                                }
                                iterator.remove();
                            }
                        }
                    }
                }
                // A group emptied by the deletion stays in list with total 0; the list is rebuilt
                // and the last active parent is expanded again.
                adapter.notifyAllData(list);
                if(actionParentPosition != -1)
                    adapter.expandParent(actionParentPosition);
            }
            // Delete mode stays on after deleting; only the selection, its count label, check-all
            // and the delete button are reset.
            hasSelct.clear();
            SpannableString spannableString = new SpannableString(getResources().getString(R.string.total_num, hasSelct.size()));
            tvTotalAll.setText(spannableString);
            cbCheckAll.setSelected(false);
            if (hasSelct.size() > 0) {
                tvDelete.setEnabled(true);
            } else
                tvDelete.setEnabled(false);
        }
    }
}
