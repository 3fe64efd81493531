/*
 * Lets the user pick the brand of an infrared device from a single list that shows a hot section
 * and an all-brands section, each under its own header row. The device comes in as the "devices"
 * extra, and its class type is mapped to a numeric code. That code is sent as "t" in a brand
 * request, and the response is cached per code so it can be reused when a later request fails.
 * Parsing and sorting run off the main thread, and the two backing lists are filled on the main
 * thread. Tapping a brand opens code matching with the device, the code and the brand id, and
 * touching a side-bar letter scrolls to that letter inside the all-brands section.
 */
package at.smarthome.infraredcontrol.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.AT_GetLanguage;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.inter.OnTouchingLetterChangedListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.SPUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SideBar;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.adapter.InfraredBrandAdapter;
import at.smarthome.infraredcontrol.adapter.MergeAdapter;
import at.smarthome.infraredcontrol.bean.InfraredBrandType;
import at.smarthome.infraredcontrol.utils.InfraredBrandComparator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

/**
 * 选择品牌activity
 */
public class InfraredBrandChoiseActivity extends ATActivityBase implements View.OnClickListener, OnTouchingLetterChangedListener, AdapterView.OnItemClickListener {
    private TextView textDialog;
    private ListView listView;
    private SideBar sideBar;
    private MyTitleBar titleBar;
    /**
     * Device read from the intent's extras; nothing in initView past the null check runs without
     * it.
     */
    private SuperDevice devices;
    /**
     * Backing lists of the two adapters; they are only appended to inside the handler post in
     * dealBrandData.
     */
    private List<InfraredBrandType> listHot, listBrand;
    private InfraredBrandAdapter allAdapter, hotAdapter;
    /**
     * Rows are merged in this order: hot header, hot brands, all header, all brands; the position
     * arithmetic in onTouchingLetterChanged and onItemClick depends on it.
     */
    private MergeAdapter adapter;
    private Gson gson = new Gson();
    /**
     * Stays 0 when the class type matches none of the mapped strings; sent as the request
     * parameter and as the "t" extra.
     */
    int deviceTypeCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brand_choise_layout);
        findView();
        initView();
    }

    private void findView() {
        textDialog = (TextView) findViewById(R.id.txt_dialog);
        listView = (ListView) findViewById(R.id.listview);
        sideBar = (SideBar) findViewById(R.id.sild_bar);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        //多语言判断适配
        if ("ja".equals(AT_GetLanguage.getCurrSystemLanguage())){
            titleBar.setTvTitleMaxWidth(DensityUtils.dip2px(this,250));
        }
    }

    private void initView() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        devices = bundle.getParcelable("devices");
        // Without a device there is no class type to map, so the activity shows a toast and
        // closes; the return keeps the listeners and the request from being set up.
        if (devices == null) {
            showToast(getString(R.string.datawrong));
            finish();
            return;
        }
        listView.setOnItemClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
        sideBar.setmTextDialog(textDialog);
        listHot = new ArrayList<InfraredBrandType>();
        listBrand = new ArrayList<InfraredBrandType>();
        adapter = new MergeAdapter();
        // Two separate header views are needed because the same view can't be added to the merged
        // adapter twice.
        View viewHot = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.brand_section_text_layout, null, false);
        View viewAll = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.brand_section_text_layout, null, false);
        ((TextView) viewAll.findViewById(R.id.tv_brand)).setText(getString(R.string.all_brand));
        ((TextView) viewHot.findViewById(R.id.tv_brand)).setText(getString(R.string.hot_brand));
        ((TextView) viewAll.findViewById(R.id.tv_brand)).setText(getString(R.string.all_brand));
        titleBar.showRightButton(false);
        titleBar.setTitle(getString(R.string.choise_model));
        // Adding a header view, then its adapter, fixes the order described at the adapter field.
        adapter.addView(viewHot);
        allAdapter = new InfraredBrandAdapter(InfraredBrandChoiseActivity.this, listBrand, devices.getDevClassType());
        hotAdapter = new InfraredBrandAdapter(InfraredBrandChoiseActivity.this, listHot, devices.getDevClassType());
        adapter.addAdapter(hotAdapter);
        adapter.addView(viewAll);
        adapter.addAdapter(allAdapter);
        listView.setAdapter(adapter);
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                Intent intent = new Intent(InfraredBrandChoiseActivity.this, DevicesStudyActivity.class);
                intent.putExtra("devices", devices);
                startActivity(intent);
            }
        });
        // Example: class type "tv" gives code 2 and "fan" gives 6; an unlisted type such as
        // "amplifier" keeps 0.
        if ("dvb".equals(devices.getDevClassType())) deviceTypeCode = 1;
        else if ("tv".equals(devices.getDevClassType())) deviceTypeCode = 2;
        else if ("dvd".equals(devices.getDevClassType())) deviceTypeCode = 3;
        else if ("projector".equals(devices.getDevClassType())) deviceTypeCode = 5;
        else if ("fan".equals(devices.getDevClassType())) deviceTypeCode = 6;
        else if ("aircondition".equals(devices.getDevClassType())) deviceTypeCode = 7;
        else if ("light".equals(devices.getDevClassType())) deviceTypeCode = 8;
        else if ("dvb_net".equals(devices.getDevClassType())) deviceTypeCode = 10;
        else if ("audio".equals(devices.getDevClassType())) deviceTypeCode = 13;
        else if ("air_purifier".equals(devices.getDevClassType())) deviceTypeCode = 15;
        getBrandFromServer(deviceTypeCode);
    }

    @Override
    public void onClick(View view) {
        // Blocks repeat clicks on the view for 500 ms.
        ATHelp.setClickDelay(view, 500);
        int i = view.getId();
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // A result of -1 means the all-brands list has no entry for the letter, so the list does
        // not move.
        int positionForSection = allAdapter.getPositionForSection(s);
        if (positionForSection != -1) {
            // Adds the hot rows and both header rows; e.g. 3 hot brands and a letter that starts
            // at index 5 of the all list give row 5 + 3 + 2 = 10.
            positionForSection = positionForSection + listHot.size() + 2;
            listView.setSelection(positionForSection);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Header rows are ignored; with 3 hot brands, row 0 and row 4 are headers, rows 1 to 3 map
        // to hot index i - 1, and row 7 maps to all-brands index 7 - 3 - 2 = 2.
        if (i == 0 || i == listHot.size() + 1) return;
        InfraredBrandType brandType = null;
        if (i <= listHot.size()) {
            brandType = listHot.get(i - 1);
        } else {
            brandType = listBrand.get(i - listHot.size() - 2);
        }
        if (brandType == null) return;
        Intent intent = new Intent();
        intent.putExtra("devices", devices);
        // The next screen gets the same numeric code that was used to fetch this list, and the
        // brand's id.
        intent.putExtra("t", deviceTypeCode);
        intent.putExtra("bid", brandType.getBid());
        intent.setClass(InfraredBrandChoiseActivity.this, InfraredCodeMatchActivity.class);
        startActivity(intent);
    }

    private void getBrandFromServer(final int deviceType) {
        // Every failure path below dismisses this dialog with the failure text; success dismisses
        // it in dealBrandData.
        showLoadingDialog(getResources().getString(R.string.please_wait), 10000);
        OkHttpUtils.get()
                .url("http://server.vendor.example/maku_update_pingpai")
                .addParams("t", deviceType + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                try {
                    // Falls back to the last good response cached for this code, e.g. key
                    // "infrared_brand_2" for tv.
                    String deviceJson = (String) SPUtils.get(InfraredBrandChoiseActivity.this, "infrared_brand_" + deviceType, "");
                    if (deviceJson != null && !TextUtils.isEmpty(deviceJson)) {
                        dealBrandData(deviceJson);
                    } else {
                        // The toast and the dialog dismissal are posted through handler rather
                        // than run in the callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(R.string.request_fail);
                                dismissDialogId(R.string.faild);
                            }
                        });
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToast(R.string.request_fail);
                            dismissDialogId(R.string.faild);
                        }
                    });
                }
            }

            @Override
            public void onResponse(final String response, int i) {
                try {
                    // dealBrandData only starts a worker thread, so the response is cached at
                    // once, without waiting for the parse result.
                    dealBrandData(response);
                    SPUtils.put(InfraredBrandChoiseActivity.this, "infrared_brand_" + deviceType, response);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToast(R.string.request_fail);
                            dismissDialogId(R.string.faild);
                        }
                    });
                }
            }
        });
    }

    /**
     * Parsing, splitting and sorting run on a new worker thread. Only the list, dialog and adapter
     * updates are posted back to the main thread through handler.
     */
    private void dealBrandData(final String s) {
        // Logs the raw response text at error level.
        Logger.e(s);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Results go into local lists first, so the adapters' lists are never changed off
                // the main thread.
                final List<InfraredBrandType> hot = new ArrayList<InfraredBrandType>();
                final List<InfraredBrandType> brand = new ArrayList<InfraredBrandType>();
                try {
                    List<InfraredBrandType> list = gson.fromJson(s, new TypeToken<List<InfraredBrandType>>() {
                    }.getType());
                    for (InfraredBrandType t : list) {
                        // A common value of 1 marks a hot brand; any other value goes to the
                        // all-brands list.
                        if (t.getCommon() == 1) {
                            hot.add(t);
                        } else {
                            brand.add(t);
                        }
                    }
                    InfraredBrandComparator comparator = new InfraredBrandComparator();
                    Collections.sort(hot, comparator);
                    Collections.sort(brand, comparator);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToast(R.string.request_fail);
                            dismissDialogId(R.string.faild);
                        }
                    });
                    // Stops here so that a failed parse does not post the success update.
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Appends to what the lists already hold rather than replacing it, and
                        // then notifies both adapters.
                        listHot.addAll(hot);
                        listBrand.addAll(brand);
                        dismissDialogId(R.string.success);
                        allAdapter.notifyDataSetChanged();
                        hotAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }
}
