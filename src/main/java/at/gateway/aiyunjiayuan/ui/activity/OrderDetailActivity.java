/*
 * Shows one work order for a residential community and drives its workflow. The workflow covers
 * grabbing or assigning the order, suspending it, halting or resuming it, submitting the handling
 * report, and confirming that the order is complete. Each action sends a JSON command with a "cmd"
 * field through DataSendToServer. The server's reply comes back in onDataCallback, which switches
 * on the same "cmd" value, updates the screen on the UI thread, and usually reloads the order with
 * workOrderGet. initView then rebuilds every section from the loaded HistoryProblemDetailBean
 * according to its work_state and halt_state. The submit path first waits for background uploads
 * to finish: photos go up one at a time, and audio and video go up once each, all on one shared
 * single-thread executor. Submit also checks the scanned QR codes against the codes listed on the
 * order before sending the report.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.GridImageAdapter;
import at.gateway.aiyunjiayuan.adapter.GridImageRVAdapter;
import at.gateway.aiyunjiayuan.adapter.ScanInfoRVAdapter;
import at.gateway.aiyunjiayuan.adapter.ScanResultInfoRVAdapter;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.HistoryProblemDetailBean;
import at.gateway.aiyunjiayuan.bean.HistoryProblemDetailListBean;
import at.gateway.aiyunjiayuan.bean.ScanInfoBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventClassName;
import at.gateway.aiyunjiayuan.db.EventString;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.AudioPlayerUtil;
import at.gateway.aiyunjiayuan.utils.FormdataUpload;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.views.zxing.android.CaptureActivity;
import at.gateway.aiyunjiayuan.widget.SwitchView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen is opened with a "work_code" extra, and optionally with "isFromWorkOrderActivity".
 * Opened from the work-order list, it hides the handling form and shows the hang-up and suspend
 * switches instead. It reopens itself with a fresh instance in three cases: after certain EventBus
 * events, and after a successful grab.
 */
public class OrderDetailActivity extends ATActivityBase implements View.OnClickListener {

