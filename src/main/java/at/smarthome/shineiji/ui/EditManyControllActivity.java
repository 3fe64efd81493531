/*
 * Edits one multi-control group of lights. The user names the group, picks two to five devices,
 * and saves or unbinds it through commands sent to the Zigbee coordinator. When an existing group
 * arrives in the "mc" extra, its name is shown and its devices are queried, and the reply refills
 * the list that the adapter displays. Saving a new group sends a bind at once, while saving an
 * existing one first sends a delete and re-binds only when the delete reply reaches
 * onDataCallback. nowState tells that callback whether a delete came from an unbind, which
 * finishes with result 12, or from an edit; a successful add finishes with result 13.
 */
package at.smarthome.shineiji.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.FullyListView;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.ManyControllAdapter;
import at.smarthome.shineiji.bean.ListMC;
import at.smarthome.shineiji.bean.MControllBean;
import at.smarthome.shineiji.bean.ShiNeiJiMCControl;
import at.smarthome.shineiji.bean.SuperMC;
import at.smarthome.shineiji.inter.ChoiseDevicesResultInter;
import at.smarthome.shineiji.inter.DeleteDeviceInter;
import at.smarthome.shineiji.ui.fragment.ChoiseManyControllFragmentDialog;
import at.smarthome.shineiji.utils.JsonCommand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多控
 */
