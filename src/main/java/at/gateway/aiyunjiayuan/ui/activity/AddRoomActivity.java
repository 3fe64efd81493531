/*
 * Lets the user pick one of fourteen room types from a dialog list, edit a room name, and save a
 * new room through the Zigbee coordinator. onCreate builds the type list first, because the dialog
 * adapter and init both read it, then builds the dialog and views and defaults to the first type.
 * If the application-wide room list is null or empty, init queries the server. Replies come to
 * onDataCallback, where a "query" reply replaces the shared list with its named rooms and an "add"
 * reply appends the pending room, signals the change and closes the screen. Saving rejects empty
 * or duplicate names before it sends the add command and records the room in mAddRoom.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.shineiji.bean.RoomType;
import at.smarthome.shineiji.bean.RoomsList;
import at.smarthome.shineiji.utils.JsonCommand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能：添加房间界面
 */
public class AddRoomActivity extends ATActivityBase{

    private Activity mContext;

    private MyTitleBar myTitleBar;

    // 房间类型
    private TextView tvRoomType;
    // 房间名称
    private EditText etRoomName;

    /**
     * Built once in initDialog and shown each time the room-type row is tapped.
     */
    private Dialog dialog;

    // 房间类型列表
    private List<RoomType> list;


    // 当前房间类型
    private RoomType mRoomType;

