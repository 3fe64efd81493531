/*
 * Lists locally stored messages of one category, picked by the "type" string extra, with a title
 * bar that switches between a browsing mode and a delete mode. onCreate binds views first, then
 * opens the DAO, loads the list and attaches the adapter, then wires the title bar, so updateUI
 * can rely on titleBar and adapter already existing. In delete mode each row shows a checkbox that
 * toggles the delFlag on its MessageBean. The confirm dialog removes the flagged beans from the
 * database and the in-memory list. A server callback carrying a JSON array reloads the list from
 * the DAO.
 */
package at.smarthome.shineiji.ui.shineiji;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.shineiji.MessageBean;
import at.smarthome.base.db.MessageBeanDao;
import at.smarthome.base.inter.TitleBarClickBackListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DateUtils;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class FixListActivity extends ATActivityBase implements View.OnClickListener {

    private Context mContext;
    private MyTitleBar titleBar;
    private ListView fixNoticeLv;
    private FixAdapter adapter;
    /**
     * The two values of nowState: EDIT is browsing, with the right button offering to edit, and
     * DELETE shows checkboxes, with the right button offering to delete.
     */
    private final int EDIT = 1;
    private final int DELETE = 2;
    private int nowState = EDIT;

    /**
     * Shared by the activity and FixAdapter; stays null until updateUI runs, which is why the
     * adapter checks for null.
     */
    private List<MessageBean> fixMessages = null;

    private MessageBeanDao msgDao;
    private String type;
    /**
     * Parses each MessageBean createtime in getView; a stored time in any other pattern makes
     * parse throw.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Dialog delDialog;
    private List<FriendInfo> listComm;

    /**
     * Reads the community list once, at construction, so names added later are not seen by
     * getCommunityName while this screen lives.
     */
    public FixListActivity(){
        this.listComm = BaseApplication.getInstance().baseGetCommunitys();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fix_notice);
        initViews();
        initDatas();
        initEvents();
    }

    private void initDatas() {
        msgDao = new MessageBeanDao(this);
        type = getIntent().getStringExtra("type");
        adapter = new FixAdapter();
        fixNoticeLv.setAdapter(adapter);
        updateUI(type);
    }

    /**
     * Builds a fresh dialog on every call, and routes both buttons to this activity's onClick.
     */
    private void initDelDialog() {
        delDialog = new Dialog(this, R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog, null, false);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(FixListActivity.this);
        view.findViewById(R.id.dialog_sure).setOnClickListener(FixListActivity.this);
        delDialog.setContentView(view);
    }

    private void showDelDialog() {
        initDelDialog();
        delDialog.show();
    }


    private void updateUI(String type) {
        fixMessages = msgDao.queryMessagesByType(type);
        if (type.equals("repair")) {
            titleBar.setTitle(getString(R.string.text_fix_notice));
        } else if (type.equals("announcement")) {
            titleBar.setTitle(getString(R.string.text_comunity_notice));
        } else if (type.equals("news")) {
            titleBar.setTitle(getString(R.string.text_promotion_news));
        } else if (type.equals("complaint")) {
            titleBar.setTitle(getString(R.string.compliance_record));
        } else if (type.equals("notice")) {
            titleBar.setTitle(getString(R.string.text_house_hold_notice));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            if (jsonObject.has("data") && jsonObject.get("data") instanceof JSONArray) {
                updateUI(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEvents() {
        titleBar.setClickListener(new TitleClickInter() {

            @Override
            public void rightClick() {
                // The right button is two-step: the first press enters delete mode and the second
                // asks for confirmation.
                if (nowState == EDIT) {
                    setDelState();
                } else if (nowState == DELETE) {
                    showDelDialog();
                }
            }
        });

        titleBar.setTitleBarClickBackListener(new TitleBarClickBackListener() {
            @Override
            public void clickBack() {
                // While deleting, the back arrow only leaves delete mode; the screen closes only
                // from browsing mode.
                if (nowState == DELETE) {
                    setEditState();
                } else {
                    finish();
                }
            }
        });
    }


    /**
     * Stays in browsing mode when the list is null or empty, so the confirm dialog is never
     * reachable with nothing to select.
     */
    private void setDelState() {
        if (fixMessages != null && fixMessages.size() > 0) {
            nowState = DELETE;
            titleBar.setRightButtonText(getString(R.string.delete));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does not clear delFlag on any bean, so rows picked before a cancel still show as checked
     * when delete mode is entered again.
     */
    private void setEditState() {
        nowState = EDIT;
        titleBar.setRightButtonText(getString(R.string.edit1));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if (nowState == DELETE) {
            setEditState();
        } else {
            super.onBackPressed();
        }
    }

    private void deleteInfo() {
        List<MessageBean> tempDel = new ArrayList<>();
        for (MessageBean mb : fixMessages) {
            if (mb.isDelFlag()) {
                tempDel.add(mb);
            }
        }
        msgDao.delMsgs(tempDel);
        fixMessages.removeAll(tempDel);
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        mContext = this;
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        fixNoticeLv = (ListView) findViewById(R.id.lv_fix_notice);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel leaves delete mode without deleting; sure deletes first and only then leaves
        // delete mode, and both refresh the list.
        if (id == R.id.dialog_cancel) {
            setEditState();
            delDialog.dismiss();
        } else if (id == R.id.dialog_sure) {
            deleteInfo();
            setEditState();
            delDialog.dismiss();
        }
    }

    /**
     * Maps a message's sender string to a community display name by exact match against each
     * FriendInfo.getFriend(); a null or empty sender, or no match, yields an empty string, so the
     * row shows only the label.
     */
    private String getCommunityName(String mac) {
        if (!TextUtils.isEmpty(mac)) {
            for (FriendInfo c : listComm) {
                if (mac.equals(c.getFriend())) {
                    return c.getFriend_name();
                }
            }
        }
        return "";
    }


    class FixAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fixMessages != null ? fixMessages.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return fixMessages != null ? fixMessages.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the row id, so ids shift after a deletion.
            return fixMessages != null ? position : 0;
        }

        class Holder {
            private TextView timeTv;
            private TextView dateTv;
            private TextView titleTv;
            private TextView contentTv;
            private RelativeLayout takeLookRl;
            private CheckBox checkBox;
            private TextView tvCommunity;
        }

        /**
         * One holder field shared by every row; each getView call overwrites it with the holder of
         * the row being bound.
         */
        private Holder holder = null;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Row views are recycled: only a new view is inflated and searched for its children,
            // and a reused view brings its holder back through its tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_fix_notice_txt, parent, false);
                holder.timeTv = (TextView) convertView
                        .findViewById(R.id.tv_time_fix_notice);
                holder.dateTv = (TextView) convertView
                        .findViewById(R.id.tv_date_fix_notice);
                holder.titleTv = (TextView) convertView
                        .findViewById(R.id.tv_title_fix_notice);
                holder.contentTv = (TextView) convertView
                        .findViewById(R.id.tv_content_fix_notice);
                holder.takeLookRl = (RelativeLayout) convertView
                        .findViewById(R.id.rl_take_look_fix_notice);
                holder.tvCommunity = (TextView) convertView.findViewById(R.id.tv_community);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.call_choise_to_del);

                AutoUtils.autoSize(convertView);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Fallback: if createtime is null or does not fit the pattern, the exception is caught
            // and the row shows the current time.
            long timeMillons = System.currentTimeMillis();

            try {
                Date date = sdf.parse(fixMessages.get(position).getCreatetime());
                timeMillons = date.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String formatterTimeStr = DateUtils.generateTimeStr(timeMillons,
                    mContext.getResources().getString(R.string.text_morn),
                    mContext.getResources().getString(R.string.text_noon),
                    mContext.getResources().getString(R.string.text_mon),
                    mContext.getResources().getString(R.string.text_tue),
                    mContext.getResources().getString(R.string.text_wed),
                    mContext.getResources().getString(R.string.text_thirs),
                    mContext.getResources().getString(R.string.text_fri),
                    mContext.getResources().getString(R.string.text_sat),
                    mContext.getResources().getString(R.string.text_sun));

            holder.timeTv.setText(formatterTimeStr);

            // The time and date views both receive the same formatted string.
            holder.dateTv.setText(formatterTimeStr);
            holder.titleTv.setText(fixMessages.get(position).getTitle());
            holder.contentTv.setText(fixMessages.get(position).getContent());
            holder.tvCommunity.setText(getString(R.string.community) + "："+getCommunityName(fixMessages.get(position).getFrom_username()));

            // The listener is attached again on each bind, since a recycled row may have shown
            // another position before.
            holder.takeLookRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,
                            ComunityDetailActivity.class);
                    intent.putExtra("comunity_detail_data",
                            (Parcelable) fixMessages.get(position));
                    startActivity(intent);
                }
            });

            if (nowState == DELETE) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // The checked state is always set from delFlag, because a recycled checkbox may
                // still show the state of a different message.
                if (fixMessages.get(position).isDelFlag()) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }

                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean b;
                        // Flips the bean's delFlag and then refreshes the list, so the redraw
                        // restores every visible checkbox from its bean's flag.
                        if (fixMessages.get(position).isDelFlag()) {
                            b = false;
                        } else {
                            b = true;
                        }
                        holder.checkBox.setChecked(b);
                        fixMessages.get(position).setDelFlag(b);
                        notifyDataSetChanged();
                    }
                });

            } else {
                // In browsing mode the checkbox is GONE rather than hidden, so it takes up no room
                // in the row layout.
                holder.checkBox.setVisibility(View.GONE);
            }

            return convertView;
        }

    }
}
