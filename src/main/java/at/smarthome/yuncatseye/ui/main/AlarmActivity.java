/*
 * Shows a full-screen alarm over the lock screen when a device rings, playing the default ringtone
 * in a loop and showing a snapshot downloaded from a URL. onCreate reads the alarm's intent
 * extras, wakes the screen and starts ringing through alertPhoneInCome, which first needs audio
 * focus and retries every 500 ms through the main-thread handler while the screen is still off.
 * Snapshot downloads run on background threads that store the bitmap in a shared field and post
 * LOADBITMAPSUCCESS, so the handler can swap the placeholder icon for the zoomable picture. New
 * intents and app-wide messages carrying a RingBean restart the download. Hangup closes the
 * screen; intercom records the device as the current friend and opens YunCatsEyeMainActivity, and
 * onDestroy stops the ring and gives up audio focus.
 */
package at.smarthome.yuncatseye.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.inter.MessageListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.yuncatseye.R;
import at.smarthome.yuncatseye.bean.RingBean;
import at.smarthome.yuncatseye.utils.YunCatsEyeOutInterfaceUtils;
import at.smarthome.yuncatseye.view.scaleimage.ImageSource;
import at.smarthome.yuncatseye.view.scaleimage.RxPinView;

import com.drarolin.net.library.phone.bean.DeviceEntity;
import com.drarolin.net.library.phone.inter.GeneralPreferences;
import com.drarolin.net.library.phone.okhttp.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Registered as an app-wide MessageListener in onCreate and removed in onDestroy; its
 * handleMessage is separate from the one in mHandler.
 */