    // 添加房间信息
    private Rooms mAddRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_room);
        mContext = this;

        // initRoomType must come first: initDialog hands list to the adapter, and init reads
        // list.get(0).
        initRoomType();
        initDialog();
        findView();
        init();
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // Gson leaves fields missing from the reply null, so a reply without "result" throws a
            // NullPointerException here, and the outer catch ends the handling.
            BackBase backBase = gson.fromJson(jsonObject.toString(), BackBase.class);
            if (!backBase.getResult().equals("success"))
                return;
            if (!"room_manager".equals(backBase.getMsg_type()))
                return;
            if("query".equals(backBase.getCommand())) {
                // The loading dialog is closed before parsing, so a parse failure below still
                // clears it.
                dismissDialog(getString(R.string.get_data_success));
                try {
                    RoomsList roomsList = gson.fromJson(jsonObject.toString(), RoomsList.class);
                    // 过滤掉名字为空的房间
                    for (int i = 0; i < roomsList.getRooms().size(); i++) {
                        // After a removal, i-- makes the loop check the same index again, because
                        // the next room shifts into it. For example, names ["", "", "A"]: i=0
                        // removes, i goes to -1 and back to 0, the second empty name is removed,
                        // and only "A" remains.
                        if (TextUtils.isEmpty(roomsList.getRooms().get(i).getRoom_name())) {
                            roomsList.getRooms().remove(i);
                            i--;
                        }
                    }
                    // This replaces the shared list, and a parse failure keeps the previous one.
                    ATApplication.setRoomList(roomsList.getRooms());
                } catch (Exception e) {
                    // 解析失败时忽略
                }
            }else if("add".equals(backBase.getCommand())){
                // mAddRoom was assigned in rightClick after the add command was sent, and the
                // reply appends it so later duplicate checks see the new name.
                ATApplication.getRoomList().add(mAddRoom);
                dismissDialog(getString(R.string.addsuccess));
                ATApplication.changeRoom();
                showToast("添加房间成功");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRoomType() {
        // 房间类型列表添加
        list = new ArrayList<>();
        // The first argument is the type key sent to the server; the second is the display name
        // shown in the dialog and copied into the name field. The order of the add calls below
        // sets the dialog order, and the first entry is the default.
        RoomType keting = new RoomType("keting", getString(R.string.keting));
        RoomType canting = new RoomType("canting", getString(R.string.canting));
        RoomType woshi = new RoomType("woshi", getString(R.string.woshi));
        RoomType shufang = new RoomType("shufang", getString(R.string.shufang));
        RoomType chufang = new RoomType("chufang", getString(R.string.chufang));
        RoomType xishoujian = new RoomType("xishoujian", getString(R.string.xishoujian));
        RoomType yangtai = new RoomType("yangtai", getString(R.string.yangtai));
        RoomType huayuan = new RoomType("huayuan", getString(R.string.huayuan));
        RoomType sangnafang = new RoomType("sangnafang", getString(R.string.sangnafang));
        RoomType jianshenfang = new RoomType("jianshenfang", getString(R.string.jianshenfang));
        RoomType youyongchi = new RoomType("youyongchi", getString(R.string.youyongchi));
        RoomType cheku = new RoomType("cheku", getString(R.string.cheku));
        RoomType batai = new RoomType("batai", getString(R.string.batai));
        RoomType yulejian = new RoomType("yulejian", getString(R.string.yulejian));
        list.add(keting);
        list.add(canting);
        list.add(woshi);
        list.add(shufang);
        list.add(chufang);
        list.add(xishoujian);
        list.add(yangtai);
        list.add(huayuan);
        list.add(sangnafang);
        list.add(jianshenfang);
        list.add(youyongchi);
        list.add(cheku);
        list.add(batai);
        list.add(yulejian);
    }

    @SuppressLint("InflateParams")
    private void initDialog() {
        dialog = new Dialog(mContext, R.style.normalDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_hour_list, null, false);
        ListView lvHour = (ListView)view.findViewById(R.id.lv_hour);
        TextView tvName = (TextView)view.findViewById(R.id.tv_name);
        tvName.setText("请选择房间类型");
        final InnerHourLVAdapter mAdapter = new InnerHourLVAdapter(mContext, list);
        lvHour.setAdapter(mAdapter);
        lvHour.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing a type overwrites both the type label and the name field, so any name
                // typed earlier is replaced by the type's display name.
                tvRoomType.setText(list.get(i).getName());
                etRoomName.setText(list.get(i).getName());
                mRoomType = list.get(i);
                // The length of the name places the cursor at its end; for a 2-character name the
                // cursor goes to position 2.
                etRoomName.setSelection(list.get(i).getName().length());
                // Moves the check mark to the chosen row, so it shows there the next time the
                // dialog opens.
                mAdapter.setPosition(i);
                dialog.dismiss();
            }
        });

        ImageView promptImg = (ImageView) view.findViewById(R.id.img_start_success);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        dialog.setContentView(view);
    }



    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        tvRoomType = (TextView) findViewById(R.id.tv_room_type);
        etRoomName = (EditText) findViewById(R.id.et_room_name);
        findViewById(R.id.rl_room_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });
    }

    private void init() {
        myTitleBar.setRightButtonText(getString(R.string.save));
        myTitleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                // getRoomName returns "" and shows a toast when the field is empty, so an empty
                // field sends nothing.
                if (getRoomName().equals(""))
                    return;
                // Duplicate names are checked with an exact, case-sensitive match against the
                // rooms that the room query filled before anything is sent.
                for (Rooms rooms : ATApplication.getRoomList()) {
                    // Each getRoomName call reads the field again, so the comparison always uses
                    // the current text.
                    Log.e("rightClick: ", rooms.getRoom_name() + "---" + getRoomName());
                    if (rooms.getRoom_name().equals(getRoomName())){
                        showToast(getString(R.string.repeat_room));
                        return;
                    }
                }
                // The loading dialog stays open until onDataCallback dismisses it on a successful
                // add reply.
                showLoadingDialog(getString(R.string.addroom));
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().
                        addRoom(mRoomType.getType(), getRoomName(),""));
                // Kept so the add reply can append this exact room to the shared list.
                mAddRoom = new Rooms(mRoomType.getType(), getRoomName());

            }
        });
        // These defaults match the adapter's initial mPosition of 0, so the checked row and the
        // shown type agree.
        tvRoomType.setText(list.get(0).getName());
        etRoomName.setText(list.get(0).getName());
        etRoomName.setSelection(list.get(0).getName().length());
        mRoomType = list.get(0);
        // The server is asked for rooms only when the room list is null or empty.
        if (ATApplication.getRoomList() == null || ATApplication.getRoomList().size() == 0)
            getAllRoom();
    }

    /**
     * 从服务器获取当前网关下的所有房间
     */
    private void getAllRoom() {
        // The reply is handled by the "query" branch of onDataCallback, which fills the shared
        // list that duplicate checks use.
        showLoadingDialog(getString(R.string.loading_data));
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().
                queryRoomInfo(-1));
    }


    /**
     * Returns "" and shows a toast when the field is empty; otherwise it returns the text
     * unchanged, so names made only of spaces pass.
     */
    private String getRoomName() {
        String roomName = "";
        if (etRoomName.getText().toString().equals("")) {
            showToast(getString(R.string.namecantbenull));
        } else {
            roomName = etRoomName.getText().toString();
        }
        return roomName;
    }

    /**
     * Lists the room types with a check mark on the selected row. It holds the same list object as
     * the activity, not a copy.
     */
    private static class InnerHourLVAdapter extends BaseAdapter {

        private Context mContext;

        private List<RoomType> mItemList = new ArrayList<>();

        /**
         * Defaults to 0, so the first type is checked before any selection is made.
         */
        private int mPosition;

        private LayoutInflater mInflater;

        public InnerHourLVAdapter(Context context, List<RoomType> itemList) {
            this.mContext = context;
            this.mItemList = itemList;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public RoomType getItem(int i) {
            return mItemList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder vh;
            // Recycled rows keep their ViewHolder as the tag, so each row's views are found only
            // once, when it is inflated.
            if (view == null) {
                vh = new ViewHolder();
                view = mInflater.inflate(R.layout.item_hour_list, viewGroup, false);
                vh.mTvParkName = (TextView) view.findViewById(R.id.tv_park_name);
                vh.mImgCheck = (ImageView) view.findViewById(R.id.img_check);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            vh.mTvParkName.setText(mItemList.get(i).getName());
            // Both branches set the visibility and colour, so a recycled row never keeps the
            // highlight of the row it showed before.
            if (mPosition == i) {
                vh.mImgCheck.setVisibility(View.VISIBLE);
                vh.mTvParkName.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
            } else {
                vh.mImgCheck.setVisibility(View.GONE);
                vh.mTvParkName.setTextColor(mContext.getResources().getColor(R.color._162136));
            }
            AutoUtils.autoSize(view);
            return view;
        }

        class ViewHolder {

            public TextView mTvParkName;

            public ImageView mImgCheck;

        }

        /**
         * 设置选中的房间类型
         *
         * @param position
         */
        public void setPosition(int position) {
            // Only stores the index; the rows show the new highlight only when they are bound
            // again.
            mPosition = position;
        }
    }
}
