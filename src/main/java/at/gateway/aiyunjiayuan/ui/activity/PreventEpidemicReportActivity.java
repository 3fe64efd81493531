/*
 * Collects an epidemic report: a text description, up to three pictures, one voice clip and one
 * video, then sends it to the village server as the "sq_add_ncp_report" command. Each media item
 * is uploaded as soon as it is chosen, on one background executor, and the file name in the
 * server's reply is kept in a field. On submit, a main-thread handler loop waits until the pending
 * uploads end and then sends the JSON report. The server's answer comes back through
 * onDataCallback, which closes the screen on success. The worker thread and the main thread share
 * the upload flags, the picture-name arrays and the order_* strings.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.GridImageAdapter;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.AudioPlayerUtil;
import at.gateway.aiyunjiayuan.utils.FormdataUpload;
import at.smarthome.base.db.VillageInfoBean;
import at.smarthome.base.utils.SPUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that every view wired in findView is handled by the single switch
 * in onClick.
 */
public class PreventEpidemicReportActivity extends ATActivityBase implements View.OnClickListener {
    /**
     * Both constants are compared with resultCode, not requestCode, in onActivityResult, so the
     * recorder screens are recognised by the result code they finish with.
     */
    private final int RECORD_VOICE_RESULT = 101;
    private final int RECORD_VIDEO_RESULT = 102;
    private GridImageAdapter mGridImageAdapter;
    /**
     * All uploads (pictures, audio and video) run on this one thread, strictly in the order they
     * were queued. onDestroy shuts it down and sets it to null, which upImage checks before it
     * queues the next picture.
     */
    private ExecutorService sendThreads = Executors.newSingleThreadExecutor();
    /**
     * order_audio and order_video hold the server file names that are sent with the report, or an
     * empty string when there is none. order_pic is scratch space for the latest picture reply.
     */
    private String order_audio = "";
    private String order_video = "";
    private String order_pic = "";
    /**
     * Set true when the text or any media changes, and set back to false when the report is sent.
     */
    private boolean change = false;
    /**
     * The adapter is given this list by reference. onActivityResult replaces it with the picker's
     * new list and hands that list to the adapter again.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Each flag is true from the moment its upload is queued until the worker finishes parsing the
     * reply. submit polls while either flag is set.
     */
    private boolean isSendVideo = false;
    private boolean isSendAudio = false;
    /**
     * Count submit's polling rounds for audio and video separately, so each wait gets its own
     * budget.
     */
    private int videoCount = 0;
    private int audioCount = 0;
    /**
     * Read from the saved village info. It stays null when nothing is saved, and JSONObject.put
     * with a null value then leaves the key out of the report.
     */
    private String building_code;
    private String create_time;
    /**
     * 定义请求录相的权限 常量
     */
    private static final int RESULT_CODE_STARTCAMERA = 1001;
    /**
     * 定义写入媒体文件的权限 常量
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1002;
    /**
     * The local recording path, used both for the audio upload and for playback in onClick.
     */
    private String mVoiceFilepath;
    private String mVoiceTime;
    /**
     * path is the image loaded into the video thumbnail, and urlpath is the video file that is
     * measured, uploaded and played. Both come from the video recorder's result.
     */
    private String path;
    private String urlpath;
    private AnimationDrawable animationDrawable;
    private AudioPlayerUtil player;
    private EditText mEtDetailDescribe;
    private RecyclerView mRvAddPicture;
    private TextView mTvAddPicture;
    private TextView mTvAddVoice;
    private ImageView mImgAddVoice;
    private RelativeLayout mRlVoiceContent;
    private ImageView mImgVoiceAnima;
    private TextView mTvVoice;
    private TextView mTvAddVideo;
    private ImageView mImgAddVideo;
    private RelativeLayout mRlVideo;
    private ImageView mImgVideo;
    private TextView mTvVideoDuration;
    /**
     * Names of the uploaded pictures, in selection order. A new array is created for each
     * selection, so any chain still filling an older array stops at the identity check in upImage.
     */
    private JSONArray orderPicList;
    /**
     * Written by the worker thread and read by submit on the main thread, hence volatile. It holds
     * the array whose chain failed, and submit compares it to the current array by reference.
     */
    private volatile JSONArray failedPicList;

