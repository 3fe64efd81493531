/*
 * Shows and controls one background-music device. It takes the device from the "devices" intent
 * extra and renders its song, volume, play state, play mode and audio source, then sends commands
 * from the buttons, the volume slider and the two choice dialogs through DataSendToServer. State
 * reports that arrive in onDataCallback are copied into the same device object in place, and
 * updateUI redraws from that object. While playing, a RefreshUIThread advances the shared
 * currentTime field once per second toward allTime. The background thread and updateUI both write
 * currentTime.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.InfraredDevice;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.DevicesUtils;
import at.smarthome.infraredcontrol.utils.InfraredCommand;
import at.smarthome.infraredcontrol.utils.JsonCommand;
import at.smarthome.infraredcontrol.views.MusicPlayModeDialog;
import at.smarthome.infraredcontrol.views.MusicSrcDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlBackgroundMusicActivity extends BaseControlActivity implements View.OnClickListener {
    private ImageView imgAni;
    private ImageView imgMode;
    private ImageView imgSrc;
    private TextView tvMode;
    private TextView tvSrc;
    private RelativeLayout rlSrc;
    private RelativeLayout rlMode;
    private ImageButton imgAdd;
    private ImageButton imgDown;
    private ImageButton imgLastSong;
    private ImageButton imgNextSong;
    private ImageButton imgStopOrPlay;
    private TextView tvNowSong;
    private SeekBar seekBar;
    private TextView titleTv;
    private SuperDevice devices;
    private AnimationDrawable anim;
    private MusicSrcDialog musicSrcDialog;
    private MusicPlayModeDialog modeDialog;
    private RefreshUIThread startThread;
    private String nowSong;
    /**
     * Both are loaded from the device state in updateUI. currentTime is then counted up by
     * RefreshUIThread while it stays below allTime.
     */
    private int allTime, currentTime;
    /**
     * Read once, when the activity object is constructed. onCreate closes the screen when it is
     * null.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    /**
     * Receives the empty messages that RefreshUIThread posts. onDestroy and
     * RefreshUIThread.stopThread clear its whole queue.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_background_music);
        // Checked before findViews, so the screen closes without touching any views.
        if (friend == null) {
            finish();
            return;
        }
        // findViews must run before init, because init and updateUI use seekBar, titleTv and the
        // other view fields.
        findViews();
        init();
    }

    @Override
    protected void setStatusBarColor(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.parseColor("#EB6E80"));
        }
    }

    private void init() {
        // The runtime subtype decides routing later: MyDevices, Devices or InfraredDevice each
        // take a different branch in controlDevices.
        devices = getIntent().getExtras().getParcelable("devices");
        if (devices == null) {
            finish();
            showToast(getString(R.string.datawrong));
            return;
        }
        currentTime = 0;
        findViewById(R.id.control_music_imv_back).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Volume is sent only when the thumb is released, so one drag produces one command
            // instead of one per progress step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                JSONObject valueJson = new JSONObject();
                try {
                    valueJson.put("volume", seekBar.getProgress());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Uses the JSONObject overload, which sends only for MyDevices or Devices.
                controlDevices("volume", valueJson);
            }
        });
        // For the "coordin_xz_speaker" class the slider is disabled. The volume+ and volume-
        // buttons still send.
        if ("coordin_xz_speaker".equals(devices.getDevClassType())) {
            seekBar.setEnabled(false);
        } else {
            seekBar.setEnabled(true);
        }
        updateUI();
        titleTv.setText(devices.getDevicesName());
    }

    private void findViews() {
        imgAni = (ImageView) findViewById(R.id.img_loading);
        imgMode = (ImageView) findViewById(R.id.img_mode);
        imgSrc = (ImageView) findViewById(R.id.img_src);
        tvMode = (TextView) findViewById(R.id.tv_mode);
        tvSrc = (TextView) findViewById(R.id.tv_src);
        rlSrc = (RelativeLayout) findViewById(R.id.rl_src);
        rlMode = (RelativeLayout) findViewById(R.id.rl_mode);

        imgAdd = (ImageButton) findViewById(R.id.imb_add);
        imgDown = (ImageButton) findViewById(R.id.img_reduce);
        tvNowSong = (TextView) findViewById(R.id.tv_song_name);
        imgLastSong = (ImageButton) findViewById(R.id.imglastsong);
        imgStopOrPlay = (ImageButton) findViewById(R.id.stoporplay);
        imgNextSong = (ImageButton) findViewById(R.id.nextsong);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        titleTv = (TextView) findViewById(R.id.tv_title);

        imgLastSong.setOnClickListener(this);
        imgStopOrPlay.setOnClickListener(this);
        imgNextSong.setOnClickListener(this);
        imgDown.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        rlMode.setOnClickListener(this);
        rlSrc.setOnClickListener(this);
    }

    private void showAnimation() {
        // The drawable is reloaded on every call and cast to AnimationDrawable, so the
        // music_loading_ani resource must be an animation drawable.
        imgAni.setImageResource(R.drawable.music_loading_ani);
        anim = (AnimationDrawable) imgAni.getDrawable();
        anim.start();
    }

    private void stopAnimation() {
        // Safe to call repeatedly. A null anim skips straight to clearAnimation.
        if (anim != null) {
            anim.stop();
            anim = null;
        }
        imgAni.clearAnimation();
    }

    /**
     * musicSrc dialog
     */
    private void showSrcChoiseDialog() {
        // Created lazily and reused, so the listener is registered only once.
        if (musicSrcDialog == null) {
            musicSrcDialog = new MusicSrcDialog(this);
            musicSrcDialog.setSrcChoiseResult(new MusicSrcDialog.SrcChoiseResult() {
                @Override
                public void srcChoiseResult(String result) {
                    try {
                        JSONObject valueJson = new JSONObject();
                        valueJson.put("audio_src", result);
                        // The chosen string is sent unchanged as the audio_src value.
                        controlDevices("audio_src", valueJson);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
        musicSrcDialog.show();
    }

    /**
     * musicPlayMode dialog
     */
    private void showModeDialog() {
        // Same lazy reuse as the source dialog. The chosen string becomes the play_mode value.
        if (modeDialog == null) {
            modeDialog = new MusicPlayModeDialog(this);
            modeDialog.setPlayModeResult(new MusicPlayModeDialog.PlayModeResult() {
                @Override
                public void result(String result) {
                    try {
                        JSONObject valueJson = new JSONObject();
                        valueJson.put("play_mode", result);
                        controlDevices("play_mode", valueJson);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
        modeDialog.show();
    }

    /**
     * The first matching instanceof wins. MyDevices and Devices go to the Zigbee coordinator
     * through different JsonCommand builders. InfraredDevice goes to the server with the value as
     * text; for example, play_next with 0 is sent with the value "0".
     */
    private void controlDevices(String action, int value) {
        if (devices != null) {
            if (devices instanceof MyDevices) {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, action, value));
            } else if (devices instanceof Devices) {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlDevice(devices, action, value));
            } else if (devices instanceof InfraredDevice) {
                DataSendToServer.sendToServer(InfraredCommand.getIrSendInfraredJson(((InfraredDevice) devices).getDevId(), action, value + ""));
            }
        }
    }

    /**
     * Has no InfraredDevice branch, so volume, mode and source commands send nothing for infrared
     * devices.
     */
    private void controlDevices(String action, JSONObject value) {
        if (devices != null) {
            if (devices instanceof MyDevices) {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, action, value));
            } else if (devices instanceof Devices) {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlDevice(devices, action, value));
            }
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            Logger.json(jsonObject.toString());
            // Defaults to an empty string so the equals call below works when "cmd" is absent.
            String cmd = "";
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            }

            // A dev_report envelope is accepted only from the current target account, and its
            // "data" object is then parsed. Messages without this envelope are parsed as they are.
            if (cmd.equals("dev_report") && jsonObject.has("from_username") && jsonObject.has("data")) {
                if (!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount())) {
                    return;
                }
                jsonObject = jsonObject.getJSONObject("data");
            }

            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // Only upward device_state_info messages change the screen. Everything else is ignored
            // here after the base class has handled it.
            if ("up".equals(base.getCommand()) && "device_state_info".equals(base.getMsg_type())) {
                Devices d0;
                MyDevices myDevices;
                if (devices != null && devices instanceof Devices) {
                    d0 = gson.fromJson(jsonObject.toString(), Devices.class);
                    // A Devices report matches when both device_name and room_name are equal. Only
                    // dev_state is copied, so the name and other fields stay as received in the
                    // intent.
                    if (((Devices) devices).getDevice_name().equals(d0.getDevice_name()) && ((Devices) devices).getRoom_name().equals(d0.getRoom_name())) {
                        ((Devices) devices).setDev_state(d0.getDev_state());
                        updateUI();
                    }
                } else if (devices != null && devices instanceof MyDevices) {
                    myDevices = gson.fromJson(jsonObject.toString(), MyDevices.class);
                    // MyDevices reports are matched with equals instead of by name.
                    if (devices.equals(myDevices)) {
                        ((MyDevices) devices).setDev_state(myDevices.getDev_state());
                        updateUI();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void updateUI() {
        // Nothing is redrawn unless the device counts as background music and has a dev_state.
        if (devices != null && DevicesUtils.isBGM(devices) && devices.getDev_state() != null) {
            nowSong = devices.getDev_state().getCur_play_song();
            // A null or empty title shows the "unknown" string.
            if (TextUtils.isEmpty(nowSong))
                nowSong = getString(R.string.unknow);
            tvNowSong.setText(nowSong);
            currentTime = devices.getDev_state().getCurrent();
            allTime = devices.getDev_state().getTotaltime();
            // Setting progress here sends nothing back, because onProgressChanged is empty and
            // volume is sent only on release.
            seekBar.setProgress(devices.getDev_state().getVolume());
            // Only the exact status "play" starts the counter and animation. Any other value,
            // including null, shows the play icon and stops both.
            if ("play".equals(devices.getDev_state().getPlaystatus())) {
                startUiThread();
                imgStopOrPlay.setImageResource(R.drawable.music_stop_selector);
                showAnimation();
            } else {
                stopThread();
                imgStopOrPlay.setImageResource(R.drawable.music_play_selector);
                stopAnimation();
            }
            updateMode();
            updateSrc();
        }
    }

    private void updateMode() {
        if (devices != null && devices.getMyState() != null) {
            String mode = devices.getMyState().getPlay_mode();
            // A mode outside these four strings leaves the previous icon and text in place.
            if ("single_loop".equals(mode)) {
                imgMode.setImageResource(R.drawable.music_single_cycle_button_c);
                tvMode.setText(R.string.single_mode);
            } else if ("random".equals(mode)) {
                imgMode.setImageResource(R.drawable.music_shuffle_button_c);
                tvMode.setText(R.string.random_mode);
            } else if ("sort_loop".equals(mode)) {
                imgMode.setImageResource(R.drawable.music_circular_button_c);
                tvMode.setText(R.string.cycle_mode);
            } else if ("sort_play".equals(mode)) {
                imgMode.setImageResource(R.drawable.music_order_button_c);
                tvMode.setText(R.string.order_mode);
            }
        }
    }

    private void updateSrc() {
        if (devices != null && devices.getMyState() != null) {
            String src = devices.getMyState().getAudio_src();
            // Unrecognised sources also keep the previous icon and text.
            if ("dvd".equals(src)) {
                imgSrc.setImageResource(R.drawable.music_sound_dvd_button_c);
                tvSrc.setText(R.string.src_dvd);
            } else if ("bluetooth".equals(src)) {
                imgSrc.setImageResource(R.drawable.music_sound_bluetooth_button_c);
                tvSrc.setText(R.string.src_bluetooth);
            } else if ("network".equals(src)) {
                imgSrc.setImageResource(R.drawable.music_sound_network_button_c);
                tvSrc.setText(R.string.src_net_work);
            } else if ("radio".equals(src)) {
                imgSrc.setImageResource(R.drawable.music_sound_radio_button_c);
                tvSrc.setText(R.string.src_radio);
            } else if ("mp3".equals(src)) {
                imgSrc.setImageResource(R.drawable.music_sound_mp3_button_c);
                tvSrc.setText(R.string.src_mp3);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the counter before the handler queue is cleared, so no further messages are posted
        // afterward.
        stopThread();
        handler.removeCallbacksAndMessages(null);
    }

    private void startUiThread() {
        // The previous counter is stopped first so only one thread advances currentTime. The old
        // thread exits at its next loop check, up to one second later.
        stopThread();
        startThread = null;
        startThread = new RefreshUIThread();
        if (allTime > 0) {
        }
        startThread.start();
    }

    private void stopThread() {
        if (startThread != null) {
            startThread.stopThread();
        }
    }

    @Override
    public void onClick(View v) {
        // Runs before the click is dispatched by view id below.
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        if (id == R.id.rl_mode) {
            showModeDialog();
        } else if (id == R.id.rl_src) {
            showSrcChoiseDialog();
        } else if (id == R.id.control_music_imv_back) {
            finish();
        } else if (id == R.id.imglastsong) {
            controlDevices("play_previous", 0);
        } else if (id == R.id.stoporplay) {
            // DevicesUtils chooses the play or pause action for the device's current state.
            controlDevices(DevicesUtils.getSwitchAction(devices), 0);
        } else if (id == R.id.nextsong) {
            controlDevices("play_next", 0);
        } else if (id == R.id.imb_add) {
            // The volume buttons send a fixed value of 0; the action name alone carries the step.
            controlDevices("volume+", 0);
        } else if (id == R.id.img_reduce) {
            controlDevices("volume-", 0);
        }
    }

    /**
     * Advances the play position once per second until the track ends or the thread is stopped.
     */
    class RefreshUIThread extends Thread {
        /**
         * Checked once per loop pass, so clearing it takes effect after the current one-second
         * sleep.
         */
        private boolean runFlag = true;

        @Override
        public void run() {
            // For example, with currentTime 10 and allTime 12 the loop runs twice, posts two
            // messages and ends with currentTime at 12. If allTime is 0 or already reached, the
            // thread ends at once.
            while (currentTime < allTime && runFlag) {
                handler.sendEmptyMessage(0);
                // Writes the activity's field directly, so a later updateUI can overwrite the
                // count with the device's reported position.
                ++currentTime;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void stopThread() {
            // Removes every pending message on the shared handler, not only this thread's, before
            // clearing the flag.
            handler.removeCallbacksAndMessages(null);
            runFlag = false;
        }
    }
}
