/*
 * Lists, adds, renames and deletes rooms on a Zigbee coordinator, and keeps the app-wide room and
 * device lists in step with the coordinator's replies. Each user action opens one of three
 * reusable dialogs. The dialog sends a JSON command through DataSendToServer and parks its target
 * in a field (addRoom, modifyRoom with newRoomName, or delRoom). onDataCallback applies that
 * target once the matching "room_manager" reply reports success. rooms1 is the list the adapter
 * shows. It is rebuilt from the application's room list or a query reply, then reordered by the
 * RoomCount records stored for the current target account.
 */
package at.smarthome.zigbee.ui.main;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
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
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.RecyclerDrayCallback;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.base.views.V2ItemDecoration;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.RoomManagerRecyAdapter;
import at.smarthome.zigbee.adapter.RoomTypeAdapter;
import at.smarthome.zigbee.bean.RoomType;
import at.smarthome.zigbee.bean.RoomsList;
import at.smarthome.zigbee.utils.DevicesUtils;
import at.smarthome.zigbee.utils.JsonCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * 房间管理
 */
public class RoomManageActivity extends ATActivityBase implements View.OnClickListener,
        ListViewItemClickHelp, RoomChangeListener, AdapterView.OnItemClickListener ,
        SwipeRefreshLayout.OnRefreshListener{
    private Dialog addDialog;
    private boolean devicesEditFlag = false ;
    private TextView addCancel,
            addSure;
    private EditText addName;
    private LinearLayoutManager layoutManager;
    private RoomManagerRecyAdapter roomAdapter;
    private TextView tvRoomType ;
    private RoomTypeAdapter typeAdapter ;
    private ListView listViewRoomType ;
    /**
     * Holds the fourteen room types built in initRoomType; the add and modify dialogs both draw on
     * it.
     */
    private List<RoomType> list ;
    /**
     * Set by a list pick in onItemClick or by the default in addRoom(), and reset to null by
     * showWriterDialog; while it is null the add dialog's confirm button refuses to send.
     */
    private RoomType choiseRoomType ;
    private RoomCountDao dao ;
    /**
     * RoomCount rows stored for the current target account; rooms whose names match them are moved
     * to the front of rooms1, in the same order as these rows.
     */
    private List<RoomCount> listroomOrder ;

    private Dialog writerDialog;
    private TextView writerCancel,
            writerSure;
    private EditText writerName;


    private Dialog deleteDialog;
    private TextView deleteSure,
            deleteCancel,
            deleteTitle,
            deleteContent;
    /**
     * Read once when the activity object is created; its friend value is the key for the local DAO
     * deletes and renames done after server replies.
     */
    private FriendInfo friendInfo = BaseApplication.getInstance().getNowDeviceFriend() ;
    private boolean isEdit = false;
    private RecyclerDrayCallback mCallback;
    /**
     * Kept from the moment the modify command is sent until the reply arrives, when devices, DAO
     * rows and modifyRoom are renamed to it.
     */
    private String newRoomName ;
    /**
     * Room picked for editing; on a successful modify reply it is renamed in place, so every list
     * that holds the same object sees the change.
     */
    private Rooms  modifyRoom ;
    /**
     * Shared with the adapter and reordered in place, so row positions from adapter callbacks
     * index straight into it.
     */
    private List<Rooms> rooms1 = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyTitleBar titleBar ;
    private RecyclerView rcView ;
    /**
     * Built only after the add command is sent, and appended to the lists when the "add" success
     * reply comes back.
     */
    private Rooms addRoom ; //要添加的房间
    private Rooms delRoom ;
    private TextView writeTvRoomType ;
    private ListView listViewRoomTypeModify;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_room_manage);

        // initRoomType must run before initDialog, because initDialog builds the type adapter from
        // list.
        initView();
        initRoomType();
        initDialog();
    }

    /**
     * Each RoomType pairs a fixed key, which is sent to the gateway and compared with
     * room_class_type, with a localized display name; the order of the adds is the order shown,
     * and index 0 is the default used by addRoom().
     */
    private void initRoomType() {
        list = new ArrayList<>();
        RoomType keting = new RoomType("keting",getString(R.string.keting)) ;
        RoomType canting = new RoomType("canting",getString(R.string.canting)) ;
        RoomType woshi = new RoomType("woshi",getString(R.string.woshi)) ;
        RoomType shufang = new RoomType("shufang",getString(R.string.shufang)) ;
        RoomType chufang = new RoomType("chufang",getString(R.string.chufang)) ;
        RoomType xishoujian = new RoomType("xishoujian",getString(R.string.xishoujian)) ;
        RoomType yangtai = new RoomType("yangtai",getString(R.string.yangtai)) ;
        RoomType huayuan = new RoomType("huayuan",getString(R.string.huayuan)) ;
        RoomType sangnafang = new RoomType("sangnafang",getString(R.string.sangnafang)) ;
        RoomType jianshenfang = new RoomType("jianshenfang",getString(R.string.jianshenfang)) ;
        RoomType youyongchi = new RoomType("youyongchi",getString(R.string.youyongchi)) ;
        RoomType cheku = new RoomType("cheku",getString(R.string.cheku)) ;
        RoomType batai = new RoomType("batai",getString(R.string.batai)) ;
        RoomType yulejian = new RoomType("yulejian",getString(R.string.yulejian)) ;
        list.add(keting) ;
        list.add(canting) ;
        list.add(woshi) ;
        list.add(shufang) ;
        list.add(chufang) ;
        list.add(xishoujian) ;
        list.add(yangtai) ;
        list.add(huayuan) ;
        list.add(sangnafang) ;
        list.add(jianshenfang) ;
        list.add(youyongchi) ;
        list.add(cheku) ;
        list.add(batai) ;
        list.add(yulejian) ;
    }


    private void initDialog() {
        // The three dialogs are built once here and reused, so every opening must reset the fields
        // it relies on, as addRoom() and showWriterDialog do.
        addDialog = new Dialog(this, R.style.wifiDialog);
        View view = View.inflate(this, R.layout.dialog_add_room, null);
        //点击取消或确定，关闭dialog
        addCancel = (TextView) view.findViewById(R.id.dialog_add_room_cancel);
        addSure = (TextView) view.findViewById(R.id.dialog_add_room_sure) ;
        addName =(EditText) view.findViewById(R.id.dialog_add_room_editname);
        tvRoomType = (TextView)view.findViewById(R.id.tv_roomtype_select);
        listViewRoomType = (ListView) view.findViewById(R.id.listview);
        // Both type list views report to this activity; onItemClick tells them apart by comparing
        // the parent view.
        listViewRoomType.setOnItemClickListener(this);
        typeAdapter = new RoomTypeAdapter(this , list) ;
        listViewRoomType.setAdapter(typeAdapter);




        tvRoomType.setOnClickListener(this);
        addCancel.setOnClickListener(this);
        addSure.setOnClickListener(this);
        addDialog.setContentView(view);

        writerDialog = new Dialog(this, R.style.wifiDialog);
        View view2 = View.inflate(this, R.layout.dialog_writer_room, null);
        writerCancel = (TextView) view2.findViewById(R.id.dialog_write_room_cancel);
        writerSure = (TextView) view2.findViewById(R.id.dialog_write_room_sure) ;
        writerName = (EditText) view2.findViewById(R.id.dialog_write_room_editname) ;
        writerCancel.setOnClickListener(this);
        writerSure.setOnClickListener(this);
        writerDialog.setContentView(view2);
        writeTvRoomType =(TextView)view2.findViewById(R.id.tv_roomtype_select_modify);
        listViewRoomTypeModify = (ListView)view2.findViewById(R.id.listview);
        listViewRoomTypeModify.setOnItemClickListener(this);
        // The same adapter instance backs both list views, so the modify dialog lists the same
        // types as the add dialog.
        listViewRoomTypeModify.setAdapter(typeAdapter);


        writeTvRoomType.setOnClickListener(this);
        deleteDialog = new Dialog(this, R.style.wifiDialog);
        View view1 = View.inflate(this, R.layout.dialog_delete_room, null);
        deleteTitle = (TextView) view1.findViewById(R.id.dialog_delete_room_title) ;
        deleteContent = (TextView) view1.findViewById(R.id.dialog_delete_room_content) ;
        deleteCancel = (TextView) view1.findViewById(R.id.dialog_delete_room_cancel);
        deleteSure = (TextView) view1.findViewById(R.id.dialog_delete_room_sure) ;

        deleteCancel.setOnClickListener(this);
        deleteSure.setOnClickListener(this);
        deleteDialog.setContentView(view1);



    }

    /**
     * 显示修改房间的对话框
     */
    private void showWriterDialog(Rooms room) {
        writerName.setText(room.getRoom_name());
        // Clearing the choice means a type left over from the add dialog is not applied; with no
        // new pick, the modify command keeps the room's current type.
        choiseRoomType = null;
        writerDialog.show();
        // The label takes the name of the first type whose key matches the room's class type; if
        // none matches, the label keeps whatever text it had before.
        for(RoomType type:list){
            if(room.getRoom_class_type().equals(type.getType())){
                writeTvRoomType.setText(type.getName());
                break;
            }
        }
    }

    private void initView() {
        dao = new RoomCountDao(this) ;
        // The saved order is read before the room list is built, because the reordering below
        // depends on it.
        listroomOrder = dao.getListByMac(SocketServer.getTargetAccount());
        BaseApplication.getInstance().baseAddRoomListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);


        rcView = (RecyclerView) findViewById(R.id.room_manage_listview);
        rcView.addItemDecoration(new V2ItemDecoration(DensityUtils.dip2px(this, 10)));
        roomAdapter = new RoomManagerRecyAdapter(this, this, rooms1);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        layoutManager.scrollToPosition(0);
        rcView.setLayoutManager(layoutManager);
        mCallback = new RecyclerDrayCallback(roomAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mCallback);
        mItemTouchHelper.attachToRecyclerView(rcView);
        rcView.setAdapter(roomAdapter);


        //本地有数据展示本地的
        if (BaseApplication.getInstance().getAllRoomList() != null && BaseApplication.getInstance().getAllRoomList().size() > 0) {
            rooms1.clear();
            final List<Rooms> rooms = BaseApplication.getInstance().getAllRoomList();
            // Walking the order rows from last to first and moving each match to index 0 leaves
            // the matches in row order. Example: rooms [A,B,C] with rows [C,A]; i=1 moves A giving
            // [A,B,C], then i=0 moves C giving [C,A,B]. Unmatched rooms keep their relative order,
            // and only the first room with a matching name is moved.
            if(listroomOrder != null && rooms != null) {
                rooms1.addAll(rooms);
                for (int i = listroomOrder.size() -1; i >= 0; i--) {
                    RoomCount sc = listroomOrder.get(i);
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
        } else{
            //本地没有 从网关获取
            getAllRoom();
        }


        // When the "type" extra is true, the activity closes itself after a successful add.
        devicesEditFlag = getIntent().getBooleanExtra("type",false);
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                    // Edit mode switches the drag callback and the adapter's swipe flags together,
                    // and flips the button text between edit and done.
                    if (isEdit) {
                        isEdit = false;
                        mCallback.setIsEdit(false);
                        titleBar.setRightButtonText(getResources().getString(R.string.edit1));

                        roomAdapter.setIsCanSwipe(false , false);

                    } else {
                        isEdit = true ;
                        mCallback.setIsEdit(true);
                        titleBar.setRightButtonText(getResources().getString(R.string.done));
                        roomAdapter.setIsCanSwipe(true , true);

                    }
            }


        });

        // The adapter's add item opens the add dialog with the first room type already chosen.
        roomAdapter.setOnAddClickListener(new RoomManagerRecyAdapter.OnItemClickListener() {
            @Override
            public void onAddClick() {
                addRoom();
            }
        });
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initView, so the application stops calling roomChange on
        // this activity.
        BaseApplication.getInstance().baseRemoveRoomListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_add_room_cancel) {
            addDialog.dismiss();

        } else if (id == R.id.dialog_add_room_sure) {
            // A type must be chosen; the dialog stays open until one is.
            if(choiseRoomType == null){
                showToast(getString(R.string.choise_room_type));
                return;
            }
            // getRoomName shows a toast and returns an empty string when the name field is empty,
            // which leaves the dialog open.
            if(!getRoomName().equals("")){
                //判断房间名有没有重复
                for(Rooms room:rooms1){
                    if(room.getRoom_name().equals(getRoomName())){
                        //房间名重复
                        showToast(getString(R.string.repeat_room));
                        return;
                    }
                }

                // Only the command is sent here; rooms1 changes once the success reply arrives and
                // appends addRoom.
                addRoom(choiseRoomType.getType() , getRoomName());
                addRoom = new Rooms(choiseRoomType.getType() ,getRoomName());
                addDialog.dismiss();

            }

        } else if (id == R.id.dialog_write_room_cancel) {
            writerDialog.dismiss();

        } else if (id == R.id.dialog_write_room_sure) {
            if(!TextUtils.isEmpty(writerName.getText().toString())){
                //判断房间名有没有重复
                for(Rooms room:rooms1){
                    if(room.getRoom_name().equals(writerName.getText().toString())){
                        // A matching name counts as a duplicate unless it is the edited room's own
                        // current name, so the room can keep its name while its type changes.
                        if(modifyRoom == null||(!writerName.getText().toString().equals(modifyRoom.getRoom_name()))) {
                            //房间名重复
                            showToast(getString(R.string.repeat_room));
                            return;
                        }
                    }
                }

                newRoomName = writerName.getText().toString();

                if(modifyRoom != null) {
                    showLoadingDialog(getString(R.string.modifyroom));
                    // With no type picked in this dialog, the room's current class type is sent
                    // unchanged.
                    String roomType = modifyRoom.getRoom_class_type();
                    if(choiseRoomType!=null){
                        roomType = choiseRoomType.getType();
                    }

                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().modifyRoom(modifyRoom,roomType ,newRoomName));
                }
                // The dialog closes even when modifyRoom is null, and in that case no command is
                // sent.
                writerDialog.dismiss();

            }else{
                showToast(getString(R.string.pleaseinputroomname));
            }

        } else if (id == R.id.dialog_delete_room_cancel) {
            deleteDialog.dismiss();

        } else if (id == R.id.dialog_delete_room_sure) {
            // delRoom was set by the row's delete button in onClick(View, int, int) before this
            // dialog was shown.
            deleteRoom(delRoom.getRoom_name());

            deleteDialog.dismiss();
        } else if (id == R.id.tv_roomtype_select) {
            // Tapping the type label toggles the type list, clears the typed name and re-shows the
            // dialog.
            if(listViewRoomType.isShown()){
                listViewRoomType.setVisibility(View.GONE);
            }else{
                listViewRoomType.setVisibility(View.VISIBLE);
            }
            addName.setText("");
            addDialog.show();
        } else if (id == R.id.tv_roomtype_select_modify) {
            if(listViewRoomTypeModify.isShown()){
                listViewRoomTypeModify.setVisibility(View.GONE);
            }else{
                listViewRoomTypeModify.setVisibility(View.VISIBLE);
            }
            writerDialog.show();
        }
    }

    private void addRoom() {
            // Presets the label, the choice and the name field from the first type, so confirming
            // at once adds a room named after that type.
            tvRoomType.setText(typeAdapter.getItem(0).getName());
            choiseRoomType = typeAdapter.getItem(0);
            addName.setText(typeAdapter.getItem(0).getName());
            addDialog.show();
    }


    /**
     * Returns the add dialog's name text, or an empty string after a toast when the field is
     * empty.
     */
    private String getRoomName(){
        if (this.addName.getText().toString().equals("")){
            showToast(getString(R.string.namecantbenull));
            return "";
        }else {
            return this.addName.getText().toString();
        }
    }


    @Override
    public void onClick(View view, int position, int id) {
        // Row callback from the adapter; position indexes rooms1, which the adapter shares.
        if (id == R.id.item_roommanage_write_set) {
            //修改
            modifyRoom = rooms1.get(position);
            showWriterDialog(modifyRoom);

        } else if (id == R.id.item_roommanage_delete_set) {
            //删除
            delRoom = rooms1.get(position);
            // The title and body are built around the room name so the user sees which room will
            // be deleted.
            deleteTitle.setText(getString(R.string.sure_del) + delRoom.getRoom_name() + getString(R.string.ask_sure));
            deleteContent.setText(getString(R.string.del_) + delRoom.getRoom_name()
                    + "”，“" + delRoom.getRoom_name() + getString(R.string.dev_go_to_unedit));
            deleteDialog.show();


        }

    }


    /**
     * 删除房间
     */
    private void deleteRoom(String name) {
        // Only sends the request; lists and local DB rows are updated in onDataCallback when the
        // "delete" reply succeeds.
        showLoadingDialog(getString(R.string.del_data));
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().deleteRoom(name));
    }

    /**
     * 添加房间
     */
    private void addRoom(String type ,String name) {
        showLoadingDialog(getString(R.string.addroom));
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().addRoom(type ,name));

    }

    /**
     * 获取所有房间
     */
    private void getAllRoom() {
        showLoadingDialog(getString(R.string.loading_data));
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryRoomInfo());
    }


    /**
     * 接收发过来的数据
     *
     * @param jsonObject
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        // Each reply is first parsed as BackBase. A failed "room_manager" reply stops the refresh
        // spinner and shows the failure text, and other failed or non-room replies are ignored. A
        // successful query continues to the RoomsList parse below, while add, delete and modify
        // replies return after being applied.
        super.onDataCallback(jsonObject);

        BackBase base = null;
        try {
            base = gson.fromJson(jsonObject.toString(), BackBase.class);

            if (!"success".equals(base.getResult())) {
                if ("room_manager".equals(base.getMsg_type()) && !"success".equals(base.getResult())) {
                    swipeRefreshLayout.setRefreshing(false);
                    dismissDialogId(R.string.faild);
                }
                return;
            }

            if (!"room_manager".equals(base.getMsg_type())) {
                return;
            }

            if ("query".equals(base.getCommand())) {
                swipeRefreshLayout.setRefreshing(false);
                dismissDialog(getString(R.string.get_data_success));
            } else {
                if ("add".equals(base.getCommand())) {
                    //添加房间
                    rooms1.add(addRoom);
                    BaseApplication.getInstance().getAllRoomList().add(addRoom) ;
                    dismissDialog(getString(R.string.addsuccess));
                    BaseApplication.getInstance().baseChangeRooms();
                    if(devicesEditFlag){
                        finish();
                    }
                } else if ("delete".equals(base.getCommand())) {
                    dismissDialog(getString(R.string.deletesuccess));
                    // Local records for the room are removed, keyed by the friend value and the
                    // room name, before the room object leaves the lists.
                    dao.deleteRoomCountData(friendInfo.friend , delRoom.getRoom_name());
                    new DeviceCollectDao(this).deleteByRoomName(friendInfo.friend , delRoom.getRoom_name());
                    rooms1.remove(delRoom);
                    BaseApplication.getInstance().getAllRoomList().remove(delRoom) ;

                    // Devices of infrared types, or types for which isnotshowunEdit is true, are
                    // gathered and removed afterwards so the indexed loop is not changed mid-walk;
                    // other devices in the room keep their place but lose their room and device
                    // names.
                    List<Devices> listDel = new ArrayList<>();
                    for(int i=0;i<BaseApplication.getDeviceList().size();i++){
                        Devices d = BaseApplication.getDeviceList().get(i);
                        if(delRoom.getRoom_name().equals(d.getRoom_name())){
                            if(DevicesUtils.isHongWaiType(d.getDev_uptype()) || DevicesUtils.isnotshowunEdit(d.getDev_uptype())) {
                                listDel.add(d);
                            }else{
                                d.setRoom_name("");
                                d.setDevice_name("");
                            }
                        }
                    }
                    BaseApplication.getDeviceList().removeAll(listDel);
                    BaseApplication.getInstance().baseChangeRooms();
                } else if ("modify".equals(base.getCommand())) {
                    dismissDialog(getString(R.string.modifysuccess));
                    Log.e("axx","roomName=>"+modifyRoom.getRoom_name());
                    // Devices are matched by the old room name, so this must run before modifyRoom
                    // is renamed below.
                    for(int i=0;i<BaseApplication.getDeviceList().size();i++){
                        Devices d = BaseApplication.getDeviceList().get(i);
                        Log.e("axx","deviceName=>"+d.getDevice_name() + "dRoom=>"+d.getRoom_name());
                        if(modifyRoom.getRoom_name().equals(d.getRoom_name())){
                            Log.e("axx","修改成功=》"+newRoomName);
                            d.setRoom_name(newRoomName);
                        }
                    }
                    // The DAO rows are also renamed by the old name; renaming modifyRoom first
                    // would leave nothing to match.
                    dao.modifyRoomName(friendInfo.friend , modifyRoom.getRoom_name() , newRoomName);
                    new DeviceCollectDao(this).modifyByRoomName(friendInfo.friend , modifyRoom.getRoom_name() , newRoomName);

                    modifyRoom.setRoom_name(newRoomName);
                    // The type chosen in a dialog is kept in one field shared by the add and
                    // modify dialogs; it is cleared when the modify dialog opens, so only a type
                    // picked while modifying is applied here.
                    if(choiseRoomType!=null){
                        modifyRoom.setRoom_class_type(choiseRoomType.getType());
                    }
                    BaseApplication.getInstance().baseChangeRooms();
                }
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        //获取所有房间
        try{
            // Reached only after a successful query reply; a reply that does not parse as a room
            // list throws and is ignored in the catch below.
            RoomsList list = gson.fromJson(jsonObject.toString() , RoomsList.class) ;
            int i = 0 ;
            // i only advances when nothing is removed, so the element shifted into slot i is
            // checked too. Example: ["", "", A] loses slot 0 twice and ends as [A].
            while(i < list.getRooms().size()){
                if(TextUtils.isEmpty(list.getRooms().get(i).getRoom_name())){
                    list.getRooms().remove(i);
                }else{
                    i++ ;
                }
            }
            final List<Rooms> rooms = list.getRooms() ;
            rooms1.clear();
            // Same front-first reordering as in initView, applied to the fresh query result.
            if(listroomOrder != null && rooms != null) {
                rooms1.addAll(rooms);
                for (int i1 = listroomOrder.size() -1; i1 >= 0; i1--) {
                    RoomCount sc = listroomOrder.get(i1);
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
            // Only the application list is updated here; the adapter is updated by roomChange.
            BaseApplication.getInstance().setRoomsList(rooms1);
        }catch (Exception e){

        }

    }

    @Override
    public void roomChange() {
        if (this == null) {
            return;
        }
        // The order rows are read again because renames and deletes may have changed the stored
        // records.
        listroomOrder = dao.getListByMac(SocketServer.getTargetAccount());
        final List<Rooms> rooms = BaseApplication.getInstance().getAllRoomList() ;
        rooms1.clear();
        // Unlike the other two rebuilds, rooms are added even when no order rows exist, and are
        // then left in their original order.
        if(rooms != null) {
            rooms1.addAll(rooms);
        }
        if(listroomOrder != null) {
            for(int i=listroomOrder.size()-1;i>=0;i--){
                RoomCount sc = listroomOrder.get(i) ;
                Iterator<Rooms> iterator = rooms1.iterator();
                while(iterator.hasNext()) {
                    Rooms r = iterator.next();
                    if (r.getRoom_name().equals(sc.getRoomName())) {
                        iterator.remove();
                        rooms1.add(0,r);
                        break;
                    }
                }
            }
        }
        roomAdapter.setData(rooms1);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A pick in the add dialog also overwrites the name field with the type's name, while a
        // pick in the modify dialog leaves the typed name alone.
        if(parent == listViewRoomType){
            choiseRoomType = typeAdapter.getItem(position);
            tvRoomType.setText(choiseRoomType.getName());
            addName.setText(choiseRoomType.getName());
            listViewRoomType.setVisibility(View.GONE);
        }else if(parent == listViewRoomTypeModify){
            choiseRoomType = typeAdapter.getItem(position);
            writeTvRoomType.setText(choiseRoomType.getName());
            listViewRoomTypeModify.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Sends a query without a loading dialog; the spinner stops in onDataCallback on a query
        // success or on a failed room_manager reply.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryRoomInfo());
    }
}
