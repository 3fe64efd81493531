/*
 * Shows the call history with one peer account as a list, and lets the user redial or delete
 * records. initData loads CallBean rows from CallBeanDao into callDatas, which the inner adapter
 * reads directly, so every change to that list is followed by notifyDataSetChanged. Tapping a row
 * stores its index in delPosition and opens a call/delete dialog. The title bar's right button
 * switches a shared delFlag mode in which each row shows a checkbox for batch deletion.
 * delPosition also steers the delete-confirm dialog: -1 means delete every checked record, any
 * other value means delete only that row.
 */
package at.smarthome.shineiji.ui.shineiji;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.base.bean.shineiji.CallBean;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.CallBeanDao;
import at.smarthome.base.inter.TitleBarClickBackListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DateUtils;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.NetWorkUtils;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.views.ShiNeiJiCameraMonitorWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description
 * 通话记录页面
 */

public class CallRecordActivity extends ATActivityBase implements View.OnClickListener,AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener {

    private ListView callRecordLv;
    private MyTitleBar titleBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CallBeanDao dao;
    /**
     * dialog offers call or delete for one tapped row; delDialog confirms a deletion, single or
     * batch depending on delPosition.
     */
    private Dialog  dialog,delDialog;

    private Context mContext;

    private CallRecordAdapter callRecordAdapter;

    /**
     * Records for the current account, replaced wholesale by each initData call; null until the
     * first load.
     */
    private List<CallBean> callDatas = null;

    /**
     * Index of the last tapped row, or -1 when the pending delete is a batch delete of checked
     * rows.
     */
    private int delPosition = -1;

    /**
     * True while the list is in multi-select delete mode; toggled only through
     * CallRecordAdapter.changeDelFlag.
     */
    private boolean delFlag = false;
    /**
     * Runs the delayed dial posted from the call button; its queue is cleared in onDestroy.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_record);

        // initView must run first: initData attaches the adapter to the ListView found there, and
        // initDelDialog creates the delDialog that initEvent's listener shows.
        initView();
        initData();
        initEvent();
        initConfirmDialog();
    }

    /**
     * 呼叫他人
     * @param to_username
     * @param name
     */
    private void callSomeOne(String to_username,String name) {
        // Hands the dial request to CallActivityTransferActivity as intent extras; to_username is
        // the record's address and name its display name.
        Intent intent = new Intent(CallRecordActivity.this,CallActivityTransferActivity.class);
        intent.putExtra("tocallsomeone",true);
        intent.putExtra("cmd","dail");
        intent.putExtra("to_username",to_username);
        intent.putExtra("service_name","public");
        intent.putExtra("type","record");
        intent.putExtra("call_mode","normal");
        intent.putExtra("name",name);
        startActivity(intent);
    }

    private void initConfirmDialog() {
        dialog = new Dialog(this,R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.call_dialog_layout,null,false);
        // Both buttons route to this activity's onClick, which acts on the row index saved in
        // delPosition.
        view.findViewById(R.id.bt_call).setOnClickListener(this);
        view.findViewById(R.id.bt_delete).setOnClickListener(this);
        dialog.setContentView(view);

    }

    private void showConfirmDialog() {

        dialog.show();
    }

    private void dismissDialog() {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void initData() {
        // Falls back to the socket layer's current target account when the launching intent
        // carries no non-empty account extra.
        String account = getIntent().getStringExtra("account");
        if (TextUtils.isEmpty(account)){

            account = SocketServer.getTargetAccount();
        }
        if (dao == null) {
            dao = new CallBeanDao(this);
        }

        // The adapter reads callDatas on each call, so replacing the reference here and notifying
        // is enough to show the new rows.
        callDatas = dao.queryListByFriend(account);

        // The adapter and item listener are set up once; later calls, such as from onRefresh, only
        // notify.
        if (callRecordAdapter == null) {
            callRecordAdapter = new CallRecordAdapter();
            callRecordLv.setAdapter(callRecordAdapter);
            callRecordLv.setOnItemClickListener(this);
        }else {
            callRecordAdapter.notifyDataSetChanged();
        }
    }

    private void initEvent() {
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {

                // Outside delete mode the first press enters it; changeDelFlag returns false for
                // an empty list, so the button label only changes when there are rows to select.
                if (!delFlag) {
                    if (callRecordAdapter.changeDelFlag()) {
                        titleBar.setRightButtonText(getString(R.string.delete));
                    }
                }else {
                     // In delete mode the press confirms a batch delete; delPosition is reset to
                     // -1 so the dialog's handlers take the batch path instead of deleting the
                     // last tapped row.
                     delDialog.show();

                     delPosition = -1;

                }
            }
        });