    /**
     * Holds this activity itself, so listeners and lambdas can pass it to PictureSelector, dialogs
     * and intents.
     */
    private Activity mContext;
    /**
     * True while the detail description box has text; the text watcher updates it and uses it to
     * enable the submit button.
     */
    private boolean detailFlag;
    private Button mBtnSubmit, mBtnComplete, mBtnGrab;
    private EditText mEtDetailDescribe;
    private EditText mEtConfirmDescribe;
    private RecyclerView mRvAddPicture;
    private GridImageAdapter mGridImageAdapter;
    /**
     * Used by the grid of newly added handling photos. It opens the gallery for up to three
     * images, pre-selects whatever selectAddList holds when the button is tapped, and returns
     * through onActivityResult with PictureConfig.CHOOSE_REQUEST.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener1 = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_white_style)
                    .maxSelectNum(3)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .previewVideo(false)
                    .enablePreviewAudio(false)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .setOutputCameraPath("/CustomPath")
                    .enableCrop(false)
                    .compress(true)
                    .synOrAsy(true)
                    .glideOverride(160, 160)
                    .hideBottomControls(false)
                    .isGif(true)
                    .freeStyleCropEnabled(false)
                    .circleDimmedLayer(false)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .openClickSound(false)
                    .selectionMedia(selectAddList)
                    .cropCompressQuality(10)
                    .minimumCompressSize(100)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };
    private TextView mTvAddPicture;
    private TextView mTvAddVideo;
    private TextView mTvAddVoice;
    private TextView mTvVoice;
    private TextView mTvVideoDuration;
    private TextView mTvNoScanInfo;
    private ImageView mImgAddVoice;
    private ImageView mImgAddVideo;
    private ImageView mImgVoiceAnima;
    private ImageView mImgVideo;
    private CheckBox mCbStatement;
    /**
     * Local file path of the recorded video's preview image, set from the recording result and
     * shown through Glide.
     */
    private String path;
    /**
     * Path of the recorded video file. It is read by MediaMetadataRetriever for the duration,
     * uploaded, and played from img_video.
     */
    private String urlpath = "";
    /**
     * Starts as the raw upload response, then is replaced by its "msg" value. That server path is
     * sent as process_audio.
     */
    private String order_audio = "";
    /**
     * Same pattern as order_audio: raw response first, then the "msg" path sent as process_video.
     */
    private String order_video = "";
    /**
     * Reused by every photo upload to hold the latest response and then the parsed "msg" path. The
     * value kept for submission is the copy added to orderPicList.
     */
    private String order_pic = "";
    private String videoProcessUrl;
    private String mProcessAudioUrl;
    private String videoUrl, mOrderAudioUrl;
    private String mVoiceFilepath;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Request codes for the person pickers. REQUEST_CODE_PERSON assigns the order to the chosen
     * person; REQUEST_CODE_PARTNER only records a partner name.
     */
    private final int REQUEST_CODE_PERSON = 103;
    private final int REQUEST_CODE_PARTNER = 104;
    /**
     * Request code for CaptureActivity; its result carries "scan_result" JSON and an "info" label.
     */
    private final int RESULT_CODE_SCAN = 105;
    /**
     * Permission request codes, matched in onRequestPermissionsResult.
     */
    private static final int RESULT_CODE_STARTCAMERA = 1001;
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1003;
    private static final int RESULT_CODE_CALL = 1002;
    /**
     * Identifies the order in every server command; it is read from the launching intent or
     * replaced by an EventString before a restart.
     */
    private String work_code;
    private LinearLayout mLlRight;
    private TextView mTvAcceptName, mTvRightStatus;
    private RelativeLayout mRlVoiceContent;
    private RelativeLayout mRlVideo;
    private MyTitleBar myTitleBar;
    private RelativeLayout rlOrderDetail;
    private TextView tvOrderCode, tvOrderDetailExpand;
    private TextView tvSponsor, tvSponsorTime, tvOrderType, tvKeyword, tvSponsorDetail;
    private ImageView imgSponsorVoiceAnima;
    private TextView tvSponsorVoiceTime;
    private RecyclerView rvSponsorPictureList;
    private TextView tvHasPicVideo, tvDealScanInfo;
    private RecyclerView rvSponsorScanInfo, rvResultScanInfo, rvDealScanInfo;
    private TextView tvSponsorTimeTip;
    private GridImageRVAdapter mPictureListRVAdapter, mPictureProcessListRVAdapter;
    private ScanResultInfoRVAdapter mSponsorInfoRVAdapter, mResultInfoRVAdapter;
    private ScanInfoRVAdapter mScanInfoRVAdapter;
    private ExpandableLayout elOrderDetailFix;
    private LinearLayout mLlOrderDeal;
    private TextView mTvPartner;
    private String person_code;
    private Dialog dialog;
    private Dialog dialogHang;
    private Dialog dialogRemove;
    private String team_person_name = "";
    private TextView tvDealPerson, tvDealTime, tvDealDetail, tvDealHasPicVideo;
    private LinearLayout llDealContent;
    private ImageView imgDealVoiceAnima;
    private TextView tvDealVoiceTime;
    private RecyclerView rvDealPictureList;
    private ImageView imgStar1, imgStar2, imgStar3, imgStar4, imgStar5;
    private TextView tvCommentScore, tvEvaluateDescribe;
    private TextView tvEvaluateTitle;
    private LinearLayout llEvaluate;
    private TextView tvEvaluateTime, tvConfirmTime;
    private LinearLayout llConfirmTitle;
    private LinearLayout llConfirm;
    private LinearLayout llHaveConfirm;
    private TextView mTvConfirmTip;
    private TextView tvConfirmName, tvConfirmContent, mTvConfirmCount;
    private TextView mTvTitle, mTvTip, mTvReason;
    private EditText mEtReason;
    private LinearLayout llHangRemove, llSuspend, llSuspended, llHangOrRemove;
    private RelativeLayout rlHangUp;
    private View viewHandUp;
    private TextView tvHandUpUser, tvHandUpTime, tvHandUpReason, tvHangRemoveUser, tvHangRemoveTime;
    private TextView tvHandUpOrRemove;
    private SwitchView mSwitchView;
    private LinearLayout llHangUp;
    private String reason;
    private RelativeLayout rlWorkTitle;
    /**
     * Chooses between the two layouts of this screen: the list view with switches, or the handler
     * view with the handling form.
     */
    private boolean isFromWorkOrderActivity = false;
    /**
     * The loaded order; it stays null until the first successful sq_work_order_get that returns at
     * least one item.
     */
    private HistoryProblemDetailBean mOrderCenterBean;
    private TextView tvSuspend, tvSuspendPerson, tvSuspendTime, tvSuspendReason;
    private RelativeLayout rlSuspend;
    private View viewSuspend;
    private SwitchView mSwitchViewSuspend;
    private Dialog callDialog;
    private TextView tvNumber;
    /**
     * A single thread, so photo, audio and video uploads run one after another in the order they
     * were queued. onDestroy shuts it down and sets it to null.
     */
    ExecutorService sendThreads = Executors.newSingleThreadExecutor();
    /**
     * Items shown in the sponsor picture row: every order image first, then at most one video
     * appended after them.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Only the order images, in the same order as the start of selectList, so an image's position
     * is valid in both lists.
     */
    private List<LocalMedia> pictureList = new ArrayList<>();
    /**
     * Photos picked for the handling report. Its size is the number of URLs that must be in
     * orderPicList before submitting.
     */
    private List<LocalMedia> selectAddList = new ArrayList<>();
    /**
     * Same structure as selectList and pictureList, but for the handling (process) media shown
     * after an order is handled.
     */
    private List<LocalMedia> selectProcessList = new ArrayList<>();
    private List<LocalMedia> pictureProcessList = new ArrayList<>();
    /**
     * Add-picture callback passed to both GridImageRVAdapter instances. It opens the gallery
     * pre-selected with selectList.
     */
    private GridImageRVAdapter.onAddPicClickListener onAddPicClickListener = new GridImageRVAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_white_style)
                    .maxSelectNum(3)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .previewVideo(false)
                    .enablePreviewAudio(false)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .setOutputCameraPath("/CustomPath")
                    .enableCrop(false)
                    .compress(true)
                    .synOrAsy(true)
                    .glideOverride(160, 160)
                    .hideBottomControls(false)
                    .isGif(true)
                    .freeStyleCropEnabled(false)
                    .circleDimmedLayer(false)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .openClickSound(false)
                    .selectionMedia(selectList)
                    .cropCompressQuality(10)
                    .minimumCompressSize(100)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };
    private Gson gson = new Gson();
    /**
     * Server paths of uploaded handling photos, in upload order. It is null until a selection is
     * made, and it is replaced with a new array each time uploads restart.
     */
    private JSONArray orderPicList;
    /**
     * Rebuilt from scanResultMap on every handling confirmation.
     */
    private JSONArray orderQRList = new JSONArray();
    /**
     * Playback flags for the three voice buttons: 0 means idle and 1 means started. A tap while
     * the flag is non-zero stops playback instead of starting it.
     */
    private int voice_state;
    private int sponsor_voice_state;
    private int deal_voice_state;
    /**
     * True when the saved user_type contains one of the listed codes. Such users get a "send"
     * button that assigns the order to a chosen person, instead of a "receive" button that grabs
     * the order.
     */
    private boolean type;
    /**
     * Set after a successful complete, suspend, halt or resume. On leaving a screen opened from
     * the work-order list, it makes the list refresh through an EventBus event.
     */
    private boolean isChange;
    /**
     * The three maps are keyed by QR type. infoMap holds the display label, scanResultMap the raw
     * scan JSON, and codeMap the scanned code.
     */
    private Map<String, String> infoMap = new HashMap<>();
    private Map<String, String> scanResultMap = new HashMap<>();
    private Map<String, String> codeMap = new HashMap<>();
    /**
     * Codes that the order itself lists, keyed by type. submit requires codeMap to match every
     * entry here unless the statement box is ticked.
     */
    private Map<String, String> currentCodeMap = new HashMap<>();
    /**
     * Labels shown in the scanned-info list; an item's position here is how a delete tap finds its
     * type.
     */
    private List<String> mInfoList = new ArrayList<>();
    /**
     * Retry counters for submit while video or audio is still uploading; the submit button resets
     * both to zero.
     */
    private int videoCount;
    private int audioCount;
    private AnimationDrawable animationDrawable;
    private boolean isSendAudio, isSendVideo;
    /**
     * Written from the upload thread and read by submit on the main thread, so it is volatile.
     */
    private volatile boolean picUploadFailed;
    private AudioPlayerUtil player;
    /**
     * Message 1 runs submit again. submit posts it with a 500 ms delay to poll until the uploads
     * are done.
     */
    private Handler handler1 = new Handler(msg -> {
        switch (msg.what) {
            case 1:
                submit();
                break;
        }
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before init, and the dialogs must exist before the order loads.
        // initView uses tvNumber and callDialog, and the switch listeners open dialogHang and
        // dialogRemove.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        work_code = getIntent().getStringExtra("work_code");
        isFromWorkOrderActivity = getIntent().getBooleanExtra("isFromWorkOrderActivity", false);
        mContext = this;
        // If user_type is missing, SPUtils returns "999", which matches none of the codes below,
        // so type stays false.
        String user_type = (String) SPUtils.get(mContext, "user_type", "999");
        if (!TextUtils.isEmpty(user_type)) {
            type = user_type.contains("201") || user_type.contains("301") || user_type.contains("302")
                    || user_type.contains("303") || user_type.contains("401");
        }
        findView();
        init();
        initCallDialog();
        initHangUpDialog();
        initHangRemoveDialog();
        // The loading dialog is dismissed when the sq_work_order_get reply arrives in
        // onDataCallback.
        showLoadingDialog(getString(R.string.loading));
        workOrderGet();
        // Registers for both onEvent overloads; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventString eventString) {
        // Replaces this screen with a new instance for the order code carried in the event, for
        // example after a related order is chosen elsewhere.
        if ("OrderDetailActivity".equals(eventString.getClassName())) {
            finish();
            work_code = eventString.getString();
            startActivity(new Intent(mContext, OrderDetailActivity.class).putExtra("work_code", work_code));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventClassName eventClassName) {
        // Other screens can pause and resume the waiting-time ticker. Resuming reads the loaded
        // order's state and restarts the ticker only for states 101 to 104, the same states in
        // which initView starts it.
        if ("STOP_TIME_TASK".equals(eventClassName.getClassName())) {
            cancelTimeArr();
        } else if ("START_TIME_TASK".equals(eventClassName.getClassName())) {
            switch (mOrderCenterBean.getWork_state()) {
                case 101:
                case 102:
                case 103:
                case 104:
                    createTimeArr();
                    break;
            }
        } else if ("OrderDetailActivity".equals(eventClassName.getClassName())) {
            finish();
            startActivity(new Intent(mContext, OrderDetailActivity.class).putExtra("work_code", work_code));
        }
    }

    /**
     * Sends the resume command used by the hang-remove dialog. The reply, handled in
     * onDataCallback, dismisses that dialog and reloads the order.
     */
    private void sqWorkOrderResume() {
        JSONObject jsonT = new JSONObject();
        // If building the JSON fails, the loading dialog shown by the caller is dismissed here,
        // because no reply will arrive.
        try {
            jsonT.put("cmd", "sq_work_order_resume");
            jsonT.put("village_id", ATApplication.getVisiteId());
            jsonT.put("work_code", work_code);
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            justDissmissDialog();
            e.printStackTrace();
        }
    }

    /**
     * Sends the suspend command with the reason typed in dialogHang; the reason field must already
     * be set by the dialog's confirm button.
     */
    private void sqWorkOrderSuspend() {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_work_order_suspend");
            jsonT.put("village_id", ATApplication.getVisiteId());
            jsonT.put("suspend_reason", reason);
            jsonT.put("work_code", work_code);
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            justDissmissDialog();
            e.printStackTrace();
        }
    }

    /**
     * Sends the halt (hang-up) command. It shares dialogHang and the reason field with suspend;
     * the dialog title decides which one is sent.
     */
    private void sqWorkOrderHalt() {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_work_order_halt");
            jsonT.put("village_id", ATApplication.getVisiteId());
            jsonT.put("halt_reason", reason);
            jsonT.put("work_code", work_code);
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            justDissmissDialog();
            e.printStackTrace();
        }
    }

    /**
     * Builds the handling report. It sends the typed detail, the uploaded photo paths, the audio
     * and video paths, and the scanned QR results. Each QR result is stored as raw JSON text and
     * is parsed back into an object here.
     */
    private void workOrderHandleConfirm() {
        // No photo selection yet means an empty process_pic array rather than a missing field.
        if (orderPicList == null) {
            orderPicList = new JSONArray();
        }
        JSONObject jsonT = new JSONObject();
        try {
            List<String> list = new ArrayList<>(scanResultMap.values());
            orderQRList = new JSONArray();
            // Throws JSONException if a stored scan result is not a JSON object. The catch below
            // then dismisses the loading dialog and nothing is sent.
            for (String result : list) {
                orderQRList.put(new JSONObject(result));
            }
            jsonT.put("cmd", "sq_work_order_handle_confirm");
            jsonT.put("work_code", work_code);
            // Reads the loaded order, so this must only run after initView has received a bean.
            jsonT.put("qr_code", mOrderCenterBean.getOrder_qr());
            jsonT.put("if_false", false);
            jsonT.put("process_detail", mEtDetailDescribe.getText());
            jsonT.put("process_pic", orderPicList);
            jsonT.put("process_audio", order_audio);
            jsonT.put("process_video", order_video);
            jsonT.put("process_order_qr", orderQRList);
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            justDissmissDialog();
            e.printStackTrace();
        }
    }

    /**
     * Sends the confirmation text from mEtConfirmDescribe. On success, onDataCallback hides the
     * complete button and reloads the order.
     */
    private void workOrderComplete(String comment) {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_work_order_complete");
            jsonT.put("work_code", work_code);
            jsonT.put("comment", comment);
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            justDissmissDialog();
            e.printStackTrace();
        }
    }

    /**
     * Uses person_code, which onActivityResult sets from the person picker just before calling
     * this.
     */
    private void assignWorkOrder() {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_assign_work_order");
            jsonT.put("work_code", work_code);
            jsonT.put("person_code", person_code);
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            justDissmissDialog();
            e.printStackTrace();
        }
    }

    /**
     * Grabs the order for the current user. The reply opens the success or failure dialog built by
     * initDialog.
     */
    private void robbingWorkOrder() {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_robbing_work_order");
            jsonT.put("work_code", work_code);
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            justDissmissDialog();
            e.printStackTrace();
        }
    }

    /**
     * Fetches the order; every state change in this screen ends by calling this again, so initView
     * redraws from fresh data.
     */
    private void workOrderGet() {
        JSONObject jsonT = new JSONObject();
        // On failure no reply comes back. Unlike the other senders, this one leaves the loading
        // dialog from onCreate open.
        try {
            jsonT.put("cmd", "sq_work_order_get");
            jsonT.put("village_id", ATApplication.getVisiteId());
            jsonT.put("work_code", work_code);
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // A reply without "result" or "cmd" throws JSONException; it is caught below and
            // ignored, and the loading dialog stays open.
            String result = jsonObject.getString("result");
            Log.e("onDataCallback: ", jsonObject.toString());
            switch (jsonObject.getString("cmd")) {
                case "sq_work_order_get":
                    if (result.equals("success")) {
                        // Before Gson parses the reply, an empty order_qr_info or
                        // process_order_qr_info, given as {} or "", is rewritten as the text
                        // "list":[]. For example, "order_qr_info":{} becomes "list":[].
                        String json = jsonObject.toString().replace("\"order_qr_info\":{}", "\"list\":[]")
                                .replace("\"order_qr_info\":\"\"", "\"list\":[]")
                                .replace("\"process_order_qr_info\":{}", "\"list\":[]")
                                .replace("\"process_order_qr_info\":\"\"", "\"list\":[]");
                        HistoryProblemDetailListBean historyProblemDetailListBean = gson.fromJson(json, HistoryProblemDetailListBean.class);
                        List<HistoryProblemDetailBean> list = historyProblemDetailListBean.getList();
                        // An empty list leaves mOrderCenterBean as it was, which is null on first
                        // load; initView still runs and skips the parts that read the bean.
                        if (list.size() > 0) {
                            mOrderCenterBean = list.get(0);
                        }
                        // initView is posted to the UI thread even when the list was empty, so the
                        // layout is refreshed with whatever bean is held.
                        mContext.runOnUiThread(this::initView);
                    }
                    justDissmissDialog();
                    break;
                case "sq_work_order_handle_confirm":
                    if (result.equals("success")) {
                        mContext.runOnUiThread(() -> {
                            showToast(getString(R.string.submit_success));
                            finish();
                        });
                    } else if (result.equals("work_handle")) {
                        mContext.runOnUiThread(() -> {
                            showToast(getString(R.string.work_handle));
                            finish();
                        });
                    } else {
                        mContext.runOnUiThread(() -> showToast(getString(R.string.submit_failed1)));
                    }
                    justDissmissDialog();
                    break;
                case "sq_assign_work_order":
                    if (result.equals("success")) {
                        mContext.runOnUiThread(() -> {
                            finish();
                            showToast(getString(R.string.send_order_success));
                        });
                    } else {
                        mContext.runOnUiThread(() -> showToast(getString(R.string.send_order_failed)));
                    }
                    justDissmissDialog();
                    break;
                case "sq_robbing_work_order":
                    if (result.equals("success")) {
                        // The robbing dialog is rebuilt for each reply, so its buttons match the
                        // latest result.
                        mContext.runOnUiThread(() -> {
                            initDialog(true);
                            dialog.show();
                        });
                    } else {
                        mContext.runOnUiThread(() -> {
                            initDialog(false);
                            dialog.show();
                        });
                    }
                    justDissmissDialog();
                    break;
                case "sq_work_order_complete":
                    if (result.equals("success")) {
                        mContext.runOnUiThread(() -> {
                            isChange = true;
                            showToast(getString(R.string.confirm_success));
                            mBtnComplete.setVisibility(View.GONE);
                            workOrderGet();
                        });
                    }
                    justDissmissDialog();
                    break;
                case "sq_work_order_suspend":
                    // Here isChange is set on the callback thread before posting; the other state
                    // replies set it inside the posted block.
                    if (result.equals("success")) {
                        isChange = true;
                        mContext.runOnUiThread(() -> {
                            showToast(getString(R.string.suspend_success));
                            dialogHang.dismiss();
                            workOrderGet();
                        });
                    }
                    justDissmissDialog();
                    break;
                case "sq_work_order_halt":
                    if (result.equals("success")) {
                        mContext.runOnUiThread(() -> {
                            isChange = true;
                            showToast(getString(R.string.hang_up_success));
                            dialogHang.dismiss();
                            workOrderGet();
                        });
                    }
                    justDissmissDialog();
                    break;
                case "sq_work_order_resume":
                    if (result.equals("success")) {
                        mContext.runOnUiThread(() -> {
                            isChange = true;
                            showToast(getString(R.string.hang_remove_success));
                            dialogRemove.dismiss();
                            workOrderGet();
                        });
                    }
                    justDissmissDialog();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call repeatedly. Both references are cleared, so a later createTimeArr starts from
     * nothing, and onDestroy can call this again.
     */
    public void cancelTimeArr() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Ticks once a second, starting immediately, updating the waiting time on the UI thread. Each
     * call first cancels any earlier timer, so only one runs at a time.
     */
    private void createTimeArr() {
        cancelTimeArr();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the label update is posted to the
                // UI thread.
                mContext.runOnUiThread(() -> setWaitTime());
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    @SuppressLint("InflateParams")
    private void initHangUpDialog() {
        // One dialog serves both hang-up and suspend. The switch listeners in init set its title,
        // tip, label and hint before showing it.
        dialogHang = new Dialog(mContext, R.style.normalDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_hang_up, null, false);
        mEtReason = view.findViewById(R.id.et_reason);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvTip = view.findViewById(R.id.tv_tip);
        mTvReason = view.findViewById(R.id.tv_reason);
        TextView tvCount = view.findViewById(R.id.tv_count);
        mEtReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the typed length against a limit of 40, for example "12/40". This only
                // counts characters and does not cut the text.
                tvCount.setText(mEtReason.getText().toString().length() + "/40");
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialogHang.dismiss());
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            reason = mEtReason.getText().toString();
            // The title text is how the confirm button tells hang-up from suspend: the hang-up
            // title sends halt, and any other title sends suspend.
            if (getString(R.string.hang_up_work_order).equals(mTvTitle.getText().toString())) {
                if (TextUtils.isEmpty(reason)) {
                    showToast(getString(R.string.input_hang_up_reason));
                    return;
                }
                sqWorkOrderHalt();
            } else {
                if (TextUtils.isEmpty(reason)) {
                    showToast(getString(R.string.input_suspend_reason2));
                    return;
                }
                sqWorkOrderSuspend();
            }
            // The loading dialog is shown only after a command was sent; an empty reason returns
            // earlier with a toast and no dialog.
            showLoadingDialog(getString(R.string.loading));
        });
        // On dismiss, the switch that opened the dialog, chosen by the same title check, gets
        // setOpened with its own current state.
        dialogHang.setOnDismissListener(dialogInterface -> {
            if (getString(R.string.hang_up_work_order).equals(mTvTitle.getText().toString())) {
                mSwitchView.setOpened(mSwitchView.isOpened());
            } else {
                mSwitchViewSuspend.setOpened(mSwitchViewSuspend.isOpened());
            }
        });
        dialogHang.setContentView(view);
    }

    @SuppressLint("InflateParams")
    private void initHangRemoveDialog() {
        dialogRemove = new Dialog(mContext, R.style.normalDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_hang_remove, null, false);
        TextView tvLeft = view.findViewById(R.id.tv_left);
        TextView tvRight = view.findViewById(R.id.tv_right);
        tvLeft.setOnClickListener(v -> dialogRemove.dismiss());
        tvRight.setOnClickListener(v -> {
            sqWorkOrderResume();
            showLoadingDialog(getString(R.string.loading));
        });
        dialogRemove.setOnDismissListener(dialogInterface -> mSwitchView.setOpened(mSwitchView.isOpened()));
        dialogRemove.setContentView(view);
    }

    /**
     * Binds every view in the activity layout and routes their clicks to onClick. Dialog views are
     * bound separately when each dialog is built.
     */
    private void findView() {
        myTitleBar = findViewById(R.id.titlebar);
        elOrderDetailFix = findViewById(R.id.el_order_detail_fix);
        rlWorkTitle = findViewById(R.id.rl_work_title);
        rlOrderDetail = findViewById(R.id.rl_order_detail);
        tvOrderCode = findViewById(R.id.tv_order_code);
        tvOrderDetailExpand = findViewById(R.id.tv_order_detail_expand);
        tvSponsor = findViewById(R.id.tv_sponsor);
        tvSponsorTime = findViewById(R.id.tv_sponsor_time);
        tvSponsorTimeTip = findViewById(R.id.tv_sponsor_time_tip);
        tvOrderType = findViewById(R.id.tv_order_type);
        tvKeyword = findViewById(R.id.tv_keyword);
        tvSponsorDetail = findViewById(R.id.tv_sponsor_detail);
        imgSponsorVoiceAnima = findViewById(R.id.img_sponsor_voice_anima);
        tvSponsorVoiceTime = findViewById(R.id.tv_sponsor_voice_time);
        rvSponsorPictureList = findViewById(R.id.rv_sponsor_picture_list);
        tvHasPicVideo = findViewById(R.id.tv_has_pic_video);
        rvSponsorScanInfo = findViewById(R.id.rv_sponsor_scan_info);
        rvResultScanInfo = findViewById(R.id.rv_result_scan_info);
        rvDealScanInfo = findViewById(R.id.rv_deal_scan_info);
        mBtnGrab = findViewById(R.id.btn_grab);
        mLlRight = findViewById(R.id.ll_right);
        mTvAcceptName = findViewById(R.id.tv_accept_name);
        mTvRightStatus = findViewById(R.id.tv_right_status);
        mLlOrderDeal = findViewById(R.id.ll_order_deal);
        mTvPartner = findViewById(R.id.tv_partner);
        mEtDetailDescribe = findViewById(R.id.et_detail_describe);
        mRvAddPicture = findViewById(R.id.rv_add_picture);
        mTvAddPicture = findViewById(R.id.tv_add_picture);
        mTvAddVoice = findViewById(R.id.tv_add_voice);
        mImgAddVoice = findViewById(R.id.img_add_voice);
        mRlVoiceContent = findViewById(R.id.rl_voice_content);
        mImgVoiceAnima = findViewById(R.id.img_voice_anima);
        mTvVoice = findViewById(R.id.tv_voice_time);
        mTvAddVideo = findViewById(R.id.tv_add_video);
        mImgAddVideo = findViewById(R.id.img_add_video);
        mRlVideo = findViewById(R.id.rl_video);
        mImgVideo = findViewById(R.id.img_video);
        mTvVideoDuration = findViewById(R.id.tv_video_duration);
        mTvNoScanInfo = findViewById(R.id.tv_no_scan_info);
        mCbStatement = findViewById(R.id.cb_statement);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mBtnComplete = findViewById(R.id.btn_complete);
        mBtnGrab.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mBtnComplete.setOnClickListener(this);
        // The whole statement row toggles the checkbox, not only the box itself.
        findViewById(R.id.ll_cb_statement).setOnClickListener(this);
        findViewById(R.id.rl_partner).setOnClickListener(this);
        findViewById(R.id.ll_scan).setOnClickListener(this);
        mImgAddVoice.setOnClickListener(this);
        mImgAddVideo.setOnClickListener(this);
        mImgVideo.setOnClickListener(this);
        mImgVoiceAnima.setOnClickListener(this);
        imgSponsorVoiceAnima.setOnClickListener(this);
        rlOrderDetail.setOnClickListener(this);
        findViewById(R.id.img_voice_dustbin).setOnClickListener(this);
        findViewById(R.id.img_video_dustbin).setOnClickListener(this);
        llDealContent = findViewById(R.id.ll_deal_content);
        tvDealPerson = findViewById(R.id.tv_deal_person);
        tvDealTime = findViewById(R.id.tv_deal_time);
        tvDealDetail = findViewById(R.id.tv_deal_detail);
        imgDealVoiceAnima = findViewById(R.id.img_deal_voice_anima);
        tvDealVoiceTime = findViewById(R.id.tv_deal_voice_time);
        rvDealPictureList = findViewById(R.id.rv_deal_picture_list);
        tvDealHasPicVideo = findViewById(R.id.tv_deal_has_pic_video);
        tvDealScanInfo = findViewById(R.id.tv_deal_scan_info);
        imgStar1 = findViewById(R.id.img_star1);
        imgStar2 = findViewById(R.id.img_star2);
        imgStar3 = findViewById(R.id.img_star3);
        imgStar4 = findViewById(R.id.img_star4);
        imgStar5 = findViewById(R.id.img_star5);
        tvCommentScore = findViewById(R.id.tv_comment_score);
        tvEvaluateDescribe = findViewById(R.id.tv_evaluate_describe);
        imgDealVoiceAnima.setOnClickListener(this);
        tvEvaluateTitle = findViewById(R.id.tv_evaluate_title);
        llEvaluate = findViewById(R.id.ll_evaluate);
        tvEvaluateTime = findViewById(R.id.tv_evaluate_time);
        tvConfirmName = findViewById(R.id.tv_complete_name);
        tvConfirmTime = findViewById(R.id.tv_complete_time);
        llConfirmTitle = findViewById(R.id.ll_confirm_title);
        llConfirm = findViewById(R.id.ll_confirm);
        llHaveConfirm = findViewById(R.id.ll_have_confirm);
        mTvConfirmTip = findViewById(R.id.tv_confirm_tip);
        tvConfirmContent = findViewById(R.id.tv_complete_content);
        mTvConfirmCount = findViewById(R.id.tv_confirm_count);
        mEtConfirmDescribe = findViewById(R.id.et_confirm_describe);
        llHangOrRemove = findViewById(R.id.ll_hang_or_remove);
        llHangUp = findViewById(R.id.ll_hang_up);
        llHangRemove = findViewById(R.id.ll_hang_remove);
        rlHangUp = findViewById(R.id.rl_hang_up);
        viewHandUp = findViewById(R.id.view_hang_up);
        mSwitchView = findViewById(R.id.switchview);
        tvHandUpOrRemove = findViewById(R.id.tv_hang_or_remove);
        tvHandUpUser = findViewById(R.id.tv_hang_up_user);
        tvHandUpTime = findViewById(R.id.tv_hang_up_time);
        tvHandUpReason = findViewById(R.id.tv_hang_up_reason);
        tvHangRemoveUser = findViewById(R.id.tv_hang_remove_user);
        tvHangRemoveTime = findViewById(R.id.tv_hang_remove_time);
        llSuspend = findViewById(R.id.ll_suspend);
        llSuspended = findViewById(R.id.ll_suspended);
        rlSuspend = findViewById(R.id.rl_suspend);
        viewSuspend = findViewById(R.id.view_suspend);
        mSwitchViewSuspend = findViewById(R.id.switchview_suspend);
        tvSuspend = findViewById(R.id.tv_suspend);
        tvSuspendPerson = findViewById(R.id.tv_suspend_person);
        tvSuspendTime = findViewById(R.id.tv_suspend_time);
        tvSuspendReason = findViewById(R.id.tv_suspend_reason);
    }

    @SuppressLint("InflateParams")
    private void initCallDialog() {
        callDialog = new Dialog(mContext, R.style.normalDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_call, null, false);
        tvNumber = view.findViewById(R.id.tv_number);
        TextView tvLeft = view.findViewById(R.id.tv_left);
        TextView tvRight = view.findViewById(R.id.tv_right);
        tvNumber.setText("+86 " + mobile_number);
        tvLeft.setOnClickListener(v -> callDialog.dismiss());
        // Without CALL_PHONE permission it asks for it with RESULT_CODE_CALL. The call is then
        // placed from onRequestPermissionsResult if the user grants it.
        tvRight.setOnClickListener(v -> {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                String[] perms = {Manifest.permission.CALL_PHONE};
                ActivityCompat.requestPermissions(mContext, perms, RESULT_CODE_CALL);
            } else {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile_number));
                mContext.startActivity(intent);
            }
        });
        callDialog.setContentView(view);
    }

    @SuppressLint("InflateParams")
    private void initDialog(boolean success) {
        dialog = new Dialog(mContext, R.style.normalDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_robbing_order, null, false);
        ImageView imgResult = view.findViewById(R.id.img_result);
        TextView tvResult = view.findViewById(R.id.tv_result);
        TextView tvTip = view.findViewById(R.id.tv_tip);
        TextView tvLeft = view.findViewById(R.id.tv_left);
        TextView tvRight = view.findViewById(R.id.tv_right);
        if (success) {
            tvRight.setOnClickListener(v -> {
                dialog.dismiss();
                finish();
                mContext.startActivity(new Intent(mContext, OrderDetailActivity.class).putExtra("work_code", work_code));
            });
        } else {
            imgResult.setImageResource(R.drawable.property_grab_fail);
            tvResult.setText(getString(R.string.order_receiving_failed));
            tvTip.setText(getString(R.string.please_try_again_or_give_up_the_order));
            tvLeft.setText(getString(R.string.give_up));
            tvRight.setText(getString(R.string.try_again));
            tvRight.setOnClickListener(v -> {
                dialog.dismiss();
                showLoadingDialog(getString(R.string.order_receiving));
                robbingWorkOrder();
            });
        }
        // In both cases the left button closes the dialog and leaves the screen.
        tvLeft.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        dialog.setContentView(view);
    }

    /**
     * Wires adapters, text watchers and switch listeners. It must run after findView and before
     * the first initView, which fills the lists these adapters already hold.
     */
    private void init() {
        // Asks for storage permission up front; a refusal only shows a toast in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_STORAGE);
        }
        myTitleBar.showRightButton(false);
        myTitleBar.setTitleBarClickBackListener(() -> {
            // Back from the title bar has the same effect as the hardware back key in onKeyDown.
            if (isFromWorkOrderActivity && isChange) {
                EventBus.getDefault().post(new EventClassName("WorkOrderActivity"));
            }
            finish();
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSponsorPictureList.setLayoutManager(linearLayoutManager);
        mPictureListRVAdapter = new GridImageRVAdapter(mContext, onAddPicClickListener);
        mPictureListRVAdapter.setList(selectList);
        rvSponsorPictureList.setAdapter(mPictureListRVAdapter);
        // pictureToVideo gives 1 for images and 2 for video. Images are previewed from pictureList
        // at the same position, which works because images come before the video in selectList.
        // For example, with two images and a video, positions 0 and 1 are images and position 2 is
        // the video.
        mPictureListRVAdapter.setOnItemClickListener((position, v) -> {
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                String pictureType = media.getPictureType();
                int mediaType = PictureMimeType.pictureToVideo(pictureType);
                switch (mediaType) {
                    case 1:
                        PictureSelector.create(mContext).externalPicturePreview(position, pictureList);
                        break;
                    case 2:
                        Intent intent = new Intent(mContext, LocalVideoActivity.class);
                        intent.putExtra("url", videoUrl);
                        intent.putExtra("image", "network");
                        startActivity(intent);
                        break;
                }
            }
        });
        // Submit stays disabled until the detail box has text; the watcher below re-enables it.
        mBtnSubmit.setClickable(false);
        mEtDetailDescribe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit: a non-empty description turns the button to its active style
                // and makes it clickable, and clearing the text reverses that.
                detailFlag = !TextUtils.isEmpty(mEtDetailDescribe.getText());
                if (detailFlag) {
                    mBtnSubmit.setBackground(getResources().getDrawable(R.drawable.selector_72px_8aa8ed5f7ee0_to_6881ba4663bc));
                    mBtnSubmit.setClickable(true);
                } else {
                    mBtnSubmit.setBackground(getResources().getDrawable(R.drawable.shape_12px_37acff));
                    mBtnSubmit.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //上传多张图片
        mRvAddPicture.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Grid for the handling photos the user adds, limited to three, backed by selectAddList.
        mGridImageAdapter = new GridImageAdapter(mContext, onAddPicClickListener1);
        mGridImageAdapter.setList(selectAddList);
        mGridImageAdapter.setSelectMax(3);
        mRvAddPicture.setAdapter(mGridImageAdapter);
        mGridImageAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectAddList.size() > 0) {
                    PictureSelector.create(mContext).externalPicturePreview(position, selectAddList);
                }
            }

            @Override
            public void onItemClick(int position, int size) {
                orderPicList = new JSONArray();
                picUploadFailed = false;
                upImage(0);
                mTvAddPicture.setText(getString(R.string.add_photo_) + size + getString(R.string._3_));
            }
        });

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(mContext);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvDealPictureList.setLayoutManager(linearLayoutManager1);
        mPictureProcessListRVAdapter = new GridImageRVAdapter(mContext, onAddPicClickListener);
        mPictureProcessListRVAdapter.setList(selectProcessList);
        rvDealPictureList.setAdapter(mPictureProcessListRVAdapter);
        // Same image-versus-video handling as the sponsor list, using the process lists and the
        // process video URL.
        mPictureProcessListRVAdapter.setOnItemClickListener((position, v) -> {
            if (selectProcessList.size() > 0) {
                LocalMedia media = selectProcessList.get(position);
                String pictureType = media.getPictureType();
                int mediaType = PictureMimeType.pictureToVideo(pictureType);
                switch (mediaType) {
                    case 1:
                        PictureSelector.create(mContext).externalPicturePreview(position, pictureProcessList);
                        break;
                    case 2:
                        Intent intent = new Intent(mContext, LocalVideoActivity.class);
                        intent.putExtra("url", videoProcessUrl);
                        intent.putExtra("image", "network");
                        startActivity(intent);
                        break;
                }
            }
        });

        rvSponsorScanInfo.setLayoutManager(new LinearLayoutManager(mContext));
        mSponsorInfoRVAdapter = new ScanResultInfoRVAdapter(mContext);
        rvSponsorScanInfo.setAdapter(mSponsorInfoRVAdapter);
        rvResultScanInfo.setLayoutManager(new LinearLayoutManager(mContext));
        mResultInfoRVAdapter = new ScanResultInfoRVAdapter(mContext);
        rvResultScanInfo.setAdapter(mResultInfoRVAdapter);
        rvDealScanInfo.setLayoutManager(new LinearLayoutManager(mContext));
        mScanInfoRVAdapter = new ScanInfoRVAdapter(mContext);
        // Finds the QR type whose label equals the tapped row and removes that type from all three
        // maps and the row from the list. If no label matches, the empty-string key is removed,
        // which changes nothing in the maps.
        mScanInfoRVAdapter.setOnItemClickListener((view, position) -> {
            String type = "";
            for (String key : infoMap.keySet()) {
                if (infoMap.get(key).equals(mInfoList.get(position))) {
                    type = key;
                }
            }
            infoMap.remove(type);
            scanResultMap.remove(type);
            codeMap.remove(type);
            mInfoList.remove(position);
            mScanInfoRVAdapter.setList(mInfoList);
        });
        rvDealScanInfo.setAdapter(mScanInfoRVAdapter);
        mEtConfirmDescribe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Live counter against a limit of 100 for the confirmation text, for example
                // "35/100".
                mTvConfirmCount.setText(mEtConfirmDescribe.getText().toString().length() + "/100");
            }
        });
        // Turning the hang-up switch on fills dialogHang with hang-up texts. Turning it off asks
        // whether to resume.
        mSwitchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                mTvTitle.setText(getString(R.string.hang_up_work_order));
                mTvTip.setText(getString(R.string.hang_up_tip2));
                mTvReason.setText(getString(R.string.input_hang_up_reason1));
                mEtReason.setHint(getString(R.string.input_hang_up_reason2));
                dialogHang.show();
            }

            @Override
            public void toggleToOff(SwitchView view) {
                dialogRemove.show();
            }
        });
        // The suspend switch only acts when turned on; turning it off does nothing here.
        mSwitchViewSuspend.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                mTvTitle.setText(getString(R.string.suspend_order));
                mTvTip.setText(getString(R.string.suspend_tip));
                mTvReason.setText(getString(R.string.input_suspend_reason1));
                mEtReason.setHint(getString(R.string.input_suspend_reason));
                dialogHang.show();
            }

            @Override
            public void toggleToOff(SwitchView view) {
            }
        });
        // Both switches are shown only when the screen was opened from the work-order list;
        // initView may hide them again depending on state.
        if (isFromWorkOrderActivity) {
            mSwitchView.setVisibility(View.VISIBLE);
            mSwitchViewSuspend.setVisibility(View.VISIBLE);
        } else {
            mSwitchView.setVisibility(View.GONE);
            mSwitchViewSuspend.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the screen from mOrderCenterBean after every load. The four media lists are cleared
     * first, so reloading does not duplicate pictures. If no bean is loaded, only the list-mode
     * header changes below apply.
     */
    private void initView() {
        selectList.clear();
        pictureList.clear();
        selectProcessList.clear();
        pictureProcessList.clear();
        if (isFromWorkOrderActivity) {
            llHangOrRemove.setVisibility(View.VISIBLE);
            llSuspend.setVisibility(View.VISIBLE);
            rlWorkTitle.setVisibility(View.VISIBLE);
            // The code label is filled only once an order bean has loaded.
            if (mOrderCenterBean != null) {
                tvOrderCode.setText(getString(R.string.log_id_number) + mOrderCenterBean.getCode());
            }
        }
        if (mOrderCenterBean != null) {
            tvSponsor.setText(getSpannableString(String.format(mContext.getString(R.string.create_person_s), mOrderCenterBean.getWork_name())));
            tvSponsor.setOnClickListener(v -> {
                mobile_number = mOrderCenterBean.getWork_mobile();
                tvNumber.setText("+86 " + mobile_number);
                callDialog.show();
            });
            // Each work_state has its own layout. States 101 to 104 start the waiting-time ticker;
            // 105 and 106 show the handling result and any confirmation and rating; 107 shows the
            // suspension details and stops the ticker.
            switch (mOrderCenterBean.getWork_state()) {
                case 101:
                    // Users whose type is true see "send", which opens a person picker to assign
                    // the order. Others see "receive", which grabs it directly.
                    mBtnGrab.setText(type ? getString(R.string.send) : getString(R.string.receive));
                    mBtnGrab.setVisibility(View.VISIBLE);
                    if (isFromWorkOrderActivity) {
                        // In list mode a user who cannot assign gets no grab button, only the
                        // suspend switch.
                        if (!type) {
                            mBtnGrab.setVisibility(View.INVISIBLE);
                            llSuspend.setVisibility(View.VISIBLE);
                            llSuspended.setVisibility(View.GONE);
                            mSwitchViewSuspend.setVisibility(View.VISIBLE);
                        }
                    }
                    mTvRightStatus.setVisibility(View.GONE);
                    mLlRight.setVisibility(View.GONE);
                    createTimeArr();
                    break;
                case 102:
                    // The title-bar button opens the fee screen, passing the order code, the
                    // creator's person code and name, and the handler's name.
                    myTitleBar.showRightButton(true);
                    myTitleBar.setTitle(getString(R.string.order_deal));
                    myTitleBar.setRightButtonText(getString(R.string.i_want_to_charge));
                    myTitleBar.setRightButtonBackground(R.drawable.selector_transparent_login_btn);
                    myTitleBar.setClickListener(() -> startActivity(new Intent(mContext, FeeScaleActivity.class)
                            .putExtra("work_code", mOrderCenterBean.getCode())
                            .putExtra("work_person_code", mOrderCenterBean.getWork_person_code())
                            .putExtra("work_name", mOrderCenterBean.getWork_name())
                            .putExtra("accept_name", mOrderCenterBean.getAccept_name())));
                    myTitleBar.setRightButtonEnable(true);
                    if (isFromWorkOrderActivity) {
                        mLlRight.setVisibility(View.VISIBLE);
                        mTvRightStatus.setVisibility(View.GONE);
                    } else {
                        mLlRight.setVisibility(View.GONE);
                        mTvRightStatus.setVisibility(View.VISIBLE);
                    }
                    mBtnGrab.setVisibility(View.GONE);
                    mTvRightStatus.setText(getString(R.string.in_hand));
                    mTvAcceptName.setText(getSpannableString(String.format(mContext.getString(R.string.handler_), mOrderCenterBean.getAccept_name())));
                    rlWorkTitle.setVisibility(View.GONE);
                    rlOrderDetail.setVisibility(View.VISIBLE);
                    if (!isFromWorkOrderActivity) {
                        mLlOrderDeal.setVisibility(View.VISIBLE);
                    } else {
                        llSuspend.setVisibility(View.VISIBLE);
                        llSuspended.setVisibility(View.GONE);
                        mSwitchViewSuspend.setVisibility(View.VISIBLE);
                    }
                    createTimeArr();
                    // An existing partner name is shown and also blocks picking another, because
                    // rl_partner only opens the picker when the name is empty.
                    team_person_name = mOrderCenterBean.getTeam_person();
                    if (!TextUtils.isEmpty(team_person_name)) {
                        mTvPartner.setText(team_person_name);
                    }
                    break;
                case 103:
                    myTitleBar.showRightButton(true);
                    myTitleBar.setTitle(getString(R.string.order_deal));
                    // The title-bar button is disabled here and only shows the payment label.
                    myTitleBar.setRightButtonText(getString(R.string.unpaid));
                    myTitleBar.setRightButtonEnable(false);
                    llSuspend.setVisibility(View.GONE);
                    llSuspended.setVisibility(View.GONE);
                    mSwitchView.setVisibility(View.GONE);
                    if (isFromWorkOrderActivity) {
                        mLlRight.setVisibility(View.VISIBLE);
                        mTvRightStatus.setVisibility(View.GONE);
                    } else {
                        mLlRight.setVisibility(View.GONE);
                        mTvRightStatus.setVisibility(View.VISIBLE);
                    }
                    mBtnGrab.setVisibility(View.GONE);
                    mTvRightStatus.setText(getString(R.string.in_hand));
                    mTvAcceptName.setText(getSpannableString(String.format(mContext.getString(R.string.handler_), mOrderCenterBean.getAccept_name())));
                    rlWorkTitle.setVisibility(View.GONE);
                    rlOrderDetail.setVisibility(View.VISIBLE);
                    createTimeArr();
                    break;
                case 104:
                    if (!isFromWorkOrderActivity) {
                        mLlOrderDeal.setVisibility(View.VISIBLE);
                    } else {
                        llSuspend.setVisibility(View.VISIBLE);
                        llSuspended.setVisibility(View.GONE);
                        mSwitchViewSuspend.setVisibility(View.VISIBLE);
                    }
                    myTitleBar.showRightButton(true);
                    myTitleBar.setTitle(getString(R.string.order_deal));
                    myTitleBar.setRightButtonText(getString(R.string.paid));
                    myTitleBar.setRightButtonEnable(false);
                    mSwitchView.setVisibility(View.GONE);
                    mBtnGrab.setVisibility(View.GONE);
                    if (isFromWorkOrderActivity) {
                        mLlRight.setVisibility(View.VISIBLE);
                        mTvRightStatus.setVisibility(View.GONE);
                    } else {
                        mLlRight.setVisibility(View.GONE);
                        mTvRightStatus.setVisibility(View.VISIBLE);
                    }
                    mTvRightStatus.setText(getString(R.string.in_hand));
                    mTvAcceptName.setText(getSpannableString(String.format(mContext.getString(R.string.handler_), mOrderCenterBean.getAccept_name())));
                    rlWorkTitle.setVisibility(View.GONE);
                    rlOrderDetail.setVisibility(View.VISIBLE);
                    createTimeArr();
                    team_person_name = mOrderCenterBean.getTeam_person();
                    if (!TextUtils.isEmpty(team_person_name)) {
                        mTvPartner.setText(team_person_name);
                    }
                    break;
                case 105:
                case 106:
                    mSwitchView.setVisibility(View.GONE);
                    llSuspend.setVisibility(View.GONE);
                    llSuspended.setVisibility(View.GONE);
                    mTvRightStatus.setVisibility(View.VISIBLE);
                    // 106 shows the "done" label and 105 the "unconfirmed" label.
                    mTvRightStatus.setText(mOrderCenterBean.getWork_state() == 106 ? getString(R.string.had_done) : getString(R.string.unconfirmed));
                    mBtnGrab.setVisibility(View.GONE);
                    mLlRight.setVisibility(View.GONE);
                    rlWorkTitle.setVisibility(View.GONE);
                    rlOrderDetail.setVisibility(View.VISIBLE);
                    llDealContent.setVisibility(View.VISIBLE);
                    myTitleBar.showRightButton(false);
                    // In these states the time label is reused for the handler's name, with a
                    // phone icon that opens the call dialog for the handler.
                    tvSponsorTimeTip.setText(getString(R.string.accept_person_));
                    tvSponsorTime.setText(mOrderCenterBean.getAccept_name());
                    Drawable mDrawable = getResources().getDrawable(R.drawable.xswy_ico_dianhua);
                    mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
                    tvSponsorTime.setCompoundDrawables(null, null, mDrawable, null);
                    tvSponsorTime.setCompoundDrawablePadding(AutoUtils.getPercentWidthSize(10));
                    tvSponsorTime.setTextColor(getResources().getColor(R.color._5F7EE1));
                    tvSponsorTime.setOnClickListener(v -> {
                        mobile_number = mOrderCenterBean.getAccept_mobile();
                        tvNumber.setText("+86 " + mobile_number);
                        callDialog.show();
                    });
                    tvDealPerson.setText(getSpannableString(String.format(mContext.getString(R.string.handler_), mOrderCenterBean.getAccept_name())));
                    tvDealPerson.setOnClickListener(v -> {
                        mobile_number = mOrderCenterBean.getAccept_mobile();
                        tvNumber.setText("+86 " + mobile_number);
                        callDialog.show();
                    });
                    if (mOrderCenterBean.getOnsite_time() != null) {
                        // Keeps the first 16 characters of a "yyyy-MM-dd HH:mm:ss" text, the date
                        // plus hours and minutes, dropping the seconds.
                        tvDealTime.setText(mOrderCenterBean.getOnsite_time().substring(0, 16));
                    }
                    tvDealDetail.setText(mOrderCenterBean.getProcess_detail());
                    String processAudioUrl = mOrderCenterBean.getProcess_audio();
                    List<ScanInfoBean> mProcessInfoList = mOrderCenterBean.getProcess_order_qr_info();
                    // Shows the QR results from the handling step, or a "no info" label when there
                    // are none.
                    if (mProcessInfoList != null && mProcessInfoList.size() > 0) {
                        mResultInfoRVAdapter.setList(mProcessInfoList);
                    } else {
                        tvDealScanInfo.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(processAudioUrl)) {
                        mProcessAudioUrl = processAudioUrl.replace("\\", "");
                        imgDealVoiceAnima.setVisibility(View.VISIBLE);
                        // The audio URL is prepared once in a temporary MediaPlayer and released
                        // at once; a failed prepare is only logged. The duration label is set to
                        // empty.
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource(mProcessAudioUrl);
                            mediaPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mediaPlayer.release();
                        tvDealVoiceTime.setText("");
                    }
                    String process_pic = mOrderCenterBean.getProcess_pic();
                    if (!TextUtils.isEmpty(process_pic) && !"null".equals(process_pic) && !"{}".equals(process_pic)) {
                        // Parses a JSON-like array as text: it drops the first and last
                        // characters, removes backslashes, splits on commas, and then strips the
                        // quote at each end of every piece. For example, ["p1.jpg","p2.jpg"]
                        // becomes the two paths p1.jpg and p2.jpg.
                        List<String> picList = Arrays.asList(process_pic.substring(1, process_pic.length() - 1).replace("\\", "").split(","));
                        for (int i = 0; i < picList.size(); i++) {
                            String url = picList.get(i).substring(1, picList.get(i).length() - 1);
                            LocalMedia localMedia = new LocalMedia();
                            localMedia.setPath(url);
                            localMedia.setPictureType("image");
                            pictureProcessList.add(localMedia);
                            selectProcessList.add(localMedia);
                        }
                        tvDealHasPicVideo.setVisibility(View.GONE);
                    }
                    // The process video is appended after the images, keeping image positions
                    // aligned with pictureProcessList.
                    if (!TextUtils.isEmpty(mOrderCenterBean.getProcess_video())) {
                        videoProcessUrl = mOrderCenterBean.getProcess_video().replace("\\", "");
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(videoProcessUrl);
                        localMedia.setPictureType("video");
                        selectProcessList.add(localMedia);
                        tvDealHasPicVideo.setVisibility(View.GONE);
                    }
                    mPictureProcessListRVAdapter.setList(selectProcessList);
                    if (TextUtils.isEmpty(mOrderCenterBean.getConfirm_name())) {
                        // && binds tighter than ||, so the complete button appears in two cases:
                        // in list mode for a user whose type contains 201, or in handler mode for
                        // the order's creator. In both cases there must be no confirmer yet.
                        if (isFromWorkOrderActivity && ((String) SPUtils.get(mContext, "user_type", "999")).contains("201")
                                || !isFromWorkOrderActivity && ATApplication.getPerson_code().equals(mOrderCenterBean.getWork_person_code())) {
                            mBtnComplete.setVisibility(View.VISIBLE);
                            llConfirm.setVisibility(View.VISIBLE);
                            llHaveConfirm.setVisibility(View.GONE);
                            llConfirmTitle.setVisibility(View.VISIBLE);
                            mTvConfirmTip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        llConfirmTitle.setVisibility(View.VISIBLE);
                        mTvConfirmTip.setVisibility(View.GONE);
                        llConfirm.setVisibility(View.GONE);
                        llHaveConfirm.setVisibility(View.VISIBLE);
                        tvConfirmTime.setVisibility(View.VISIBLE);
                        tvConfirmName.setVisibility(View.VISIBLE);
                        tvConfirmContent.setVisibility(View.VISIBLE);
                        mBtnComplete.setVisibility(View.GONE);
                        tvConfirmName.setText(mOrderCenterBean.getConfirm_name());
                        tvConfirmContent.setText(mOrderCenterBean.getConfirm_comment());
                        if (mOrderCenterBean.getConfirm_time() != null) {
                            tvConfirmTime.setText(mOrderCenterBean.getConfirm_time().substring(0, 16));
                        }
                    }
                    int comment_score = mOrderCenterBean.getComment_score();
                    // A positive score means a comment exists; its time is cut to 16 characters,
                    // like the other timestamps.
                    if (comment_score > 0) {
                        String comment_time = mOrderCenterBean.getComment_time().substring(0, 16);
                        tvCommentScore.setText(comment_score + getString(R.string.minute));
                        tvEvaluateDescribe.setText(mOrderCenterBean.getComment());
                        tvEvaluateTime.setText(comment_time);
                    }
                    // The score sets how many of the five stars use the dark image, for example 3
                    // gives three dark and two light. Any score outside 1 to 5, including 0, hides
                    // the rating block.
                    switch (comment_score) {
                        case 1:
                            llEvaluate.setVisibility(View.VISIBLE);
                            tvEvaluateTitle.setVisibility(View.VISIBLE);
                            imgStar1.setImageResource(R.drawable.online_star_dark);
                            imgStar2.setImageResource(R.drawable.online_star_light);
                            imgStar3.setImageResource(R.drawable.online_star_light);
                            imgStar4.setImageResource(R.drawable.online_star_light);
                            imgStar5.setImageResource(R.drawable.online_star_light);
                            break;
                        case 2:
                            llEvaluate.setVisibility(View.VISIBLE);
                            tvEvaluateTitle.setVisibility(View.VISIBLE);
                            imgStar1.setImageResource(R.drawable.online_star_dark);
                            imgStar2.setImageResource(R.drawable.online_star_dark);
                            imgStar3.setImageResource(R.drawable.online_star_light);
                            imgStar4.setImageResource(R.drawable.online_star_light);
                            imgStar5.setImageResource(R.drawable.online_star_light);
                            break;
                        case 3:
                            llEvaluate.setVisibility(View.VISIBLE);
                            tvEvaluateTitle.setVisibility(View.VISIBLE);
                            imgStar1.setImageResource(R.drawable.online_star_dark);
                            imgStar2.setImageResource(R.drawable.online_star_dark);
                            imgStar3.setImageResource(R.drawable.online_star_dark);
                            imgStar4.setImageResource(R.drawable.online_star_light);
                            imgStar5.setImageResource(R.drawable.online_star_light);
                            break;
                        case 4:
                            llEvaluate.setVisibility(View.VISIBLE);
                            tvEvaluateTitle.setVisibility(View.VISIBLE);
                            imgStar1.setImageResource(R.drawable.online_star_dark);
                            imgStar2.setImageResource(R.drawable.online_star_dark);
                            imgStar3.setImageResource(R.drawable.online_star_dark);
                            imgStar4.setImageResource(R.drawable.online_star_dark);
                            imgStar5.setImageResource(R.drawable.online_star_light);
                            break;
                        case 5:
                            llEvaluate.setVisibility(View.VISIBLE);
                            tvEvaluateTitle.setVisibility(View.VISIBLE);
                            imgStar1.setImageResource(R.drawable.online_star_dark);
                            imgStar2.setImageResource(R.drawable.online_star_dark);
                            imgStar3.setImageResource(R.drawable.online_star_dark);
                            imgStar4.setImageResource(R.drawable.online_star_dark);
                            imgStar5.setImageResource(R.drawable.online_star_dark);
                            break;
                        default:
                            llEvaluate.setVisibility(View.GONE);
                            tvEvaluateTitle.setVisibility(View.GONE);
                            break;
                    }
                    break;
                case 107:
                    // Suspended orders show the suspension block instead of the order detail. The
                    // ticker stops, and both switches are hidden.
                    llSuspend.setVisibility(View.VISIBLE);
                    llSuspended.setVisibility(View.VISIBLE);
                    rlWorkTitle.setVisibility(View.VISIBLE);
                    rlOrderDetail.setVisibility(View.GONE);
                    rlSuspend.setVisibility(View.GONE);
                    viewSuspend.setVisibility(View.GONE);
                    if (mOrderCenterBean.getWork_state() == 107) {
                        tvSuspend.setText(getString(R.string.you_order_had_been_suspend));
                        tvSuspend.setTextColor(getResources().getColor(R.color._5F7EE1));
                    }
                    tvSuspendPerson.setText(mOrderCenterBean.getSuspend_person());
                    if (!TextUtils.isEmpty(mOrderCenterBean.getSuspend_time())) {
                        tvSuspendTime.setText(mOrderCenterBean.getSuspend_time().substring(0, 16));
                    }
                    tvSuspendReason.setText(mOrderCenterBean.getSuspend_reason());
                    mSwitchView.setVisibility(View.GONE);
                    mSwitchViewSuspend.setVisibility(View.GONE);
                    mBtnGrab.setVisibility(View.GONE);
                    mTvRightStatus.setVisibility(View.VISIBLE);
                    mTvRightStatus.setText(getString(R.string.had_suspend));
                    cancelTimeArr();
                    myTitleBar.showRightButton(false);
                    llDealContent.setVisibility(View.GONE);
                    // With no handler yet, the label shows "none" and cannot be tapped; with a
                    // handler, it gets the phone icon and call action.
                    if (TextUtils.isEmpty(mOrderCenterBean.getAccept_name())) {
                        tvSponsorTimeTip.setText(getString(R.string.accept_person_));
                        tvSponsorTime.setText(getString(R.string.none));
                    } else {
                        tvSponsorTimeTip.setText(getString(R.string.accept_person_));
                        tvSponsorTime.setText(mOrderCenterBean.getAccept_name());
                        Drawable mDrawable1 = getResources().getDrawable(R.drawable.xswy_ico_dianhua);
                        mDrawable1.setBounds(0, 0, mDrawable1.getMinimumWidth(), mDrawable1.getMinimumHeight());
                        tvSponsorTime.setCompoundDrawables(null, null, mDrawable1, null);
                        tvSponsorTime.setCompoundDrawablePadding(AutoUtils.getPercentWidthSize(10));
                        tvSponsorTime.setTextColor(getResources().getColor(R.color._5F7EE1));
                        tvSponsorTime.setOnClickListener(v -> {
                            mobile_number = mOrderCenterBean.getAccept_mobile();
                            tvNumber.setText("+86 " + mobile_number);
                            callDialog.show();
                        });
                    }
                    break;
            }
            // The type label is looked up in SPUtils under "order_type" plus the type number, with
            // a default text when no entry exists.
            tvOrderType.setText("" + SPUtils.get(mContext, "order_type" + mOrderCenterBean.getOrder_type(), getString(R.string.online_deputy)));
            tvKeyword.setText(mOrderCenterBean.getOrder_kind_remark());
            tvSponsorDetail.setText(mOrderCenterBean.getOrder_detail());
            List<ScanInfoBean> mScanResultInfoList = mOrderCenterBean.getOrder_qr_info();
            // Records each type-to-code pair the order lists, for submit's QR check. Entries are
            // only added, never cleared, between reloads.
            if (mScanResultInfoList != null && mScanResultInfoList.size() > 0) {
                mSponsorInfoRVAdapter.setList(mScanResultInfoList);
                for (ScanInfoBean scanInfoBean : mScanResultInfoList) {
                    currentCodeMap.put(scanInfoBean.getType(), scanInfoBean.getCode());
                }
            } else {
                mTvNoScanInfo.setVisibility(View.VISIBLE);
            }
            // The creator's audio goes through the same prepare-and-release step as the process
            // audio and is played later from mOrderAudioUrl.
            String orderAudioUrl = mOrderCenterBean.getOrder_audio();
            if (!TextUtils.isEmpty(orderAudioUrl)) {
                mOrderAudioUrl = orderAudioUrl.replace("\\", "");
                imgSponsorVoiceAnima.setVisibility(View.VISIBLE);
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(mOrderAudioUrl);
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                tvSponsorVoiceTime.setText("");
                mediaPlayer.release();
            }
            String order_pic = mOrderCenterBean.getOrder_pic();
            // Same text-based array parsing as process_pic, filling pictureList and selectList for
            // the creator's pictures.
            if (!TextUtils.isEmpty(order_pic) && !"null".equals(order_pic) && !"{}".equals(order_pic)) {
                List<String> picList = Arrays.asList(order_pic.substring(1, order_pic.length() - 1).replace("\\", "").split(","));
                for (int i = 0; i < picList.size(); i++) {
                    String url = picList.get(i).substring(1, picList.get(i).length() - 1);
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(url);
                    localMedia.setPictureType("image");
                    pictureList.add(localMedia);
                    selectList.add(localMedia);
                }
                tvHasPicVideo.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mOrderCenterBean.getOrder_video())) {
                videoUrl = mOrderCenterBean.getOrder_video().replace("\\", "");
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(videoUrl);
                localMedia.setPictureType("video");
                selectList.add(localMedia);
                tvHasPicVideo.setVisibility(View.GONE);
            }
            mPictureListRVAdapter.setList(selectList);
            if (!TextUtils.isEmpty(mOrderCenterBean.getHalt_state())) {
                // halt_state "1" means hung up: the hang-up details are shown, the grab button is
                // hidden, and the switch is set on. "2" adds the resume details, turns the switch
                // off and hides it. Any other value hides both blocks.
                switch (mOrderCenterBean.getHalt_state()) {
                    case "1":
                        llHangOrRemove.setVisibility(View.VISIBLE);
                        llHangUp.setVisibility(View.VISIBLE);
                        llHangRemove.setVisibility(View.GONE);
                        mBtnGrab.setVisibility(View.GONE);
                        tvHandUpUser.setText(mOrderCenterBean.getHalt_person());
                        tvHandUpTime.setText(mOrderCenterBean.getHalt_time().substring(0, 16));
                        tvHandUpReason.setText(mOrderCenterBean.getHalt_reason());
                        mSwitchView.setOpened(true);
                        myTitleBar.showRightButton(false);
                        if (mOrderCenterBean.getWork_state() == 107) {
                            tvHandUpOrRemove.setText(getString(R.string.you_order_had_been_hang_up));
                            tvHandUpOrRemove.setTextColor(getResources().getColor(R.color._5F7EE1));
                            rlHangUp.setVisibility(View.GONE);
                            viewHandUp.setVisibility(View.GONE);
                        }
                        break;
                    case "2":
                        llHangOrRemove.setVisibility(View.VISIBLE);
                        llHangUp.setVisibility(View.VISIBLE);
                        llHangRemove.setVisibility(View.VISIBLE);
                        tvHandUpUser.setText(mOrderCenterBean.getHalt_person());
                        tvHandUpTime.setText(mOrderCenterBean.getHalt_time().substring(0, 16));
                        tvHandUpReason.setText(mOrderCenterBean.getHalt_reason());
                        tvHangRemoveUser.setText(mOrderCenterBean.getResume_person());
                        if (!TextUtils.isEmpty(mOrderCenterBean.getResume_time())) {
                            tvHangRemoveTime.setText(mOrderCenterBean.getResume_time().substring(0, 16));
                        }
                        tvHandUpOrRemove.setText(getString(R.string.you_order_had_been_hang_remove));
                        tvHandUpOrRemove.setTextColor(getResources().getColor(R.color._5F7EE1));
                        rlHangUp.setVisibility(View.GONE);
                        viewHandUp.setVisibility(View.GONE);
                        mSwitchView.setOpened(false);
                        mSwitchView.setVisibility(View.GONE);
                        break;
                    default:
                        // The outer hang block stays visible only for states 101 and 102, where
                        // the switch may still be used.
                        if (101 != mOrderCenterBean.getWork_state() && 102 != mOrderCenterBean.getWork_state()) {
                            llHangOrRemove.setVisibility(View.GONE);
                        }
                        llHangUp.setVisibility(View.GONE);
                        llHangRemove.setVisibility(View.GONE);
                        mSwitchView.setOpened(false);
                        break;
                }
            } else {
                if (101 != mOrderCenterBean.getWork_state() && 102 != mOrderCenterBean.getWork_state()) {
                    llHangOrRemove.setVisibility(View.GONE);
                }
            }
        }
        // List mode always ends with the compact title and no detail block, whatever the state
        // branch set.
        if (isFromWorkOrderActivity) {
            myTitleBar.showRightButton(false);
            rlOrderDetail.setVisibility(View.GONE);
            rlWorkTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Colors the first four characters grey and the rest blue, for a label that begins with a
     * four-character prefix. The text must be at least four characters long, or setSpan throws.
     */
    private SpannableString getSpannableString(String string) {
        SpannableString s = new SpannableString(string);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA5ACB8")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5F7EE1")), 4, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * Number dialed by the call dialog; it is set by whichever name label was tapped.
     */
    private String mobile_number = "";

    /**
     * Uploads selectAddList item i, appends its server path to orderPicList, and then queues item
     * i+1. The chain ends when i reaches the list size. Because the executor has one thread,
     * photos go up strictly in order, 500 ms apart.
     */
    private void upImage(final int i) {
        if (i < selectAddList.size()) {
            final Map<String, String> textMap = new HashMap<>();
            final Map<String, String> fileMap = new HashMap<>();
            final LocalMedia media = selectAddList.get(i);
            final String path;
            // Chooses the file to send: the cropped file if it was only cropped, the compressed
            // file if it was compressed at all, otherwise the original path.
            if (media.isCut() && !media.isCompressed()) {
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                path = media.getCompressPath();
            } else {
                path = media.getPath();
            }
            // The target array and executor are captured now, so a chain can tell later whether a
            // newer selection has replaced orderPicList.
            final JSONArray target = orderPicList;
            final ExecutorService executor = sendThreads;
            // After onDestroy the executor is null or shut down, so no upload is queued.
            if (executor == null || executor.isShutdown()) {
                return;
            }
            executor.execute(() -> {
                String urlStr = "http://" + ATApplication.getVisitUrl() + "/uploadserverfile?type=pic";
                textMap.put("name", "testname");
                fileMap.put("file", path);
                // Blocking multipart POST to the upload endpoint; the response JSON's "msg" field
                // is taken as the stored path.
                order_pic = FormdataUpload.formUpload(urlStr, textMap, fileMap);
                try {
                    order_pic = new JSONObject(order_pic).getString("msg");
                    target.put(order_pic);
                    final int next = i + 1;
                    SystemClock.sleep(500);
                    // A newer selection has replaced the list; this chain stops here.
                    if (target == orderPicList) {
                        try {
                            upImage(next);
                        } catch (RejectedExecutionException ignored) {
                            // The screen has been destroyed; no further uploads are queued.
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (target == orderPicList) {
                        picUploadFailed = true;
                    }
                }
            });
        }
    }


    /**
     * Shows the time since the order was created as HH:MM:SS in the sponsor time label, and is
     * called once a second by the ticker.
     */
    private void setWaitTime() {
        // The first 19 characters of create_time are parsed, and the current time is formatted and
        // parsed in the same pattern, so both values are whole seconds.
        long longStart = getTimeMillis(mOrderCenterBean.getCreate_time().substring(0, 19));
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long longEnd = getTimeMillis(sDateFormat.format(System.currentTimeMillis()));
        // For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05".
        // Hours of 100 or more keep all their digits, as in "123:00:00".
        long longExpend = longEnd - longStart;
        String longHours = "" + longExpend / (60 * 60 * 1000);
        String longMinutes = "" + (longExpend % (60 * 60 * 1000)) / (60 * 1000);
        String longSecond = "" + ((longExpend % (60 * 60 * 1000)) % (60 * 1000)) / 1000;
        if (longHours.length() == 1) {
            longHours = "0" + longHours;
        }
        if (longMinutes.length() == 1) {
            longMinutes = "0" + longMinutes;
        }
        if (longSecond.length() == 1) {
            longSecond = "0" + longSecond;
        }
        tvSponsorTime.setText(longHours + ":" + longMinutes + ":" + longSecond);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device time zone. Text that does not match shows a toast
     * and returns 0.
     */
    private long getTimeMillis(@NonNull String strTime) {
        long returnMillis = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = sdf.parse(strTime);
            returnMillis = d.getTime();
        } catch (ParseException e) {
            showToast(e.toString());
        }
        return returnMillis;
    }


    /**
     * Runs through handler1 message 1 so it can re-check every 500 ms. While audio or video is
     * still uploading it retries, giving up after 10 tries (about 5 s) with a failure toast and
     * the loading dialog dismissed. Unless the statement box is ticked, every QR type from the order
     * details must have been scanned with the same code before submitting.
     */
    private void submit() {
        // Audio is checked before video, so while both are uploading, only audioCount counts up.
        // Each wait costs 500 ms.
        if (isSendAudio) {
            audioCount++;
            if (audioCount < 10) {
                handler1.sendEmptyMessageDelayed(1, 500);
            } else {
                showToast(getString(R.string.submit_failed1));
                justDissmissDialog();
            }
        } else if (isSendVideo) {
            videoCount++;
            if (videoCount < 10) {
                handler1.sendEmptyMessageDelayed(1, 500);
            } else {
                showToast(getString(R.string.submit_failed1));
                justDissmissDialog();
            }
        } else {
            // An order with no listed QR codes leaves currentCodeMap empty, so this check passes
            // at once.
            if (!mCbStatement.isChecked()) {
                for (String key : currentCodeMap.keySet()) {
                    if (!codeMap.containsKey(key) || !currentCodeMap.get(key).equals(codeMap.get(key))) {
                        showToast(getString(R.string.scan_all_qr_code_in_the_details));
                        justDissmissDialog();
                        return;
                    }
                }
            }
            // Photos upload one after another in the background, each appending one URL to
            // orderPicList; submitting only once its length equals the selection count means every
            // picked photo has a server URL. A null list means no upload was started. If an upload
            // fails to parse, submission stops with a failure toast.
            if (picUploadFailed) {
                showToast(getString(R.string.submit_failed1));
                justDissmissDialog();
                return;
            }
            // For example, with three photos selected and two uploaded, the length is 2, not 3, so
            // submit checks again in 500 ms; with no selection at all it sends at once.
            if (orderPicList == null || orderPicList.length() == selectAddList.size()) {
                workOrderHandleConfirm();
            } else {
                handler1.sendEmptyMessageDelayed(1, 500);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Clean-up order matters for background work. Shutting down the executor interrupts a
        // running upload and makes upImage stop queuing. Clearing handler1 drops any pending
        // submit retry.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cancelTimeArr();
        if (player != null) {
            player.stop();
        }
        if (sendThreads != null) {
            sendThreads.shutdownNow();
            sendThreads = null;
        }
        if (handler1 != null) {
            handler1.removeCallbacksAndMessages(null);
            handler1 = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key posts the list-refresh event first when the order changed, then closes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFromWorkOrderActivity && isChange) {
                EventBus.getDefault().post(new EventClassName("WorkOrderActivity"));
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_grab:
                // Users whose type is true pick a person to assign the order to. Others grab it at
                // once, with a loading dialog until the reply.
                if (type) {
                    startActivityForResult(new Intent(mContext, ChooseProcessPersonActivity1.class), REQUEST_CODE_PERSON);
                } else {
                    showLoadingDialog(getString(R.string.order_receiving));
                    robbingWorkOrder();
                }
                break;
            // Hides the recorded voice and shows the add button again. order_audio and
            // mVoiceFilepath are left as they are.
            case R.id.img_voice_dustbin:
                mImgAddVoice.setVisibility(View.VISIBLE);
                mRlVoiceContent.setVisibility(View.GONE);
                mTvAddVoice.setText(getString(R.string.add_audio_020));
                break;
            case R.id.img_video_dustbin:
                mImgAddVideo.setVisibility(View.VISIBLE);
                mRlVideo.setVisibility(View.GONE);
                mTvAddVideo.setText(getString(R.string.add_video_010));
                break;
            case R.id.btn_submit:
                // Both retry counters start from zero on each press, giving submit its full ten
                // waits again.
                showLoadingDialog(getString(R.string.submitting));
                audioCount = 0;
                videoCount = 0;
                submit();
                break;
            case R.id.btn_complete:
                if (TextUtils.isEmpty(mEtConfirmDescribe.getText().toString())) {
                    showToast(getString(R.string.input_confirmation));
                } else {
                    showLoadingDialog(getString(R.string.loading));
                    workOrderComplete(mEtConfirmDescribe.getText().toString());
                }
                break;
            case R.id.ll_cb_statement:
                // Flips the checkbox from the surrounding row.
                mCbStatement.setChecked(mCbStatement.isChecked() ? false : true);
                break;
            // Each of the three voice buttons toggles one shared AudioPlayerUtil and one shared
            // animation. Starting any clip stops whatever was playing, and the completion callback
            // restores that button's idle icon.
            case R.id.img_voice_anima:
                if (voice_state != 0) {
                    voice_state = 0;
                    if (player != null)
                        player.stop();
                    if (animationDrawable != null)
                        animationDrawable.stop();
                    mImgVoiceAnima.setImageResource(R.drawable.xswy_ico_yuyingbofa);
                    return;
                }
                if (player == null)
                    player = new AudioPlayerUtil();
                else
                    player.stop();
                voice_state = 1;
                mImgVoiceAnima.setImageResource(R.drawable.play_voice_anim);
                // The play_voice_anim drawable set on the line above is an AnimationDrawable, so
                // this cast relies on that resource.
                animationDrawable = (AnimationDrawable) mImgVoiceAnima.getDrawable();
                animationDrawable.start();
                player.start(mVoiceFilepath, mp -> {
                    animationDrawable.stop();
                    mImgVoiceAnima.setImageResource(R.drawable.xswy_ico_yuyingbofa);
                });
                break;
            case R.id.img_sponsor_voice_anima:
                if (sponsor_voice_state != 0) {
                    sponsor_voice_state = 0;
                    if (player != null)
                        player.stop();
                    if (animationDrawable != null)
                        animationDrawable.stop();
                    imgSponsorVoiceAnima.setImageResource(R.drawable.xswy_ico_yuyingbofa);
                    return;
                }
                if (player == null)
                    player = new AudioPlayerUtil();
                else
                    player.stop();
                sponsor_voice_state = 1;
                imgSponsorVoiceAnima.setImageResource(R.drawable.play_voice_anim);
                animationDrawable = (AnimationDrawable) imgSponsorVoiceAnima.getDrawable();
                animationDrawable.start();
                player.start(mOrderAudioUrl, mp -> {
                    animationDrawable.stop();
                    imgSponsorVoiceAnima.setImageResource(R.drawable.xswy_ico_yuyingbofa);
                });
                break;
            case R.id.img_deal_voice_anima:
                if (deal_voice_state != 0) {
                    deal_voice_state = 0;
                    if (player != null)
                        player.stop();
                    if (animationDrawable != null)
                        animationDrawable.stop();
                    imgDealVoiceAnima.setImageResource(R.drawable.xswy_ico_yuyingbofa);
                    return;
                }
                if (player == null)
                    player = new AudioPlayerUtil();
                else
                    player.stop();
                deal_voice_state = 1;
                imgDealVoiceAnima.setImageResource(R.drawable.play_voice_anim);
                animationDrawable = (AnimationDrawable) imgDealVoiceAnima.getDrawable();
                animationDrawable.start();
                player.start(mProcessAudioUrl, mp -> {
                    animationDrawable.stop();
                    imgDealVoiceAnima.setImageResource(R.drawable.xswy_ico_yuyingbofa);
                });
                break;
            // Request code 101 launches the voice recorder. Its result is matched by result code
            // 101 below, not by request code.
            case R.id.img_add_voice:
                Intent intent = new Intent(mContext, RecordVoiceActivity.class);
                startActivityForResult(intent, 101);
                break;
            case R.id.img_add_video:
                // The recorder needs microphone, camera and both storage permissions. If any is
                // missing, all four are requested, and recording starts from
                // onRequestPermissionsResult once every one is granted.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    Intent intent1 = new Intent(mContext, RecordVideoActivity.class);
                    startActivityForResult(intent1, 100);
                } else {
                    String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(mContext, perms, RESULT_CODE_STARTCAMERA);
                }
                break;
            case R.id.img_video:
                // Plays the locally recorded video, passing its file path and the preview image
                // path.
                Intent intent2 = new Intent(mContext, LocalVideoActivity.class);
                intent2.putExtra("url", urlpath);
                intent2.putExtra("image", path);
                mContext.startActivity(intent2);
                break;
            case R.id.rl_partner:
                if (TextUtils.isEmpty(team_person_name)) {
                    // The partner picker opens only while no partner is set, so a partner chosen
                    // here cannot be changed from this screen.
                    startActivityForResult(new Intent(mContext, ChooseProcessPersonActivity1.class)
                            .putExtra("work_code", work_code), REQUEST_CODE_PARTNER);
                }
                break;
            case R.id.ll_scan:
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 has no case in onRequestPermissionsResult, so after granting,
                    // the user taps scan again.
                    ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    startActivityForResult(new Intent(mContext, CaptureActivity.class).putExtra("isTitle", false), RESULT_CODE_SCAN);
                }
                break;
            case R.id.rl_order_detail:
                // Only the handler layout can expand or collapse the fixed order details; in list
                // mode the block is hidden anyway.
                if (!isFromWorkOrderActivity) {
                    if (elOrderDetailFix.isExpanded()) {
                        elOrderDetailFix.collapse();
                        tvOrderDetailExpand.setText(getString(R.string.expand));
                    } else {
                        elOrderDetailFix.expand();
                        tvOrderDetailExpand.setText(getString(R.string.collapse));
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PERSON:
                    // Assigns the order to the picked person right away and shows that person as
                    // partner. The reply closes the screen on success.
                    person_code = data.getStringExtra("person_code");
                    assignWorkOrder();
                    team_person_name = data.getStringExtra("person_name_position");
                    mTvPartner.setText(team_person_name);
                    break;
                case REQUEST_CODE_PARTNER:
                    team_person_name = data.getStringExtra("person_name_position");
                    mTvPartner.setText(team_person_name);
                    break;
                case RESULT_CODE_SCAN:
                    String result = data.getStringExtra("scan_result");
                    String info = data.getStringExtra("info");

                    try {
                        // The scan result must be JSON with "type" and "code". Rescanning a type
                        // replaces its earlier entry in all three maps, so each type appears at
                        // most once.
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.getString("type");
                        String code = jsonObject.getString("code");
                        infoMap.put(type, info);
                        scanResultMap.put(type, result);
                        codeMap.put(type, code);
                        // The list is rebuilt from infoMap's values, so its order follows the
                        // HashMap rather than the order of scanning.
                        mInfoList = new ArrayList<>(infoMap.values());
                        mScanInfoRVAdapter.setList(mInfoList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case PictureConfig.CHOOSE_REQUEST:

                    // The new selection replaces selectAddList. Uploads restart from the first
                    // photo into a new orderPicList, so any chain for the old selection stops at
                    // its next check.
                    selectAddList = PictureSelector.obtainMultipleResult(data);
                    mGridImageAdapter.setList(selectAddList);
                    mTvAddPicture.setText(getString(R.string.add_photo_) + selectAddList.size() + getString(R.string._3_));
                    mGridImageAdapter.notifyDataSetChanged();
                    orderPicList = new JSONArray();
                    picUploadFailed = false;
                    upImage(0);
                    break;
            }
        }
        if (resultCode == 101) {
            mVoiceFilepath = data.getStringExtra("filepath");
            String mVoiceTime = data.getStringExtra("time");
            mImgAddVoice.setVisibility(View.GONE);
            mRlVoiceContent.setVisibility(View.VISIBLE);
            // Drops the last character of the returned time before placing it in the label; the
            // full value is shown in mTvVoice.
            mTvAddVoice.setText(getString(R.string.add_audio_) + mVoiceTime.substring(0, mVoiceTime.length() - 1) + getString(R.string._20second_));
            mTvVoice.setText(mVoiceTime);

            // Set before queuing so submit waits for the upload; a failed parse leaves it true and
            // submit then stops after ten retries.
            isSendAudio = true;
            // Shares the single upload thread, so the audio waits behind any queued photos.
            // isSendAudio is cleared only after a parsed response.
            sendThreads.execute(() -> {
                String urlStr = "http://" + ATApplication.getVisitUrl() + "/uploadserverfile?type=audio";
                Map<String, String> textMap = new HashMap<String, String>();
                textMap.put("name", "testname");
                Map<String, String> fileMap = new HashMap<String, String>();
                fileMap.put("file", mVoiceFilepath);// 这里key(file)是参数名
                order_audio = FormdataUpload.formUpload(urlStr, textMap, fileMap);
                try {
                    //返回的参数，上传的地址
                    order_audio = new JSONObject(order_audio).getString("msg");

                    isSendAudio = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
        if (resultCode == RecordVideoActivity.RECORD_VIDEO_RESULT) {
            // "url" is the video file, used for the duration and the upload, and "path" is its
            // preview image, loaded with Glide.
            urlpath = data.getStringExtra("url");
            path = data.getStringExtra("path");
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(path);
            localMedia.setPictureType("video");
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(urlpath);
            // The duration in milliseconds becomes whole seconds plus one, capped at 10. For
            // example, 4,300 ms gives 5, and 12,000 ms gives 13, which is capped to 10.
            int i = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000 + 1;
            if (i > 10) {
                i = 10;
            }
            mTvAddVideo.setText(getString(R.string.add_video_) + i + getString(R.string._10second_));
            mImgAddVideo.setVisibility(View.GONE);
            mRlVideo.setVisibility(View.VISIBLE);
            mTvVideoDuration.setText(i + "\u2033");
            RequestOptions options = new RequestOptions().centerCrop()
                    .placeholder(R.color.bar_grey)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext).load(path).apply(options).into(mImgVideo);
            // Set before queuing, like the audio flag, so submit waits; it is cleared only when
            // the response parses.
            isSendVideo = true;
            sendThreads.execute(() -> {
                String urlStr = "http://" + ATApplication.getVisitUrl() + "/uploadserverfile?type=video";
                Map<String, String> textMap = new HashMap<String, String>();
                textMap.put("name", "testname");
                Map<String, String> fileMap = new HashMap<String, String>();
                fileMap.put("file", urlpath);// 这里key(file)是参数名
                order_video = FormdataUpload.formUpload(urlStr, textMap, fileMap);
                try {
                    //返回的参数，上传的地址
                    order_video = new JSONObject(order_video).getString("msg");
                    isSendVideo = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case RESULT_CODE_STARTCAMERA:
                // Every requested permission must be granted.
                boolean allGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    allGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
                }
                if (allGranted) {
                    Intent intent = new Intent(mContext, RecordVideoActivity.class);
                    startActivityForResult(intent, 100);
                } else {
                    showToast("请开启应用拍照权限");
                }
                break;
            case RESULT_CODE_CALL:
                // Reads only the first result, since this code requests just CALL_PHONE. The
                // permission is checked again before ACTION_CALL, as startActivity needs it
                // granted.
                boolean cameraAccepted1 = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (cameraAccepted1) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile_number));
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mContext.startActivity(intent);
                } else {
                    showToast("请允许拨号权限后再试");
                }
                break;
            case PERMISSION_WRITE_EXTERNAL_STORAGE:
                // Storage permission is only reported with a toast when refused; nothing is
                // retried.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast("开启权限后方可进行拍照操作");
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
