/*
 * Shows the TV channel favourites stored for one infrared device in a three-column grid and lets
 * the user add, edit or delete them through one reusable dialog. Each action sends a command
 * through DataSendToServer.sendToZigbeeCoordin and changes nothing locally. The list changes only
 * when onDataCallback receives a matching "tv_channel_collect" reply. The field nowTvBean links
 * the dialog to those replies: null means the dialog adds a channel, otherwise it edits that
 * entry, and its channel number is the key for modify and delete. Channel names must come from a
 * fixed resource list, and each name has a logo at the same index in a parallel array.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.ResourceUtils;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SpacesItemDecoration;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.adapter.TvChannelAdapter;
import at.smarthome.infraredcontrol.bean.TvChannelBean;
import at.smarthome.infraredcontrol.utils.JsonCommand;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class TVCollectionActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener, OnRecyclerViewItemClickListener<TvChannelBean> {

    private RecyclerView rcView;
    private MyTitleBar titleBar;
    /**
     * Parallel to strTvCollectionImg: the name at index i uses the drawable name at index i, and
     * the text watcher relies on this pairing.
     */
    private String[] strTvCollectionName;
    private ArrayAdapter<String> arrayAdapter;
    private GridLayoutManager gridMan;
    private Dialog addDialog;
    private AutoCompleteTextView autoCompleteName;
    private EditText etChannel;
    /**
     * Read from the "devices" intent extra; it addresses every outgoing command and filters every
     * incoming reply.
     */
    private SuperDevice devices;
    /**
     * The adapter works from this list, which is changed in place and then passed back through
     * refreshAllData after each reply.
     */
    private List<TvChannelBean> list = new ArrayList<TvChannelBean>();
    private TvChannelAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Null while the dialog adds a channel; otherwise the entry being edited, whose channel number
     * is sent as the key for modify and delete.
     */
    private TvChannelBean nowTvBean;
    private DelConfirmDialog delDialog;
    private ImageView imgDel;
    private ImageView imgLogo;
    private List<String> listCollectionName;
    private String[] strTvCollectionImg;
    private final String defaultImage = "tv_default";
    /**
     * Drawable name saved with the channel; showAddDialog and the text watcher set it.
     */
    private String channelImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_collection_layout);
        findView();
        init();
    }

    private void findView() {
        rcView = (RecyclerView) findViewById(R.id.rcview);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
    }

    private void init() {
        devices = getIntent().getParcelableExtra("devices");

        strTvCollectionName = getResources().getStringArray(R.array.tv_collection_hint);
        // This list backs the array for the indexOf and contains lookups, so its indices match
        // strTvCollectionImg.
        listCollectionName = Arrays.asList(strTvCollectionName);
        strTvCollectionImg = getResources().getStringArray(R.array.tv_collection_image);

        // Suggestions come from the same name array, so picking one always gives a name that
        // save() accepts.
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, strTvCollectionName);

        gridMan = new GridLayoutManager(this, 3);
        rcView.addItemDecoration(new SpacesItemDecoration(3));
        adapter = new TvChannelAdapter(list, this);
        adapter.setOnRecyclerViewItemClickListener(this);
        rcView.setAdapter(adapter);
        rcView.setLayoutManager(gridMan);

        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                showAddDialog(null);
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The matching reply in onDataCallback closes this loading dialog through dismissDialogId.
        showLoadingDialog(R.string.loading);
        queryData();
        // This creates the dialog views that showAddDialog fills, so it must run before the title
        // bar's add button or a grid tap can open the dialog.
        initAddDialog();
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // The reply is parsed once as BackBase to read result, msg_type and command; add and
            // modify parse the same JSON again as a TvChannelBean.
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("success".equals(base.getResult())) {
                if ("tv_channel_collect".equals(base.getMsg_type())) {
                    String devName = jsonObject.getString("device_name");
                    String roomName = jsonObject.getString("room_name");
                    String account = jsonObject.getString("from_account");

                    // Only replies for this device name, room and the logged-in account are used.
                    // Replies for any other device, room or account leave the list and dialogs
                    // untouched.
                    if (devices.getDevicesName().equals(devName) && devices.getRoomName().equals(roomName)
                            && BaseApplication.getInstance().getUserAccount().equals(account)) {

                        dismissDialogId(R.string.success);
                        if ("add".equals(base.getCommand())) {
                            TvChannelBean tvBean = gson.fromJson(jsonObject.toString(), TvChannelBean.class);
                            list.add(tvBean);
                            adapter.refreshAllData(list);
                        } else if ("modify".equals(base.getCommand())) {
                            // The reply carries the old number so the entry is found even when the
                            // number changed. For example, editing channel 5 to 7 sends
                            // channel_num_old 5, and the entry holding 5 is replaced by the parsed
                            // bean holding 7.
                            int channel_num_old = jsonObject.getInt("channel_num_old");
                            TvChannelBean tvBean = gson.fromJson(jsonObject.toString(), TvChannelBean.class);
                            TvChannelBean tb;
                            int index = 0;
                            for (int i = 0; i < list.size(); i++) {
                                tb = list.get(i);
                                if (tb.getChannel_num() == channel_num_old) {
                                    index = i;
                                    break;
                                }
                            }
                            list.set(index, tvBean);
                            adapter.refreshAllData(list);
                        } else if ("query".equals(base.getCommand())) {
                            swipeRefreshLayout.setRefreshing(false);
                            String channlStr = jsonObject.getString("channels");
                            // "channels" holds a JSON array as a string, and the TypeToken tells
                            // Gson to build a List of TvChannelBean from it.
                            List<TvChannelBean> listTemp = gson.fromJson(channlStr, new TypeToken<List<TvChannelBean>>() {
                            }.getType());
                            // The list is cleared first so a refresh replaces the entries instead
                            // of appending. A null or empty reply leaves the grid empty.
                            list.clear();
                            if (listTemp != null && listTemp.isEmpty() == false) {
                                for (int i = 0; i < listTemp.size(); i++) {
                                    // Entries without a name are dropped. The i-- re-checks the
                                    // slot that a later element shifts into. For [A, "", "", B]:
                                    // removing at 1 gives [A, "", B], i returns to 0 then 1, and
                                    // the second blank is removed too.
                                    if (TextUtils.isEmpty(listTemp.get(i).getChannel_name())) {
                                        listTemp.remove(i);
                                        i--;
                                    }
                                }
                                list.addAll(listTemp);
                            }
                            adapter.refreshAllData(list);
                        } else if ("delete".equals(base.getCommand())) {
                            // The entry is found by channel number, the same key that del() sends.
                            int channel_num = jsonObject.getInt("channel_num");
                            TvChannelBean tb;
                            int index = 0;
                            for (int i = 0; i < list.size(); i++) {
                                tb = list.get(i);
                                if (tb.getChannel_num() == channel_num) {
                                    index = i;
                                    break;
                                }
                            }
                            list.remove(index);
                            adapter.refreshAllData(list);
                        }
                    }
                }
            } else if ("faild".equals(base.getResult())) {
                if ("tv_channel_collect".equals(base.getMsg_type())) {
                    dismissDialogId(R.string.faild);
                }
            }
        } catch (Exception e) {
            Log.e("xhc", "exception -> " + e.getMessage());
        }
    }

    @SuppressLint("InflateParams")
    private void initAddDialog() {
        // The dialog is built once and reused for add and edit; showAddDialog resets its fields
        // each time it opens.
        addDialog = new Dialog(this, R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.tv_collection_add_layout, null, false);
        autoCompleteName = (AutoCompleteTextView) view.findViewById(R.id.auto_textview);
        etChannel = (EditText) view.findViewById(R.id.et_channel);
        imgLogo = (ImageView) view.findViewById(R.id.img_logo);
        imgDel = (ImageView) view.findViewById(R.id.img_del);
        addDialog.setContentView(view);

        autoCompleteName.setAdapter(arrayAdapter);

        DialogClickLis lis = new DialogClickLis();
        imgDel.setOnClickListener(lis);
        view.findViewById(R.id.tv_cancel).setOnClickListener(lis);
        view.findViewById(R.id.tv_sure).setOnClickListener(lis);

        autoCompleteName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // The full text must match exactly. A name at index 2 picks the drawable name at
                // index 2, and any other text falls back to the default image.
                int index = listCollectionName.indexOf(str);
                Log.e("xhc", "输入完成--> " + str + " index " + index);
                if (index >= 0) {
                    int resId = ResourceUtils.getResIdByName(strTvCollectionImg[index], ResourceUtils.ResourceType.DRAWABLE);
                    channelImage = strTvCollectionImg[index];
                    // resId is 0 when no drawable has that name. The logo then keeps its previous
                    // picture, but channelImage still takes the listed name.
                    if (resId > 0) {
                        imgLogo.setImageResource(resId);
                    }
                } else {
                    channelImage = defaultImage;
                    imgLogo.setImageResource(R.drawable.tv_default);
                }
            }
        });
    }

    /**
     * One listener serves the delete icon, cancel and confirm, told apart by view id.
     */
    private class DialogClickLis implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_del) {
                if (delDialog == null) {
                    delDialog = new DelConfirmDialog(TVCollectionActivity.this);
                }
                // The confirmation dialog is created once, but its listener is set again on every
                // delete tap.
                delDialog.setDelConfirmLis(new DelConfirmLis() {

                    @Override
                    public void delConfirmSure() {
                        delDialog.dismiss();
                        showLoadingDialog(R.string.loading);
                        del();
                    }
                });
                delDialog.show();
                // The add dialog closes here, but nowTvBean keeps the entry, so del() still knows
                // which channel to remove.
                addDialog.dismiss();
            } else if (id == R.id.tv_cancel) {
                addDialog.dismiss();
            } else if (id == R.id.tv_sure) {
                // The dialog stays open when save() rejects the input, so the user can correct it.
                if (save()) {
                    addDialog.dismiss();
                }
            }
        }
    }

    private void del() {
        // The delete icon is visible only in edit mode, when nowTvBean is set.
        if (nowTvBean != null) {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().delTvCollection(devices, nowTvBean.getChannel_num()));
        }
    }

    /**
     * Returns true only once a command has been sent. Checks run in order: name present, channel
     * present, name in the list, channel numeric. Each failure shows its own toast and returns
     * false.
     */
    private boolean save() {
        String name = autoCompleteName.getText().toString();
        String channel = etChannel.getText().toString();

        if (TextUtils.isEmpty(name)) {
            showToast(R.string.should_input_name);
        } else if (TextUtils.isEmpty(channel)) {
            showToast(R.string.should_input_channel);
        } else if (!listCollectionName.contains(name)) {//不是常用被选范围内
            showToast(R.string.project_name_not_valid);
        } else {
            int channelInt = 0;
            try {
                // parseInt rejects text that is not a number or is outside the int range, such as
                // "12a".
                channelInt = Integer.parseInt(channel);
            } catch (Exception e) {
                showToast(R.string.should_input_num_channel);
                return false;
            }
            TvChannelBean tvBean = new TvChannelBean();
            tvBean.setChannel_name(name);
            tvBean.setChannel_num(channelInt);
            if (TextUtils.isEmpty(channelImage)) {
                tvBean.setChannel_image(defaultImage);
            } else {
                tvBean.setChannel_image(channelImage);
            }
            showLoadingDialog(R.string.save_data);
            // In edit mode, the old number goes with the new bean so the modify reply can locate
            // the entry it replaces.
            if (nowTvBean == null) {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().addTvCollection(devices, tvBean));
            } else {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().modifyTvCollection(devices, tvBean, nowTvBean.getChannel_num()));
            }
            return true;
        }

        return false;
    }

    private void showAddDialog(TvChannelBean tvBean) {
        nowTvBean = tvBean;
        if (tvBean != null) {
            imgDel.setVisibility(View.VISIBLE);
            // Setting this text fires the text watcher, which sets channelImage from the name.
            autoCompleteName.setText("" + tvBean.getChannel_name());
            etChannel.setText("" + tvBean.getChannel_num());

            // This runs after setText so the image stored with the channel overrides the one the
            // watcher picked from the name.
            channelImage = tvBean.getChannel_image();
            // 找不到图片资源时保留原来的图片
            int resId = ResourceUtils.getResIdByName(tvBean.getChannel_image(), ResourceUtils.ResourceType.DRAWABLE);
            if (resId > 0) {
                imgLogo.setImageResource(resId);
            }
        } else {
            channelImage = defaultImage;
            imgDel.setVisibility(View.GONE);
            // The empty text also fires the watcher, which matches nothing and selects the default
            // image.
            autoCompleteName.setText("");
            etChannel.setText("");
            imgLogo.setImageResource(R.drawable.tv_default);
        }
        addDialog.show();
    }

    private void queryData() {
        // The result arrives later in onDataCallback under the "query" command; both the first
        // load and pull-to-refresh use this method.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryTvCollection(devices));
    }

    @Override
    public void onRefresh() {
        queryData();
    }

    @Override
    public void onItemClick(View view, TvChannelBean t, int position) {
        // Tapping a channel opens the shared dialog in edit mode for that entry.
        showAddDialog(t);
    }
}