        titleBar.setTitleBarClickBackListener(new TitleBarClickBackListener() {
            @Override
            public void clickBack() {

                // Back in the title bar leaves delete mode first, restoring the select-all label,
                // and only finishes the page when not in that mode.
                if (delFlag) {
                    callRecordAdapter.changeDelFlag();
                    titleBar.setRightButtonText(getString(R.string.choise_all));
                }else {

                    finish();
                }
            }
        });
    }

    //监听点击返回键
    @Override
    public void onBackPressed() {

        // Same rule as the title bar back button, so the system back key also cancels delete mode
        // before leaving.
        if (delFlag) {

            callRecordAdapter.changeDelFlag();
            titleBar.setRightButtonText(getString(R.string.choise_all));

        }else {

            super.onBackPressed();
        }
    }

    private void initView() {

        mContext = this;
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        callRecordLv = (ListView) findViewById(R.id.lv_call_record);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        //设置右边按钮的文字最大宽度
        titleBar.setRightButtonTextMaxWidth(DensityUtils.dip2px(this, 80));
        initDelDialog();
    }

    private void initDelDialog() {
        delDialog = new Dialog(this, R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog,null,false);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_sure).setOnClickListener(this);
        delDialog.setContentView(view);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.dialog_cancel) {
            delDialog.dismiss();
            // Cancelling a batch delete also leaves delete mode; cancelling a single-row delete
            // keeps the current state.
            if (delPosition == -1) {
                delPosition = -1;
                titleBar.setRightButtonText(getString(R.string.choise_all));
                callRecordAdapter.changeDelFlag();
            }
        } else if (i == R.id.dialog_sure) {

            // A non-negative index means the dialog came from a tapped row's delete button; -1
            // means it came from the title bar in delete mode.
            if (delPosition != -1) {
                //单个
                delCallData();
            }else {
                //批量
                delManyData();
                // After a batch delete the list leaves delete mode: changeDelFlag sees the shorter
                // list and either toggles off and clears the flags, or, if the list is now empty,
                // just forces delFlag to false.
                titleBar.setRightButtonText(getString(R.string.choise_all));
                callRecordAdapter.changeDelFlag();
            }
            delDialog.dismiss();
        } else if (i == R.id.bt_call) {
            dismissDialog();
            // delPosition was set by onItemClick just before this dialog opened, so it names the
            // row whose address is dialled.
            final CallBean bean = callDatas.get(delPosition);

            // Dropping pending callbacks first means rapid repeated taps schedule only one dial,
            // 500 ms after the last tap.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // A call is refused while the camera monitor window is still showing, and also
                    // when no network is available.
                    if (ShiNeiJiCameraMonitorWindow.getIntstance().isShowing()) {
                        showToast(R.string.please_hang_up_monitor);
                    }else {

                        if (NetWorkUtils.isNetworkAvailable(CallRecordActivity.this)) {

                            //在打电话前执行垃圾回收
                            System.gc();
                            callSomeOne(bean.getAddRess(),bean.getName());
                        }else {

                            showToast(getString(R.string.net_work_wrong));
                        }

                    }

                }
            },500);

        } else if (i == R.id.bt_delete) {
            dismissDialog();
            // delPosition still holds the tapped row, so confirming deletes just that record.
            delDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a still-pending delayed dial so it cannot start a call after the page is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void delCallData() {

        // Deletes from the database first, then removes by index from the in-memory list so both
        // stay in step.
        dao.delete(callDatas.get(delPosition));
        callDatas.remove(delPosition);
        callRecordAdapter.notifyDataSetChanged();
    }

    private void delManyData() {
        if (callDatas != null && callDatas.size() > 0) {
            List<CallBean> delData = new ArrayList<CallBean>();

            // Checked records are collected and removed from callDatas only after the loop, so
            // indices do not shift while iterating.
            for (int i = 0; i < callDatas.size(); i++) {
                if (callDatas.get(i).isDelFlag()) {
                    delData.add(callDatas.get(i));
                    dao.delete(callDatas.get(i));
                }
            }

            callDatas.removeAll(delData);
            callRecordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Reloads from the database and stops the refresh spinner right away, since initData
        // returns with the list already loaded.
        initData();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             // Remembered for the call and delete buttons of the dialog opened next.
             delPosition = position;

             showConfirmDialog();
    }

    /**
     * Binds callDatas rows to item views and owns the switch into and out of delete mode.
     */
    class CallRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return callDatas != null ? callDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return callDatas != null ? callDatas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Toggles delete mode only when there are records, and sets every record's delete flag to
         * the new mode, so entering the mode checks all rows and leaving it clears them; with an
         * empty list the mode is forced off and false is returned.
         */
        private boolean changeDelFlag() {
            boolean isFlag = false;
            if (callDatas != null && callDatas.size() > 0) {
                delFlag = !delFlag;
                isFlag = delFlag;
                for (CallBean callBean : callDatas) {
                    callBean.setDelFlag(delFlag);
                }

                CallRecordAdapter.this.notifyDataSetChanged();
            }else {
                delFlag = false;
            }

            return isFlag;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            CallHolder holder;
            // Holder reuse: views are looked up once per inflated row and cached in its tag.
            if (convertView == null) {
                holder = new CallHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_call_record,parent,false);
                holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name_call_from);
                holder.typeTv = (TextView) convertView.findViewById(R.id.tv_type_call_from);
                holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time_call_from);
                holder.delBox = (CheckBox) convertView.findViewById(R.id.call_choise_to_del);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            }else {
                holder = (CallHolder) convertView.getTag();
            }
            holder.nameTv.setText(callDatas.get(position).getName());
            int type = callDatas.get(position).getType();

            // Type codes map to labels: 0 missed, 1 outgoing, 4 incoming; any other value sets no
            // label text here.
            if (type == 0){

                holder.typeTv.setText(R.string.missed_call);
            }else if (type == 1){

                holder.typeTv.setText(R.string.call_out);
            }else if (type == 4){

                holder.typeTv.setText(R.string.incoming_call);
            }

            // The localized morning, afternoon and weekday strings are passed in for DateUtils to
            // build the display time.
            String time = DateUtils.generateTimeStr(callDatas.get(position).getTime(),mContext.getResources().getString(R.string.text_morn),mContext.getResources().getString(R.string.text_noon),
                    mContext.getResources().getString(R.string.text_mon),mContext.getResources().getString(R.string.text_tue),mContext.getResources().getString(R.string.text_wed),
                    mContext.getResources().getString(R.string.text_thirs),mContext.getResources().getString(R.string.text_fri),mContext.getResources().getString(R.string.text_sat),
                    mContext.getResources().getString(R.string.text_sun));
            holder.timeTv.setText(time);

            if (delFlag) {

                holder.delBox.setVisibility(View.VISIBLE);
                if (callDatas.get(position).isDelFlag()) {
                    holder.delBox.setChecked(true);
                }else {
                    holder.delBox.setChecked(false);
                }


                // The listener is replaced on every bind so it captures this row's current
                // position; it flips the record's flag and mirrors it on the box.
                holder.delBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        boolean isFlag = callDatas.get(position).isDelFlag();

                        boolean newFlag = !isFlag;

                        callDatas.get(position).setDelFlag(newFlag);

                        ((CompoundButton)v).setChecked(newFlag);

                    }
                });
            }else {

                // Outside delete mode the checkbox is hidden, but each record's flag is left as
                // changeDelFlag last set it.
                holder.delBox.setVisibility(View.GONE);
            }
            return convertView;
        }

        class CallHolder {

            TextView nameTv;
            TextView typeTv;
            TextView timeTv;
            CheckBox delBox;
        }
    }

}
