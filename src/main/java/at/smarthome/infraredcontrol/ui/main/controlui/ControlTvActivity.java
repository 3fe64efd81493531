/*
 * A remote-control screen for one TV or set-top box. It turns each button tap into an action
 * string and sends it either as an infrared command or as a JSON command to the coordinator,
 * depending on the device's type. The device comes from the launching Intent, and its class type
 * sets TV or STB mode, which changes the logo and the extra-buttons dialog. Server replies arrive
 * in onDataCallback, which shows failure toasts and keeps a local list of saved channels in step
 * with query, add, modify and delete replies. The channel list is fetched only when it is empty
 * and the user opens the channel dialog.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.InfraredDevice;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.bean.TvChannelBean;
import at.smarthome.infraredcontrol.utils.InfraredCommand;
import at.smarthome.infraredcontrol.utils.JsonCommand;
import at.smarthome.infraredcontrol.views.TvChannelDialog;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ControlTvActivity extends BaseControlActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * The two values nowState can hold; init picks STB when the device class type is "dvb" and TV
     * otherwise.
     */
    private final int TV = 0;
    private final int STB = 1;

    /**
     * Created again on every show by initDvbOtherDialog, so each opening gets a fresh instance.
     */
    private Dialog dvbOtherDialog;
    /**
     * Like dvbOtherDialog, rebuilt on every show by initTvOther.
     */
    private Dialog tvOtherDialog;
    /**
     * The digit keypad is built once in init, and its buttons report to this activity's onClick.
     */
    private Dialog numDialog;
    private Button bt0, bt1, bt2, bt3, bt4, bt5, bt6, bt7, bt8, bt9, btWrong;
    private ImageView imgLogo;
    private TextView tvTitle;
    private ImageButton ibSwitch, ibVolumeAdd, ibVolumeReduce, ibProAdd, ibProReduce,
            ibUp, ibLeft, ibRight, ibDown, ibOk;
    private RelativeLayout rlOne, rlTwo, rlThree, rlFour, rlFive;
    private List<ImageView> viewList;
    private int type;
    /**
     * The target device, read from the "devices" extra; an InfraredDevice is sent infrared JSON
     * and any other SuperDevice goes to the coordinator.
     */
    private SuperDevice superDevices;
    /**
     * Set through changeState; onClick reads it to choose between the TV and set-top-box extra
     * dialogs.
     */
    private int nowState = TV;//当前状态
    /**
     * Read while the activity is constructed, before onCreate; onCreate finishes the activity when
     * it is null.
     */
    private FriendInfo friend;
    private TvChannelDialog tvChannelControlDialog;
    /**
     * Local copy of the saved channels: replaced whole by a "query" reply and patched by "add",
     * "modify" and "delete" replies. An empty list makes the channel button query the server
     * again.
     */
    private List<TvChannelBean> listChannel = new ArrayList<>();

    /**
     * Reads the current device friend from the application singleton as soon as the activity
     * object is created.
     */
    public ControlTvActivity() {
        friend = BaseApplication.getInstance().getNowDeviceFriend();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_tv);

        // findViews must run before init, because init writes to imgLogo and tvTitle and registers
        // listeners on the found views.
        findViews();
        init();

        // This check runs after init, so the views and listeners are already set up when the
        // activity finishes for a missing friend.
        if (friend == null)
            finish();
    }

    /**
     * Window.setStatusBarColor exists only from API 21, hence the annotation; the bar gets this
     * screen's fixed color.
     */
    @Override
    @RequiresApi(api = 21)
    protected void setStatusBarColor(Window window) {
        window.setStatusBarColor(Color.parseColor("#00B38A"));
    }

    private void findViews() {
        ibSwitch = (ImageButton) findViewById(R.id.ib_switch);
        imgLogo = (ImageView) findViewById(R.id.img_logo);
        ibVolumeAdd = (ImageButton) findViewById(R.id.ib_volume_add);
        ibVolumeReduce = (ImageButton) findViewById(R.id.ib_volume_reduce);
        ibProAdd = (ImageButton) findViewById(R.id.ib_pro_add);
        ibProReduce = (ImageButton) findViewById(R.id.ib_pro_reduce);
        ibOk = (ImageButton) findViewById(R.id.ib_ok);
        ibUp = (ImageButton) findViewById(R.id.ib_up);
        ibLeft = (ImageButton) findViewById(R.id.ib_left);
        ibRight = (ImageButton) findViewById(R.id.ib_right);
        ibDown = (ImageButton) findViewById(R.id.ib_down);
        rlOne = (RelativeLayout) findViewById(R.id.rl_one);
        rlTwo = (RelativeLayout) findViewById(R.id.rl_two);
        rlThree = (RelativeLayout) findViewById(R.id.rl_three);
        rlFour = (RelativeLayout) findViewById(R.id.rl_four);
        rlFive = (RelativeLayout) findViewById(R.id.rl_five);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        // Only the back arrow is wired here; the remaining control buttons get this activity as
        // listener at the end of init.
        findViewById(R.id.control_tv_imv_back).setOnClickListener(this);
    }

    /**
     * Builds the keypad dialog once. Digit buttons send "key_0" to "key_9" through onClick, and
     * bt_wrong closes the dialog without sending anything.
     */
    private void initNumBoard() {
        numDialog = new Dialog(this, R.style.wifiDialog);
        View view = View.inflate(this, R.layout.num_board_layout, null);
        AutoUtils.auto(view);

        bt1 = (Button) view.findViewById(R.id.bt_one);
        bt2 = (Button) view.findViewById(R.id.bt_two);
        bt3 = (Button) view.findViewById(R.id.bt_three);
        bt4 = (Button) view.findViewById(R.id.bt_four);
        bt5 = (Button) view.findViewById(R.id.bt_five);
        bt6 = (Button) view.findViewById(R.id.bt_six);
        bt7 = (Button) view.findViewById(R.id.bt_seven);
        bt8 = (Button) view.findViewById(R.id.bt_eight);
        bt9 = (Button) view.findViewById(R.id.bt_nine);
        bt0 = (Button) view.findViewById(R.id.bt_zero);
        btWrong = (Button) view.findViewById(R.id.bt_wrong);

        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        bt4.setOnClickListener(this);
        bt5.setOnClickListener(this);
        bt6.setOnClickListener(this);
        bt7.setOnClickListener(this);
        bt8.setOnClickListener(this);
        bt9.setOnClickListener(this);
        bt0.setOnClickListener(this);
        btWrong.setOnClickListener(this);

        numDialog.setContentView(view);
    }

    /**
     * Handles every JSON message routed to this screen. It parses the common fields into BackBase,
     * and the result and msg_type values pick a branch.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            Logger.json(jsonObject.toString());
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // On a failed result the optional "reason" field is shown in parentheses after the
            // failure text. For example, reason "timeout" shows as the control_faild text followed
            // by "(timeout)".
            if ("faild".equals(base.getResult())) {
                String reason = "";
                if (jsonObject.has("reason"))
                    reason = jsonObject.getString("reason");

                // The three not-learned codes share one localized message instead of showing the
                // raw code.
                if ("dev_not_study".equals(reason) || "dev_not_studied".equals(reason) || "dev_not_ensure".equals(reason))
                    reason = getString(R.string.dev_not_study_key);
                showToast(getString(R.string.control_faild) + "(" + reason + ")");
            } else if ("dev_not_study".equals(base.getResult()) || "dev_not_studied".equals(base.getResult()) || "dev_not_ensure".equals(base.getResult())) {
                showToast(getString(R.string.dev_not_study_key));
            } else if ("not_support".equals(base.getResult())) {
                showToast(R.string.not_support_cmd);
            } else if ("success".equals(base.getResult()) && "tv_channel_collect".equals(base.getMsg_type())) {
                String devName = jsonObject.getString("device_name");
                String roomName = jsonObject.getString("room_name");
                String account = jsonObject.getString("from_account");
                // A reply counts only when device name, room name and sender account all match
                // this device and the logged-in user. Any mismatch returns early, so other
                // devices' or users' channel changes never touch listChannel.
                if (!superDevices.getDevicesName().equals(devName) || !superDevices.getRoomName().equals(roomName)
                        || !BaseApplication.getInstance().getUserAccount().equals(account))
                    return;

                if ("query".equals(base.getCommand())) {
                    // "channels" is itself a JSON string holding an array, parsed with a TypeToken
                    // into a typed list.
                    String channlStr = jsonObject.getString("channels");
                    List<TvChannelBean> listTemp = gson.fromJson(channlStr, new TypeToken<List<TvChannelBean>>() {
                    }.getType());
                    // The list is cleared even when the reply holds no channels, so an empty reply
                    // leaves an empty list and the next tap queries again.
                    listChannel.clear();
                    if (null != listTemp && !listTemp.isEmpty()) {
                        // Drops entries with an empty name. The i-- re-checks the slot that the
                        // removal shifted down: for names ["", "", "A"], i=0 removes, i returns to
                        // 0, removes again, leaving ["A"].
                        for (int i = 0; i < listTemp.size(); i++) {
                            if (TextUtils.isEmpty(listTemp.get(i).getChannel_name())) {
                                listTemp.remove(i);
                                i--;
                            }
                        }
                        listChannel.addAll(listTemp);
                    }
                    // The dialog opens only here for a first load, and the loading dialog started
                    // by the channel button is closed with a success message.
                    tvChannelControlDialog.setList(listChannel);
                    tvChannelControlDialog.show();
                    dismissDialogId(R.string.success);
                } else if ("modify".equals(base.getCommand())) {
                    // The whole reply is parsed as the new bean and put in the slot whose
                    // channel_num equals channel_num_old, so a renumbered channel keeps its
                    // position.
                    int channel_num_old = jsonObject.getInt("channel_num_old");

                    TvChannelBean tvBean = gson.fromJson(jsonObject.toString(), TvChannelBean.class);
                    int index = 0;
                    for (int i = 0; i < listChannel.size(); i++) {
                        if (listChannel.get(i).getChannel_num() == channel_num_old) {
                            index = i;
                            break;
                        }
                    }
                    listChannel.set(index, tvBean);
                    tvChannelControlDialog.setList(listChannel);
                } else if ("delete".equals(base.getCommand())) {
                    // Finds the entry by channel_num and removes it, then refreshes the dialog's
                    // list.
                    int channel_num = jsonObject.getInt("channel_num");
                    int index = 0;
                    for (int i = 0; i < listChannel.size(); i++) {
                        if (listChannel.get(i).getChannel_num() == channel_num) {
                            index = i;
                            break;
                        }
                    }
                    listChannel.remove(index);
                    tvChannelControlDialog.setList(listChannel);
                } else if ("add".equals(base.getCommand())) {
                    // The whole reply is parsed as the new channel bean and added at the end.
                    TvChannelBean tvBean = gson.fromJson(jsonObject.toString(), TvChannelBean.class);
                    listChannel.add(tvBean);
                    tvChannelControlDialog.setList(listChannel);
                }

            }

        } catch (Exception e) {
            Logger.e(e, "异常", 0);
        }
    }

    /**
     * Reads the launch extras, sets the mode and builds both dialogs, then registers the click
     * listeners. The early return on a missing device also skips the listeners, so no button can
     * send to a null device.
     */
    private void init() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        type = bundle.getInt("type");
        superDevices = bundle.getParcelable("devices");
        if (superDevices == null) {
            finish();
            showToast(getString(R.string.datawrong));
            return;
        } else {
            // "dvb" is the only class type that selects set-top-box mode.
            String devType = superDevices.getDevClassType();
            if ("dvb".equals(devType)) {
                nowState = STB;
            } else {
                nowState = TV;
            }
            changeState(nowState);
            // Both dialogs are created before any listener is registered below, so the keypad and
            // channel buttons never find them null.
            initNumBoard();
            tvChannelControlDialog = new TvChannelDialog(this, superDevices);
            tvTitle.setText(superDevices.getDevicesName());
        }

        rlOne.setOnClickListener(this);
        rlTwo.setOnClickListener(this);
        rlThree.setOnClickListener(this);
        rlFour.setOnClickListener(this);
        rlFive.setOnClickListener(this);
        ibVolumeAdd.setOnClickListener(this);
        ibVolumeReduce.setOnClickListener(this);
        ibProAdd.setOnClickListener(this);
        ibProReduce.setOnClickListener(this);
        ibUp.setOnClickListener(this);
        ibLeft.setOnClickListener(this);
        ibRight.setOnClickListener(this);
        ibDown.setOnClickListener(this);
        ibOk.setOnClickListener(this);
        ibSwitch.setOnClickListener(this);

        if (superDevices instanceof InfraredDevice) {

        }

    }

    /**
     * Builds the TV extra-buttons dialog. All twelve buttons share one TVOtherClickLis, which maps
     * each id to an action string.
     */
    private void initTvOther() {
        tvOtherDialog = new Dialog(this, R.style.wifiDialog);
        View view = View.inflate(this, R.layout.tv_other_dialog_layout, null);
        AutoUtils.auto(view);

        TVOtherClickLis lis = new TVOtherClickLis();
        view.findViewById(R.id.btn_zhishi).setOnClickListener(lis);
        view.findViewById(R.id.btn_pingxian).setOnClickListener(lis);
        view.findViewById(R.id.btn_huazhonghua).setOnClickListener(lis);
        view.findViewById(R.id.btn_bili).setOnClickListener(lis);
        view.findViewById(R.id.btn_qiehuan).setOnClickListener(lis);
        view.findViewById(R.id.btn_liyin).setOnClickListener(lis);

        view.findViewById(R.id.btn_banyin).setOnClickListener(lis);
        view.findViewById(R.id.btn_zhengchang).setOnClickListener(lis);
        view.findViewById(R.id.btn_shuimian).setOnClickListener(lis);
        view.findViewById(R.id.btn_wangfan).setOnClickListener(lis);
        view.findViewById(R.id.btn_av_tv).setOnClickListener(lis);
        view.findViewById(R.id.btn_caidan).setOnClickListener(lis);

        tvOtherDialog.setContentView(view);
    }

    /**
     * initTvOther runs on every call, so each showing gets a newly inflated view and a new Dialog.
     */
    private void showTvOtherDialog() {
        initTvOther();
        tvOtherDialog.show();
    }

    /**
     * Builds the set-top-box extra-buttons dialog with thirteen buttons sharing one
     * DVBClickListener.
     */
    private void initDvbOtherDialog() {
        dvbOtherDialog = new Dialog(this, R.style.wifiDialog);
        View view = View.inflate(this, R.layout.dvb_other_dialog_layout, null);

        DVBClickListener lis = new DVBClickListener();
        view.findViewById(R.id.btn_zixun).setOnClickListener(lis);
        view.findViewById(R.id.btn_caidan).setOnClickListener(lis);
        view.findViewById(R.id.btn_xinxi).setOnClickListener(lis);
        view.findViewById(R.id.btn_xiai).setOnClickListener(lis);
        view.findViewById(R.id.btn_shengdao).setOnClickListener(lis);
        view.findViewById(R.id.btn_jiemubiao).setOnClickListener(lis);
        view.findViewById(R.id.btn_shangfanye).setOnClickListener(lis);
        view.findViewById(R.id.btn_xiafanye).setOnClickListener(lis);
        view.findViewById(R.id.btn_hong).setOnClickListener(lis);
        view.findViewById(R.id.btn_lv).setOnClickListener(lis);
        view.findViewById(R.id.btn_huang).setOnClickListener(lis);
        view.findViewById(R.id.btn_lan).setOnClickListener(lis);
        view.findViewById(R.id.btn_back).setOnClickListener(lis);

        dvbOtherDialog.setContentView(view);
    }

    private void showDvbOtherDialog() {
        initDvbOtherDialog();
        dvbOtherDialog.show();
    }

    /**
     * Records the mode and swaps the top logo; a value other than TV or STB updates nowState but
     * leaves the logo as it was.
     */
    private void changeState(int select) {
        nowState = select;
        switch (select) {
            case TV:
                imgLogo.setImageResource(R.drawable.top_image_tv);
                break;
            case STB:
                imgLogo.setImageResource(R.drawable.top_image_jdh);
                break;
        }
    }

    /**
     * Single click handler for the main panel and the keypad. Each tap first goes through
     * ATHelp.setClickDelay with 500, and the view id then picks the action.
     */
    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        if (id == R.id.control_tv_imv_back) {
            finish();
        } else if (id == R.id.rl_one) {
            // Both branches send the same action, so mute and back (rl_two) behave the same in TV
            // and set-top-box mode.
            if (nowState == TV) {
                controlTvDevice("mute", 0);
            } else {
                controlTvDevice("mute", 0);
            }
        } else if (id == R.id.rl_two) {
            if (nowState == TV) {
                controlTvDevice("back", 0);
            } else {
                controlTvDevice("back", 0);
            }
        } else if (id == R.id.rl_three) {
            // First use: show loading and query the server, and onDataCallback opens the dialog
            // once the reply arrives. Later taps reuse the cached list unless it came back empty.
            if (listChannel.isEmpty()) {
                showLoadingDialog(R.string.loading);
                queryData();
            } else {
                tvChannelControlDialog.show();
            }
        } else if (id == R.id.rl_four) {
            numDialog.show();
        } else if (id == R.id.rl_five) {
            // The extra-buttons dialog follows the current mode: TV gets the TV set, and STB gets
            // the set-top-box set.
            if (nowState == TV)
                showTvOtherDialog();
            else
                showDvbOtherDialog();
        } else if (id == R.id.bt_zero) {
            controlTvDevice("key_0", 0);
        } else if (id == R.id.bt_one) {
            controlTvDevice("key_1", 0);
        } else if (id == R.id.bt_two) {
            controlTvDevice("key_2", 0);
        } else if (id == R.id.bt_three) {
            controlTvDevice("key_3", 0);
        } else if (id == R.id.bt_four) {
            controlTvDevice("key_4", 0);
        } else if (id == R.id.bt_five) {
            controlTvDevice("key_5", 0);
        } else if (id == R.id.bt_six) {
            controlTvDevice("key_6", 0);
        } else if (id == R.id.bt_seven) {
            controlTvDevice("key_7", 0);
        } else if (id == R.id.bt_eight) {
            controlTvDevice("key_8", 0);
        } else if (id == R.id.bt_nine) {
            controlTvDevice("key_9", 0);
        } else if (id == R.id.bt_wrong) {
            numDialog.dismiss();
        } else if (id == R.id.ib_volume_add) {
            controlTvDevice("volume+", 0);
        } else if (id == R.id.ib_volume_reduce) {
            controlTvDevice("volume-", 0);
        } else if (id == R.id.ib_pro_add) {
            controlTvDevice("channel+", 0);
        } else if (id == R.id.ib_pro_reduce) {
            controlTvDevice("channel-", 0);
        } else if (id == R.id.ib_up) {
            controlTvDevice("up", 0);
        } else if (id == R.id.ib_left) {
            controlTvDevice("left", 0);
        } else if (id == R.id.ib_right) {
            controlTvDevice("right", 0);
        } else if (id == R.id.ib_down) {
            controlTvDevice("down", 0);
        } else if (id == R.id.ib_ok) {
            controlTvDevice("ok", 0);
        } else if (id == R.id.ib_switch) {
            // The power button sends the single toggle action "on_off" rather than separate on and
            // off commands.
            controlTvDevice("on_off", 0);
        }
    }

    /**
     * Asks the coordinator for this device's saved channels; the answer comes back as a
     * tv_channel_collect "query" reply.
     */
    private void queryData() {
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryTvCollection(superDevices));
    }

    /**
     * Sends one action to the device. Infrared devices get the device id, the action and the value
     * turned into a string (0 becomes "0") through sendToServer. Other devices get a coordinator
     * JSON command. With a null device nothing is sent. Every caller in this class passes 0 as
     * value.
     */
    private void controlTvDevice(String action, int value) {
        if (superDevices != null) {
            if (superDevices instanceof InfraredDevice) {
                DataSendToServer.sendToServer(InfraredCommand.getIrSendInfraredJson(((InfraredDevice) superDevices).getDevId(),
                        action, "" + value));
            } else {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(superDevices, action, value));
            }
        }
    }

    /**
     * Each page object is the ImageView from viewList itself, so isViewFromObject can compare
     * identity, and instantiateItem returns the view it adds.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Maps the TV extra buttons to action strings. Ids and actions do not always share a name:
     * btn_huazhonghua sends "picinpic", btn_banyin sends "sound" and btn_av_tv sends "at_tv".
     */
    private class TVOtherClickLis implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_zhishi) {
                controlTvDevice("zhishi", 0);
            } else if (id == R.id.btn_pingxian) {
                controlTvDevice("pingxian", 0);
            } else if (id == R.id.btn_huazhonghua) {
                controlTvDevice("picinpic", 0);
            } else if (id == R.id.btn_bili) {
                controlTvDevice("proportion", 0);
            } else if (id == R.id.btn_qiehuan) {
                controlTvDevice("switch", 0);
            } else if (id == R.id.btn_liyin) {
                controlTvDevice("liyin", 0);
            } else if (id == R.id.btn_banyin) {
                controlTvDevice("sound", 0);
            } else if (id == R.id.btn_zhengchang) {
                controlTvDevice("normal", 0);
            } else if (id == R.id.btn_shuimian) {
                controlTvDevice("sleep", 0);
            } else if (id == R.id.btn_wangfan) {
                controlTvDevice("wangfan", 0);
            } else if (id == R.id.btn_av_tv) {
                controlTvDevice("at_tv", 0);
            } else if (id == R.id.btn_caidan) {
                controlTvDevice("menu", 0);
            }
        }
    }

    /**
     * Maps the set-top-box extra buttons to action strings. btn_back sends "exit" here, while the
     * main panel's back button sends "back". btn_caidan sends "menu" in both dialogs.
     */
    private class DVBClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_zixun) {
                controlTvDevice("zixun", 0);
            } else if (id == R.id.btn_caidan) {
                controlTvDevice("menu", 0);
            } else if (id == R.id.btn_xinxi) {
                controlTvDevice("info", 0);
            } else if (id == R.id.btn_xiai) {
                controlTvDevice("favor", 0);
            } else if (id == R.id.btn_shengdao) {
                controlTvDevice("audioch", 0);
            } else if (id == R.id.btn_jiemubiao) {
                controlTvDevice("playbill", 0);
            } else if (id == R.id.btn_shangfanye) {
                controlTvDevice("pageup", 0);
            } else if (id == R.id.btn_xiafanye) {
                controlTvDevice("pagedn", 0);
            } else if (id == R.id.btn_hong) {
                controlTvDevice("red", 0);
            } else if (id == R.id.btn_lv) {
                controlTvDevice("green", 0);
            } else if (id == R.id.btn_huang) {
                controlTvDevice("yellow", 0);
            } else if (id == R.id.btn_lan) {
                controlTvDevice("blue", 0);
            } else if (id == R.id.btn_back) {
                controlTvDevice("exit", 0);
            }
        }
    }


}
