/*
 * Shows one work order, loaded by the "work_code" extra, and gathers processing material for it:
 * pictures, a voice clip, a video, a partner and scanned codes. onCreate binds the views, builds
 * the adapters and the call dialog, then sends an sq_work_order_get request. onDataCallback parses
 * the reply into mOrderCenterBean, and initView fills the screen on the UI thread, choosing
 * sections from the work state, halt state, confirm data and score. In states 101 to 104 a
 * one-second Timer writes the time elapsed since creation into tvSponsorTime, and EventBus events
 * can stop it, restart it, or reopen the screen. The three voice buttons share one AudioPlayerUtil
 * and one AnimationDrawable.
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.views.zxing.android.CaptureActivity;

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

import net.cachapa.expandablelayout.ExpandableLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the order request from onCreate and receives the reply through the base class callback
 * onDataCallback. View clicks come back through onClick because the activity registers itself as
 * the listener in findView.
 */
public class WorkOrderDetailActivity extends ATActivityBase implements View.OnClickListener {
	/**
	 * Request code for the storage permission asked for in init. onRequestPermissionsResult only
	 * shows a toast when it is refused.
	 */
	private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1003;
	/**
	 * Set to this in onCreate before any other setup runs. Every adapter, dialog and
	 * PictureSelector call uses it as its context.
	 */
	private Activity mContext;
	private TextView tvOrderCode, tvOrderType, tvKeyword, tvSponsor, tvSponsorTimeTip, tvSponsorTime, tvSponsorVoiceTime, tvHasPicVideo, tvSponsorDetail, tvDealPerson, tvNumber,
			tvDealTime, mTvVideoDuration, tvOrderDetailExpand, tvDealDetail, tvDealVoiceTime, tvDealHasPicVideo, tvCommentScore, tvEvaluateDescribe, tvEvaluateTime, tvDealScanInfo,
			tvEvaluateTitle, tvCompleteName, tvCompleteTime, tvHangOrRemove, tvHangUpReason, tvHangUpUser, tvHangUpTime, tvHangRemoveUser, tvHangRemoveTime, tvSuspendPerson, tvSuspendReason,
			tvSuspendTime, mTvConfirmCount, mTvAcceptName, mTvRightStatus, mTvVoice, mTvPartner, mTvAddVoice, mTvAddVideo, mTvAddPicture, mTvConfirmTip, mTvConfirmContent;
	private MyTitleBar myTitleBar;
	private RelativeLayout rlWorkTitle, rlHangUp, mRlVoiceContent, mRlVideo;
	private ImageView imgSponsorVoiceAnima, imgDealVoiceAnima, imgStar1, imgStar2, imgStar3, imgStar4, imgStar5, mImgVoiceAnima, mImgAddVideo, mImgAddVoice, mImgVideo;
	private RecyclerView rvSponsorPictureList, rvSponsorScanInfo, rvResultScanInfo, rvDealScanInfo, rvDealPictureList, mRvAddPicture;
	private EditText mEtConfirmDescribe, mEtDetailDescribe;
	private ExpandableLayout elOrderDetailFix;
	private Dialog callDialog;
	private GridImageAdapter mGridImageAdapter;
	private ScanResultInfoRVAdapter mSponsorInfoRVAdapter;
	private GridImageRVAdapter mPictureListRVAdapter, mPictureProcessListRVAdapter;
	private ScanInfoRVAdapter mScanInfoRVAdapter;
	private ScanResultInfoRVAdapter mResultInfoRVAdapter;
	private LinearLayout llDealContent, llHangUp, llHangRemove, llSuspend, llSuspended, llConfirmTitle, llConfirm, llHaveConfirm, mLlOrderDeal, llEvaluate, llHangOrRemove;
	private CheckBox mCbStatement;
	private TimerTask mTimerTask;
	private Timer mTimer;
	/**
	 * The first element of the server's list. It stays null until a successful sq_work_order_get
	 * reply arrives, and initView skips all order-specific binding while it is null.
	 */
	private HistoryProblemDetailBean mOrderCenterBean;
	/**
	 * Taken from the launching intent. It is replaced by the EventString handler just before the
	 * screen restarts itself.
	 */
	private String work_code;
	private AnimationDrawable animationDrawable;
	/**
	 * Toggle flags for the three voice buttons, one per clip: 0 means idle and 1 means playing.
	 * onClick reads a flag to decide whether a tap stops or starts playback.
	 */
	private int voice_state;
	private int sponsor_voice_state;
	private int deal_voice_state;
	/**
	 * Request codes for startActivityForResult. REQUEST_CODE_PARTNER and RESULT_CODE_SCAN are
	 * handled in onActivityResult, while REQUEST_CODE_PERSON is not referenced by the code shown
	 * here.
	 */
	private final int REQUEST_CODE_PERSON = 103;
	private final int REQUEST_CODE_PARTNER = 104;
	private final int RESULT_CODE_SCAN = 105;
	/**
	 * Opens the multi-select gallery for new processing photos, allowing one to three images.
	 * selectAddList is passed in so that earlier picks show as already selected, and the result
	 * arrives under CHOOSE_REQUEST.
	 */
	private GridImageAdapter.onAddPicClickListener gridImageAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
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
					.setOutputCameraPath("/CustomPath")//自定义相机输出目录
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
					.minimumCompressSize(100)// 小于100kb的图片不压缩
					.forResult(PictureConfig.CHOOSE_REQUEST);
		}
	};

	/**
	 * selectList holds every sponsor item for the list adapter, images first and then the video if
	 * there is one. pictureList holds only the images, which keeps each image's index the same in
	 * both lists.
	 */
	private List<LocalMedia> selectList = new ArrayList<>();
	private List<LocalMedia> pictureList = new ArrayList<>();
	/**
	 * Photos newly picked for the processing report. onActivityResult replaces this list with the
	 * picker result rather than appending to it.
	 */
	private List<LocalMedia> selectAddList = new ArrayList<>();
	/**
	 * The processing counterparts of selectList and pictureList. They follow the same
	 * images-then-video order so that list positions line up.
	 */
	private List<LocalMedia> selectProcessList = new ArrayList<>();
	private List<LocalMedia> pictureProcessList = new ArrayList<>();
	/**
	 * Video recorded in this session: urlpath is the file that img_video plays, and path is the
	 * thumbnail image shown in mImgVideo.
	 */
	private String urlpath = "";
	private String path;
	private String videoUrl;
	private String videoProcessUrl;
	/**
	 * Reset to a new empty JSONArray whenever the set of picked photos changes.
	 */
	private JSONArray orderPicList;
	private String mOrderAudioUrl;
	/**
	 * Path of the voice clip returned by RecordVoiceActivity, which the img_voice_anima button
	 * plays.
	 */
	private String mVoiceFilepath;
	/**
	 * Created lazily on the first play request and shared by all three voice buttons. Starting any
	 * clip stops the one already playing.
	 */
	private AudioPlayerUtil player;
	private TextView mTvNoScanInfo;
	/**
	 * Same picker set-up as gridImageAddPicClickListener, but it preselects selectList. Its result
	 * also arrives under CHOOSE_REQUEST, so it ends up in selectAddList.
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
					.setOutputCameraPath("/CustomPath")//自定义相机输出目录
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
					.minimumCompressSize(100)// 小于100kb的图片不压缩
					.forResult(PictureConfig.CHOOSE_REQUEST);
		}
	};
	private Gson gson = new Gson();
	/**
	 * Empty until the order names a team person or a partner is chosen. While it is non-empty,
	 * rl_partner no longer opens the chooser.
	 */
	private String team_person_name = "";
	private String mProcessAudioUrl;
	/**
	 * Number dialled by the call dialog. Each click handler that opens the dialog sets it first,
	 * together with tvNumber.
	 */
	private String mobile_number = "";
	/**
	 * Request codes for the video-recording permission set and for CALL_PHONE, each matched in
	 * onRequestPermissionsResult.
	 */
	private static final int RESULT_CODE_STARTCAMERA = 1001;
	private static final int RESULT_CODE_CALL = 1002;

	/**
	 * type is computed once in onCreate from the stored user_type. It is read in state 101 of
	 * initView to decide whether the suspend section is adjusted.
	 */
	private boolean isSendAudio = false, isSendVideo = false, type = false;
	private String person_code;
	/**
	 * Three maps keyed by the scanned code's "type" field: infoMap holds the display text,
	 * scanResultMap the raw scan JSON, and codeMap the "code" value. Because they share keys, the
	 * scan-delete handler must remove the same key from all three.
	 */
	private Map<String, String> infoMap = new HashMap<>();
	private Map<String, String> scanResultMap = new HashMap<>();
	private Map<String, String> codeMap = new HashMap<>();
	/**
	 * Filled from the order's own QR info in initView, mapping each type to its code.
	 */
	private Map<String, String> currentCodeMap = new HashMap<>();
	/**
	 * The rows shown by mScanInfoRVAdapter. It is rebuilt from infoMap.values() after each scan
	 * and shrunk in place on delete.
	 */
	private List<String> mInfoList = new ArrayList<>();
	private JSONArray orderQRList = new JSONArray();
	private int videoCount = 0;
	private int audioCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_order_detail);
		work_code = getIntent().getStringExtra("work_code");
		mContext = this;
		// Falls back to "999" when no user type is stored.
		String user_type = (String) SPUtils.get(mContext, "user_type", "999");
		if (!TextUtils.isEmpty(user_type)) {
			// This is a substring match, so a stored value such as "2010" also counts because it
			// contains "201". The default "999" matches none of the five codes, so type stays
			// false.
			type = user_type.contains("201") || user_type.contains("301") || user_type.contains("302") || user_type.contains("303") || user_type.contains("401");
		}
		// findView must run before init, because init attaches adapters and listeners to the views
		// it binds.
		findView();
		init();
		// The dialog is built before the order loads, so tvNumber exists when a name is tapped
		// later.
		initCallDialog();
		showLoadingDialog(getString(R.string.loading));
		// The request is answered asynchronously in onDataCallback, which dismisses this loading
		// dialog.
		workOrderGet();
		// The activity registers for events only after setup, and onDestroy unregisters it.
		EventBus.getDefault().register(this);
	}

	/**
	 * Handles the event carrying a new order code. The screen finishes and relaunches itself for
	 * that code instead of rebinding in place.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventString eventString) {
		if ("OrderDetailActivity".equals(eventString.getClassName())) {
			finish();
			work_code = eventString.getString();
			startActivity(new Intent(mContext, WorkOrderDetailActivity.class).putExtra("work_code", work_code));
		}
	}

	/**
	 * Controls the elapsed-time ticker from outside. A START event restarts it only for states 101
	 * to 104, the same states in which initView starts it. The third branch reloads the same order
	 * by relaunching with the current work_code.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventClassName eventClassName) {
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
			startActivity(new Intent(mContext, WorkOrderDetailActivity.class).putExtra("work_code", work_code));
		}
	}

	/**
	 * Builds the sq_work_order_get command with the village id and order code and hands it to
	 * DataSendToServer. Any exception while building or sending is only printed.
	 */
	private void workOrderGet() {
		JSONObject jsonT = new JSONObject();
		try {
			jsonT.put("cmd", "sq_work_order_get");
			jsonT.put("village_id", ATApplication.getVisiteId());
			jsonT.put("work_code", work_code);
			DataSendToServer.sendToVilliageServer(jsonT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the sq_work_order_get reply is handled; any other cmd falls through the switch
	 * unchanged. A reply whose result is not "success" just dismisses the loading dialog.
	 */
	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			String result = jsonObject.getString("result");
			Log.e("onDataCallback: ", jsonObject.toString());
			String cmd = jsonObject.getString("cmd");
			switch (cmd) {
				case "sq_work_order_get":
					if (result.equals("success")) {
						// Rewrites an empty object or empty string under order_qr_info or
						// process_order_qr_info into "list":[]. Gson needs a JSON array for a
						// list-typed field, and after the rename the QR-info field is simply
						// absent. It stays null, and initView treats null as "no scan info".
						String json = jsonObject
								.toString()
								.replace("\"order_qr_info\":{}", "\"list\":[]")
								.replace("\"order_qr_info\":\"\"", "\"list\":[]")
								.replace("\"process_order_qr_info\":{}", "\"list\":[]")
								.replace("\"process_order_qr_info\":\"\"", "\"list\":[]");
						HistoryProblemDetailListBean historyProblemDetailListBean = gson.fromJson(json, HistoryProblemDetailListBean.class);
						List<HistoryProblemDetailBean> list = historyProblemDetailListBean.getList();
						// Only the first entry is used. If the list is empty, mOrderCenterBean
						// keeps its previous value, which is null on first load.
						if (list.size() > 0) {
							mOrderCenterBean = list.get(0);
						}
						// Binding is posted to the main thread, so views are touched there
						// whatever thread delivers the callback.
						mContext.runOnUiThread(this::initView);
					}
					justDissmissDialog();
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels and clears both the Timer and its task, so a later createTimeArr starts from
	 * nothing. It is safe to call when nothing is running.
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
	 * Runs setWaitTime immediately and then once a second on the UI thread. Each call first
	 * cancels any earlier timer, so only one runs at a time.
	 */
	private void createTimeArr() {
		cancelTimeArr();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mContext.runOnUiThread(() -> {
					setWaitTime();
				});
			}
		};
		// Delay 0 makes the first tick immediate, and period 1000 repeats it every second. Each
		// tick posts setWaitTime back to the UI thread because Timer runs tasks on its own thread.
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	/**
	 * Binds every view the screen uses and routes clicks on the media, scan, partner, checkbox-row
	 * and dustbin views to onClick.
	 */
	private void findView() {
		myTitleBar = findViewById(R.id.titlebar);
		elOrderDetailFix = findViewById(R.id.el_order_detail_fix);
		rlWorkTitle = findViewById(R.id.rl_work_title);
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
		// The whole row toggles the checkbox, as handled in onClick.
		findViewById(R.id.ll_cb_statement).setOnClickListener(this);
		findViewById(R.id.rl_partner).setOnClickListener(this);
		findViewById(R.id.ll_scan).setOnClickListener(this);
		mImgAddVoice.setOnClickListener(this);
		mImgAddVideo.setOnClickListener(this);
		mImgVideo.setOnClickListener(this);
		mImgVoiceAnima.setOnClickListener(this);
		imgSponsorVoiceAnima.setOnClickListener(this);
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

		tvCompleteName = findViewById(R.id.tv_complete_name);
		tvCompleteTime = findViewById(R.id.tv_complete_time);

		llConfirmTitle = findViewById(R.id.ll_confirm_title);
		llConfirm = findViewById(R.id.ll_confirm);
		llHaveConfirm = findViewById(R.id.ll_have_confirm);
		mTvConfirmTip = findViewById(R.id.tv_confirm_tip);
		mTvConfirmContent = findViewById(R.id.tv_complete_content);
		mTvConfirmCount = findViewById(R.id.tv_confirm_count);
		mEtConfirmDescribe = findViewById(R.id.et_confirm_describe);

		llHangOrRemove = findViewById(R.id.ll_hang_or_remove);
		llHangUp = findViewById(R.id.ll_hang_up);
		llHangRemove = findViewById(R.id.ll_hang_remove);
		tvHangOrRemove = findViewById(R.id.tv_hang_or_remove);
		tvHangUpUser = findViewById(R.id.tv_hang_up_user);
		tvHangUpTime = findViewById(R.id.tv_hang_up_time);
		tvHangUpReason = findViewById(R.id.tv_hang_up_reason);
		tvHangRemoveUser = findViewById(R.id.tv_hang_remove_user);
		tvHangRemoveTime = findViewById(R.id.tv_hang_remove_time);

		llSuspend = findViewById(R.id.ll_suspend);
		llSuspended = findViewById(R.id.ll_suspended);
		tvSuspendPerson = findViewById(R.id.tv_suspend_person);
		tvSuspendTime = findViewById(R.id.tv_suspend_time);
		tvSuspendReason = findViewById(R.id.tv_suspend_reason);

	}

	/**
	 * Builds the reusable call dialog. The left button closes it; the right one dials
	 * mobile_number, or first asks for CALL_PHONE and resumes the call in
	 * onRequestPermissionsResult under RESULT_CODE_CALL.
	 */
	@SuppressLint("InflateParams")
	private void initCallDialog() {
		callDialog = new Dialog(mContext, R.style.normalDialog);
		final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_call, null, false);
		tvNumber = view.findViewById(R.id.tv_number);
		TextView tvLeft = view.findViewById(R.id.tv_left);
		TextView tvRight = view.findViewById(R.id.tv_right);
		// mobile_number is still empty at this point, so the real number is written by each click
		// handler just before it calls show().
		tvNumber.setText("+86 " + mobile_number);
		tvLeft.setOnClickListener(v -> callDialog.dismiss());
		tvRight.setOnClickListener(v -> {
			if (ActivityCompat.checkSelfPermission(WorkOrderDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				String[] perms = {Manifest.permission.CALL_PHONE};
				ActivityCompat.requestPermissions(mContext, perms, RESULT_CODE_CALL);
			} else {
				// ACTION_CALL places the call directly instead of opening the dialer, which is why
				// CALL_PHONE is checked first.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile_number));
				mContext.startActivity(intent);
			}
		});
		callDialog.setContentView(view);
	}

	/**
	 * Asks for storage access up front, then sets up three horizontal picture lists, three
	 * scan-info lists and the confirm character counter.
	 */
	private void init() {
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_STORAGE);
		}
		myTitleBar.showRightButton(false);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rvSponsorPictureList.setLayoutManager(linearLayoutManager);
		// The sponsor list shows selectList, which initView fills from the order's pictures and
		// video.
		mPictureListRVAdapter = new GridImageRVAdapter(mContext, onAddPicClickListener);
		mPictureListRVAdapter.setList(selectList);
		rvSponsorPictureList.setAdapter(mPictureListRVAdapter);
		// A tap on an image opens the preview over pictureList at the same position; this works
		// because images come first in selectList. A tap on the video opens LocalVideoActivity
		// with videoUrl.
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

		mRvAddPicture.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
		mGridImageAdapter = new GridImageAdapter(mContext, gridImageAddPicClickListener);
		mGridImageAdapter.setList(selectAddList);
		// Matches the picker's maxSelectNum of 3.
		mGridImageAdapter.setSelectMax(3);
		mRvAddPicture.setAdapter(mGridImageAdapter);
		mGridImageAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, View v) {
				if (selectAddList.size() > 0) {
					PictureSelector.create(mContext).externalPicturePreview(position, selectAddList);
				}
			}

			// Second callback of GridImageAdapter, given the new item count. It updates the "n/3"
			// photo label and resets orderPicList, just as a new pick does.
			@Override
			public void onItemClick(int position, int size) {
				orderPicList = new JSONArray();
				mTvAddPicture.setText(getString(R.string.add_photo_) + size + getString(R.string._3_));
			}
		});

		LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(mContext);
		linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
		rvDealPictureList.setLayoutManager(linearLayoutManager1);
		// Shares onAddPicClickListener with the sponsor list, but shows the processing media from
		// selectProcessList.
		mPictureProcessListRVAdapter = new GridImageRVAdapter(mContext, onAddPicClickListener);
		mPictureProcessListRVAdapter.setList(selectProcessList);
		rvDealPictureList.setAdapter(mPictureProcessListRVAdapter);
		// Same lookup as the sponsor list: images preview from pictureProcessList at the same
		// index, and the video opens videoProcessUrl.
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
		// Deletes a scanned entry by finding the infoMap key whose text equals the tapped row. If
		// two types share the same text, the last key met in iteration is removed. If none match,
		// the key is "" and the map removals change nothing, while the row is still dropped from
		// mInfoList.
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
		// Only afterTextChanged is used. It writes the current length against 100, so 37 typed
		// characters display "37/100".
		mEtConfirmDescribe.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				mTvConfirmCount.setText(mEtConfirmDescribe.getText().toString().length() + "/100");
			}
		});
	}

	/**
	 * Clears the four media lists first so that a re-bind does not duplicate items, and shows the
	 * hang and suspend sections before the state switch narrows them. Every order-specific step
	 * sits under the null check on mOrderCenterBean.
	 */
	private void initView() {
		selectList.clear();
		pictureList.clear();
		selectProcessList.clear();
		pictureProcessList.clear();
		llHangOrRemove.setVisibility(View.VISIBLE);
		llSuspend.setVisibility(View.VISIBLE);
		if (mOrderCenterBean != null) {
			tvOrderCode.setText(getString(R.string.log_id_number) + mOrderCenterBean.getCode());
			tvSponsor.setText(getSpannableString(String.format(mContext.getString(R.string.create_person_s), mOrderCenterBean.getWork_name())));
			// Tapping the creator's name loads the creator's mobile into the dialog before showing
			// it.
			tvSponsor.setOnClickListener(v -> {
				mobile_number = mOrderCenterBean.getWork_mobile();
				tvNumber.setText("+86 " + mobile_number);
				callDialog.show();
			});
			// Each work state picks the title bar button, status text and visible sections. States
			// 101 to 104 also start the elapsed-time ticker, while state 107 stops it.
			switch (mOrderCenterBean.getWork_state()) {
				case 101:
					// Only users whose user_type matched none of the five codes have the suspend
					// layout adjusted here.
					if (!type) {
						llSuspend.setVisibility(View.VISIBLE);
						llSuspended.setVisibility(View.GONE);
					}
					mTvRightStatus.setVisibility(View.GONE);
					createTimeArr();
					break;
				case 102:
					// In state 102 the right button is enabled and opens FeeScaleActivity with the
					// order code, creator code and names.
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
					mTvRightStatus.setVisibility(View.VISIBLE);
					mTvRightStatus.setText(getString(R.string.in_hand));
					mTvAcceptName.setText(getSpannableString(String.format(mContext.getString(R.string.handler_), mOrderCenterBean.getAccept_name())));
					rlWorkTitle.setVisibility(View.GONE);
					mLlOrderDeal.setVisibility(View.VISIBLE);
					createTimeArr();
					// A team person already on the order fills the partner field. That also blocks
					// rl_partner from opening the chooser, because the field is no longer empty.
					team_person_name = mOrderCenterBean.getTeam_person();
					if (!TextUtils.isEmpty(team_person_name)) {
						mTvPartner.setText(team_person_name);
					}
					break;
				// In state 103 the right button shows the unpaid text and cannot be pressed. State
				// 104 below shows the paid text, also disabled, and additionally shows the deal
				// section.
				case 103:
					myTitleBar.showRightButton(true);
					myTitleBar.setTitle(getString(R.string.order_deal));
					myTitleBar.setRightButtonText(getString(R.string.unpaid));
					myTitleBar.setRightButtonEnable(false);
					llSuspend.setVisibility(View.GONE);
					llSuspended.setVisibility(View.GONE);
					mTvRightStatus.setVisibility(View.VISIBLE);
					mTvRightStatus.setText(getString(R.string.in_hand));
					mTvAcceptName.setText(getSpannableString(String.format(mContext.getString(R.string.handler_), mOrderCenterBean.getAccept_name())));
					rlWorkTitle.setVisibility(View.GONE);
					createTimeArr();
					break;
				case 104:
					mLlOrderDeal.setVisibility(View.VISIBLE);
					myTitleBar.showRightButton(true);
					myTitleBar.setTitle(getString(R.string.order_deal));
					myTitleBar.setRightButtonText(getString(R.string.paid));
					myTitleBar.setRightButtonEnable(false);
					mTvRightStatus.setVisibility(View.VISIBLE);
					mTvRightStatus.setText(getString(R.string.in_hand));
					mTvAcceptName.setText(getSpannableString(String.format(mContext.getString(R.string.handler_), mOrderCenterBean.getAccept_name())));
					rlWorkTitle.setVisibility(View.GONE);
					createTimeArr();
					team_person_name = mOrderCenterBean.getTeam_person();
					if (!TextUtils.isEmpty(team_person_name)) {
						mTvPartner.setText(team_person_name);
					}
					break;
				// States 105 and 106 share one layout and differ only in the status text. This
				// branch shows the processing record: handler, on-site time, detail, scan info,
				// audio, pictures and video, then the confirm and rating blocks.
				case 105:
				case 106:
					llSuspend.setVisibility(View.GONE);
					llSuspended.setVisibility(View.GONE);
					mTvRightStatus.setVisibility(View.VISIBLE);
					mTvRightStatus.setText(mOrderCenterBean.getWork_state() == 106 ? getString(R.string.had_done) : getString(R.string.confirming));
					rlWorkTitle.setVisibility(View.GONE);
					llDealContent.setVisibility(View.VISIBLE);
					myTitleBar.showRightButton(false);
					tvSponsorTimeTip.setText(getString(R.string.accept_person_));
					tvSponsorTime.setText(mOrderCenterBean.getAccept_name());
					Drawable mDrawable = getResources().getDrawable(R.drawable.xswy_ico_dianhua);
					mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
					tvSponsorTime.setCompoundDrawables(null, null, mDrawable, null);
					tvSponsorTime.setCompoundDrawablePadding(AutoUtils.getPercentWidthSize(10));
					tvSponsorTime.setTextColor(getResources().getColor(R.color._5F7EE1));
					// tvSponsorTime now shows the accepting person instead of a timer, so a tap
					// calls the accept mobile.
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
					// substring(0, 16) keeps the "yyyy-MM-dd HH:mm" part of the timestamp, which
					// requires the string to have at least 16 characters.
					if (mOrderCenterBean.getOnsite_time() != null) {
						tvDealTime.setText(mOrderCenterBean.getOnsite_time().substring(0, 16));
					}
					tvDealDetail.setText(mOrderCenterBean.getProcess_detail());
					String processAudioUrl = mOrderCenterBean.getProcess_audio();
					// A non-empty processing scan list fills the result adapter; otherwise the "no
					// scan info" text is shown.
					List<ScanInfoBean> mProcessInfoList = mOrderCenterBean.getProcess_order_qr_info();
					if (mProcessInfoList != null && mProcessInfoList.size() > 0) {
						mResultInfoRVAdapter.setList(mProcessInfoList);
					} else {
						tvDealScanInfo.setVisibility(View.VISIBLE);
					}
					if (!TextUtils.isEmpty(processAudioUrl)) {
						// Removing backslashes undoes JSON-escaped slashes in the URL. The
						// MediaPlayer is prepared and released right away, and the duration text
						// is set to empty.
						mProcessAudioUrl = processAudioUrl.replace("\\", "");
						imgDealVoiceAnima.setVisibility(View.VISIBLE);
						MediaPlayer mediaPlayer = new MediaPlayer();// 创建一个MediaPlayer对象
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
						// The value is read as a JSON array written as text. The outer brackets
						// are cut off, backslashes are removed and the rest is split on commas;
						// each piece then loses its surrounding quotes. For example,
						// ["a.jpg","b.jpg"] yields a.jpg and b.jpg.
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
					// The video is appended after the images, which keeps image positions equal in
					// selectProcessList and pictureProcessList.
					if (!TextUtils.isEmpty(mOrderCenterBean.getProcess_video())) {
						videoProcessUrl = mOrderCenterBean.getProcess_video().replace("\\", "");
						LocalMedia localMedia = new LocalMedia();
						localMedia.setPath(videoProcessUrl);
						localMedia.setPictureType("video");
						selectProcessList.add(localMedia);
						tvDealHasPicVideo.setVisibility(View.GONE);
					}
					mPictureProcessListRVAdapter.setList(selectProcessList);
					// With no confirmer yet, the editable confirm form appears only for the
					// order's creator or for users whose user_type contains "201". Otherwise
					// nothing in this block changes. Once confirmed, the stored name, comment and
					// time are shown instead.
					if (TextUtils.isEmpty(mOrderCenterBean.getConfirm_name())) {
						if (ATApplication.getPerson_code().equals(mOrderCenterBean.getWork_person_code()) ||
								((String) SPUtils.get(mContext, "user_type", "999")).contains("201")) {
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
						tvCompleteTime.setVisibility(View.VISIBLE);
						tvCompleteName.setVisibility(View.VISIBLE);
						mTvConfirmContent.setVisibility(View.VISIBLE);
						tvCompleteName.setText(mOrderCenterBean.getConfirm_name());
						mTvConfirmContent.setText(mOrderCenterBean.getConfirm_comment());
						if (mOrderCenterBean.getConfirm_time() != null) {
							tvCompleteTime.setText(mOrderCenterBean.getConfirm_time().substring(0, 16));
						}
					}
					// A score of 0 or less leaves the rating texts unset, and the default branch
					// of the star switch hides the rating section.
					int comment_score = mOrderCenterBean.getComment_score();
					if (comment_score > 0) {
						String comment_time = mOrderCenterBean.getComment_time().substring(0, 16);
						tvCommentScore.setText(comment_score + getString(R.string.minute));
						tvEvaluateDescribe.setText(mOrderCenterBean.getComment());
						tvEvaluateTime.setText(comment_time);
					}
					// A score of N sets the first N stars to online_star_dark and the rest to
					// online_star_light. For example, a score of 3 darkens stars 1 to 3 and
					// lightens 4 and 5.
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
				// State 107 shows the suspension person, time and reason, stops the ticker, hides
				// the deal content, and shows either the accept name with call-on-tap or the
				// "none" text.
				case 107:
					llSuspend.setVisibility(View.VISIBLE);
					llSuspended.setVisibility(View.VISIBLE);
					rlWorkTitle.setVisibility(View.VISIBLE);
					tvSuspendPerson.setText(mOrderCenterBean.getSuspend_person());
					if (!TextUtils.isEmpty(mOrderCenterBean.getSuspend_time())) {
						tvSuspendTime.setText(mOrderCenterBean.getSuspend_time().substring(0, 16));
					}
					tvSuspendReason.setText(mOrderCenterBean.getSuspend_reason());
					mTvRightStatus.setVisibility(View.VISIBLE);
					mTvRightStatus.setText(getString(R.string.had_suspend));
					cancelTimeArr();
					myTitleBar.showRightButton(false);
					llDealContent.setVisibility(View.GONE);
					if (TextUtils.isEmpty(mOrderCenterBean.getAccept_name())) {
						tvSponsorTimeTip.setText(getString(R.string.accept_person_));
						tvSponsorTime.setText(getString(R.string.none));
					} else {
						tvSponsorTimeTip.setText(getString(R.string.accept_person_));
						tvSponsorTime.setText(mOrderCenterBean.getAccept_name());
						Drawable mDrawable_ = getResources().getDrawable(R.drawable.xswy_ico_dianhua);
						mDrawable_.setBounds(0, 0, mDrawable_.getMinimumWidth(), mDrawable_.getMinimumHeight());
						tvSponsorTime.setCompoundDrawables(null, null, mDrawable_, null);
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
			// The order-type label is looked up in SPUtils under "order_type" plus the type value,
			// falling back to online_deputy. Appending "" turns the stored Object into a String.
			tvOrderType.setText(SPUtils.get(mContext, "order_type" + mOrderCenterBean.getOrder_type(), getString(R.string.online_deputy)) + "");
			tvKeyword.setText(mOrderCenterBean.getOrder_kind_remark());
			tvSponsorDetail.setText(mOrderCenterBean.getOrder_detail());
			// The sponsor's scanned codes go into the result adapter and into currentCodeMap,
			// keyed by type, so a later entry of the same type replaces an earlier one.
			List<ScanInfoBean> mScanResultInfoList = mOrderCenterBean.getOrder_qr_info();
			if (mScanResultInfoList != null && mScanResultInfoList.size() > 0) {
				mSponsorInfoRVAdapter.setList(mScanResultInfoList);
				for (ScanInfoBean scanInfoBean : mScanResultInfoList) {
					currentCodeMap.put(scanInfoBean.getType(), scanInfoBean.getCode());
				}
			} else {
				mTvNoScanInfo.setVisibility(View.VISIBLE);
			}
			// Same backslash stripping and prepare-then-release steps as the processing audio,
			// applied to the order audio that imgSponsorVoiceAnima plays.
			String orderAudioUrl = mOrderCenterBean.getOrder_audio();
			if (!TextUtils.isEmpty(orderAudioUrl)) {
				mOrderAudioUrl = orderAudioUrl.replace("\\", "");
				imgSponsorVoiceAnima.setVisibility(View.VISIBLE);
				MediaPlayer mediaPlayer = new MediaPlayer();// 创建一个MediaPlayer对象
				try {
					mediaPlayer.setDataSource(mOrderAudioUrl);
					mediaPlayer.prepare();
				} catch (IOException e) {
					e.printStackTrace();
				}
				tvSponsorVoiceTime.setText("");
				mediaPlayer.release();
			}
			// Parsed the same way as process_pic. Images fill both selectList and pictureList, and
			// the video is appended only to selectList afterwards.
			String order_pic = mOrderCenterBean.getOrder_pic();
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
			// Halt state "1" shows only the hang-up record, and "2" also shows who resumed the
			// order and when. Any other value, or an empty one, hides the whole section unless the
			// work state is 101 or 102, which keep it visible.
			if (!TextUtils.isEmpty(mOrderCenterBean.getHalt_state())) {
				switch (mOrderCenterBean.getHalt_state()) {
					case "1":
						llHangOrRemove.setVisibility(View.VISIBLE);
						llHangUp.setVisibility(View.VISIBLE);
						llHangRemove.setVisibility(View.GONE);
						tvHangOrRemove.setText(getString(R.string.you_order_had_been_hang_up));
						tvHangUpUser.setText(mOrderCenterBean.getHalt_person());
						tvHangUpTime.setText(mOrderCenterBean.getHalt_time().substring(0, 16));
						tvHangUpReason.setText(mOrderCenterBean.getHalt_reason());
						break;
					case "2":
						llHangOrRemove.setVisibility(View.VISIBLE);
						llHangUp.setVisibility(View.VISIBLE);
						llHangRemove.setVisibility(View.VISIBLE);
						tvHangOrRemove.setText(getString(R.string.you_order_had_been_hang_remove));
						tvHangUpUser.setText(mOrderCenterBean.getHalt_person());
						tvHangUpTime.setText(mOrderCenterBean.getHalt_time().substring(0, 16));
						tvHangUpReason.setText(mOrderCenterBean.getHalt_reason());
						tvHangRemoveUser.setText(mOrderCenterBean.getResume_person());
						if (!TextUtils.isEmpty(mOrderCenterBean.getResume_time())) {
							tvHangRemoveTime.setText(mOrderCenterBean.getResume_time().substring(0, 16));
						}
						break;
					default:
						if (101 != mOrderCenterBean.getWork_state() && 102 != mOrderCenterBean.getWork_state()) {
							llHangOrRemove.setVisibility(View.GONE);
						}
						llHangUp.setVisibility(View.GONE);
						llHangRemove.setVisibility(View.GONE);
						break;
				}
			} else {
				if (101 != mOrderCenterBean.getWork_state() && 102 != mOrderCenterBean.getWork_state()) {
					llHangOrRemove.setVisibility(View.GONE);
				}
			}
		}
		rlWorkTitle.setVisibility(View.VISIBLE);
	}


	/**
	 * Colours the first four characters grey and the rest blue, so the label prefix of a "label +
	 * name" text is set off from the name. The string must be at least four characters long, or
	 * setSpan throws.
	 */
	private SpannableString getSpannableString(String string) {
		SpannableString s = new SpannableString(string);
		s.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA5ACB8")), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5F7EE1")), 4, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return s;
	}

	/**
	 * Computes the time since the order was created as hours, minutes and seconds, each padded to
	 * at least two digits. For example, creation at 10:00:00 with the clock at 11:02:05 gives
	 * 3725000 ms, which displays as "01:02:05".
	 */
	private void setWaitTime() {
		// The first 19 characters are the "yyyy-MM-dd HH:mm:ss" part that getTimeMillis parses.
		long longStart = getTimeMillis(mOrderCenterBean.getCreate_time().substring(0, 19));
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The current time is formatted and parsed back, so it is truncated to whole seconds in
		// the same format as the start time.
		long longEnd = getTimeMillis(sDateFormat.format(System.currentTimeMillis()));
		long longExpend = longEnd - longStart;
		// Hours are not taken modulo 24, so an order open for 30 hours shows "30"; three-digit
		// hour counts are not padded.
		String longHours = ((longExpend) / (60 * 60 * 1000)) + "";
		String longMinutes = ((longExpend) % (60 * 60 * 1000) / (60 * 1000)) + "";
		String longSecond = ((longExpend) % (60 * 60 * 1000) % (60 * 1000) / (1000)) + "";
		longHours = longHours.length() == 1 ? "0" + longHours : longHours;
		longMinutes = longMinutes.length() == 1 ? "0" + longMinutes : longMinutes;
		longSecond = longSecond.length() == 1 ? "0" + longSecond : longSecond;
		tvSponsorTime.setText(longHours + ":" + longMinutes + ":" + longSecond);
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the device time zone. If parsing fails, it shows the
	 * exception text as a toast and returns 0.
	 */
	private long getTimeMillis(String strTime) {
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
	 * Unregisters from EventBus and cancels the ticker, so no tick or event reaches a finished
	 * activity. It also stops any clip that is still playing.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		cancelTimeArr();
		if (player != null) {
			player.stop();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Video recording needs audio, camera and both storage permissions. If any is missing,
			// all four are requested under RESULT_CODE_STARTCAMERA, and onRequestPermissionsResult
			// then starts the recorder.
			case R.id.img_add_video:
				if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					startActivityForResult(new Intent(mContext, RecordVideoActivity.class), 100);
				} else {
					String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
					ActivityCompat.requestPermissions(mContext, perms, RESULT_CODE_STARTCAMERA);
				}
				break;
			case R.id.img_add_voice:
				// The recorded clip comes back in onActivityResult, which matches it by result
				// code 101 rather than by this request code.
				startActivityForResult(new Intent(mContext, RecordVoiceActivity.class), 101);
				break;
			// The camera permission is requested with code 1, which onRequestPermissionsResult
			// sends to its default branch. After granting, the scanner opens on the next tap.
			case R.id.ll_scan:
				if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA}, 1);
				} else {
					startActivityForResult(new Intent(mContext, CaptureActivity.class).putExtra("isTitle", false), RESULT_CODE_SCAN);
				}
				break;
			// Toggles the processing clip. When playing, the tap stops the shared player and
			// animation and restores the icon. When idle, it stops any other clip, starts the
			// frame animation from play_voice_anim, and plays mProcessAudioUrl.
			case R.id.img_deal_voice_anima:
				if (deal_voice_state != 0) {
					deal_voice_state = 0;
					if (player != null) {
						player.stop();
					}
					if (animationDrawable != null) {
						animationDrawable.stop();
					}
					imgDealVoiceAnima.setImageResource(R.drawable.xswy_ico_yuyingbofa);
					break;
				}
				if (player == null) {
					player = new AudioPlayerUtil();
				} else {
					player.stop();
				}
				deal_voice_state = 1;
				imgDealVoiceAnima.setImageResource(R.drawable.play_voice_anim);
				animationDrawable = (AnimationDrawable) imgDealVoiceAnima.getDrawable();
				animationDrawable.start();
				// The completion callback only stops the animation and restores the icon;
				// deal_voice_state keeps its value.
				player.start(mProcessAudioUrl, mp -> {
					animationDrawable.stop();
					imgDealVoiceAnima.setImageResource(R.drawable.xswy_ico_yuyingbofa);
				});
				break;
			// Same toggle as the processing clip, using sponsor_voice_state and mOrderAudioUrl.
			case R.id.img_sponsor_voice_anima:
				if (sponsor_voice_state != 0) {
					sponsor_voice_state = 0;
					if (player != null) {
						player.stop();
					}
					if (animationDrawable != null) {
						animationDrawable.stop();
					}
					imgSponsorVoiceAnima.setImageResource(R.drawable.xswy_ico_yuyingbofa);
					break;
				}
				if (player == null) {
					player = new AudioPlayerUtil();
				} else {
					player.stop();
				}
				sponsor_voice_state = 1;
				imgSponsorVoiceAnima.setImageResource(R.drawable.play_voice_anim);
				animationDrawable = (AnimationDrawable) imgSponsorVoiceAnima.getDrawable();
				animationDrawable.start();
				player.start(mOrderAudioUrl, mp -> {
					animationDrawable.stop();
					imgSponsorVoiceAnima.setImageResource(R.drawable.xswy_ico_yuyingbofa);
				});
				break;
			// Plays the video recorded here: urlpath is the video file, and path is passed as the
			// thumbnail image.
			case R.id.img_video:
				Intent intent = new Intent(mContext, LocalVideoActivity.class);
				intent.putExtra("url", urlpath);
				intent.putExtra("image", path);
				mContext.startActivity(intent);
				break;
			case R.id.ll_cb_statement:
				mCbStatement.setChecked(!mCbStatement.isChecked());
				break;
			// The partner chooser opens only while no partner or team person is set.
			case R.id.rl_partner:
				if (TextUtils.isEmpty(team_person_name)) {
					startActivityForResult(new Intent(mContext, ChooseProcessPersonActivity1.class).putExtra("work_code", work_code), REQUEST_CODE_PARTNER);
				}
				break;
			// The dustbin buttons restore the add button and the default label text, and hide the
			// recorded item's row.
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
			// Same toggle as the other two voice buttons, playing the locally recorded
			// mVoiceFilepath.
			case R.id.img_voice_anima:
				if (voice_state != 0) {
					voice_state = 0;
					if (player != null) {
						player.stop();
					}
					if (animationDrawable != null) {
						animationDrawable.stop();
					}
					mImgVoiceAnima.setImageResource(R.drawable.xswy_ico_yuyingbofa);
					break;
				}
				if (player == null) {
					player = new AudioPlayerUtil();
				} else {
					player.stop();
				}
				voice_state = 1;
				mImgVoiceAnima.setImageResource(R.drawable.play_voice_anim);
				animationDrawable = (AnimationDrawable) mImgVoiceAnima.getDrawable();
				animationDrawable.start();
				player.start(mVoiceFilepath, mp -> {
					animationDrawable.stop();
					mImgVoiceAnima.setImageResource(R.drawable.xswy_ico_yuyingbofa);
				});
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Partner, scan and picker results are accepted only with RESULT_OK. The voice and video
		// blocks below are chosen by resultCode alone, whatever the request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_PARTNER:
					team_person_name = data.getStringExtra("person_name_position");
					mTvPartner.setText(team_person_name);
					break;
				// The scan result must be JSON with "type" and "code" fields. A JSONException
				// leaves the maps untouched, so nothing is added.
				case RESULT_CODE_SCAN:
					String result = data.getStringExtra("scan_result");
					String info = data.getStringExtra("info");
					//将二维码的内容写进集合
					try {
						org.json.JSONObject jsonObject = new org.json.JSONObject(result);
						String type = jsonObject.getString("type");
						String code = jsonObject.getString("code");
						// Keying by type means a second scan of the same type replaces the first
						// in all three maps.
						infoMap.put(type, info);
						scanResultMap.put(type, result);
						codeMap.put(type, code);
						// The list is rebuilt from the map values. HashMap order is unspecified,
						// so the row order can change after a new scan.
						mInfoList = new ArrayList<>(infoMap.values());
						mScanInfoRVAdapter.setList(mInfoList);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// The picker result replaces selectAddList, and the photo label shows the new
				// count against 3.
				case PictureConfig.CHOOSE_REQUEST:
					selectAddList = PictureSelector.obtainMultipleResult(data);
					mGridImageAdapter.setList(selectAddList);
					mTvAddPicture.setText(getString(R.string.add_photo_) + selectAddList.size() + getString(R.string._3_));
					mGridImageAdapter.notifyDataSetChanged();
					orderPicList = new JSONArray();
					break;
			}
		}
		if (resultCode == 101) {
			mVoiceFilepath = data.getStringExtra("filepath");
			String mVoiceTime = data.getStringExtra("time");
			mImgAddVoice.setVisibility(View.GONE);
			mRlVoiceContent.setVisibility(View.VISIBLE);
			// The last character of the returned time string is dropped, and the rest is placed
			// between the two label strings; mTvVoice shows the full string.
			mTvAddVoice.setText(getString(R.string.add_audio_) + mVoiceTime.substring(0, mVoiceTime.length() - 1) + getString(R.string._20second_));
			mTvVoice.setText(mVoiceTime);
		}
		if (resultCode == RecordVideoActivity.RECORD_VIDEO_RESULT) {
			urlpath = data.getStringExtra("url");
			path = data.getStringExtra("path");
			LocalMedia localMedia = new LocalMedia();
			localMedia.setPath(path);
			localMedia.setPictureType("video");
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			mmr.setDataSource(urlpath);
			// Duration in milliseconds, divided by 1000 and increased by 1, then capped at 10
			// seconds. For example, 2000 ms gives 3, 9400 ms gives 10, and 10500 ms gives 11,
			// which is capped to 10.
			int durationSeconds = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000 + 1;
			if (durationSeconds > 10) {
				durationSeconds = 10;
			}
			mTvAddVideo.setText(getString(R.string.add_video_) + durationSeconds + getString(R.string._10second_));
			mImgAddVideo.setVisibility(View.GONE);
			mRlVideo.setVisibility(View.VISIBLE);
			mTvVideoDuration.setText(durationSeconds + "″");
			// Loads the thumbnail from path with centre-crop and a grey placeholder, caching both
			// original and resized images on disk.
			RequestOptions options = new RequestOptions()
					.centerCrop()
					.placeholder(R.color.bar_grey)
					.diskCacheStrategy(DiskCacheStrategy.ALL);
			Glide.with(mContext)
					.load(path)
					.apply(options)
					.into(mImgVideo);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case RESULT_CODE_STARTCAMERA:
				// Every requested permission must be granted: storage, audio and camera.
				boolean cameraAccepted = grantResults.length > 0;
				for (int grantResult : grantResults) {
					cameraAccepted &= grantResult == PackageManager.PERMISSION_GRANTED;
				}
				// On success the recorder opens with the same request code 100 that onClick uses.
				if (cameraAccepted) {
					startActivityForResult(new Intent(mContext, RecordVideoActivity.class), 100);
				} else {
					showToast("请开启应用拍照权限");
				}
				break;
			case RESULT_CODE_CALL:
				// Only the first grant result is read, because the request asks for CALL_PHONE
				// alone.
				boolean callAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
				if (callAccepted) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile_number));
					// The permission is checked again right before placing the call, since
					// ACTION_CALL requires CALL_PHONE at that moment.
					if (ActivityCompat.checkSelfPermission(WorkOrderDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
					mContext.startActivity(intent);
				} else {
					showToast("请允许拨号权限后再试");
				}
				break;
			// Refusing storage only shows a toast; nothing else on the screen is disabled.
			case PERMISSION_WRITE_EXTERNAL_STORAGE:
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					showToast("开启权限后方可进行拍照操作");
				}
				break;
			default:
				break;
		}
		// The base class receives the result after this activity's own handling.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
