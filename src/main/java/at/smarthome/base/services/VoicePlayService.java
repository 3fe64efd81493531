/*
 * Foreground service that loops spoken alarm clips with vibration, or plays one disarm clip and
 * then stops itself. An intent of type "disarm" silences the loop and plays chefang, whose
 * completion calls stopSelf; otherwise a Bundle's parcelable "list" replaces sensorsList and
 * onCompletion cycles count through it. playMp3 maps a voice type to a raw clip and starts it only
 * when audio focus is granted, while afChangeListener replays or stops the clip as focus returns
 * or is lost. On destruction the remaining alarms and their picture files are saved through the
 * two DAOs.
 */
package at.smarthome.base.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.TextUtils;

import at.smarthome.base.R;
import at.smarthome.base.bean.AlarmsBeanList;
import at.smarthome.base.bean.ipcam.AlaramBean;
import at.smarthome.base.bean.ipcam.HttpString;
import at.smarthome.base.db.AlarmBeanDao;
import at.smarthome.base.db.HttpStringDao;
import at.smarthome.base.utils.logger.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * desc:  语音播报service
 */
public class VoicePlayService extends Service implements MediaPlayer.OnCompletionListener {
    /**
     * Notification ID passed to startForeground; it must be non-zero for the service to go
     * foreground.
     */
    private final static int SERVICE_ID = 1005;
    /**
     * Voice type keys compared against getVoice_type() in playMp3; each selects one raw clip.
     */
    private final String chaichu = "chaichu";
    private final String chefang = "chefang";
    private final String chuangci = "chuangci";
    private final String daozei = "daozei";
    private final String duishe = "duishe";
    private final String hongwai = "hongwai";
    private final String jinji = "jinji";
    private final String jiuqing = "jiuqing";
    private final String loushui = "loushui";
    private final String mulian = "mulian";
    private final String posui = "posui";
    private final String waichu = "waichu";
    private final String wengan = "wengan";
    private final String xielu = "xielu";
    private final String yangan = "yangan";
    private final String zaijia = "zaijia";
    private final String overrun = "open_overrun";
    /**
     * Alarms of this type are stripped from sensorsList in onStartCommand, so they are neither
     * looped nor saved in onDestroy.
     */
    private final String hijacker = "hijacker";
    private final String yidongzhence = "yidongzhence";

    private AudioManager mAudioManager;
    /**
     * Passed to vibrate with repeat index 0: wait 1000 ms, vibrate 2000 ms, wait 1000 ms, vibrate
     * 3000 ms, then start over until cancel().
     */
    private long[] pattern = {1000, 2000, 1000, 3000};
    /**
     * Alarms announced in rotation; refilled by each alarm intent and persisted in onDestroy.
     */
    private List<AlaramBean> sensorsList = new ArrayList<>();
    /**
     * Player for the looping alarm clip; replaced on every advance and separate from mpCheFang.
     */
    private MediaPlayer mp;
    /**
     * Index in sensorsList of the clip now playing; wraps back to 0 past the end.
     */
    private int count = 0;
    private Vibrator vibrator;
    private AlarmBeanDao aDao;
    private HttpStringDao hDao;

    /**
     * True from the start of the disarm clip until it completes; stopChefang stops mpCheFang only
     * while it is false.
     */
    private volatile boolean isPlayingDisalarm = false;