    /**
     * Used only in sqAddNcpReport, which runs on the main thread through submit, so the formatter
     * is never shared across threads.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prevent_epidemic_report);
        // Defaults to "" when nothing has been saved under this key.
        String village_info = (String) SPUtils.get(this, "village_info", "");
        if (!TextUtils.isEmpty(village_info)) {
            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
            building_code = mVillageInfoBean.getBuilding_code();
        }
        // findView must run first, because init uses the views it looks up.
        findView();
        init();

    }

    /**
     * 疫情上报接口
     */
    private void sqAddNcpReport() {
        // The timestamp is taken at send time, not when the screen opened, using the pattern
        // yyyy-MM-dd HH:mm:ss in the default locale.
        create_time = sdf.format(new Date(System.currentTimeMillis()));
        change = false;
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_add_ncp_report");
            jsonT.put("village_id", ATApplication.getVisiteId());
            jsonT.put("details", mEtDetailDescribe.getText());
            // By this point submit has made sure this array is non-null and holds one name for
            // each selected picture.
            jsonT.put("ncp_pic", orderPicList);
            jsonT.put("ncp_audio", order_audio);
            jsonT.put("ncp_video", order_video);
            jsonT.put("create_time", create_time);
            jsonT.put("building_code", building_code);
            // The send returns nothing here. The outcome arrives later as a reply that
            // onDataCallback handles.
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataCallback(final JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // "result" is read before the cmd switch, so a reply without it throws JSONException,
            // which is only logged.
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "sq_add_ncp_report":
                    // The toast, finish and dialog dismissal are posted to the main thread. On
                    // success the dialog is still dismissed after finish is requested, because
                    // finish does not stop the runnable.
                    runOnUiThread(() -> {
                        if (result.equals("success")) {
                            showToast(getString(R.string.submit_success));
                            finish();

                        } else {
                            showToast(getString(R.string.submit_failed1));
                        }
                        justDissmissDialog();
                    });

                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sendThreads != null) {
            // shutdownNow interrupts the upload in progress and drops the queued ones. Setting the
            // field to null ends any picture chain at its next upImage call.
            sendThreads.shutdownNow();
            sendThreads = null;
        }
        if (handler1 != null) {
            // Drops pending polling messages, so submit does not run again after the screen is
            // destroyed.
            handler1.removeCallbacksAndMessages(null);
            handler1 = null;
        }

    }