public class AlarmActivity extends ATActivityBase implements View.OnClickListener, MessageListener {
    /**
     * 创建时间
     */
    private long createRingTime;
    /**
     * Taken from the device_status extra; onClick reads its bound device uid only when devUid is
     * empty.
     */
    private DeviceEntity mDevice;
    private AudioManager mAudioManager;
    /**
     * Null whenever no ringtone player exists; every start goes through closeMedia first, so at
     * most one player is held at a time.
     */
    private MediaPlayer mMediaPlayer;
    private TextView tvTitle;
    private TextView tvContent;
    private ImageView ivHangup;
    private ImageView ivInter;
    private TextView tvInter;
    private TextView tvHangup;
    private RxPinView animaPicture;
    private ImageView ivIcon;
    private MyTitleBar titleBar;
    /**
     * The latest snapshot URL; onNewIntent and handleMessage overwrite it.
     */
    private String url;
    private String mode;
    private String device_name;
    private String devUid;
    /**
     * Written by the download thread and read on the main thread when LOADBITMAPSUCCESS arrives;
     * if several downloads overlap, the last one to finish decides what is shown.
     */
    private Bitmap bitmap = null;
    /**
     * Bound to the main looper so that view updates requested from the download thread run on the
     * UI thread. Message 1 is the retry for starting the ringtone.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // wait until the screen is on before starting the ringtone
                boolean screenOn = isScreenOn();
                if (screenOn) {
                    // Drops any other queued retries, because alertPhoneInCome may have queued
                    // more than one (once at start, again on a focus gain).
                    mHandler.removeMessages(1);
                    try {
                        closeMedia();
                        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setDataSource(AlarmActivity.this, alert);
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                        mMediaPlayer.setLooping(true);
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Polls until the screen is lit; for example, if the screen comes on 1.2 s
                    // after the alarm, the checks at 0.5 s and 1.0 s fail and the ring starts at
                    // 1.5 s.
                    mHandler.sendEmptyMessageDelayed(1, 500);
                }
            } else if (msg.what == LOADBITMAPSUCCESS) {
                // BitmapFactory.decodeStream returns null for data it cannot decode, and the
                // download thread posts success anyway; this check leaves the placeholder icon in
                // place.
                if (bitmap != null) {
                    animaPicture.setVisibility(View.VISIBLE);
                    ivIcon.setVisibility(View.GONE);
                    animaPicture.setImage(ImageSource.bitmap(bitmap));
                }
            } else if (msg.what == LOADBITMAPFAILED) {
            }
        }
    };
    /**
     * A focus gain restarts ringing through alertPhoneInCome, which asks for focus again; a
     * permanent loss only stops playback and keeps the player; a transient loss is ignored, so the
     * ring goes on.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.e("zheng", "VideoCallActivity AUDIOFOCUS_GAIN");
                    alertPhoneInCome();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.e("zheng", "VideoCallActivity AUDIOFOCUS_LOSS");
                    stopRing();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    break;
                default:
                    Log.e("zheng", "VideoCallActivity OnAudioFocusChangeListener : " + focusChange);
                    break;
            }
        }
    };
    /**
     * Chosen apart from 1, which mHandler uses for the ringtone retry.
     */
    public static final int LOADBITMAPSUCCESS = 2;
    public static final int LOADBITMAPFAILED = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags go on before the content is set, so the alarm can appear over the
        // keyguard and turn the screen on.
        allwayLight();
        BaseApplication.addMessageListener(this);
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at the moment of acquire; once the lock is
        // released, FLAG_KEEP_SCREEN_ON from allwayLight keeps it lit while the window is visible.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Scene:bright");
        wl.acquire();
        wl.release();
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // mAudioManager must be set before alertPhoneInCome, because requestAudioFoucus calls it.
        mAudioManager.setMode(AudioManager.MODE_RINGTONE);
        mAudioManager.setSpeakerphoneOn(true);
        setContentView(R.layout.activity_yun_cats_alarm);
        // The views must exist before the title and the picture visibility are set below.
        initView();
        alertPhoneInCome();
        url = getIntent().getStringExtra("url");
        // -1 when the extra is missing; only handleMessage compares against it, and onNewIntent
        // leaves it unchanged.
        createRingTime = getIntent().getLongExtra("createTime", -1);
        mode = getIntent().getStringExtra("mode");
        mDevice = (DeviceEntity) getIntent().getSerializableExtra("device_status");
        device_name = getIntent().getStringExtra("device_name");
        devUid = getIntent().getStringExtra("devUid");
        if (device_name != null) {
            titleBar.setTitle(device_name);
        }
        Logger.ii("AlarmActivity: mDevice=" + mDevice + " mode=" + mode + " url=" + url);
        animaPicture.setVisibility(View.GONE);
        ivIcon.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            UrlPictueToBitmap(url);
        }
    }

    /**
     * Each call starts a new thread and nothing cancels earlier ones. A malformed URL or an I/O
     * error posts LOADBITMAPFAILED, which the handler ignores, so the placeholder icon stays.
     */
    public void UrlPictueToBitmap(String file_url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL myFileUrl = null;
                Bitmap bitmap = null;
                BufferedInputStream bis = null;
                InputStream is = null;
                try {
                    myFileUrl = new URL(file_url);
                    //获得连接
                    is = myFileUrl.openConnection().getInputStream();

                    bis = new BufferedInputStream(is);
                    bitmap = BitmapFactory.decodeStream(bis);
                    // The shared field is set before the message is sent, so the handler finds the
                    // new bitmap when the message arrives.
                    AlarmActivity.this.bitmap = bitmap;
                    Logger.dd("AlarmActivity UrlPictueToBitmap bitmap:" + bitmap);

                    Message message = new Message();
                    message.what = LOADBITMAPSUCCESS;
                    mHandler.sendMessage(message);

                } catch (MalformedURLException e) {
                    e.printStackTrace();

                    Message message = new Message();
                    message.what = LOADBITMAPFAILED;
                    mHandler.sendMessage(message);

                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();

                    Message message = new Message();
                    message.what = LOADBITMAPFAILED;
                    mHandler.sendMessage(message);

                    e.printStackTrace();
                } finally {
                    // Both streams are closed in finally, so the connection stream is released
                    // even when decoding throws an IOException.
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

        }).start();
    }

    /**
     * Nothing plays unless focus is granted. Any exception from the player is caught and printed,
     * so the alarm screen still shows without sound.
     */
    private void alertPhoneInCome() {
        try {
            int request = requestAudioFoucus();
            if (request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                closeMedia();
                boolean screenOn = isScreenOn();
                if (screenOn) {
                    Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setDataSource(this, alert);
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                } else {
                    mHandler.sendEmptyMessageDelayed(1, 500);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops, releases and clears the player; does nothing when there is none.
     */
    private void closeMedia() {
        if (mMediaPlayer != null) {
            stopRing();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Only stops a player that is playing, so a player already stopped after a focus loss is left
     * alone.
     */
    private void stopRing() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    private boolean isScreenOn() {
        PowerManager powermanager = (PowerManager) getSystemService(POWER_SERVICE);
        return powermanager.isScreenOn();
    }

    /**
     * Asks for lasting focus on the ring stream; later changes are delivered to afChangeListener.
     */
    private int requestAudioFoucus() {
        return mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void allwayLight() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        url = intent.getStringExtra("url");
        mode = intent.getStringExtra("mode");
        mDevice = (DeviceEntity) intent.getSerializableExtra("device_status");
        device_name = intent.getStringExtra("device_name");
        devUid = intent.getStringExtra("devUid");
        Logger.ii("AlarmActivity: mDevice=" + mDevice + " mode=" + mode + " url=" + url + " device_name=" + device_name + " devUid=" + devUid);
        // Goes back to the placeholder until the new download posts success.
        animaPicture.setVisibility(View.GONE);
        ivIcon.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            UrlPictueToBitmap(url);
        }
    }

    private void initView() {
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitleColorBackground(R.color.black);
        titleBar.setBackTint(R.color.white);
        titleBar.setTvTitleColor(R.color.white);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        ivHangup = (ImageView) findViewById(R.id.iv_hangup);
        ivInter = (ImageView) findViewById(R.id.iv_intercom);
        tvInter = (TextView) findViewById(R.id.tv_intercom);
        tvHangup = (TextView) findViewById(R.id.tv_hangup);
        animaPicture = (RxPinView) findViewById(R.id.anima_picture);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        ivHangup.setOnClickListener(this);
        ivInter.setOnClickListener(this);
    }

    /**
     * Paints the status bar black to match the black title bar set in initView.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        window.setStatusBarColor(Color.BLACK);
    }

    @Override
    protected boolean isNeedBlackStatusBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_hangup) {
            // finish leads to onDestroy, which stops the ring and gives up focus.
            finish();
        } else if (id == R.id.iv_intercom) {
            String dev_id = devUid;
            // The devUid extra wins; for example, with devUid empty and a device whose bound uid
            // is X, dev_id becomes X. If both are missing, dev_id stays empty or null and is still
            // used below.
            if (TextUtils.isEmpty(dev_id) && mDevice != null) {
                dev_id = mDevice.getBindDeviceData().getDev_uid();
            }
            FriendInfo friendInfo = new FriendInfo();
            friendInfo.type = "smart_cat_eye";
            // The nickname is looked up under the key device_nick_name followed by the device id.
            friendInfo.friend_name = GeneralPreferences.get(BaseApplication.getInstance()).getDeviceNickName("device_nick_name" + dev_id);
            friendInfo.friend = YunCatsEyeOutInterfaceUtils.getSno(dev_id);
            BaseApplication.getInstance().setNowDeviceFriend(friendInfo);
            Intent intent = new Intent(this,YunCatsEyeMainActivity.class);
            startActivity(intent);
            // Finishing here also stops the ringtone through onDestroy.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.removeMessageListener(this);
        // Without this, a queued retry could create and start a new player after the activity is
        // gone.
        mHandler.removeMessages(1);
        closeMedia();
        if (mAudioManager != null) {
            // Hands focus back so other audio can resume.
            mAudioManager.abandonAudioFocus(afChangeListener);
        }
    }

    @Override
    public void handleMessage(android.os.Message message) {
        // Each message with what 3125 carries a RingBean; it replaces url with the event's URL
        // and, when that is not empty, resets the picture and downloads it again, whichever way
        // the createRingTime comparison goes.
        if (message.what == 3125) {
            RingBean event = (RingBean) message.obj;
            url = event.getUrl();
            if (event.getCreateTime() == createRingTime) {
                animaPicture.setVisibility(View.GONE);
                ivIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(url)) {
                    UrlPictueToBitmap(url);
                }
            } else {
                animaPicture.setVisibility(View.GONE);
                ivIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(url)) {
                    UrlPictueToBitmap(url);
                }
            }
        }
    }
}