    private NotificationManager notificationManager;
    /**
     * Also used as the notification channel ID on Android 8.0 and later.
     */
    private String notificationId = "at.smarthome.base.services.VoicePlayService";
    private String notificationName = "VoicePlayService";
    private MediaPlayer mpCheFang = null;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context
                .NOTIFICATION_SERVICE);
        // 8.0 特殊处理 配置channelId
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel has to exist before startForeground posts a notification that refers to
            // it.
            NotificationChannel channel = new NotificationChannel(notificationId, notificationName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        startForeground(SERVICE_ID, getNotification());
        aDao = new AlarmBeanDao(this);
        hDao = new HttpStringDao(this);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mp = new MediaPlayer();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    // 返回 notification
    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo) //设置图标
                .setContentTitle(getResources().getString(R.string.app_name)) //设置标题
                .setContentText(getResources().getString(R.string.running)); //消息内容

        // 8.0 特殊处理 配置channelId
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must match the channel created in onCreate, otherwise the notification has no
            // channel on 8.0 and later.
            builder.setChannelId(notificationId);
        }

        return builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent arrives when the system restarts the service; nothing is played then.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        Bundle bundle = intent.getExtras();
        String type = intent.getStringExtra("type");
        // Disarm path: stop the alarm loop and vibration, then play chefang once on its own
        // player.
        if (!TextUtils.isEmpty(type) && "disarm".equals(type)) {
            stopPlay();
            isPlayingDisalarm = true;
            mpCheFang = playMp3(chefang);
            // When the disarm clip ends the service stops itself, which runs onDestroy and saves
            // sensorsList.
            mpCheFang.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    isPlayingDisalarm = false;
                    stopSelf();
                }
            });
        } else if (bundle != null) {
            isPlayingDisalarm = false;
            AlarmsBeanList alarmLists = bundle.getParcelable("list");
            // A missing list keeps the previous sensorsList, so that loop restarts from its first
            // entry.
            if (alarmLists != null) {
                sensorsList.clear();
                sensorsList.addAll(alarmLists.getSensors());
            }
            count = 0;
            // The previous loop player is released before a new one is created, so two alarm clips
            // do not overlap.
            if (mp != null) {
                mp.stop();
                mp.release();
            }
            if (vibrator != null) {
                vibrator.cancel();
            }
            mp = null;
            //从sensorsList 中去掉 劫持报警数据
            Iterator<AlaramBean> iterator = sensorsList.iterator();
            // Iterator.remove is required here; removing through the list inside a for-each would
            // throw ConcurrentModificationException.
            while (iterator.hasNext()) {
                if (hijacker.equals(iterator.next().getVoice_type())) {
                    iterator.remove();
                }
            }

            // With three alarms left, clip 0 starts here and onCompletion then plays 1, 2, 0, 1
            // and so on until the service stops.
            if (sensorsList.size() > 0) {
                mp = playMp3(sensorsList.get(count).getVoice_type());
                if (mp != null) {
                    mp.setOnCompletionListener(this);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Advance and wrap: with size 3 and count 2, count becomes 3 % 3 = 0, back to the first
        // alarm.
        if (sensorsList.size() > 0) {
            count++;
            count %= sensorsList.size();
            // The finished player is released before the next clip gets a fresh one.
            mp.stop();
            mp.release();
            mp = null;
            mp = playMp3(sensorsList.get(count).getVoice_type());
            if (mp != null) {
                mp.setOnCompletionListener(this);
            }
        }
    }

    //播放语音
    private MediaPlayer playMp3(String voiceType) {
        // MediaPlayer.create returns an already prepared player for the raw resource, or null if
        // it cannot be created.
        MediaPlayer mp;
        if (chaichu.equals(voiceType)) {
            mp = MediaPlayer.create(this, R.raw.chaichu);
        } else if (chefang.equals(voiceType)) {
            mp = MediaPlayer.create(this, R.raw.chefang);
        } else if (chuangci.equals(voiceType)) {
            mp = MediaPlayer.create(this, R.raw.chuangci);
        } else if (daozei.equals(voiceType)) {
            mp = MediaPlayer.create(this, R.raw.daozei);
        } else if (duishe.equals(voiceType)) {
            mp = MediaPlayer.create(this, R.raw.duishe);
        } else if (jinji.equals(voiceType)) {
            mp = MediaPlayer.create(this, R.raw.jinji);
        } else if (hongwai.equals(voiceType)) {
            mp = MediaPlayer.create(this, R.raw.hongwai);
        } else if (jiuqing.equals(voiceType)) {
            mp = MediaPlayer.create(this, R.raw.jiuqing);
        } else if (loushui.equals(voiceType)) {
            mp = MediaPlayer.create(this, R.raw.loushui);
        } else if (mulian.equals(voiceType)) {
            mp = MediaPlayer.create(this, R.raw.mulian);
        } else if (posui.equals(voiceType)) {
            mp = MediaPlayer.create(this, R.raw.posui);
        } else if (waichu.equals(voiceType)) {
            mp = MediaPlayer.create(this, R.raw.waichu);
        } else if (wengan.equals(voiceType)) {
            mp = MediaPlayer.create(this, R.raw.wengan);
        } else if (xielu.equals(voiceType)) {
            mp = MediaPlayer.create(this, R.raw.xielu);
        } else if (yangan.equals(voiceType)) {
            mp = MediaPlayer.create(this, R.raw.yangan);
        } else if (zaijia.equals(voiceType)) {
            mp = MediaPlayer.create(this, R.raw.zaijia);
        } else if (overrun.equals(voiceType)) {
            mp = MediaPlayer.create(this, R.raw.overrun);
        } else if (hijacker.equals(voiceType)) {
            mp = MediaPlayer.create(this, R.raw.hijack);
        } else if (yidongzhence.equals(voiceType)) {
            mp = MediaPlayer.create(this, R.raw.yidongzhence);
        } else {
            // Any unrecognised voice type, including null, falls back to the yangan clip.
            mp = MediaPlayer.create(this, R.raw.yangan);
        }

        // Focus is requested for every clip; if not granted, the player is returned unstarted and
        // no vibration begins, leaving the gain branch of afChangeListener to replay the current
        // clip.
        int ret = requestAudioFoucus();
        if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            if (mp != null) {
                mp.start();
            }
            if (vibrator != null) {
                // Restarts the looping pattern on each clip; it runs until vibrator.cancel().
                vibrator.vibrate(pattern, 0);
            }
        }
        return mp;
    }

    //停止播放
    private void stopPlay() {
        // Releases mp only while it is playing; vibration is cancelled and vibrator set to null,
        // so later playMp3 calls in this instance start clips without vibrating.
        Logger.e("stopPlay");
        if (mp != null && mp.isPlaying()) {
            mp.stop();
            mp.release();
            mp = null;
        }
        if (vibrator != null) {
            Logger.e("stopVibrator");
            vibrator.cancel();
            vibrator = null;
        }
    }

    /**
     * Only stops the disarm player, without releasing it, and only once its clip has finished or
     * an alarm intent has cleared the flag.
     */
    private void stopChefang() {
        if (!isPlayingDisalarm) {
            if (mpCheFang != null) {
                mpCheFang.stop();
            }
        }
    }

    /**
     * Requests lasting focus on the music stream; the same afChangeListener object must later be
     * passed to abandonAudioFocus.
     */
    private int requestAudioFoucus() {

        // 获取播放权
        int result = mAudioManager.requestAudioFocus(afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        return result;
    }

    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager
            .OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            // Transient loss is only logged, so the current clip keeps playing.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // 临时失去focus
                Logger.e("AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // 获取focus
                Logger.e("AudioManager.AUDIOFOCUS_GAIN");
                // The alarm clip playing in mp is replaced, so the loop goes on with one player
                // that stopPlay releases.
                if (sensorsList.size() > count && mp != null) {
                    // The condition checks count against the list size so the replay never indexes
                    // past the end; the clip restarts from its beginning.
                    mp.stop();
                    mp.release();
                    mp = playMp3(sensorsList.get(count).getVoice_type());
                    if (mp != null) {
                        mp.setOnCompletionListener(VoicePlayService.this);
                    }
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // 失去focus
                Logger.e("AudioManager.AUDIOFOCUS_LOSS");
                // On permanent loss the focus request is dropped and stopPlay silences the clip
                // and vibration.
                mAudioManager.abandonAudioFocus(afChangeListener);
                // Stop playback
                stopPlay();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Every alarm still in sensorsList is stored, plus one HttpString for each picture file
        // linked to that alarm.
        for (AlaramBean alarm : sensorsList) {
            aDao.add(alarm);
            if (alarm.getPic_file() != null) {
                for (String picFile : alarm.getPic_file()) {
                    HttpString httpString = new HttpString(picFile, alarm);
                    hDao.add(httpString);
                }
            }

        }
        // Playback is stopped only after saving; the disarm clip is left running if it has not
        // finished.
        stopPlay();
        stopChefang();
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(afChangeListener);
        }
        // Removes the foreground notification together with the foreground state.
        stopForeground(true);
        super.onDestroy();
    }
}
