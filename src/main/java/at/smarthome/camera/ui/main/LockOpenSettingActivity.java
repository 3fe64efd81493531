/*
 * Lets the user give a name to a lock-opening source picked from a spinner of log entries, saving
 * it as a mapping keyed by device MAC and entry uuid. onCreate reads the MAC and log list from the
 * intent, then findView wires the title bar's right-side click as the save action and initData
 * loads existing mappings, removes repeated uuids from the logs and fills the spinner. Selecting
 * an entry shows its saved name, and saving either adds or updates a mapping in both the DAO and
 * the in-memory list.
 */
package at.smarthome.camera.ui.main;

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
import at.smarthome.camera.R;
import at.smarthome.camera.adapter.MySpinnerAdapter;
import at.smarthome.camera.bean.OpenLockLogInfo;

import java.util.ArrayList;
import java.util.List;

public class LockOpenSettingActivity extends ATActivityBase implements AdapterView.OnItemSelectedListener {
    private String MacAddress;
    private ArrayList<OpenLockLogInfo> logs;
    private Spinner spinner;
    private EditText editText;
    private MyTitleBar myTitleBar;
    private MySpinnerAdapter<OpenLockLogInfo> devicesAdapter;
    private OpenLockLogInfo openLockLogInfo;
    private List<LockMappingBean> lockMappingBeans;
    private LockMappingBeanDao mappingBeanDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_open_log_setting);
        MacAddress = getIntent().getStringExtra("devices");
        logs = getIntent().getParcelableArrayListExtra("logs");
        // findView must run before initData because initData sets the spinner's adapter; the save
        // handler uses mappingBeanDao, which initData assigns, but only when clicked later.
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
                // A missing MAC or an empty log list shows the empty-record toast instead of
                // saving.
                if (MacAddress != null && logs != null && logs.size() > 0) {
                    final String userName = editText.getText().toString().trim();
                    if (!TextUtils.isEmpty(userName) && openLockLogInfo != null) {
                        LockMappingBean mappingBean = findMappingByUUID(openLockLogInfo.uuid);
                        if (mappingBean == null) {
                            mappingBean = new LockMappingBean();
                            mappingBean.setMac(MacAddress);
                            mappingBean.setUuid(openLockLogInfo.uuid);
                            mappingBean.setName(userName);
                            mappingBeanDao.add(mappingBean);
                            // The new bean is also kept in memory so later lookups find it, and a
                            // second save for the same uuid updates instead of adding again.
                            lockMappingBeans.add(mappingBean);
                        } else {
                            mappingBean.setName(userName);
                            mappingBeanDao.update(mappingBean);
                        }
                        showToast(getString(R.string.setting_success));
                    } else {
                        showToast(getString(R.string.please_input_need_msg));
                    }
                } else {
                    showToast(getString(R.string.empty_record));
                }
            }
        });
    }

    private void initData() {
        mappingBeanDao = new LockMappingBeanDao(this);
        // With no MAC no mappings are loaded, so an empty list is used and every lookup returns
        // null.
        lockMappingBeans = MacAddress != null ? mappingBeanDao.getAllByMac(MacAddress) : null;
        if (lockMappingBeans == null) {
            lockMappingBeans = new ArrayList<>();
        }
        // The logs list is changed in place before the adapter receives it, so spinner positions
        // match indexes into logs.
        removeDuplicate(logs);
        devicesAdapter = new MySpinnerAdapter<>(this, android.R.layout.simple_spinner_item, logs, false);
        devicesAdapter.setDropDownViewResource(R.layout.spinner_choise_textview);
        spinner.setAdapter(devicesAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    private LockMappingBean findMappingByUUID(String uuid) {
        if (lockMappingBeans != null && lockMappingBeans.size() > 0) {
            for (LockMappingBean bean : lockMappingBeans) {
                // Compares stored uuids against the selected entry's uuid; returns the first
                // match.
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
            // The position indexes logs directly, valid because the adapter was built on this same
            // deduplicated list.
            OpenLockLogInfo temp = logs.get(position);
            openLockLogInfo = temp;
            LockMappingBean mappingBean = findMappingByUUID(temp.uuid);
            if (mappingBean != null) {
                editText.setText(mappingBean.getName());
            } else {
                editText.setText("");
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Clearing the selection makes a save attempt show the please-input toast.
        openLockLogInfo = null;
        editText.setText("");
    }

    // Keeps the first entry for each uuid and drops later repeats.
    public static void removeDuplicate(List<OpenLockLogInfo> list) {
        // Counting j downward means a removal never shifts an index not yet checked; for uuids
        // A,B,A,C,B, i=0 removes the A at index 2, giving A,B,C,B, then i=1 removes the last B,
        // leaving A,B,C.
        if (list != null && list.size() >= 2) {
            for (int i = 0; i < list.size() - 1; i++) {
                for (int j = list.size() - 1; j > i; j--) {
                    OpenLockLogInfo first = list.get(i);
                    OpenLockLogInfo second = list.get(j);
                    if (first.uuid.equals(second.uuid)) {
                        list.remove(j);
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        // Every exit, including back, reports RESULT_OK, whether or not anything was saved.
        setResult(RESULT_OK);
        super.finish();
    }
}
