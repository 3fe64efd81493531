/*
 * Lets the user attach a name to the uuid behind lock-open log entries. The spinner lists the logs
 * passed in by LockOpenLogActivity, reduced to one entry per uuid, and selecting an entry fills
 * the name field with any stored name. The title bar's right button saves the typed name as a new
 * LockMappingBean for the MAC and uuid, or updates the existing one. finish always returns
 * RESULT_OK, so the caller reloads its mappings.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import at.smarthome.base.bean.LockMappingBean;
import at.smarthome.base.db.LockMappingBeanDao;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.adapter.MySpinnerAdapter;
import at.smarthome.infraredcontrol.bean.OpenLockLogInfo;

import java.util.ArrayList;
import java.util.List;

public class LockOpenSettingActivity extends ATActivityBase implements AdapterView.OnItemSelectedListener {

    private Spinner spinner;
    private EditText editText;
    private MyTitleBar myTitleBar;
    /**
     * The lock's MAC, read from the "devices" extra as a plain string.
     */
    private String MacAddress;
    private ArrayList<OpenLockLogInfo> logs;
    private MySpinnerAdapter<OpenLockLogInfo> devicesAdapter;
    /**
     * An in-memory copy of the stored mappings for this MAC. New beans are appended, so
     * findMappingByUUID also sees names saved earlier in this session.
     */
    private List<LockMappingBean> lockMappingBeans;
    private LockMappingBeanDao mappingBeanDao;
    /**
     * The currently selected log entry; onNothingSelected sets it to null, and saving needs it
     * set.
     */
    private OpenLockLogInfo openLockLogInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_lock_open_log_setting);
        MacAddress = getIntent().getStringExtra("devices");
        logs = getIntent().getParcelableArrayListExtra("logs");
        findView();
        initData();
    }

    private void findView() {
        spinner = (Spinner) findViewById(R.id.sp_trigger_src);
        editText = (EditText) findViewById(R.id.et_user_name);
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        myTitleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                // Saving needs a MAC, at least one log entry, a non-blank name and a selected
                // entry.
                if (MacAddress == null || logs == null || logs.size() <= 0) {
                    showToast(getString(R.string.empty_record));
                    return;
                } else {
                    String name = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(name) || openLockLogInfo == null) {
                        showToast(getString(R.string.please_input_need_msg));
                        return;
                    } else {
                        // An existing mapping for the uuid is renamed in place; otherwise a new
                        // one is stored in the database.
                        LockMappingBean lockMappingBean = findMappingByUUID(openLockLogInfo.uuid);
                        if (lockMappingBean == null) {
                            lockMappingBean = new LockMappingBean();
                            lockMappingBean.setMac(MacAddress);
                            lockMappingBean.setUuid(openLockLogInfo.uuid);
                            lockMappingBean.setName(name);
                            mappingBeanDao.add(lockMappingBean);
                            // Appending the new bean makes a second save for the same uuid take
                            // the update path instead of adding another row.
                            lockMappingBeans.add(lockMappingBean);
                        } else {
                            lockMappingBean.setName(name);
                            mappingBeanDao.update(lockMappingBean);
                        }
                        showToast(getString(R.string.setting_success));
                    }
                }
            }
        });
    }


    private void initData() {
        mappingBeanDao = new LockMappingBeanDao(this);
        if (MacAddress != null) {
            lockMappingBeans = mappingBeanDao.getAllByMac(MacAddress);
        }
        // This list is never null after initData, which the append in rightClick relies on.
        if (lockMappingBeans == null) {
            lockMappingBeans = new ArrayList<>();
        }
        // Duplicates are removed before the adapter is built, so each uuid appears once and
        // spinner positions match indexes in logs.
        removeDuplicate(logs);
        devicesAdapter = new MySpinnerAdapter<OpenLockLogInfo>(this, android.R.layout.simple_spinner_item, logs, false);
        devicesAdapter.setDropDownViewResource(R.layout.spinner_choise_textview);
        spinner.setAdapter(devicesAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    private LockMappingBean findMappingByUUID(String uuid) {
        if (lockMappingBeans != null && lockMappingBeans.size() > 0) {
            for (LockMappingBean bean : lockMappingBeans) {
                // Each stored bean is expected to have a non-null uuid, because equals is called
                // on it.
                if (bean.getUuid().equals(uuid)) {
                    return bean;
                }
            }
        }
        return null;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (logs != null) {
            // The position indexes logs directly, since logs is the list backing the adapter.
            openLockLogInfo = logs.get(position);
            LockMappingBean lockMappingBean = findMappingByUUID(openLockLogInfo.uuid);
            if (lockMappingBean != null) {
                editText.setText(lockMappingBean.getName());
            } else {
                editText.setText("");
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        openLockLogInfo = null;
        editText.setText("");
    }

    // keeps only the first entry for each uuid
    public static void removeDuplicate(List<OpenLockLogInfo> list) {
        // A null list or one with fewer than two entries cannot contain duplicates.
        if (list == null || list.size() < 2) {
            return;
        } else {
            for (int i = 0; i < list.size() - 1; i++)
                for (int j = list.size() - 1; j > i; j--) {
                    OpenLockLogInfo prev = list.get(i);
                    OpenLockLogInfo back = list.get(j);
                    if (prev.uuid.equals(back.uuid)) {
                        list.remove(j);
                    }
                }
        }
    }

    @Override
    public void finish() {
        // The result is set before super.finish, so every exit, including the back key, reports OK
        // to LockOpenLogActivity.
        setResult(RESULT_OK);
        super.finish();
    }
}
