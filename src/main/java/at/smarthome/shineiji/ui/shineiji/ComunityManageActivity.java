/*
 * Shows two lists of village-type contacts: approved communities read from the application store,
 * and pending requests fetched from the server. On creation it sends a get_unhandle_friend request
 * and shows a loading dialog. Server replies arrive in onDataCallback, which rebuilds the pending
 * list or, after add_friend and del_friend results, updates the application store and re-reads the
 * approved list. Agreeing to a request opens a name dialog, checks the name against approved names
 * and sends add_friend, keeping the entry in addCommunity until the success reply. Deleting or
 * rejecting goes through a confirm dialog that sends del_friend and records delCommunity.
 */
package at.smarthome.shineiji.ui.shineiji;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class ComunityManageActivity extends ATActivityBase implements View.OnClickListener {
    private TextView tvAgree;
    private TextView tvDisagree;
    private ListView allowedLv;
    private View lineAgree;
    private View lineDisagree;

    private Context mContext;
    /**
     * Pending village-type requests; null until the first successful get_unhandle_friend reply,
     * then cleared and refilled in place so the adapter keeps reading the same list.
     */
    private List<FriendInfo> notAllowDatas;
    /**
     * Approved communities; replaced by a fresh baseGetCommunitys result after each add or delete
     * reply instead of being edited here.
     */
    private List<FriendInfo> allowedDatas;
    private ListView notAllowLv;
    private Dialog nameIndoorDialog;
    private AllowedAdapter allowAdapter;
    private NotAllowAdapter notAllowAdapter;
    private Dialog delConfirmDialog;

    /**
     * Set by addFriend right after the request is sent and read by the success reply to bind it
     * into the store and drop it from the pending list; it is not reset afterwards.
     */
    private FriendInfo addCommunity = null;

    /**
     * Single object reused for each deletion target, holding only friend and type village;
     * removing it from the pending list depends on List.remove matching by FriendInfo.equals.
     */
    private FriendInfo delCommunity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comunity_manage);

        // initView must run before initNameDialog, because it assigns mContext, and before
        // initData, which sets the adapter on allowedLv and toggles the header views.
        initView();
        initData();
        initNameDialog();
        initDelConfirmDialog();
        initEvent();
    }

    private void initDelConfirmDialog() {
        // Built once and reused; removeFriend replaces the button listeners each time it opens the
        // dialog.
        delConfirmDialog = new Dialog(this, R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog, null, false);
        delConfirmDialog.setContentView(view);
    }


    private void initNameDialog() {
        nameIndoorDialog = new Dialog(mContext, R.style.wifiDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.input_shineiji_name_dialog_layout, null, false);
        // Only cancel is wired here; the sure button gets a new listener each time a pending row's
        // agree button opens the dialog.
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        nameIndoorDialog.setContentView(view);
    }

    private void initEvent() {

    }

    private void initData() {
        // The request is asynchronous and its reply comes through onDataCallback; notAllowAdapter
        // exists only after that reply, so updateNotAllow cannot be called before it.
        loadNotAllowData();
        allowedDatas = BaseApplication.getInstance().baseGetCommunitys();
        allowAdapter = new AllowedAdapter();
        allowedLv.setAdapter(allowAdapter);
        updateAllow();
        // Dismissed when the get_unhandle_friend reply is handled.
        showLoadingDialog(getString(R.string.loading));
    }

    private void loadNotAllowData() {
        try {
            JSONObject jsonUnBinded = new JSONObject();
            jsonUnBinded.put("cmd", "get_unhandle_friend");
            jsonUnBinded.put("offset", "0");
            // 2147483647 is Integer.MAX_VALUE, so offset 0 with this total asks for as many
            // entries as possible in one page; both values are sent as strings.
            jsonUnBinded.put("total", "2147483647");
            DataSendToServer.sendToServer(jsonUnBinded);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mContext = this;
        tvAgree = (TextView) findViewById(R.id.tv_agree);
        tvDisagree = (TextView) findViewById(R.id.tv_disagree);
        allowedLv = (ListView) findViewById(R.id.lv_allowed_comunity_manage);
        lineAgree = findViewById(R.id.line_agree);
        lineDisagree = findViewById(R.id.line_disagree);
        notAllowLv = (ListView) findViewById(R.id.lv_not_allow_comunity_manage);
    }

    private void updateNotAllow() {
        // Header text and divider are hidden when the list is null or empty; notifyDataSetChanged
        // needs notAllowAdapter, which is set only in generateNotAllowDatas.
        if (notAllowDatas == null || notAllowDatas.isEmpty()) {
            tvDisagree.setVisibility(View.GONE);
            lineDisagree.setVisibility(View.GONE);
        } else {
            tvDisagree.setVisibility(View.VISIBLE);
            lineDisagree.setVisibility(View.VISIBLE);
        }
        notAllowAdapter.notifyDataSetChanged();
    }

    private void updateAllow() {
        if (allowedDatas == null || allowedDatas.isEmpty()) {
            tvAgree.setVisibility(View.GONE);
            lineAgree.setVisibility(View.GONE);
        } else {
            tvAgree.setVisibility(View.VISIBLE);
            lineAgree.setVisibility(View.VISIBLE);
        }
        allowAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            Logger.json(jsonObject.toString());
            // Only cmd and result are read from BackBase. Branch order matters: a successful
            // add_friend or del_friend reply is matched first, so the later branches get the same
            // cmd only with a non-success result.
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("get_unhandle_friend".equalsIgnoreCase(base.getCmd())) {//获取不同意请求data
                generateNotAllowDatas(jsonObject);
                dismissDialog("");
            } else if ("success".equals(base.getResult()) && "add_friend".equals(base.getCmd())) {//发请求回调
                if (addCommunity != null) {
                    BaseApplication.getInstance().baseBindCommunity(addCommunity);
                }
                Log.e("zheng", "bindCommunity allowedDatas: " +allowedDatas.toString());
                allowedDatas = BaseApplication.getInstance().baseGetCommunitys();
                Log.e("zheng", "getCommunitys allowedDatas: " +allowedDatas.toString());
                updateAllow();
                if (addCommunity != null) {
                    notAllowDatas.remove(addCommunity);
                    updateNotAllow();
                }
                dismissDialog("");
            } else if ("add_friend".equals(base.getCmd())) {//别人对某户的申请同意
                String toUserName = jsonObject.getString("from_username");
                String type = jsonObject.getString("type");
                if (!TextUtils.isEmpty(toUserName) && "village".equals(type)) {
                    loadNotAllowData();
                }
            } else if ("success".equals(base.getResult()) && "del_friend".equals(base.getCmd())) {//删除回调
                if (delCommunity != null) {
                    BaseApplication.getInstance().baseDeleteCommunity(delCommunity);
                }
                allowedDatas = BaseApplication.getInstance().baseGetCommunitys();
                updateAllow();

                if (notAllowDatas != null && notAllowDatas.contains(delCommunity)) {
                    notAllowDatas.remove(delCommunity);
                    updateNotAllow();
                }
            } else if ("del_friend".equals(base.getCmd())) {//删除同步回调
                String type = jsonObject.getString("type");
                String fromUserName = jsonObject.getString("from_username");
                if (type.equals("village")) {
                    FriendInfo com = new FriendInfo();
                    com.setFriend(fromUserName);
                    BaseApplication.getInstance().baseDeleteCommunity(com);

                    if (notAllowDatas != null && notAllowDatas.contains(com)) {
                        notAllowDatas.remove(com);
                        updateNotAllow();
                    }
                }
                allowedDatas = BaseApplication.getInstance().baseGetCommunitys();
                updateAllow();
            }
        } catch (Exception e) {
            Logger.e(e, "异常--> ");
            e.printStackTrace();
        }
    }

    /**
     * Refills the pending list only when result equals success, ignoring case; otherwise the list
     * and views are untouched. Only usr entries whose type is village are kept, so an array with
     * types village, family, village yields two entries.
     */
    private void generateNotAllowDatas(JSONObject jsonObject) throws Exception {
        if ("success".equalsIgnoreCase(jsonObject.getString("result"))) {
            // Reuses the existing list so the adapter keeps pointing at it.
            if (notAllowDatas == null) {
                notAllowDatas = new ArrayList<>();
            } else {
                notAllowDatas.clear();
            }
            // A missing usr key makes get throw; a usr value that is not an array leaves the list
            // empty.
            if (jsonObject.get("usr") instanceof JSONArray) {
                JSONArray notAllowedJsons = (JSONArray) jsonObject.get("usr");
                for (int i = 0; i < notAllowedJsons.length(); i++) {
                    if ("village".equalsIgnoreCase(((JSONObject) notAllowedJsons.get(i)).getString("type"))) {
                        FriendInfo notAllowedBean = gson.fromJson(((JSONObject) notAllowedJsons.get(i)).toString(), FriendInfo.class);
                        notAllowDatas.add(notAllowedBean);
                    }
                }
            }
            // The adapter is created lazily on the first successful reply and set on the list view
            // once.
            if (notAllowAdapter == null) {
                notAllowAdapter = new NotAllowAdapter();
                notAllowLv.setAdapter(notAllowAdapter);
            } else {
                notAllowAdapter.notifyDataSetChanged();
            }
            updateNotAllow();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only cancel is handled; the tv_dialog_sure branch does nothing because that button gets
        // a per-row listener.
        if (id == R.id.tv_dialog_cancel) {
            if (nameIndoorDialog != null && nameIndoorDialog.isShowing()) {
                nameIndoorDialog.dismiss();
            }
        } else if (id == R.id.tv_dialog_sure) {
        }
    }

    /**
     * Sends add_friend with the device id as to_username and the typed name as friend_name, then
     * records the pending entry. If building the JSON throws, addCommunity keeps its previous
     * value.
     */
    private void addFriend(String friendName, String deviceName) {
        if (nameIndoorDialog != null && nameIndoorDialog.isShowing()) {
            nameIndoorDialog.dismiss();
        }
        try {
            JSONObject addFriendJson = new JSONObject();
            addFriendJson.put("cmd", "add_friend");
            addFriendJson.put("to_username", deviceName);
            addFriendJson.put("friend_name", friendName);
            addFriendJson.put("type", "village");
            addFriendJson.put("msg", "");
            DataSendToServer.sendToServer(addFriendJson);
            // Built after sending; the matching reply reaches onDataCallback later.
            addCommunity = new FriendInfo();
            addCommunity.setFriend(deviceName);
            addCommunity.setFriend_name(friendName);
            addCommunity.setType("village");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the confirm dialog with the given warning and replaces both button listeners on every
     * call, so confirming always acts on the most recent friend.
     */
    private void removeFriend(String friend, String warn) {
        delConfirmDialog.show();
        TextView tv = (TextView) delConfirmDialog.findViewById(R.id.dialog_delete_room_content);
        tv.setText(warn);
        delConfirmDialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delConfirmDialog.dismiss();
            }
        });
        delConfirmDialog.findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delConfirmDialog.dismiss();
                try {
                    JSONObject jsonBinded = new JSONObject();
                    jsonBinded.put("cmd", "del_friend");
                    jsonBinded.put("to_username", friend);
                    DataSendToServer.sendToServer(jsonBinded);

                    // Only the first deletion creates the object; setFriend_name(null) clears any
                    // name left from an earlier use.
                    if(delCommunity == null){
                        delCommunity = new FriendInfo();
                    }
                    delCommunity.setFriend(friend);
                    delCommunity.setFriend_name(null);
                    delCommunity.setType("village");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the activity's allowedDatas field on every call, so replacing that field takes effect
     * at the next notifyDataSetChanged.
     */
    class AllowedAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allowedDatas != null ? allowedDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return allowedDatas != null ? allowedDatas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AllowedViewHolder holder;
            // Views are looked up only for newly inflated rows and cached in the tag;
            // AutoUtils.autoSize also runs only then.
            if (convertView == null) {
                holder = new AllowedViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_allowed_comunity_manage, parent, false);
                holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name_comunity_manage);
                holder.deviceNameTv = (TextView) convertView.findViewById(R.id.tv_device_name_comunity_manage);
                holder.delTv = (Button) convertView.findViewById(R.id.tv_del_comunity_manage);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (AllowedViewHolder) convertView.getTag();
            }

            initData(position, holder);
            // Listeners are rebound on every bind because a recycled row can show a different
            // position.
            initEvent(position, holder);

            return convertView;
        }

        private void initEvent(final int position, AllowedViewHolder holder) {
            holder.delTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The friend is read from the list at click time using the position captured
                    // when the row was bound.
                    removeFriend(allowedDatas.get(position).getFriend(), getString(R.string.del_confirm));
                }
            });
        }

        private void initData(int position, AllowedViewHolder holder) {
            Log.e("zheng", "initData position: " + position);
            Log.e("zheng", "initData allowedDatas: " + allowedDatas.toString());
            // The first text is friend_name, the name chosen when agreeing; the second is the
            // friend id.
            holder.nameTv.setText(allowedDatas.get(position).getFriend_name());
            holder.deviceNameTv.setText(allowedDatas.get(position).getFriend());
        }

        class AllowedViewHolder {
            TextView nameTv;
            TextView deviceNameTv;
            Button delTv;
        }
    }

    class NotAllowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return notAllowDatas != null ? notAllowDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return notAllowDatas != null ? notAllowDatas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            NotAllowViewHolder holder;
            if (convertView == null) {
                holder = new NotAllowViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_not_allow_comunity_manage, parent, false);
                holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name_comunity_manage);
                holder.deviceNameTv = (TextView) convertView.findViewById(R.id.tv_device_name_comunity_manage);
                holder.btAgree = (Button) convertView.findViewById(R.id.tv_use_type_my_indoor);
                holder.notAllowTv = (TextView) convertView.findViewById(R.id.tv_not_allow_comunity_manage);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (NotAllowViewHolder) convertView.getTag();
            }

            initData(position, holder);
            initEvent(position, holder);

            return convertView;
        }

        private void initEvent(final int position, NotAllowViewHolder holder) {
            holder.notAllowTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rejecting a request sends the same del_friend command as deleting an
                    // approved community.
                    removeFriend(notAllowDatas.get(position).getFriend(), getString(R.string.del_not_agree));
                }
            });
            holder.btAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only when the dialog is not already open, and replaces the sure
                    // listener so it targets this row's position.
                    if (nameIndoorDialog != null && !nameIndoorDialog.isShowing()) {
                        nameIndoorDialog.show();
                        nameIndoorDialog.findViewById(R.id.tv_dialog_sure).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EditText nameEdt = (EditText) nameIndoorDialog.findViewById(R.id.et_inputname);
                                // An empty or whitespace-only name is refused with a toast and the
                                // dialog stays open.
                                if (TextUtils.isEmpty(nameEdt.getText().toString().trim())) {
                                    showToast(mContext.getResources().getString(R.string.text_input_name));
                                } else if (position >= 0 && position < notAllowDatas.size()) {

                                    // The trimmed name is compared exactly, case-sensitive, with
                                    // each approved friend_name; a match shows a toast and keeps
                                    // the dialog open.
                                    if(allowedDatas != null && allowedDatas.size() > 0) {
                                        for(int i = 0;i < allowedDatas.size();i++){
                                            if(nameEdt.getText().toString().trim().equals(allowedDatas.get(i).getFriend_name())){
                                                // replaceAll removes the full-width colon from the
                                                // name label before it is joined to the repeat
                                                // message.
                                                showToast(getResources().getString(R.string.repeat) + getResources().getString(R.string.name_).replaceAll("：", ""));
                                                return;
                                            }
                                        }
                                    }

                                    // addFriend also dismisses the name dialog.
                                    addFriend(nameEdt.getText().toString().trim(), notAllowDatas.get(position).getFriend());
                                }
                            }
                        });
                    }
                }
            });
        }

        private void initData(int position, NotAllowViewHolder holder) {
            // The label is text_comunity plus the 1-based position, so position 0 shows the label
            // followed by 1; it is not a name from the server.
            holder.nameTv.setText(mContext.getResources().getString(R.string.text_comunity) + (position + 1));
            holder.deviceNameTv.setText(notAllowDatas.get(position).getFriend());
        }

        class NotAllowViewHolder {
            TextView nameTv;
            TextView deviceNameTv;
            Button btAgree;
            TextView notAllowTv;
        }
    }
}