    private void findView() {
        mEtDetailDescribe = (EditText) findViewById(R.id.et_detail_describe);
        mRvAddPicture = (RecyclerView) findViewById(R.id.rv_add_picture);
        mTvAddPicture = (TextView) findViewById(R.id.tv_add_picture);
        mTvAddVoice = (TextView) findViewById(R.id.tv_add_voice);
        mImgAddVoice = (ImageView) findViewById(R.id.img_add_voice);
        mRlVoiceContent = (RelativeLayout) findViewById(R.id.rl_voice_content);
        mImgVoiceAnima = (ImageView) findViewById(R.id.img_voice_anima);
        mTvVoice = (TextView) findViewById(R.id.tv_voice_time);
        mTvAddVideo = (TextView) findViewById(R.id.tv_add_video);
        mImgAddVideo = (ImageView) findViewById(R.id.img_add_video);
        mRlVideo = (RelativeLayout) findViewById(R.id.rl_video);
        mImgVideo = (ImageView) findViewById(R.id.img_video);
        mTvVideoDuration = (TextView) findViewById(R.id.tv_video_duration);
        // The submit button, the two delete icons and the voice and video views all go to onClick.
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.img_voice_dustbin).setOnClickListener(this);
        findViewById(R.id.img_video_dustbin).setOnClickListener(this);
        mImgAddVoice.setOnClickListener(this);
        mImgAddVideo.setOnClickListener(this);
        mImgVideo.setOnClickListener(this);
        mImgVoiceAnima.setOnClickListener(this);
    }

    private void init() {
        // Asked for on start. The result only produces a toast if it is denied; nothing on this
        // screen is disabled.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_STORAGE);
        }
        mRvAddPicture.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter's add tile opens the picker through onAddPicClickListener.
        mGridImageAdapter = new GridImageAdapter(this, onAddPicClickListener);
        mGridImageAdapter.setList(selectList);
        // Three matches the picker's maxSelectNum, so the strip and the picker agree on the limit.
        mGridImageAdapter.setSelectMax(3);
        mRvAddPicture.setAdapter(mGridImageAdapter);

        mGridImageAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Preview opens only when at least one picture is selected.
                if (selectList.size() > 0) {
                    PictureSelector.create(PreventEpidemicReportActivity.this).externalPicturePreview(position, selectList);
                }
            }

            // The adapter reports a new size. Every picture left in selectList is uploaded again
            // from index 0 into a fresh array, and a chain still running on the old array stops at
            // its next step. For example, with size 2 the label reads the add_photo_ prefix, then
            // 2, then the _3_ suffix.
            @Override
            public void onItemClick(int position, int size) {
                orderPicList = new JSONArray();
                upImage(0);
                mTvAddPicture.setText(getString(R.string.add_photo_) + size + getString(R.string._3_));
            }
        });

        mEtDetailDescribe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                change = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Decodes the original picture at localMedia's path and writes it as a JPEG at quality 100 to
     * its compress path, resolved under the external storage root. The stream is closed in finally
     * even if writing was skipped.
     */
    public void compress(LocalMedia localMedia) {
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), localMedia.getCompressPath()));
            //根据本地路径读取图片并生成Bitmap
            Bitmap bitmap = BitmapFactory.decodeFile(localMedia.getPath());
            if (bitmap != null)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            localMedia.setCompressed(true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outStream != null)
                    outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created on the main thread with the no-argument constructor, so messages run on the main
     * looper. Message 1 reruns submit, which makes up the polling loop.
     */
    public Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                submit();
            }
        }
    };

    /**
     * Polls every 500 ms until the uploads finish, then sends the report. Each of audioCount and
     * videoCount allows at most 10 re-posts, about 5 seconds; once a counter reaches 10, the
     * loading dialog is dismissed and the report is not sent. The counters are reset on each
     * submit tap. The picture wait has no limit, but ends when a picture upload has failed.
     */
    private void submit() {
        // Audio is checked first, then video, then pictures. With audio pending at the tap, the
        // tap's own call sets audioCount to 1, and each 500 ms re-post raises it by one. The call
        // that reaches 10 comes nine waits (4.5 s) after the tap and gives up.
        if (isSendAudio) {
            audioCount++;
            if (audioCount < 10) {
                handler1.sendEmptyMessageDelayed(1, 500);
            } else {
                justDissmissDialog();
                showToast(getString(R.string.submit_failed1));
            }
        } else if (isSendVideo) {
            // Video only starts counting once audio is done, because of the else-if, and
            // videoCount starts at 0 from the tap.
            videoCount++;
            if (videoCount < 10) {
                handler1.sendEmptyMessageDelayed(1, 500);
            } else {
                justDissmissDialog();
                showToast(getString(R.string.submit_failed1));
            }
        } else if (orderPicList != null && orderPicList == failedPicList) {
            justDissmissDialog();
            showToast(getString(R.string.submit_failed1));
        } else if (orderPicList != null && (orderPicList.length() != selectList.size())) {
            handler1.sendEmptyMessageDelayed(1, 500);
        } else {
            // No picture was ever chosen, so an empty array is sent.
            if (orderPicList == null) {
                orderPicList = new JSONArray();
            }
            sqAddNcpReport();
        }
    }

    /**
     * Uploads selectList[i] and then queues the next index from the main thread once the worker
     * is done. Because sendThreads has a single thread, pictures go up one at a time and in order.
     * The chain ends when i reaches the list size. Each name is appended only after a good reply,
     * so a failed parse stops the chain and marks the list as failed for submit.
     */
    private void upImage(int i) {
        // The chain stops normally when i equals the list size, and also stops once onDestroy has
        // nulled the executor.
        if (i < selectList.size() && sendThreads != null) {
            Map<String, String> textMap = new HashMap<>();
            Map<String, String> fileMap = new HashMap<>();
            String path;
            LocalMedia media = selectList.get(i);
            String mimeType = media.getMimeType();
            // A cropped but uncompressed image uploads its crop file. A compressed one uploads its
            // compressed file. Anything else uploads the original path.
            if (media.isCut() && !media.isCompressed()) {
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                path = media.getCompressPath();
            } else {
                path = media.getPath();
            }
            // Captured so this task appends to its own chain's array even if orderPicList is
            // replaced while it runs.
            final JSONArray picList = orderPicList;
            sendThreads.execute(() -> {
                // The server address is read when the task runs on the worker, not when it is
                // queued.
                String urlStr = "http://" + ATApplication.getVisitUrl() + "/uploadncpfile?type=pic";
                textMap.put("name", "testname");
                fileMap.put("file", path);
                // The raw reply is parsed as JSON, and only its "file" field is kept as the
                // picture's name.
                order_pic = FormdataUpload.formUpload(urlStr, textMap, fileMap);
                try {
                    JSONObject orderJson = new JSONObject(order_pic);
                    order_pic = orderJson.getString("file");
                    picList.put(order_pic);
                    // Waits 500 ms on the worker thread before the next picture is queued.
                    SystemClock.sleep(500);
                    runOnUiThread(() -> {
                        // Moves to the next index only if this chain's array is still the current
                        // one, so a replaced selection does not keep uploading.
                        if (picList == orderPicList) {
                            upImage(i + 1);
                        }
                    });
                } catch (JSONException e) {
                    // Only this chain's own array is recorded, so submit stops with a failure only
                    // if it is still the current array.
                    failedPicList = picList;
                    e.printStackTrace();
                }
            });

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                //提交
                showLoadingDialog(R.string.loading);
                // Resetting both counters gives every tap a fresh wait budget for audio and video.
                audioCount = 0;
                videoCount = 0;
                submit();
                break;
            case R.id.img_add_video:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission
                        (this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission
                        (this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission
                        (this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Request code 100 is not checked on return. The recorder's result is
                    // recognised by resultCode RECORD_VIDEO_RESULT instead.
                    startActivityForResult(new Intent(this, RecordVideoActivity.class), 100);
                } else {
                    //请求存储、录音和相机权限
                    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(this, permissions, RESULT_CODE_STARTCAMERA);
                }
                break;
            case R.id.img_add_voice:
                // As with video, the return is recognised by the result code RECORD_VOICE_RESULT
                // rather than by this request code.
                startActivityForResult(new Intent(this, RecordVoiceActivity.class), 101);
                break;
            case R.id.img_video:
                Intent mIntent = new Intent(this, LocalVideoActivity.class);
                // The player screen gets both the video file and the image shown in the thumbnail.
                mIntent.putExtra("url", urlpath);
                mIntent.putExtra("image", path);
                startActivity(mIntent);
                break;
            case R.id.img_video_dustbin:
                // The video view is reset and order_video is cleared, so no video is sent with
                // the report.
                order_video = "";
                mImgAddVideo.setVisibility(View.VISIBLE);
                mRlVideo.setVisibility(View.GONE);
                mTvAddVideo.setText(getString(R.string.add_video_010));
                break;
            case R.id.img_voice_anima:
                // The player is created on first use. A clip that is already playing is stopped
                // before it restarts from the beginning.
                if (player == null) {
                    player = new AudioPlayerUtil();
                } else {
                    player.stop();
                }
                mImgVoiceAnima.setImageResource(R.drawable.play_voice_anim);
                animationDrawable = (AnimationDrawable) mImgVoiceAnima.getDrawable();
                animationDrawable.start();
                // The completion callback stops the animation and puts the static play icon back.
                player.start(mVoiceFilepath, mediaPlayer -> {
                    animationDrawable.stop();
                    mImgVoiceAnima.setImageResource(R.drawable.xswy_ico_yuyingbofa);
                });
                break;
            case R.id.img_voice_dustbin:
                // The view is reset and order_audio is cleared, so no voice clip is sent with the
                // report.
                order_audio = "";
                mImgAddVoice.setVisibility(View.VISIBLE);
                mRlVoiceContent.setVisibility(View.GONE);
                mTvAddVoice.setText(getString(R.string.add_audio_020));
                // Stops any playback of the discarded clip, creating a player first if none exists
                // yet.
                if (player == null) {
                    player = new AudioPlayerUtil();
                } else {
                    player.stop();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picture picker returns RESULT_OK here. The recorders are matched by their own
        // result codes below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // The picker returns a new list. Because a fresh orderPicList is created
                    // afterwards, any upload chain for the old list stops, and every picture is
                    // uploaded again.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    mGridImageAdapter.setList(selectList);
                    // For example, with two pictures the label reads the add_photo_ prefix
                    // followed by "2/3）".
                    mTvAddPicture.setText(getString(R.string.add_photo_) + selectList.size() + "/3）");
                    mGridImageAdapter.notifyDataSetChanged();
                    orderPicList = new JSONArray();
                    upImage(0);
                    change = true;
                    break;
            }
        }
        // The voice recorder returns "filepath" and "time" extras.
        if (resultCode == RECORD_VOICE_RESULT) {
            change = true;
            mVoiceFilepath = data.getStringExtra("filepath");
            mVoiceTime = data.getStringExtra("time");
            mImgAddVoice.setVisibility(View.GONE);
            mRlVoiceContent.setVisibility(View.VISIBLE);
            // The last character of the time string is dropped to get the number, and a number of
            // "0" is shown as 1, so the label never shows a length of 0.
            mTvAddVoice.setText(getString(R.string.add_audio_) + ("0".equals(mVoiceTime.substring(0, mVoiceTime.length() - 1)) ? "1" : mVoiceTime.substring(0, mVoiceTime.length() - 1)) +
                    getString(R.string._20second_));
            mTvVoice.setText(mVoiceTime);
            // isSendAudio is set before queuing, so submit waits for this upload. It is cleared
            // when the task ends; if parsing fails, order_audio is left empty.
            isSendAudio = true;
            // The upload is queued behind any picture uploads already on the same thread, and
            // submit keeps polling while it waits.
            sendThreads.execute(() -> {
                String urlStr = "http://" + ATApplication.getVisitUrl() + "/uploadncpfile?type=audio";
                Map<String, String> textMap = new HashMap<>();
                textMap.put("name", "testname");
                Map<String, String> fileMap = new HashMap<>();
                fileMap.put("file", mVoiceFilepath);
                // order_audio briefly holds the raw reply, then holds the parsed file name or an
                // empty string.
                order_audio = FormdataUpload.formUpload(urlStr, textMap, fileMap);
                try {
                    JSONObject orderJson = new JSONObject(order_audio);
                    order_audio = orderJson.getString("file");
                    isSendAudio = false;
                } catch (JSONException e) {
                    order_audio = "";
                    isSendAudio = false;
                    e.printStackTrace();
                }
            });
        }
        if (resultCode == RECORD_VIDEO_RESULT) {
            change = true;
            urlpath = data.getStringExtra("url");
            path = data.getStringExtra("path");
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(path);
            localMedia.setPictureType("video");
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            // The duration is read from urlpath, the same file that is uploaded below.
            mmr.setDataSource(urlpath);
            // Milliseconds are converted to whole seconds plus one, with a cap of 10. For example,
            // 7400 ms gives 7 + 1 = 8, and 12000 ms gives 13, which is capped to 10.
            int duration = (Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))) / 1000 + 1;
            if (duration > 10)
                duration = 10;
            mTvAddVideo.setText(getString(R.string.add_video_) + duration + getString(R.string._10second_));
            mImgAddVideo.setVisibility(View.GONE);
            mRlVideo.setVisibility(View.VISIBLE);
            mTvVideoDuration.setText(duration + "″");
            // The thumbnail is center-cropped with a grey placeholder while it loads, and Glide
            // caches it on disk.
            RequestOptions options = new RequestOptions().centerCrop()
                    .placeholder(R.color.bar_grey)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(PreventEpidemicReportActivity.this).load(path).apply(options).into(mImgVideo);
            // This follows the same pattern as the audio upload. isSendVideo is cleared and
            // order_video is left empty if the reply cannot be parsed.
            isSendVideo = true;
            sendThreads.execute(() -> {
                String urlStr = "http://" + ATApplication.getVisitUrl() + "/uploadncpfile?type=video";
                Map<String, String> textMap = new HashMap<>();
                textMap.put("name", "testname");
                Map<String, String> fileMap = new HashMap<>();
                fileMap.put("file", urlpath);
                order_video = FormdataUpload.formUpload(urlStr, textMap, fileMap);
                try {
                    JSONObject orderJson = new JSONObject(order_video);
                    order_video = orderJson.getString("file");
                    isSendVideo = false;
                } catch (JSONException e) {
                    order_video = "";
                    isSendVideo = false;
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * 查看权限的 回调函数
     *
     * @param requestCode  请求码
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // Every grant result must be granted before the recorder opens.
            case RESULT_CODE_STARTCAMERA: {
                // 判断所有权限是否已授予
                boolean hasAllPermission = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    hasAllPermission &= grantResult == PackageManager.PERMISSION_GRANTED;
                }
                if (hasAllPermission) {
                    startActivityForResult(new Intent(this, RecordVideoActivity.class), 100);
                } else {
                    showToast("请开启应用拍照权限");
                }
            }
            break;
            case PERMISSION_WRITE_EXTERNAL_STORAGE: {
                // 判断写入权限是否已授予
                boolean hasAllPermission = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (!hasAllPermission) {
                    showToast("开启权限后方可进行拍照操作");
                }
            }
            break;
            default:
                break;
        }
        // The base class also receives every permission result after this screen's own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Opens the gallery for images only, allowing 1 to 3 picks, a camera button and compression.
     * The current selectList is passed in so earlier picks stay selected, and the result returns
     * to onActivityResult under CHOOSE_REQUEST.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = () -> {
        PictureSelector.create(PreventEpidemicReportActivity.this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_white_style)//主题样式(不设置为默认样式)
                .maxSelectNum(3)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .hideBottomControls(false)// 是否隐藏uCrop工具栏 true or false
                .isGif(true)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(selectList)// 传入已选图片
                .cropCompressQuality(10)// 裁剪压缩质量 int
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

    };

}
