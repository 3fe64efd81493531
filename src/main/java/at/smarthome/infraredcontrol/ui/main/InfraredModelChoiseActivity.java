/*
 * Lets the user pick a remote-control model for the device passed in the "devices" extra. initView
 * builds a MergeAdapter of one "all" header row followed by allAdapter over listBrand.
 * getModelFromServer then requests the models for the "t" and "bid" extras over HTTP.
 * dealModelData parses a successful response, which is then cached with SPUtils under a key built
 * from both values; after a network error the cached text is used instead. The side-bar letter
 * index and item clicks convert list rows back to listBrand indices, and a click opens the next
 * screen chosen by the device's class type.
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
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.inter.OnTouchingLetterChangedListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.SPUtils;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SideBar;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.adapter.InfraredModelAdapter;
import at.smarthome.infraredcontrol.adapter.MergeAdapter;
import at.smarthome.infraredcontrol.bean.InfraredModelType;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

public class InfraredModelChoiseActivity extends ATActivityBase implements View.OnClickListener, OnTouchingLetterChangedListener, AdapterView.OnItemClickListener {

    private TextView textDialog;
    private ListView listView;
    private SideBar sideBar;
    private MyTitleBar titleBar;
    /**
     * Counted in the row offsets of onTouchingLetterChanged and onItemClick.
     */
    private List<InfraredModelType> listHot;
    /**
     * Backing list of allAdapter. dealModelData appends to it in place and sorts it, so the
     * adapter keeps seeing the same object.
     */
    private List<InfraredModelType> listBrand;
    private InfraredModelAdapter hotAdaptersssss;
    private InfraredModelAdapter allAdapter;
    private MergeAdapter adapter;
    /**
     * Device being configured. It is passed on unchanged in the "devices" extra to the next
     * screen.
     */
    private SuperDevice devices;
    private Gson gson = new Gson();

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
    }

    private void initView() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        devices = bundle.getParcelable("devices");
        if (devices == null) {
            showToast(getString(R.string.datawrong));
            // finish only schedules the close, so the request below still runs.
            finish();
        } else {
            listView.setOnItemClickListener(this);
            sideBar.setOnTouchingLetterChangedListener(this);
            sideBar.setmTextDialog(textDialog);
            listHot = new ArrayList<InfraredModelType>();
            listBrand = new ArrayList<InfraredModelType>();
            adapter = new MergeAdapter();
            View vTitle_hot = ((LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.brand_section_text_layout, null, false);
            View vTitle_all = ((LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.brand_section_text_layout, null, false);


            ((TextView) vTitle_all.findViewById(R.id.tv_brand))
                    .setText(this.getString(R.string.all_brand));

            ((TextView) vTitle_hot.findViewById(R.id.tv_brand))
                    .setText(this.getString(R.string.hot_brand));


            ((TextView) vTitle_all.findViewById(R.id.tv_brand))
                    .setText(this.getString(R.string.all_brand));

            titleBar.showRightButton(false);
            titleBar.setTitle(getString(R.string.choise_model));
            allAdapter = new InfraredModelAdapter(this, listBrand, devices.getDevClassType());

            // Only the "all" header and allAdapter are added. listHot stays empty, so the index
            // arithmetic in onTouchingLetterChanged and onItemClick counts only the "all" header.
            adapter.addView(vTitle_all);
            adapter.addAdapter(allAdapter);
            listView.setAdapter(adapter);

            titleBar.setClickListener(new TitleClickInter() {
                @Override
                public void rightClick() {
                    Intent intent = new Intent(InfraredModelChoiseActivity.this, DevicesStudyActivity.class);
                    intent.putExtra("devices", devices);
                    startActivity(intent);
                }
            });

        }
        // A missing "t" or "bid" extra reads as 0, the Bundle.getInt default.
        int t = bundle.getInt("t");
        int bid = bundle.getInt("bid");
        getModelFromServer(t, bid);
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        switch (v.getId()) {

        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        int position = 0;
        // A result of -1 means no row exists for the letter, and the list then stays where it is.
        position = allAdapter.getPositionForSection(s);
        if (position != -1) {
            // Adds the hot rows and one for the "all" header. For example, with listHot empty
            // and section position 3, the row selected is 4.
            position = position + listHot.size() + 1;
            listView.setSelection(position);
        }
    }

    //点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Row 0 is the section header and does nothing.
        if (position == 0) {

        } else {
            InfraredModelType type = null;
            // Rows 1 to listHot.size() map to hot entries at index position - 1.
            if (position <= listHot.size()) {
                type = listHot.get(position - 1);
            } else {
                // Subtracts the header row and the hot rows. For example, with listHot empty,
                // row 1 maps to listBrand index 0.
                type = listBrand.get(position - 1 - listHot.size());
            }
            Intent intent = new Intent();
            intent.putExtra("devices", devices);
            // The class type picks the next screen. "tv" and "dvb" open CodeMatchActivity and
            // close this screen, "aircondition" opens BrandModelActivity and keeps this screen,
            // and "amplifier" or any other type does nothing. Only the devices extra is passed;
            // the chosen type is not.
            if ("tv".equals(devices.getDevClassType())) {
                intent.setClass(InfraredModelChoiseActivity.this, CodeMatchActivity.class);
                startActivity(intent);
                finish();
            } else if ("aircondition".equals(devices.getDevClassType())) {
                intent.setClass(InfraredModelChoiseActivity.this, BrandModelActivity.class);
                startActivity(intent);
            }else if ("dvb".equals(devices.getDevClassType())) {
                intent.setClass(InfraredModelChoiseActivity.this, CodeMatchActivity.class);
                startActivity(intent);
                finish();
            } else if ("amplifier".equals(devices.getDevClassType())) {

            }

        }
    }

    /**
     * The loading dialog shown here is dismissed by dealModelData or by a failure path. The cache
     * key "infrared_model_<t>_<bid>", for example infrared_model_2_15 for t=2 and bid=15, ties a
     * saved response to the request it answered.
     */
    private void getModelFromServer(final int deviceType, final int brandId) {
        showLoadingDialog(R.string.please_wait);
        OkHttpUtils
                .get()
                .url("http://server.vendor.example/maku_query_yaokong")
                .addParams("t", deviceType + "")
                .addParams("bid", brandId + "")
                .addParams("hwjl", "001122334455")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            // Reuses the last successful response saved for the same t and bid.
                            // The empty default means nothing was cached.
                            String s = (String) SPUtils.get(InfraredModelChoiseActivity.this, "infrared_model_" + deviceType + "_" + brandId, "");

                            if (!TextUtils.isEmpty(s)) {
                                dealModelData(s);
                            } else {
                                // With no cached copy, reports the failure and dismisses the
                                // loading dialog.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(R.string.request_fail);
                                        dismissDialogId(R.string.faild);
                                    }
                                });
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(R.string.request_fail);
                                    dismissDialogId(R.string.faild);
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Parsing runs before caching, so a response that fails to parse is
                            // not stored and the earlier cache stays.
                            dealModelData(response);
                            SPUtils.put(InfraredModelChoiseActivity.this, "infrared_model_" + deviceType + "_" + brandId, response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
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
     * Malformed JSON throws here, and both callers catch that and report failure. A JSON null
     * parses to null, which makes addAll throw and takes the same failure path.
     */
    private void dealModelData(String response) {
        List<InfraredModelType> brandTypes = gson.fromJson(response, new TypeToken<List<InfraredModelType>>() {
        }.getType());
        // Appends rather than replaces, so each call adds to the rows already listed.
        listBrand.addAll(brandTypes);
        Collections.sort(listBrand, new Comparator<InfraredModelType>() {
            @Override
            public int compare(InfraredModelType o1, InfraredModelType o2) {
                // Comparing o2 to o1 sorts rmodel in descending order; for example, "B20" sorts
                // before "A10".
                return o2.getRmodel().compareTo(o1.getRmodel());
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses the loading dialog from getModelFromServer and redraws from the
                // updated listBrand.
                dismissDialogId(R.string.success);
                allAdapter.notifyDataSetChanged();
            }
        });
    }
}
