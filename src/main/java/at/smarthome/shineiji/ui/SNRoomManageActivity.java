/*
 * Runs the room management screen for the current gateway: it lists rooms and lets the user add,
 * rename and delete them. Rooms come from the application's cached gateway room list and are
 * reordered with a locally stored order. Add, rename and delete requests are sent as JSON through
 * DataSendToServer.sendToZigbeeCoordin, and the replies arrive asynchronously in onDataCallback.
 * onDataCallback then updates the shared room and device lists and the local DAO records, and
 * refreshes the adapter. The fields modifyRoom, delRoom, addRoom, newRoomName and choiseRoomType
 * carry each request's context from the click to its reply, so they must not be overwritten while
 * a request is outstanding.
 */
package at.smarthome.shineiji.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.RoomCount;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.DeviceCollectDao;
import at.smarthome.base.db.RoomCountDao;
import at.smarthome.base.inter.RoomChangeListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.RecyclerDrayCallback;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.base.views.V2ItemDecoration;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.RoomManagerRecyAdapter;
import at.smarthome.shineiji.adapter.RoomTypeAdapter;
import at.smarthome.shineiji.bean.RoomType;
import at.smarthome.shineiji.bean.RoomsList;
import at.smarthome.shineiji.utils.JsonCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class SNRoomManageActivity extends ATActivityBase implements View.OnClickListener, ListViewItemClickHelp, RoomChangeListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView rcView;
    private RoomManagerRecyAdapter roomAdapter;
    private LinearLayoutManager layoutManager;
    private MyTitleBar titleBar;
    private Dialog addDialog;
    private Dialog writerDialog;
    private Dialog deleteDialog;
    /**
     * Room picked for renaming from the adapter row; the "modify" reply reads it again to find the
     * old name, so it must still point at the same room when the reply arrives.
     */
    private Rooms modifyRoom;
    // 删除房间数据全局变量
    private Rooms delRoom;
    // 修改房间名全局变量
    private String newRoomName;
    // 添加房间全局变量
    private Rooms addRoom;
    /**
     * Request code for the GestureLockActivity confirmation; onActivityResult only deletes when
     * the result carries this code and RESULT_OK.
     */
    private static final int GETCONFIRMREQUEST = 5;
    /**
     * Read from the intent extra "type" in initView; when true, the activity finishes right after
     * a successful add.
     */
    private boolean devicesEditFlag = false;
    // 新增房间对话框
    private TextView addCancel;
    private TextView addSure;
    private EditText addName;
    private TextView tvRoomType;
    private ListView listViewRoomType;
    // 写房间
    private TextView writerCancel;
    private TextView writerSure;
    private EditText writerName;
    private TextView writeTvRoomType;
    // 删除房间
    private TextView deleteTitle;
    private TextView deleteContent;
    private TextView deleteCancel;
    private TextView deleteSure;

    /**
     * The 14 fixed room types built in initRoomType; index 0 is the default that addRoom()
     * preselects.
     */
    private List<RoomType> list;

    /**
     * Type chosen in either dialog, since both list views share it. The add dialog refuses to
     * submit while it is null. Rename resets it to null so that an untouched rename keeps the
     * room's existing type.
     */
    private RoomType choiseRoomType;
    /**
     * One adapter backs both the add and the rename type list, so both always show the same 14
     * types.
     */
    private RoomTypeAdapter typeAdapter;

    /**
     * Drag callback for the room list; the title bar's edit toggle switches it between editable
     * and locked.
     */
    private RecyclerDrayCallback mCallback;
    private RoomCountDao dao;
    /**
     * Saved room order for the current target account. Rooms whose names match an entry are moved
     * to the front in this order.
     */
    private List<RoomCount> listroomOrder;


    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Captured once when the activity is constructed; its friend field keys the local DAO rows
     * that are removed or renamed on delete and modify replies.
     */
    private FriendInfo friendInfo = BaseApplication.getInstance().getNowDeviceFriend();
    private ListView listViewRoomTypeModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shineiji_fragment_room_manage);
        // initView must run before the dialogs exist; it only touches the list and title bar, not
        // dialog views.
        initView();
        // initRoomType must precede initDialog, because initDialog passes list to RoomTypeAdapter.
        initRoomType();
        initDialog();
    }

    private void initRoomType() {
        list = new ArrayList<RoomType>();
        // The first argument is the type code sent to the server and compared with
        // room_class_type; the second is the localized label shown to the user.
        RoomType rt0 = new RoomType("keting",getString(R.string.keting));
        RoomType rt1 = new RoomType("canting", getString(R.string.canting));
        RoomType rt2 = new RoomType("woshi", getString(R.string.woshi));
        RoomType rt3 = new RoomType("shufang", getString(R.string.shufang));
        RoomType rt4 = new RoomType("chufang", getString(R.string.chufang));
        RoomType rt5 = new RoomType("xishoujian", getString(R.string.xishoujian));
        RoomType rt6 = new RoomType("yangtai", getString(R.string.yangtai));
        RoomType rt7 = new RoomType("huayuan", getString(R.string.huayuan));
        RoomType rt8 = new RoomType("sangnafang", getString(R.string.sangnafang));
        RoomType rt9 = new RoomType("jianshenfang", getString(R.string.jianshenfang));
        RoomType rt10 = new RoomType("youyongchi", getString(R.string.youyongchi));
        RoomType rt11 = new RoomType("cheku", getString(R.string.cheku));
        RoomType rt12 = new RoomType("batai", getString(R.string.batai1));
        RoomType rt13 = new RoomType("yulejian", getString(R.string.yulejian1));
        list.add(rt0);
        list.add(rt1);
        list.add(rt2);
        list.add(rt3);
        list.add(rt4);
        list.add(rt5);
        list.add(rt6);
        list.add(rt7);
        list.add(rt8);
        list.add(rt9);
        list.add(rt10);
        list.add(rt11);
        list.add(rt12);
        list.add(rt13);
    }

    private void initDialog() {
        // Three dialogs are built once and reused: add, rename (writer) and delete confirmation.
        // All their buttons route to this activity's onClick.
        addDialog = new Dialog(this, R.style.wifiDialog);
        View addView = View.inflate(this, R.layout.dialog_add_room, null);
        addCancel = (TextView) addView.findViewById(R.id.dialog_add_room_cancel);
        addSure = (TextView) addView.findViewById(R.id.dialog_add_room_sure);
        addName = (EditText) addView.findViewById(R.id.dialog_add_room_editname);
        tvRoomType = (TextView) addView.findViewById(R.id.tv_roomtype_select);
        listViewRoomType = (ListView) addView.findViewById(R.id.listview);
        listViewRoomType.setOnItemClickListener(this);
        typeAdapter = new RoomTypeAdapter(this,list);
        listViewRoomType.setAdapter(typeAdapter);
        tvRoomType.setOnClickListener(this);
        addCancel.setOnClickListener(this);
        addSure.setOnClickListener(this);
        addDialog.setContentView(addView);


        writerDialog = new Dialog(this, R.style.wifiDialog);
        View writerView = View.inflate(this, R.layout.dialog_writer_room, null);
        writerCancel = (TextView) writerView.findViewById(R.id.dialog_write_room_cancel);
        writerSure = (TextView) writerView.findViewById(R.id.dialog_write_room_sure);
        writerName = (EditText) writerView.findViewById(R.id.dialog_write_room_editname);
        writerCancel.setOnClickListener(this);
        writerSure.setOnClickListener(this);
        writerDialog.setContentView(writerView);
        writeTvRoomType = (TextView) writerView.findViewById(R.id.tv_roomtype_select_modify);
        listViewRoomTypeModify = (ListView) writerView.findViewById(R.id.listview);
        listViewRoomTypeModify.setOnItemClickListener(this);
        // Reuses typeAdapter, so onItemClick tells the two lists apart by the parent view, not by
        // the adapter.
        listViewRoomTypeModify.setAdapter(typeAdapter);
        writeTvRoomType.setOnClickListener(this);



        deleteDialog = new Dialog(this, R.style.wifiDialog);
        View deleteView = View.inflate(this, R.layout.dialog_delete_room, null);
        deleteTitle = (TextView) deleteView.findViewById(R.id.dialog_delete_room_title);
        deleteContent = (TextView) deleteView.findViewById(R.id.dialog_delete_room_content);
        deleteCancel = (TextView) deleteView.findViewById(R.id.dialog_delete_room_cancel);
        deleteSure = (TextView) deleteView.findViewById(R.id.dialog_delete_room_sure);
        deleteCancel.setOnClickListener(this);
        deleteSure.setOnClickListener(this);
        deleteDialog.setContentView(deleteView);
    }

    private void showWriterDialog(Rooms room) {
        // Clearing the choice means a rename without picking a type sends the room's current type.
        choiseRoomType = null;
        writerName.setText(room.getRoom_name());
        writerDialog.show();
        // Finds the label for the room's type code; if no type matches, the label keeps whatever
        // text it showed last.
        for (RoomType roomType:list){
            if (room.getRoom_class_type().equals(roomType.getType())){
                writeTvRoomType.setText(roomType.getName());
                break;
            }
        }
    }

    private void initView() {
        dao = new RoomCountDao(this);
        // The saved order is loaded before the room list is set, so the first display is already
        // reordered.
        listroomOrder = dao.getListByMac(SocketServer.getTargetAccount());
        // Registers for room change callbacks; onDestroy removes the registration.
        BaseApplication.getInstance().baseAddRoomListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        rcView = (RecyclerView) findViewById(R.id.room_manage_listview);
        rcView.addItemDecoration(new V2ItemDecoration(DensityUtils.dip2px(SNRoomManageActivity.this, 10f)));
        // The adapter starts on the application's list itself; later setData calls replace it with
        // a reordered copy or the refreshed cache.
        roomAdapter = new RoomManagerRecyAdapter(this, this, BaseApplication.getInstance().getGateWayRoomList());
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        rcView.setLayoutManager(layoutManager);
        // Drag support only takes effect once the title bar toggles edit mode, because the
        // callback starts with edit off.
        mCallback = new RecyclerDrayCallback(roomAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(mCallback);
        helper.attachToRecyclerView(rcView);
        rcView.setAdapter(roomAdapter);
        // 获取房间列表
        if (BaseApplication.getInstance().getGateWayRoomList() == null || BaseApplication.getInstance().getGateWayRoomList().size() <= 0) {
            getAllRoom();
        } else {
            // Works on a copy so reordering never changes the application's cached list.
            List<Rooms> rooms = new ArrayList<>();
            List<Rooms> rooms1 = BaseApplication.getInstance().getGateWayRoomList();
            if (listroomOrder != null && rooms1 != null) {
                rooms.addAll(rooms1);
                // Walks the saved order from last to first and moves each matching room to index
                // 0, so the first saved name ends up on top. Example: rooms [A,B,C] with saved
                // [C,A]: j=1 moves A, giving [A,B,C]; j=0 moves C, giving [C,A,B]. Saved names
                // with no matching room are skipped, and unmatched rooms keep their relative order
                // after the matched ones.
                for (int j = listroomOrder.size() - 1; j >= 0; j--) {
                    RoomCount sc = listroomOrder.get(j);
                    Iterator<Rooms> iterator = rooms.iterator();
                    while (iterator.hasNext()) {
                        Rooms r = iterator.next();
                        if (r.getRoom_name().equals(sc.getRoomName())) {
                            iterator.remove();
                            rooms.add(0, r);
                            // Stops at the first room with that name, so only one room per saved
                            // entry is moved.
                            break;
                        }
                    }
                }
            }
            roomAdapter.setData(rooms);
        }
        // Defaults to false when the extra is absent.
        devicesEditFlag = getIntent().getBooleanExtra("type",false);
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                // Flips edit mode: the drag callback, the button label and the adapter's swipe
                // state always change together.
                if (isEdit) {
                    isEdit = false;
                    mCallback.setIsEdit(false);
                    titleBar.setRightButtonText(getResources().getString(R.string.edit1));
                    roomAdapter.setIsCanSwipe(false, false);
                } else {
                    isEdit = true;
                    mCallback.setIsEdit(true);
                    titleBar.setRightButtonText(getResources().getString(R.string.done));
                    roomAdapter.setIsCanSwipe(true, true);
                }
            }
        });
        // The adapter's add entry opens the add dialog with the defaults set by addRoom().
        roomAdapter.setOnAddClickListener(new RoomManagerRecyAdapter.OnItemClickListener() {
            @Override
            public void onAddClick() {
                addRoom();
            }
        });
    }

    /**
     * Whether the list is in edit mode; only the title bar's right button changes it.
     */
    private boolean isEdit = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().baseRemoveRoomListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // One handler dispatches on view id for the add, rename and delete dialogs and for the two
        // type-selector labels.
        if (i == R.id.dialog_add_room_cancel) {
            addDialog.dismiss();

        } else if (i == R.id.dialog_add_room_sure) {
            // A room cannot be added without a type.
            if (choiseRoomType==null){
                showToast(getString(R.string.choise_room_type));
                return;
            }
            // getRoomName toasts and returns "" when the name is empty, so an empty name leaves
            // the dialog open and sends nothing.
            if (!getRoomName().equals("")) {
                boolean iscon = false;//房间名重复
                // Rejects a name that exactly matches an existing cached room (case-sensitive),
                // before any request is sent.
                for (Rooms room : BaseApplication.getInstance().getGateWayRoomList()) {
                    if (room.getRoom_name().equals(getRoomName())) {
                        iscon = true;
                        break;
                    }
                }
                if (iscon) {
                    showToast(getString(R.string.repeat_room));
                    return;
                }
                // The request is sent first, then addRoom records the pending room; the "add"
                // reply sets its room_id and appends it to the cached list.
                addRoom(choiseRoomType.getType(),getRoomName());
                addRoom = new Rooms(choiseRoomType.getType(),getRoomName());
                addDialog.dismiss();
            }
        } else if (i == R.id.dialog_write_room_cancel) {
            writerDialog.dismiss();
        } else if (i == R.id.dialog_write_room_sure) {
            // An empty name only shows a toast; the dialog stays open.
            if (!TextUtils.isEmpty(writerName.getText().toString())) {
                boolean iscon = false;//房间名重复
                for (Rooms room : BaseApplication.getInstance().getGateWayRoomList()) {
                    String roomName = room.getRoom_name();
                    if (roomName != null && roomName.equals(writerName.getText().toString())) {
                        // Matching the room's own current name is allowed, so keeping the name
                        // while changing only the type passes the duplicate check.
                        if (modifyRoom != null && writerName.getText().toString().equals(modifyRoom.getRoom_name()))
                            break;
                        iscon = true;
                        break;
                    }
                }
                if (iscon) {
                    showToast(getString(R.string.repeat_room));
                    return;
                }
                // Stored for the "modify" reply, which applies it to the cached room, the devices
                // and the DAO rows.
                newRoomName = writerName.getText().toString();
                // Without a selected room no request is sent, but the dialog still closes.
                if (modifyRoom != null) {
                    showLoadingDialog(getString(R.string.modifyroom));
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().modifyRoom(modifyRoom, choiseRoomType==null?modifyRoom.getRoom_class_type():choiseRoomType.getType(),newRoomName,""));
                }
                writerDialog.dismiss();
            } else {
                showToast(getString(R.string.pleaseinputroomname));
            }
        } else if (i == R.id.dialog_delete_room_cancel) {
            deleteDialog.dismiss();
        } else if (i == R.id.dialog_delete_room_sure) {
            // Delete is not sent here: the user first confirms in GestureLockActivity (flag 5),
            // and onActivityResult sends the request with the returned password.
            Intent intent1 = new Intent();
            intent1.setClass(this, GestureLockActivity.class);
            intent1.putExtra("flag", 5);
            startActivityForResult(intent1, GETCONFIRMREQUEST);
            deleteDialog.dismiss();

        }else if (i == R.id.tv_roomtype_select) {
            // Tapping the label toggles the type list. It also clears the typed name, so a name
            // entered before opening the list is lost.
            if (listViewRoomType.isShown()){
                listViewRoomType.setVisibility(View.GONE);
            }else {
                listViewRoomType.setVisibility(View.VISIBLE);
            }
            addName.setText("");
            addDialog.show();


        }else if (i == R.id.tv_roomtype_select_modify) {
            // Same toggle for the rename dialog; the entered name is left as it is.
            if (listViewRoomTypeModify.isShown()){
                listViewRoomTypeModify.setVisibility(View.GONE);
            }else {
                listViewRoomTypeModify.setVisibility(View.VISIBLE);
            }
            writerDialog.show();


        }
    }

    private void addRoom() {
        // Preselects the first type (keting), and uses its label as both the shown type and the
        // initial room name.
        tvRoomType.setText(((RoomType) typeAdapter.getItem(0)).getName());
        choiseRoomType = (RoomType) typeAdapter.getItem(0);
        addName.setText(((RoomType) typeAdapter.getItem(0)).getName());
        addDialog.show();
    }

    /**
     * Returns the add dialog's name, or "" after showing a "name can't be empty" toast.
     */
    private String getRoomName() {
        if (addName.getText().toString().equals("")) {
            showToast(getString(R.string.namecantbenull));
            return "";
        }
        return addName.getText().toString();
    }

    @Override
    public void onClick(View view, int position, int viewId) {
        // Row button callback from the adapter; position indexes the adapter's current list, which
        // may be the reordered copy.
        if (viewId == R.id.item_roommanage_write_set) {
            modifyRoom = roomAdapter.getList().get(position);
            showWriterDialog(modifyRoom);
        } else if (viewId == R.id.item_roommanage_delete_set) {
            delRoom = roomAdapter.getList().get(position);
            // The prompt text is built from string resources around the room name, with a closing
            // quote mark appended to the content line.
            deleteTitle.setText(getString(R.string.sure_del) + delRoom.getRoom_name() + getString(R.string.ask_sure));
            deleteContent.setText(getString(R.string.del_) + delRoom.getRoom_name() + "”");
            deleteDialog.show();
        }
    }


    /**
     * 删除房间请求
     */
    private void deleteRoom(int room_id, String pass) {
        showLoadingDialog(getString(R.string.del_data));
        // pass is already MD5-hashed and lower-cased by onActivityResult; the reply is handled in
        // the "delete" branch of onDataCallback.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().deleteRoom(room_id, pass));
    }



    /**
     * 新增房间数据请求
     *
     */
    private void addRoom(String class_type, String room_name) {
        showLoadingDialog(getString(R.string.addroom));
        // The trailing empty string goes to the same parameter slot as in modifyRoom's call.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().addRoom(class_type, room_name,""));
    }

    /**
     * 获取所有房间数据
     */
    private void getAllRoom() {
        showLoadingDialog(getString(R.string.loading_data));
        // The reply is handled in the "query" branch of onDataCallback, which closes this loading
        // dialog.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryRoomInfo(-1));
    }

    @Override
    public void onDataCallback(JSONObject jsonObj) {
        super.onDataCallback(jsonObj);
        try {
            // Each reply is parsed into BackBase first, then dispatched on result, msg_type and
            // command; any parse or field error falls to the outer catch.
            BackBase back = gson.fromJson(jsonObj.toString(), BackBase.class);
            if ("success".equals(back.getResult())) {
                if ("room_manager".equals(back.getMsg_type())) {
                    if ("query".equals(back.getCommand())) {
                        // Stops both the pull-to-refresh spinner and the loading dialog, since a
                        // query can come from either path.
                        swipeRefreshLayout.setRefreshing(false);
                        dismissDialog(getString(R.string.get_data_success));
                        try {
                            RoomsList roomsList = gson.fromJson(jsonObj.toString(), RoomsList.class);
                            // Removes rooms with an empty name; j-- re-checks the index, because
                            // removal shifts the next room into it. Example: [A,"",B] removes
                            // index 1, then checks B at index 1.
                            for (int j = 0; j < roomsList.getRooms().size(); j++) {
                                if (TextUtils.isEmpty(roomsList.getRooms().get(j).getRoom_name())) {
                                    roomsList.getRooms().remove(j);
                                    j--;
                                }
                            }
                            List<Rooms> rooms = roomsList.getRooms();
                            List<Rooms> rooms1 = new ArrayList<>();
                            if (listroomOrder != null && rooms != null) {
                                rooms1.addAll(rooms);
                                // Same front-moving reorder as in initView, applied to the fresh
                                // server list before it is cached.
                                for (int k = listroomOrder.size() - 1; k >= 0; k--) {
                                    RoomCount sc = listroomOrder.get(k);
                                    Iterator<Rooms> iterator = rooms1.iterator();
                                    while (iterator.hasNext()) {
                                        Rooms r = iterator.next();
                                        if (r.getRoom_name().equals(sc.getRoomName())) {
                                            iterator.remove();
                                            rooms1.add(0, r);
                                            break;
                                        }
                                    }
                                }
                            }
                            // The reordered list replaces the cache. If parsing fails, the inner
                            // catch skips this but updateUi still runs on the old cache.
                            BaseApplication.getInstance().baseGateWaySetRoom(rooms1);
                        } catch (Exception e) {
                        }
                        updateUi();

                    } else if ("add".equals(back.getCommand())) {
                        // room_id comes from the reply; if it is missing, getInt throws, the outer
                        // catch takes it, and the room is never added to the cache.
                        addRoom.setRoom_id(jsonObj.getInt("room_id"));
                        BaseApplication.getInstance().getGateWayRoomList().add(addRoom);
                        dismissDialog(getString(R.string.addsuccess));
                        BaseApplication.getInstance().baseChangeRooms();
                        updateUi();
                        if (devicesEditFlag)
                            this.finish();

                    } else if ("delete".equals(back.getCommand())) {
                        dismissDialog(getString(R.string.deletesuccess));
                        // The reply itself carries nothing about the room: delRoom, set when the
                        // delete row button was tapped, decides what is removed.
                        BaseApplication.getInstance().getGateWayRoomList().remove(delRoom);
                        // Local records for this room name are removed for the current friend,
                        // keeping them in step with the gateway.
                        dao.deleteRoomCountData(friendInfo.friend, delRoom.getRoom_name());
                        new DeviceCollectDao(this).deleteByRoomName(friendInfo.friend, delRoom.getRoom_name());
                        // Devices in the deleted room are first collected and then removed with
                        // removeAll, so the indexed loop never sees the list shrink.
                        List<MyDevices> listDel = new ArrayList<MyDevices>();
                        for (int i = 0; i < BaseApplication.getInstance().baseGetGateWayDevices().size(); i++) {
                            MyDevices d = BaseApplication.getInstance().baseGetGateWayDevices().get(i);
                            if (delRoom.getRoom_name().equals(d.getRoom_name())) {
                                listDel.add(d);
                            }
                        }
                        BaseApplication.getInstance().baseGetGateWayDevices().removeAll(listDel);
                        BaseApplication.getInstance().baseChangeRooms();
                        updateUi();
                    } else if ("modify".equals(back.getCommand())) {
                        dismissDialog(getString(R.string.modifysuccess));
                        // The device and room lists are compared against modifyRoom's old name,
                        // which is kept first because the room list may hold modifyRoom itself.
                        String oldRoomName = modifyRoom.getRoom_name();
                        for (int i = 0; i < BaseApplication.getInstance().baseGetGateWayDevices().size(); i++) {
                            MyDevices d = BaseApplication.getInstance().baseGetGateWayDevices().get(i);
                            if (modifyRoom.getRoom_name().equals(d.getRoom_name())) {
                                d.setRoom_name(newRoomName);
                            }
                        }
                        for (int j = 0; j < BaseApplication.getInstance().getGateWayRoomList().size(); j++) {
                            Rooms rooms = BaseApplication.getInstance().getGateWayRoomList().get(j);
                            if (rooms != null && !TextUtils.isEmpty(rooms.getRoom_name())) {
                                if (rooms.getRoom_name().equals(modifyRoom.getRoom_name())) {
                                    rooms.setRoom_name(newRoomName);
                                    // Only the first room with the old name is renamed.
                                    break;
                                }
                            }
                        }

                        // 修改房间名称
                        dao.modifyRoomName(friendInfo.friend, oldRoomName, newRoomName);
                        new DeviceCollectDao(this).modifyByRoomName(friendInfo.friend, oldRoomName, newRoomName);
                        // The type falls back to the current one when none was picked, mirroring
                        // the request sent from the rename dialog.
                        modifyRoom.setRoom_class_type(choiseRoomType==null?modifyRoom.getRoom_class_type():choiseRoomType.getType());
                        modifyRoom.setRoom_name(newRoomName);
                        BaseApplication.getInstance().baseChangeRooms();
                        updateUi();
                    }
                }
            } else if ("password_error".equals(back.getResult())) {
                dismissDialog(getString(R.string.faild));
                swipeRefreshLayout.setRefreshing(false);
                showToast(getString(R.string.passwordwrong));
            } else if ("room_manager".equals(back.getMsg_type()) && !"success".equals(back.getResult())) {
                dismissDialogId(R.string.faild);
                swipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            // Failures are only printed; the loading dialog may stay open if an exception comes
            // before its dismissal.
            e.printStackTrace();
        }


    }

    /**
     * Shows the cached list as stored, without applying listroomOrder again.
     */
    private void updateUi() {
        List<Rooms> list = BaseApplication.getInstance().getGateWayRoomList();
        roomAdapter.setData(list);
    }

    @Override
    public void roomChange() {
        // Reloads the saved order from the DAO on every change, then rebuilds the front-moved copy
        // as in initView.
        if (this != null) {
            List<Rooms> rooms = BaseApplication.getInstance().getGateWayRoomList();
            listroomOrder = dao.getListByMac(SocketServer.getTargetAccount());
            List<Rooms> rooms1 = new ArrayList<>();
            if (listroomOrder != null && rooms != null) {
                rooms1.addAll(rooms);
                for (int j = listroomOrder.size() - 1; j >= 0; j--) {
                    RoomCount sc = listroomOrder.get(j);
                    Iterator<Rooms> iterator = rooms1.iterator();
                    while (iterator.hasNext()) {
                        Rooms r = iterator.next();
                        if (r.getRoom_name().equals(sc.getRoomName())) {
                            iterator.remove();
                            rooms1.add(0, r);
                            break;
                        }
                    }
                }
            }
            roomAdapter.setData(rooms1);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both type lists share one listener; only the add dialog also copies the type label into
        // the name field.
        if (parent==listViewRoomType){
            choiseRoomType = (RoomType)typeAdapter.getItem(position);
            tvRoomType.setText(choiseRoomType.getName());
            addName.setText(choiseRoomType.getName());
            listViewRoomType.setVisibility(View.GONE);
        }else if (parent==listViewRoomTypeModify){
            choiseRoomType = (RoomType)typeAdapter.getItem(position);
            writeTvRoomType.setText(choiseRoomType.getName());
            listViewRoomTypeModify.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed confirmation sends nothing.
        if (requestCode == GETCONFIRMREQUEST && resultCode == RESULT_OK) {
            String pass = data.getStringExtra("pass");
            // The confirmed password is MD5-hashed and lower-cased before being sent with
            // delRoom's id.
            pass = MD5Util.MD5(pass);
            pass = pass.toLowerCase(Locale.getDefault());
            deleteRoom(delRoom.getRoom_id(), pass);

        }
    }
    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Sends the same query as getAllRoom but without a loading dialog; the spinner stops on
        // the query reply or on a failure reply.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryRoomInfo(-1));

    }
}
