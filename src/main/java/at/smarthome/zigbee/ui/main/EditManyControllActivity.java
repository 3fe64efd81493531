/*
 * Lets the user create or edit a named group of 2 to 5 devices and syncs that group with the
 * Zigbee coordinator. When started with an "mc" extra, it preloads the group's name and matching
 * devices; without one, it treats the group as new and hides the release button. Saving a new
 * group sends a bind command at once. Saving an existing one first sends a release, and
 * onDataCallback sends the bind only after the delete succeeds, with nowState telling a plain
 * release apart from a save. Result code 12 (with the group under "mc") follows a release, and 13
 * follows a successful add.
 */
package at.smarthome.zigbee.ui.main;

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
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.FullyListView;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.ManyControllAdapter;
import at.smarthome.zigbee.bean.ListMC;
import at.smarthome.zigbee.bean.MControllBean;
import at.smarthome.zigbee.bean.SuperMC;
import at.smarthome.zigbee.inter.ChoiseDevicesResultInter;
import at.smarthome.zigbee.inter.DeleteDeviceInter;
import at.smarthome.zigbee.ui.main.fragment.ChoiseManyControllFragmentDialog;
import at.smarthome.zigbee.utils.JsonCommand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditManyControllActivity extends ATActivityBase implements View.OnClickListener, ChoiseDevicesResultInter, DeleteDeviceInter {
    private MyTitleBar titleBar;
    private Button btBind;
    private SuperMC sMC;
    private FullyListView listSwitch;
    private ManyControllAdapter adapter;
    private LinearLayout llAdd;
    private ChoiseManyControllFragmentDialog choiseDevicesDialog;

    private DelConfirmDialog delConfirmDialog;
    /**
     * Value put into nowState when the delete was started by the release button, so the delete
     * reply closes the screen instead of re-binding.
     */
    private final int releaseBind = 2;
    /**
     * Row index chosen for removal in the list; deleteDevice sets it and the confirm callback
     * reads it.
     */
    private int delPosition = 0;
    private int nowState = 0;
    private EditText etSwitchName;
    private String oldControlName = "";
    /**
     * Selected devices. The adapter and the chooser dialog both get this same instance, so it is
     * always changed in place rather than reassigned.
     */
    private ArrayList<SuperDevice> list = new ArrayList<SuperDevice>();
    /**
     * Together with the lower limit, this gives the allowed group size of 2 to 5 devices, since
     * save checks size > 1 and size <= 5.
     */
    private final int ManyControllLightUpLimit = 5;
    private final int ManyControllLightDownLimit = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editmany_controll_layout);
        findView();
        init();
    }

    private void findView() {
        titleBar = (MyTitleBar) this.findViewById(R.id.titlebar);
        btBind = (Button) this.findViewById(R.id.bt_rel_bind);
        listSwitch = (FullyListView) this.findViewById(R.id.lv_switch);
        llAdd = (LinearLayout) this.findViewById(R.id.ll_add_light);
        etSwitchName = (EditText) findViewById(R.id.et_switch_name);
    }

    /**
     * The dialog is reused, but its listener is replaced on every call, so the flag from the
     * latest call decides whether confirming releases the whole group or only removes one row.
     */
    private void showDelDialog(final boolean releaseBindFlag) {
        if (delConfirmDialog == null) {
            delConfirmDialog = new DelConfirmDialog(this);
        }
        delConfirmDialog.setDelConfirmLis(new DelConfirmLis() {
            @Override
            public void delConfirmSure() {
                if (releaseBindFlag) {
                    nowState = releaseBind;
                    showLoadingDialog(getString(R.string.loading));
                    deleteMC();
                } else {
                    // Local change only; nothing is sent until the user saves.
                    list.remove(delPosition);
                    adapter.setList(list);
                }
                delConfirmDialog.dismiss();
            }
        });
        delConfirmDialog.show();
    }

    /**
     * The tag check stops a second copy opening on quick taps, and the current list goes in as the
     * "list" argument so the chooser opens with the present selection.
     */
    private void showDialog() {
        if (!fragmentIsShowing("choiseDevicesDialog")) {
            if (choiseDevicesDialog == null) {
                choiseDevicesDialog = new ChoiseManyControllFragmentDialog();
                choiseDevicesDialog.setChoiseDevicesResultInter(this);
            }
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("list", list);
            choiseDevicesDialog.setArguments(bundle);
            choiseDevicesDialog.show(getSupportFragmentManager(), "choiseDevicesDialog");
        }
    }

    /**
     * Returns true only when a fragment with this tag exists and belongs to this activity
     * instance; a missing fragment or one attached elsewhere gives false.
     */
    private boolean fragmentIsShowing(String name) {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(name);
        if (dialog != null) {
            if (dialog.getActivity() == this) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    private void init() {
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                save();
            }
        });
        btBind.setOnClickListener(this);
        llAdd.setOnClickListener(this);

        // A null extra means a new group is being created, so there is nothing to release.
        sMC = getIntent().getParcelableExtra("mc");
        if (sMC == null) {
            btBind.setVisibility(View.GONE);
        } else {
            initDevices();
        }
        adapter = new ManyControllAdapter(list, this, this);
        listSwitch.setAdapter(adapter);
    }

    /**
     * For each key of the group, scans the app-wide device list and adds every device that equals
     * the key and has a non-empty name. A key with no match is dropped, and a key matching several
     * entries adds each one.
     */
    private void initDevices() {
        MControllBean mb = (MControllBean) sMC;
        for (SuperDevice dev : mb.getKeys()) {
            for (int i = 0; i < BaseApplication.getInstance().getDeviceList().size(); i++) {
                Devices d = BaseApplication.getInstance().getDeviceList().get(i);
                if (!TextUtils.isEmpty(d.getDevicesName()) && dev.equals(d)) {
                    list.add(d);
                }
            }
        }
        oldControlName = mb.getM_c_name();
        etSwitchName.setText(mb.getM_c_name());
    }

    /**
     * Only replies with msg_type "more_control_device" are handled. Any parse or JSON error is
     * caught below, so the screen simply stays open.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            Logger.json(jsonObject.toString());
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("more_control_device".equals(base.getMsg_type())) {
                if ("success".equals(base.getResult())) {
                    if ("add".equals(base.getCommand())) {
                        dismissDialog(getString(R.string.bind_success));
                        addSuccessFromZB(jsonObject);
                    } else if ("query".equals(base.getCommand())) {
                        dismissDialogId(R.string.success);
                        querySuccessFromZB(jsonObject);
                    } else if ("delete".equals(base.getCommand())) {
                        // Checked first so that a release started from the button finishes the
                        // screen, while a delete sent by saveZB goes on to re-bind the group.
                        if (nowState == releaseBind) {
                            showToast(getString(R.string.release_bind_success));
                            dismissDialog(getString(R.string.release_bind_success));
                            Intent intent = new Intent();
                            intent.putExtra("mc", sMC);
                            setResult(12, intent);
                            finish();
                        } else {
                            // nowState is never reset here. saveZB clears it before sending its
                            // delete, so a save after an earlier release request lands here.
                            bindMc(list, etSwitchName.getText().toString(), 0);
                        }
                    }

                } else if ("failure".equals(base.getResult())) {
                    dismissDialog(getString(R.string.faild));
                    showToast(R.string.faild);
                } else if ("same".equals(base.getResult())) {
                    dismissDialog(getString(R.string.faild));
                    showLoadingDialog(R.string.time_linkage_name_exist);
                } else {
                    dismissDialog(getString(R.string.faild));
                    showToast(R.string.faild);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes entries that have id 0 and an empty name from the parsed reply, then closes the
     * screen without setting a result.
     */
    private void querySuccessFromZB(JSONObject jsonObject) throws JSONException {
        ListMC listMc = gson.fromJson(jsonObject.toString(), ListMC.class);
        if (listMc != null && listMc.getDevices() != null) {
            for (int i = 0; i < listMc.getDevices().size(); i++) {
                MControllBean mb = listMc.getDevices().get(i);
                if (mb.getM_c_id() == 0 && TextUtils.isEmpty(mb.getM_c_name())) {
                    listMc.getDevices().remove(i);
                }
            }
        }
        finish();
    }

    /**
     * Rebuilds the group from m_c_id, m_c_name and keys. If any of these is missing, getInt,
     * getString or getJSONArray throws, onDataCallback catches it, and the screen stays open
     * without result 13.
     */
    private void addSuccessFromZB(JSONObject jsonObject) throws JSONException {
        MControllBean mb = new MControllBean();
        mb.setM_c_id(jsonObject.getInt("m_c_id"));
        mb.setM_c_name(jsonObject.getString("m_c_name"));
        JSONArray array = jsonObject.getJSONArray("keys");
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonDev = array.getJSONObject(i);
            Devices dev = gson.fromJson(jsonDev.toString(), Devices.class);
            mb.getKeys().add(dev);
        }
        setResult(13);
        finish();
    }

    private void addSuccessFromShiNeiji(JSONObject jsonObject) {
        setResult(13);
        finish();
    }

    /**
     * Sends a bind command built from the given devices, the current text of the name field and
     * type 0.
     */
    private void bindMc(List<SuperDevice> list, String controllName, int m_c_type) {
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().bindManyCantroll(list, etSwitchName.getText().toString(), 0));
    }

    private void deleteMC() {
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().releaseBind(sMC));
    }

    /**
     * Example: a name with 1 device shows the five_mc_light toast, 2 to 5 devices go on to saveZB,
     * and 6 devices show the toast again. An empty name is rejected before the count is checked.
     */
    private void save() {
        if (TextUtils.isEmpty(etSwitchName.getText().toString())) {
            showToast(getString(R.string.should_input_devices_name));
        } else if (list.size() > ManyControllLightDownLimit && list.size() <= ManyControllLightUpLimit) {
            saveZB();
        } else {
            showToast(getString(R.string.five_mc_light));
        }
    }

    private void saveZB() {
        if (sMC == null) {
            showLoadingDialog(getString(R.string.loading));
            bindMc(list, etSwitchName.getText().toString(), 0);
        } else {
            // An existing binding is released first; the new one is sent once the delete succeeds
            nowState = 0;
            showLoadingDialog(getString(R.string.loading));
            deleteMC();
        }
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500L);
        int id = v.getId();
        if (id == R.id.ll_add_light) {
            showDialog();
        } else if (id == R.id.bt_rel_bind) {
            showDelDialog(true);
        }

    }

    /**
     * Refills the shared list in place so the adapter keeps the same instance; a null result
     * leaves the selection empty.
     */
    @Override
    public void getDevicesResults(List<SuperDevice> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        adapter.setList(this.list);
    }

    @Override
    public void deleteDevice(int position) {
        // delPosition is stored before the user confirms, and the confirm callback reads it only
        // when pressed.
        showDelDialog(false);
        delPosition = position;
    }
}
