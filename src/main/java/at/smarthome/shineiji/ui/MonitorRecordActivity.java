/*
 * Shows the recorded monitor videos stored in a local database. Each record can be opened in an
 * outside video player, and one or many records can be deleted. Records are read on a worker
 * thread and handed to the list adapter through a main-thread post. Each row's video length is
 * read on a single-thread executor and posted back to its row. Delete mode is held in the shared
 * delFlag and in each bean's own delete flag, and the title bar, back keys, long press and confirm
 * dialog switch it through the adapter's two changeDelFlag methods. delPosition tells the confirm
 * dialog whether to delete one clicked record or every flagged record (-1).
 */
package at.smarthome.shineiji.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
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

import at.smarthome.base.bean.shineiji.MonitorBean;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.MonitorBeanDao;
import at.smarthome.base.inter.TitleBarClickBackListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频记录页面
 */
public class MonitorRecordActivity extends ATActivityBase implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * The adapter uses this to inflate rows.
     */
    private Context mContext;
    private ListView callRecordLv;
    private MyTitleBar titleBar;
    /**
     * Stays null until the database query in initData returns; getCount reports 0 until then.
     */
    private List<MonitorBean> callDatas = null;
    private Dialog delDialog;
    private CallRecordAdapter callRecordAdapter;

    /**
     * Index of the record that a confirm deletes alone; -1 means a confirm deletes every flagged
     * record instead.
     */
    private int delPosition = -1;
    /**
     * True while rows show delete checkboxes; the adapter reads and toggles it.
     */
    private boolean delFlag = false;
    private MonitorBeanDao dao;
    private Handler handler = new Handler();//主线程Handler
    /**
     * One thread, so duration lookups run one after another on the shared mmr, in the order rows
     * were bound.
     */
    private ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();//获取视频时长使用的线程池
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat sdf;
    /**
     * Used only from the duration executor thread.
     */
    MediaMetadataRetriever mmr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shineiji_monitorrecord);
        initView();
        initData();//获取监控记录数据
        initEvent();
        // These are created after initData starts, but the adapter is only attached by a
        // main-thread post that cannot run before onCreate returns, so getView always finds sdf
        // and mmr set.
        sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
        mmr = new MediaMetadataRetriever();
    }

    /**
     * 从本地数据库获取数据,该方法涉及数据库耗时操作,采用线程异步
     */
    private void initData() {
        // The posted runnable below closes this dialog once the list is attached.
        showLoadingDialog(getString(R.string.loading));
        new Thread(new Runnable() {
            @Override
            public void run() {
                dao = new MonitorBeanDao(MonitorRecordActivity.this);
                callDatas = dao.queryList();
                //通过handler发送到主线程,更新记录列表
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //关闭对话框
                        dismissDialog(getString(R.string.success));
                        // The title bar, back key and dialog handlers all call into
                        // callRecordAdapter, so they depend on this having run.
                        callRecordAdapter = new CallRecordAdapter();
                        callRecordLv.setAdapter(callRecordAdapter);
                    }
                });
            }
        }).start();
    }

    /**
     * titleBar的点击事件
     */
    private void initEvent() {
        // Outside delete mode, changeDelFlag() flags every record and returns true only if the
        // list was not empty, so the button turns to delete only then. Inside delete mode, the
        // dialog is shown and delPosition is reset, so a confirm removes all flagged records
        // rather than the last clicked one; show() returns at once, so the reset happens before
        // any tap.
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                //根据删除按钮标志的flag分别进行不同的点击事件
                if (!delFlag) {
                    //变化delFlag标志
                    boolean flag = callRecordAdapter.changeDelFlag();
                    if (flag)
                        titleBar.setRightButtonText(getString(R.string.delete));
                } else {
                    delDialog.show();
                    delPosition = -1;
                }
            }
        });

        // In delete mode, changeDelFlag() flips delFlag back to false and clears every bean's
        // flag, leaving delete mode without deleting anything.
        titleBar.setTitleBarClickBackListener(new TitleBarClickBackListener() {
            @Override
            public void clickBack() {
                if (delFlag) {
                    callRecordAdapter.changeDelFlag();
                    titleBar.setRightButtonText(getString(R.string.choise_all));
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 系统的返回键点击事件
     */
    @Override
    public void onBackPressed() {
        // Same exit from delete mode as the title bar back button; only outside delete mode does
        // the key close the screen.
        if (delFlag) {
            callRecordAdapter.changeDelFlag();
            titleBar.setRightButtonText(getString(R.string.choise_all));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 界面及控件初始化
     */
    private void initView() {
        mContext = this;
        callRecordLv = (ListView) findViewById(R.id.lv_call_record_1);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        // Limits the right button text to 250 dp.
        titleBar.setRightButtonTextMaxWidth(DensityUtils.dip2px(this, 250));
        initDelDialog();
        callRecordLv.setOnItemClickListener(this);
        callRecordLv.setOnItemLongClickListener(this);

    }

    /**
     * 删除记录的确认对话框的初始化
     */
    private void initDelDialog() {
        // Both dialog buttons are routed to this activity's onClick.
        delDialog = new Dialog(this, R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog, null, false);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_sure).setOnClickListener(this);
        delDialog.setContentView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_cancel) {
            delDialog.dismiss();
            // Cancelling a multi-record delete also leaves delete mode and clears all flags;
            // cancelling a single-record delete only closes the dialog.
            if (delPosition == -1) {
                delPosition = -1;
                titleBar.setRightButtonText(getString(R.string.choise_all));
                callRecordAdapter.changeDelFlag();
            }
        } else if (id == R.id.dialog_sure) {
            // A set delPosition deletes just that record and stays in delete mode; otherwise all
            // flagged records go and delete mode ends.
            if (delPosition != -1) {
                delCallData();
            } else {
                delManyData();
                titleBar.setRightButtonText(getString(R.string.choise_all));
                callRecordAdapter.changeDelFlag();
            }
            delDialog.dismiss();
        } else if (id == R.id.bt_delete) {
            // Shows the dialog without touching delPosition, so its last value decides between
            // single and multiple deletion.
            delDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending list-setup post, so it cannot touch the list after the activity is gone.
        handler.removeCallbacksAndMessages(null);//清空主线程handler的消息队列
        // Queued duration lookups are discarded and the running one is interrupted; their rows
        // keep their old text.
        newSingleThreadExecutor.shutdownNow();//关闭线程池,同时会取消正在等待的线程任务(下次使用的时候需要重新获取线程对象)
    }

    /**
     * 删除某一项数据
     */
    private void delCallData() {
        // The record is removed from the database first, then from the list at the same index, so
        // the two stay in step.
        MonitorBean callHistoryBean = callDatas.get(delPosition);
        //提交删除到数据库
        dao.delete(callHistoryBean);
        //删除集合中指定位置的数据
        callDatas.remove(delPosition);
        //更新列表
        callRecordAdapter.notifyDataSetChanged();
    }

    /**
     * 删除多个数据
     */
    private void delManyData() {
        if (callDatas != null && callDatas.size() > 0) {//集合不为空
            // Flagged records are collected first and removed after the loop, because removing by
            // index inside it would shift later items. For example, with indices 1 and 2 flagged,
            // removing 1 moves the old 2 to index 1, and i=2 would skip it.
            List<MonitorBean> delData = new ArrayList<>();
            for (int i = 0; i < callDatas.size(); i++) {
                if (callDatas.get(i).isDelFlag()) {
                    delData.add(callDatas.get(i));//向删除集合中添加记录对象
                    dao.delete(callDatas.get(i));//同时从数据库中删除记录
                }
            }
            //删除listview中对应的条目
            callDatas.removeAll(delData);
            //更新列表
            callRecordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * listview的item点击监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Kept so that a following confirm with delPosition not -1 deletes this record.
        delPosition = position;

        String filePath = callDatas.get(position).getFilePath();
        File file = new File(filePath);
        // A record whose file is gone is dropped from the database and the list instead of being
        // played.
        if (!file.exists()) {
            showToast(R.string.file_not_found);
            dao.delete(callDatas.get(position));
            callDatas.remove(position);
            callRecordAdapter.notifyDataSetChanged();
        } else {
            // A content uri of the app's file provider, which the player is allowed to read
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(uri, "video/mp4");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The typed intent with the default category is tried first. If no activity accepts
            // it, a plain view intent carrying only the uri is tried; if nothing handles that
            // either, the click does nothing.
            if (isCallable(intent)) {
                startActivity(intent);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                } catch (ActivityNotFoundException e) {
                    // 没有可以播放该视频的应用
                }
            }
        }
    }

    /**
     * 判断Intent中是否有可以接受的页面
     */
    private boolean isCallable(Intent intent) {
        // a 0 size array, but not null
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which
        // startActivity requires for an implicit intent.
        return list.size() > 0;
    }

    /**
     * listview的长按监听
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        titleBar.setRightButtonText(getString(R.string.delete));
        // Turns delete mode on and flags only the pressed row; other rows keep whatever flags they
        // had.
        callRecordAdapter.changeDelFlag(position);
        return true;
    }

    /**
     * 记录显示的适配器
     */
    class CallRecordAdapter extends BaseAdapter {

        /**
         * 更改delFlag标记,并且更新list界面
         */
        private boolean changeDelFlag() {
            // Toggles delete mode and sets every bean's flag to the new mode. Entering returns
            // true with all rows checked; leaving returns false with all rows cleared. A null or
            // empty list forces delFlag false and returns false without a redraw.
            boolean flag = false;
            if (callDatas != null && callDatas.size() > 0) {
                delFlag = !delFlag;
                for (MonitorBean callBean : callDatas) {
                    callBean.setDelFlag(delFlag);
                }
                notifyDataSetChanged();
                flag = delFlag;
            } else {
                delFlag = false;
            }
            return flag;
        }

        /**
         * 将长按的条目设置可删除
         */
        private boolean changeDelFlag(int position) {
            // Forces delete mode on whatever its state, and flags only the bean at position.
            boolean flag = false;
            if (callDatas != null && callDatas.size() > 0) {
                delFlag = true;
                MonitorBean callBean = callDatas.get(position);
                callBean.setDelFlag(delFlag);
                notifyDataSetChanged();
                flag = delFlag;
            } else {
                delFlag = false;
            }
            return flag;
        }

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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CallHolder callHolder;
            // New rows cache their child views in a CallHolder tag; recycled rows reuse it and
            // skip the lookups.
            if (convertView == null) {
                callHolder = new CallHolder();
                convertView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_monitor_record, parent, false);
                callHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_name_call_from);
                callHolder.typeTv = (TextView) convertView.findViewById(R.id.tv_type_call_from);
                callHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_time_call_from);
                callHolder.delBox = (CheckBox) convertView.findViewById(R.id.call_choise_to_del);
                convertView.setTag(callHolder);
                AutoUtils.autoSize(convertView);
            } else {
                callHolder = (CallHolder) convertView.getTag();
            }

            final MonitorBean bean = callDatas.get(position);

            // The default label is wall machine; a sip ending in 'd' becomes door machine, and
            // further bieshu_door_machine when the text before the last 'n' matches in both
            // targetAccout and the sip.
            int name = R.string.wall_machine;
            String targetAccout = SocketServer.getTargetAccount();
            // A sip ending in 'd' is labelled a door machine. An empty sip is not.
            if (bean.getSip().endsWith("d")) {
                name = R.string.door_machine;
                if (!TextUtils.isEmpty(targetAccout) && !TextUtils.isEmpty(bean.getSip())) {
                    int gn_index = targetAccout.lastIndexOf('n');
                    int dn_index = bean.getSip().lastIndexOf('n');
                    // Requiring each 'n' past index 0 means an empty prefix never matches. For
                    // example, targetAccout "12n3" and sip "12n5d" both give prefix "12", so the
                    // bieshu label is chosen.
                    if (gn_index > 0 && dn_index > 0) {
                        if (targetAccout.substring(0, gn_index).equals(bean.getSip().substring(0, dn_index))) {
                            name = R.string.bieshu_door_machine;
                        }
                    }
                }
            }
            String diffrent = bean.getDiffrent();
            String unit = bean.getUnit();
            // The label is followed by unit and diffrent, filled into the unit2 format string in
            // that order.
            String nameStr = getString(name) + String.format(getString(R.string.unit2), unit, diffrent);
            callHolder.nameTv.setText(nameStr);
            // typeTv gets the record time; timeTv is filled later with the duration from
            // GetVideoLengthRunnable.
            callHolder.typeTv.setText(sdf.format(new Date(bean.getTime())));

            //获取视频时长,在单独的线程中进行
            newSingleThreadExecutor.execute(new GetVideoLengthRunnable(bean, callHolder));


            //删除改变显示
            if (delFlag) {
                callHolder.delBox.setVisibility(View.VISIBLE);
                // Every bind resets the checkbox from the bean's flag, so a recycled row never
                // shows another record's check.
                if (callDatas.get(position).isDelFlag()) {
                    callHolder.delBox.setChecked(true);
                } else {
                    callHolder.delBox.setChecked(false);
                }
                //CheckBox专用点击监听
                callHolder.delBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new state is taken from the bean captured at bind time, which is the
                        // same object as the list entry at position, then written to both the bean
                        // and the checkbox.
                        boolean flag = !bean.isDelFlag();
                        callDatas.get(position).setDelFlag(flag);
                        ((CompoundButton) v).setChecked(flag);
                    }
                });
            } else {
                // Outside delete mode the checkbox takes no space.
                callHolder.delBox.setVisibility(View.GONE);
            }

            return convertView;
        }

        class CallHolder {
            TextView nameTv;
            TextView typeTv;
            TextView timeTv;
            CheckBox delBox;
        }

        /**
         * Runs on the single-thread executor and posts its result to the holder captured when the
         * row was bound.
         */
        class GetVideoLengthRunnable implements Runnable {
            CallHolder holder;
            MonitorBean bean;

            public GetVideoLengthRunnable(MonitorBean bean, CallHolder holder) {
                this.holder = holder;
                this.bean = bean;
            }

            @Override
            public void run() {
                // Stays "--" when the file is missing or the duration cannot be read.
                String timeStr = "--";
                if (new File(bean.getFilePath()).exists()) {// 判断文件是否存在
                    //获取视频时长
                    try {
                        mmr.setDataSource(bean.getFilePath());
                        // extractMetadata returns milliseconds as text. Parsing throws if the key is
                        // absent, which leaves the duration as "--". For example, 125400 ms becomes 125 s,
                        // shown as 02:05; minutes are not wrapped at hours.
                        int time = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        time = time / 1000;
                        int min = time / 60;
                        int sec = time % 60;
                        timeStr = String.format("%02d:%02d", min, sec);
                    } catch (RuntimeException e) {
                        timeStr = "--";
                    }
                }
                //切换到主线程
                runOnUiThread(new SetTextRunnable(holder, timeStr));
            }
        }

        /**
         * Runs on the main thread, where TextView updates must happen.
         */
        class SetTextRunnable implements Runnable {
            CallHolder holder;
            String duration;//视频时长

            public SetTextRunnable(CallHolder holder, String duration) {
                this.holder = holder;
                this.duration = duration;
            }

            @Override
            public void run() {
                // The duration text follows the video_duration label, for example the label
                // followed by "02:05".
                holder.timeTv.setText(getString(R.string.video_duration) + duration);
            }
        }
    }
}