public class EditManyControllActivity extends ATActivityBase implements View.OnClickListener, ChoiseDevicesResultInter, DeleteDeviceInter {
    private  SuperMC sMC;
    private MyTitleBar titleBar;
    private Button btBind;
    private ChoiseManyControllFragmentDialog choiseDevicesDialog;
    private DelConfirmDialog delConfirmDialog;
    /**
     * Marker put into nowState so that the delete reply is handled as an unbind rather than as the
     * first half of an edit.
     */
    private final int releaseBind=2;
    private FullyListView listSwitch;
    private LinearLayout llAdd;
    private ManyControllAdapter adapter;
    /**
     * Row picked for removal. It is read only when the user confirms the dialog, so deleteDevice
     * can set it after the dialog is already shown.
     */
    private int delPosition=0;
    private EditText etSwitchName;
    /**
     * Holds releaseBind once an unbind is confirmed. Any other value, 0 by default, makes a
     * successful delete reply start a re-bind.
     */
    private int nowState=0;
    private String oldControlName="";
    private FriendInfo friend= BaseApplication.getInstance().getNowDeviceFriend();
    /**
     * Current selection. The same instance is handed to the adapter and to the chooser dialog, so
     * its contents are replaced in place and the field is never reassigned.
     */
    private ArrayList<SuperDevice> list=new ArrayList<>();
    /**
     * Bounds checked by save. The list must hold more than ManyControllLightDownLimit and at most
     * ManyControllLightUpLimit devices, which means two to five.
     */
    private final int ManyControllLightUpLimit=5;
    private final int ManyControllLightDownLimit=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.many_controll_layout);
        findView();
        init();
    }

    private void findView() {
        titleBar=(MyTitleBar)findViewById(R.id.titlebar);
        btBind=(Button) findViewById(R.id.bt_rel_bind);
        listSwitch=(FullyListView)findViewById(R.id.lv_switch);
        llAdd=(LinearLayout) findViewById(R.id.ll_add_light);
        etSwitchName=(EditText) findViewById(R.id.et_switch_name);
    }


    /**
     * One confirmation dialog serves both actions. Its listener is replaced on every call, so the
     * flag from the latest request decides what confirming does.
     */
    private void showDelDialog(final boolean releaseBindFlag) {
        if(delConfirmDialog==null) {
            delConfirmDialog=new DelConfirmDialog(EditManyControllActivity.this);
        }
        delConfirmDialog.setDelConfirmLis(new DelConfirmLis() {
            @Override
            public void delConfirmSure() {
                if(releaseBindFlag){//解绑
                    nowState=releaseBind;
                    showLoadingDialog(getString(R.string.loading));
                    deleteMC();
                }else {
                    // Removes the row only on the screen; the coordinator sees the change only
                    // when the group is saved.
                    list.remove(delPosition);
                    adapter.setList(list);
                }
                 delConfirmDialog.dismiss();
            }
        });
        delConfirmDialog.show();
    }

    private void showDialog() {
        // Does nothing while a fragment with this tag is attached to this activity, so repeated
        // taps cannot open a second chooser.
        if (!fragmentIsShowing("choiseDevicesDialog")) {
            if (choiseDevicesDialog == null) {
                choiseDevicesDialog = new ChoiseManyControllFragmentDialog();
                choiseDevicesDialog.setChoiseDevicesResultInter(this);
            }
            Bundle bundle = new Bundle();
            // The current selection goes in as arguments so the chooser can start from it.
            bundle.putParcelableArrayList("list",list);
            choiseDevicesDialog.setArguments(bundle);
            choiseDevicesDialog.show(getSupportFragmentManager(), "choiseDevicesDialog");
        }
    }
    private boolean fragmentIsShowing(String tag) {
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment with the tag that belongs to another activity instance does not count as
        // showing.
        return prev != null && prev.getActivity() == this;
    }

    private void init() {
        this.titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                save();
            }
        });
        this.btBind.setOnClickListener(this);
        this.llAdd.setOnClickListener(this);
        // When an "mc" extra is present, its name is filled in and the device query is sent before
        // the adapter is created.
        sMC= getIntent().getParcelableExtra("mc");
        // No group passed means a new one is being created, so there is nothing to unbind and the
        // button is hidden.
        if(sMC==null){
            btBind.setVisibility(View.GONE);
        }else {
            initDevices();
        }
        adapter=new ManyControllAdapter(list,this,this);
        listSwitch.setAdapter(adapter);
    }

    private void initDevices(){
        oldControlName=sMC.getM_c_name();
        etSwitchName.setText(sMC.getM_c_name());
        //查询该多控列表
        getDevicesData();
    }

    private void getDevicesData() {
        showLoadingDialog(R.string.loading);//室内机 查多控
        // The passed group must be a ShiNeiJiMCControl; any other SuperMC subtype throws
        // ClassCastException here.
        ShiNeiJiMCControl smc=(ShiNeiJiMCControl)sMC;
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getShiNeijiMCData(smc));
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            Logger.json(jsonObject.toString());
            BackBase base=gson.fromJson(jsonObject.toString(), BackBase.class);
            // Only replies of this message type are handled. "same" means the group name already
            // exists; every other non-success result shows the generic failure.
            if("more_control_device".equals(base.getMsg_type())){
                if("success".equals(base.getResult())){
                    if("add".equals(base.getCommand())){//添加成功
                        // A successful add finishes with result 13 and does not read the reply
                        // body.
                        dismissDialog(getString(R.string.bind_success));
                        addSuccessFromShiNeiji(jsonObject);
                    }else if("query".equals(base.getCommand())){//查询成功
                        dismissDialogId(R.string.success);
                        querySuccessFromShiNeiji(jsonObject);
                    }else if("delete".equals(base.getCommand())){//删除成功
                        // A delete caused by unbinding closes the screen and returns the removed
                        // group with result 12. Otherwise the delete was the first step of saving
                        // an edit, so the group is bound again with the current list and name.
                        if(nowState==releaseBind){
                            showToast(getString(R.string.release_bind_success));
                            dismissDialog(getString(R.string.release_bind_success));
                            Intent intent=new Intent();
                            intent.putExtra("mc", sMC);
                            setResult(12, intent);
                            finish();
                        }else {
                            //删成功 开始重绑
                            bindMc(list, etSwitchName.getText().toString(), 0);
                        }
                    }
                }else if("failure".equals(base.getResult())){
                    dismissDialog(getString(R.string.faild));
                    showToast(R.string.faild);
                }else if("same".equals(base.getResult())){
                    dismissDialog(getString(R.string.faild));
                    showToast(R.string.time_linkage_name_exist);
                }else {
                    dismissDialog(getString(R.string.faild));
                    showToast(R.string.faild);
                }
            }

        }catch (Exception e){
            // Parse errors are caught and printed so the screen stays open, including a reply that
            // lacks an expected field.
            e.printStackTrace();
        }
    }

    /**
     * Replaces the selection with the entries of the reply's "keys" array, each parsed as
     * MyDevices, and then refreshes the adapter.
     */
    private void querySuccessFromShiNeiji(JSONObject jsonObject) throws JSONException {
        JSONArray array=jsonObject.getJSONArray("keys");
        list.clear();
        for (int i = 0; i <array.length() ; i++) {
            JSONObject jsonDev=array.getJSONObject(i);
            MyDevices dev=gson.fromJson(jsonDev.toString(),MyDevices.class);
            list.add(dev);
        }
        adapter.setList(list);
    }


    private void querySuccessFromZB(JSONObject jsonObject) throws JSONException {
        ListMC listMc=gson.fromJson(jsonObject.toString(), ListMC.class);
        if(listMc!=null&&listMc.getDevices()!=null) {
            for (int i = 0; i <listMc.getDevices().size() ; i++) {
                MControllBean mb=listMc.getDevices().get(i);
                if(mb.getM_c_id()==0&&TextUtils.isEmpty(mb.getM_c_name())){
                    listMc.getDevices().remove(i);
                }
            }
        }
        finish();
    }

    /**添加多控成功*/
    private void addSuccessFromZB(JSONObject jsonObject) throws JSONException{
        MControllBean mb=new MControllBean();
        mb.setM_c_id(jsonObject.getInt("m_c_id"));
        mb.setM_c_name(jsonObject.getString("m_c_name"));
        JSONArray array=jsonObject.getJSONArray("keys");
        for (int i = 0; i <array.length() ; i++) {
            JSONObject jsonDev=array.getJSONObject(i);
            Devices dev=gson.fromJson(jsonDev.toString(),Devices.class);
            mb.getKeys().add(dev);
        }
        setResult(13);
        finish();
    }

    private void addSuccessFromShiNeiji(JSONObject jsonObject){
        setResult(13);
        finish();
    }
    private void bindMc(List<SuperDevice> list,String name,int m_c_id_old){
        // The name sent is the one typed in the edit field at the moment of sending.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().bindManyCantrollShiNeiJi(list,etSwitchName.getText().toString()));

    }
    private void deleteMC(){
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().releaseBind(sMC));
    }

    private void save() {
        // The name is checked before the count. For example, 1 device fails (1 <= 1), 5 passes,
        // and 6 fails (6 > 5).
        if(TextUtils.isEmpty(etSwitchName.getText().toString())){
            showToast(getString(R.string.should_input_devices_name));
        }else if(list.size()<=ManyControllLightDownLimit||list.size()>ManyControllLightUpLimit){
            showToast(getString(R.string.five_mc_light));
        }else{
           saveShiNeiJi();
        }
    }
    private void saveShiNeiJi(){
        // An existing group is not updated in place: the old group is deleted, and onDataCallback
        // re-binds once the delete succeeds.
        if(sMC==null){//添加多控 直接绑定
            showLoadingDialog(getString(R.string.loading));
            bindMc(list, etSwitchName.getText().toString(), 0);
        }else {//修改多控 先删 再绑
            showLoadingDialog(getString(R.string.loading));
            deleteMC();
        }

    }

    private void saveZB(){
        if(sMC==null){//添加多控 直接绑定
            showLoadingDialog(getString(R.string.loading));
            bindMc(list, etSwitchName.getText().toString(), 0);
        }else {//修改多控 先删 再绑
            showLoadingDialog(getString(R.string.loading));
            deleteMC();
        }

    }
    @Override
    public void onClick(View v) {
        //延时500毫秒再次点击
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        if (id == R.id.ll_add_light) {//选灯泡
            showDialog();
        } else if (id == R.id.bt_rel_bind) {//解绑
            showDelDialog(true);
        }
    }


    //选完灯泡回传
    @Override
    public void getDevicesResults(List<SuperDevice> list) {
        // Clears and refills the list instead of assigning a new one, so the adapter keeps the
        // same list; a null result leaves the selection empty.
        this.list.clear();
        if(list!=null) {
            this.list.addAll(list);
        }
        adapter.setList(this.list);
    }

    @Override
    public void deleteDevice(int position) {
        showDelDialog(false);
        this.delPosition=position;
    }
}
