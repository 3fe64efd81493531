/*
 * Lets a user compose and submit a work order made of a chosen or typed keyword, a detail text, up
 * to three pictures, one voice clip, one video clip and scanned codes. Each attachment is uploaded
 * on the single-thread executor as soon as it is chosen, and the server's "msg" reply is kept as
 * the attachment's reference. Submit then polls through handler1 until pending scan lookups and
 * uploads settle, and only then sends sq_work_order_add; every server reply comes back through
 * onDataCallback. infoMap, errorMap and scanResultMap, all keyed by a scan's "type", carry the
 * scan state that the list, submit and the saved draft share. A draft can be stored in SPUtils
 * under "personCode-villageId" and is restored when the activity is started with an "undone"
 * extra.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.GridImageAdapter;
import at.gateway.aiyunjiayuan.adapter.ScanInfoRVAdapter;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.MessageServiceKeywordBean;
import at.gateway.aiyunjiayuan.bean.NewProblemKeywordListBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.ui.activity.FeeScaleActivity;
import at.gateway.aiyunjiayuan.ui.activity.LocalVideoActivity;
import at.gateway.aiyunjiayuan.ui.activity.OnlineConsultActivity;
import at.gateway.aiyunjiayuan.ui.activity.RecordVideoActivity;
import at.gateway.aiyunjiayuan.ui.activity.RecordVoiceActivity;
import at.gateway.aiyunjiayuan.utils.AudioPlayerUtil;
import at.gateway.aiyunjiayuan.utils.FileUtil;
import at.gateway.aiyunjiayuan.utils.FormdataUpload;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.zxing.android.CaptureActivity;
import at.smarthome.base.db.VillageInfoBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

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
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All clickable views registered in findView route to the single onClick below; the fields carry
 * form state across the activity results, server callbacks and background uploads.
 */
public class NewProblemFragment extends ATFragment implements View.OnClickListener {
    private Activity mContext;
    private EditText mEtKeyword;
    private GridImageAdapter mGridImageAdapter;
    private RecyclerView mRvAddPicture;
    private TextView mTvAddPicture;
    private TextView mTvAddVoice;
    private ImageView mImgAddVoice;
    private RelativeLayout mRlVoiceContent;
    private TextView mTvVoice;
    private TextView mTvAddVideo;
    private ImageView mImgAddVideo;
    private RelativeLayout mRlVideo;
    private ImageView mImgVideo;
    private TextView mTvVideoDuration;
    private Button mBtnSubmit;
    private TagFlowLayout mFlowlayout;
    private ScanInfoRVAdapter mScanInfoRVAdapter;
    /**
     * Request code for the scanner; its result is matched against requestCode in onActivityResult.
     */
    private final int RESULT_CODE_SCAN = 103;
    private TextView mTvHelp;
    /**
     * Unlike the scan code, this and RECORD_VIDEO_RESULT are matched against the resultCode in
     * onActivityResult, so the recording activities report their outcome through the result code
     * and not the request code.
     */
    private final int RECORD_VOICE_RESULT = 101;
    private final int RECORD_VIDEO_RESULT = 102;
    /**
     * Keyword tags in display order; the final entry is the one that unlocks free text in
     * mEtKeyword, and its getCode() becomes order_kind like any other.
     */
    private List<MessageServiceKeywordBean> mNewProblemKeywordList;
    private Gson gson = new Gson();
    private String order_type = "";
    private String create_type = "";
    private String undone;
    private String order_kind = "";
    private String order_kind_remark = "";
    /**
     * Holds the uploaded clip's server "msg", or "" before an upload finishes or after the clip is
     * deleted; the same applies to order_video.
     */
    private String order_audio = "";
    private String order_video = "";
    private String order_pic = "";
    private String order_qr = "";
    private String building_code = "";
    /**
     * keywordFlag and detailFlag mirror whether the two edit texts are non-empty, and the submit
     * button is clickable only while both are true.
     */
    private boolean keywordFlag = false;
    private boolean detailFlag = false;
    /**
     * Set by any content change; workOrderAdd then stamps a fresh create_time, so repeated sends
     * of unchanged content keep the first timestamp.
     */
    private boolean change = false;
    /**
     * Pictures currently chosen; upImage walks it by index, and submit compares its size with
     * orderPicList to tell whether uploads are done.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private EditText mEtDetailDescribe;
    private JSONArray orderQRList = new JSONArray();
    private List<String> mInfoList = new ArrayList<>();
    private RecyclerView mRvSanInfo;
    /**
     * Display text per scan type; mInfoList is rebuilt from its values whenever it changes, so
     * list order follows HashMap iteration and not scan order.
     */
    private Map<String, String> infoMap = new HashMap<>();
    /**
     * Raw scan JSON for each type whose info lookup has not yet succeeded; while it is non-empty,
     * submit keeps asking the server instead of sending the order.
     */
    private Map<String, String> errorMap = new HashMap<>();
    /**
     * Raw scan JSON for every scanned type, resolved or not; workOrderAdd turns its values into
     * the order_qr array.
     */
    private Map<String, String> scanResultMap = new HashMap<>();
    /**
     * isSendVideo and isSendAudio stay true from the moment an upload or a clear is queued until
     * the executor task finishes it, and submit waits on them.
     */
    private boolean isSendVideo = false;
    private boolean isSendAudio = false;
    private boolean sendSuccess = false;
    /**
     * Once set by the submit button, each sq_get_qrcode_info reply calls submit again instead of
     * errorScan.
     */
    private boolean clickSubmit = false;
    /**
     * Index of the highlighted tag; -1 means no tag is selected, so getView highlights nothing.
     */
    private int currentPosition = -1;
    /**
     * Retry counters for submit's 500 ms polling; each branch reschedules only while its counter,
     * after incrementing, is below 10, that is at most nine retries of about half a second each.
     */
    private int videoCount = 0;
    private int audioCount = 0;
    private int picCount = 0;
    /**
     * Counts sq_get_qrcode_info replies of any result; submit compares it with error_map_size, the
     * errorMap size snapshotted when Submit was clicked.
     */
    private int scan_request_count = 0;
    private int error_map_size = 0;
    private String create_time;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Draft JSON found in preferences when no draft was passed in; initContinueDialog reads its
     * order_type and create_type.
     */
    private String mUndone;
    private Dialog dialogContinue;
    private Dialog dialogSave;
    private Dialog dialogScan;
    /**
     * Voice file path and its duration text; the duration string carries one trailing character
     * that the labels strip with substring(0, length - 1).
     */
    private String mVoiceFilepath;
    private String mVoiceTime;
    /**
     * For a video, path is the image loaded as the thumbnail, and urlpath is the file whose
     * duration is read and which is uploaded; the draft stores them as "urlpath-path".
     */
    private String path;
    private String urlpath;
    private AnimationDrawable animationDrawable;
    private ImageView mImgVoiceAnima;
    private AudioPlayerUtil player;
    private final int GET_PERMISSION_REQUEST = 100;
    private static final int RESULT_CODE_STARTCAMERA = 1001;
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1002;
    /**
     * URLs of uploaded pictures in selectList order; assigning a new array cancels any running
     * upImage chain, because each queued task checks that it still holds the same array.
     */
    private JSONArray orderPicList;
    /**
     * A single thread, so uploads, clears and scan lookups run one at a time in the order they
     * were queued; onDestroy shuts it down and nulls it.
     */
    ExecutorService sendThreads = Executors.newSingleThreadExecutor();

    /**
     * Reads order_type, create_type and an optional draft ("undone") from the host intent; with no
     * draft passed in, a stored draft triggers message 3 on handler1 to offer continuing it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        order_type = activity.getIntent().getStringExtra("order_type");
        create_type = activity.getIntent().getStringExtra("create_type");
        undone = activity.getIntent().getStringExtra("undone");
        if (TextUtils.isEmpty(undone)) {
            mUndone = (String) SPUtils.get(mContext, ATApplication.getPerson_code() + "-" + ATApplication.getVisiteId(), "");
            if (!TextUtils.isEmpty(mUndone)) {
                // dialogContinue is only built in onViewCreated, which runs after onAttach, so the
                // message is posted with a delay instead of showing the dialog here.
                handler1.sendEmptyMessageDelayed(3, 500);
            }
        }
        String village_info = (String) SPUtils.get(mContext, "village_info", "");
        if (!TextUtils.isEmpty(village_info)) {
            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
            building_code = mVillageInfoBean.getBuilding_code();
        }
        // Scans handed over by the previous screen seed the three maps; errorList and infoList are
        // read only in this branch and are iterated without a null check.
        if (activity.getIntent().getStringArrayListExtra("sanResultList") != null) {
            List<String> sanResultList = activity.getIntent().getStringArrayListExtra("sanResultList");
            for (String result : sanResultList) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    scanResultMap.put(jsonObject.getString("type"), result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            List<String> errorList = activity.getIntent().getStringArrayListExtra("errorList");
            for (String result : errorList) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    errorMap.put(jsonObject.getString("type"), result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            List<String> infoList = activity.getIntent().getStringArrayListExtra("infoList");
            for (String s : infoList) {
                // Each infoList entry packs a three-character type followed by the info, and its
                // last character is dropped, e.g. "abcRoom 5;" gives type "abc" and info "Room 5";
                // an entry shorter than four characters makes substring throw.
                String type = s.substring(0, 3);
                String info = s.substring(3, s.length() - 1);
                mInfoList.add(info);
                infoMap.put(type, info);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_problem, container, false);
    }

    /**
     * The cached keyword list is drawn before init so that a restored draft can find its tag's
     * position; errorScan then re-queries scans that failed earlier, and getOrderKind fetches a
     * fresh list whose reply replaces the cache and dismisses the loading dialog.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findView(view);
        String keyword_list = (String) SPUtils.get(mContext, "keyword_list", "");
        if (!TextUtils.isEmpty(keyword_list)) {
            NewProblemKeywordListBean newProblemKeywordListBean = gson.fromJson(keyword_list, NewProblemKeywordListBean.class);
            mNewProblemKeywordList = newProblemKeywordListBean.getList();
            initFlowlayout(mNewProblemKeywordList);
        }
        init();
        errorScan();
        initContinueDialog();
        initSaveDialog();
        initScanDialog();
        showLoadingDialog(getString(R.string.loading));
        getOrderKind();
    }

    /**
     * Builds and sends the order once submit has found every upload and lookup settled; the reply
     * arrives as cmd sq_work_order_add in onDataCallback.
     */
    private void workOrderAdd() {
        if (TextUtils.isEmpty(create_time) || change) {
            create_time = sdf.format(new Date(System.currentTimeMillis()));
        }
        change = false;
        JSONObject jsonT = new JSONObject();
        try {
            List<String> list = new ArrayList<>(scanResultMap.values());
            // Rebuilt from scanResultMap on every send, so repeated submits do not pile up
            // duplicate QR entries.
            orderQRList = new JSONArray();
            for (String result : list) {
                orderQRList.put(new JSONObject(result));
            }
            jsonT.put("cmd", "sq_work_order_add");
            jsonT.put("create_type", create_type);
            jsonT.put("order_type", order_type);
            jsonT.put("order_kind", order_kind);
            jsonT.put("order_kind_remark", mEtKeyword.getText().toString());
            // Takes the Editable itself, not a String; orderPicList is never null here because
            // submit creates an empty array before calling this method.
            jsonT.put("order_detail", mEtDetailDescribe.getText());
            jsonT.put("order_pic", orderPicList);
            jsonT.put("order_audio", order_audio);
            jsonT.put("order_video", order_video);
            jsonT.put("order_qr", orderQRList);
            jsonT.put("building_code", building_code);
            jsonT.put("village_id", ATApplication.getVisiteId());
            jsonT.put("create_time", create_time);
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the keyword tags for the current village; the reply is handled under
     * sq_get_order_kind.
     */
    private void getOrderKind() {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_get_order_kind");
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "sq_get_order_kind":
                    if (result.equals("success")) {
                        // The whole reply is cached because onViewCreated parses that same string
                        // into NewProblemKeywordListBean on the next start.
                        SPUtils.put(mContext, "keyword_list", jsonObject.toString());
                        NewProblemKeywordListBean newProblemKeywordListBean = gson.fromJson(jsonObject.toString(), NewProblemKeywordListBean.class);
                        mNewProblemKeywordList = newProblemKeywordListBean.getList();
                        mContext.runOnUiThread(() -> initFlowlayout(mNewProblemKeywordList));
                    }
                    justDissmissDialog();
                    break;
                case "sq_work_order_add":
                    if (result.equals("success")) {
                        sendSuccess = true;
                        mContext.runOnUiThread(() -> {
                            // The guard skips the success handling if the fragment has already
                            // been detached by the time the runnable executes.
                            if (mContext != null && getActivity() != null) {
                                showToast(getString(R.string.submit_success));
                                // A draft is cleared only when this order was opened from one;
                                // OnlineConsultActivity is restarted with refresh true after this
                                // activity finishes.
                                if (!TextUtils.isEmpty(undone)) {
                                    SPUtils.put(mContext, ATApplication.getPerson_code() + "-" + ATApplication.getVisiteId(), "");
                                }
                                mContext.finish();
                                Intent intent = new Intent(mContext, OnlineConsultActivity.class)
                                        .putExtra("order_type", order_type)
                                        .putExtra("create_type", create_type)
                                        .putExtra("refresh", true);
                                startActivity(intent);
                            }
                        });
                    } else {
                        mContext.runOnUiThread(() -> showToast(getString(R.string.submit_failed1)));
                    }
                    justDissmissDialog();
                    break;
                case "sq_get_qrcode_info":
                    // Counted before the result is checked, so failed lookups also advance the
                    // count that submit compares with error_map_size.
                    scan_request_count++;
                    if (result.equals("success")) {
                        // A successful lookup resolves the scan: its display text becomes the
                        // returned info and it leaves errorMap, so neither submit nor a save will
                        // query it again.
                        infoMap.put(jsonObject.getString("type"), jsonObject.getString("info"));
                        errorMap.remove(jsonObject.getString("type"));
                        mInfoList = new ArrayList<>(infoMap.values());
                        mContext.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mScanInfoRVAdapter.setList(mInfoList);
                                Log.e("errorScan: ", "123" + mInfoList.toString());
                            }
                        });
                    }
                    // errorScan sends only while scan_request_count is 0, so after the increment
                    // above that call sends nothing; during a submit each reply re-enters submit,
                    // which moves on once errorMap is empty.
                    if (clickSubmit) {
                        submit();
                    } else {
                        errorScan();
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shutting the executor down and nulling it stops a running upImage chain, which checks for a
     * null executor, and clearing handler1 drops pending retries and dialog messages that would
     * otherwise run after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sendThreads != null) {
            sendThreads.shutdownNow();
            sendThreads = null;
        }
        if (handler1 != null) {
            handler1.removeCallbacksAndMessages(null);
            handler1 = null;
        }
    }

    /**
     * The submit button starts unclickable; only the two text watchers and a tag click make it
     * clickable again.
     */
    private void findView(View view) {
        mFlowlayout = (TagFlowLayout) view.findViewById(R.id.flowlayout);
        mEtKeyword = (EditText) view.findViewById(R.id.et_keyword);
        mEtDetailDescribe = (EditText) view.findViewById(R.id.et_detail_describe);
        mRvAddPicture = (RecyclerView) view.findViewById(R.id.rv_add_picture);
        mTvAddPicture = (TextView) view.findViewById(R.id.tv_add_picture);
        mTvAddVoice = (TextView) view.findViewById(R.id.tv_add_voice);
        mImgAddVoice = (ImageView) view.findViewById(R.id.img_add_voice);
        mRlVoiceContent = (RelativeLayout) view.findViewById(R.id.rl_voice_content);
        mImgVoiceAnima = (ImageView) view.findViewById(R.id.img_voice_anima);
        mTvVoice = (TextView) view.findViewById(R.id.tv_voice_time);
        mTvAddVideo = (TextView) view.findViewById(R.id.tv_add_video);
        mImgAddVideo = (ImageView) view.findViewById(R.id.img_add_video);
        mRlVideo = (RelativeLayout) view.findViewById(R.id.rl_video);
        mImgVideo = (ImageView) view.findViewById(R.id.img_video);
        mTvVideoDuration = (TextView) view.findViewById(R.id.tv_video_duration);
        mRvSanInfo = (RecyclerView) view.findViewById(R.id.rv_san_info);
        mBtnSubmit = (Button) view.findViewById(R.id.btn_submit);
        mTvHelp = (TextView) view.findViewById(R.id.tv_help);
        mBtnSubmit.setOnClickListener(this);
        mBtnSubmit.setClickable(false);
        view.findViewById(R.id.img_voice_dustbin).setOnClickListener(this);
        view.findViewById(R.id.img_video_dustbin).setOnClickListener(this);
        view.findViewById(R.id.img_scan).setOnClickListener(this);
        mImgAddVoice.setOnClickListener(this);
        mImgAddVideo.setOnClickListener(this);
        mImgVideo.setOnClickListener(this);
        mImgVoiceAnima.setOnClickListener(this);
    }

    @SuppressLint("InflateParams")
    private void initContinueDialog() {
        dialogContinue = new Dialog(mContext, R.style.cantdismissdialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_cash_continue, null, false);
        view.findViewById(R.id.tv_left).setOnClickListener((v) -> {
            SPUtils.put(mContext, ATApplication.getPerson_code() + "-" + ATApplication.getVisiteId(), "");
            dialogContinue.dismiss();
        });
        view.findViewById(R.id.tv_right).setOnClickListener((v) -> {
            // Defaults of "202" apply only if the stored draft cannot be parsed or lacks those
            // keys.
            String order_type = "202";
            String create_type = "202";
            try {
                JSONObject jsonObject = new JSONObject(mUndone);
                order_type = jsonObject.getString("order_type");
                create_type = jsonObject.getString("create_type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mContext.finish();
            startActivity(new Intent(mContext, OnlineConsultActivity.class)
                    .putExtra("undone", mUndone)
                    .putExtra("order_type", order_type)
                    .putExtra("create_type", create_type));
            dialogContinue.dismiss();
        });
        dialogContinue.setContentView(view);
    }

    @SuppressLint("InflateParams")
    private void initSaveDialog() {
        dialogSave = new Dialog(mContext, R.style.normalDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_cash_save, null, false);
        view.findViewById(R.id.tv_left).setOnClickListener((v) -> dialogSave.dismiss());
        view.findViewById(R.id.tv_right).setOnClickListener((v) -> {
            JSONObject jsonT = new JSONObject();
            try {
                List<String> list = new ArrayList<>(scanResultMap.values());
                for (String result : list) {
                    orderQRList.put(new JSONObject(result));
                }
                jsonT.put("create_type", create_type);
                jsonT.put("order_type", order_type);
                jsonT.put("order_kind", order_kind);
                jsonT.put("order_kind_remark", mEtKeyword.getText().toString());
                jsonT.put("order_detail", mEtDetailDescribe.getText());
                // Pictures are stored as LocalMedia JSON and the clips as local file paths, not as
                // server URLs, so a restore uploads them again; init splits the clip strings on
                // "-" and reads parts 0 and 1.
                jsonT.put("order_pic", gson.toJson(selectList));
                jsonT.put("order_audio", TextUtils.isEmpty(mVoiceFilepath) ? "" : mVoiceFilepath + "-" + mVoiceTime);
                jsonT.put("order_video", TextUtils.isEmpty(urlpath) ? "" : urlpath + "-" + path);
                jsonT.put("info_map", gson.toJson(infoMap));
                jsonT.put("error_map", gson.toJson(errorMap));
                jsonT.put("scanResult_map", gson.toJson(scanResultMap));
                jsonT.put("building_code", building_code);
                SPUtils.put(mContext, ATApplication.getPerson_code() + "-" + ATApplication.getVisiteId(), jsonT.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            showToast(getString(R.string.savesuccess));
            dialogSave.dismiss();
        });
        dialogSave.setContentView(view);
    }

    @SuppressLint("InflateParams")
    private void initScanDialog() {
        dialogScan = new Dialog(mContext, R.style.normalDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_cash_scan, null, false);
        view.findViewById(R.id.tv_left).setOnClickListener((v) -> dialogScan.dismiss());
        view.findViewById(R.id.tv_right).setOnClickListener((v) -> {
            JSONObject jsonT = new JSONObject();
            try {
                List<String> list = new ArrayList<>(scanResultMap.values());
                for (String result : list) {
                    orderQRList.put(new JSONObject(result));
                }
                jsonT.put("create_type", create_type);
                jsonT.put("order_type", order_type);
                jsonT.put("order_kind", order_kind);
                jsonT.put("order_kind_remark", mEtKeyword.getText().toString());
                jsonT.put("order_detail", mEtDetailDescribe.getText());
                jsonT.put("order_pic", gson.toJson(selectList));
                jsonT.put("order_audio", TextUtils.isEmpty(mVoiceFilepath) ? "" : mVoiceFilepath + "-" + mVoiceTime);
                jsonT.put("order_video", TextUtils.isEmpty(urlpath) ? "" : urlpath + "-" + path);
                jsonT.put("info_map", gson.toJson(infoMap));
                jsonT.put("error_map", gson.toJson(errorMap));
                jsonT.put("scanResult_map", gson.toJson(scanResultMap));
                jsonT.put("building_code", building_code);
                SPUtils.put(mContext, ATApplication.getPerson_code() + "-" + ATApplication.getVisiteId(), jsonT.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            showToast(getString(R.string.savesuccess));
            dialogScan.dismiss();
        });
        dialogScan.setContentView(view);
    }

    /**
     * Installs the tag adapter and click handling; getView runs for every tag on each
     * notifyDataChanged, so the selected tag's branch also rewrites mEtKeyword on every redraw.
     */
    private void initFlowlayout(List<MessageServiceKeywordBean> newProblemKeywords) {
        mFlowlayout.setAdapter(new TagAdapter<MessageServiceKeywordBean>(newProblemKeywords) {
            @Override
            public View getView(FlowLayout parent, int position, MessageServiceKeywordBean o) {
                LayoutInflater mInflater = LayoutInflater.from(mContext);
                final View view = mInflater.inflate(R.layout.item_search_flowlayout, mFlowlayout, false);
                TextView tv = (TextView) view.findViewById(R.id.tv_time);
                tv.setText(o.getKeyword());
                if (position == currentPosition) {
                    tv.setTextColor(Color.WHITE);
                    view.setBackground(getResources().getDrawable(R.drawable.shape_9px_5f7ee1));
                    // The last keyword lets the user type a custom one
                    if (position == newProblemKeywords.size() - 1) {
                        // Coming from a draft, the custom tag shows the stored remark with the
                        // cursor at its end instead of an empty field.
                        if (TextUtils.isEmpty(undone)) {
                            mEtKeyword.setText("");
                        } else {
                            mEtKeyword.setText(order_kind_remark);
                            mEtKeyword.setSelection(order_kind_remark.length());
                        }
                        mEtKeyword.setFocusableInTouchMode(true);
                        mEtKeyword.setFocusable(true);
                        mEtKeyword.requestFocus();
                        mEtKeyword.setHint(getString(R.string.input_content_keyword));
                        InputMethodManager inputManager = (InputMethodManager) mEtKeyword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(mEtKeyword, 0);
                    } else {
                        // Predefined keywords are shown read-only in mEtKeyword, and the keyboard
                        // is hidden if any view has focus.
                        mEtKeyword.setFocusableInTouchMode(false);
                        mEtKeyword.setFocusable(false);
                        mEtKeyword.setText(newProblemKeywords.get(position).getKeyword());
                        InputMethodManager imm = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive() && mContext.getCurrentFocus() != null) {
                            if (mContext.getCurrentFocus().getWindowToken() != null) {
                                imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                    }
                }
                AutoUtils.autoSize(view);
                return view;
            }
        });
        mFlowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Redrawing after setting currentPosition moves the highlight; the following
                // setText fires the keyword watcher, which recomputes keywordFlag.
                currentPosition = position;
                mFlowlayout.getAdapter().notifyDataChanged();
                String searchContent = newProblemKeywords.get(position).getKeyword();
                mEtKeyword.setText(searchContent);
                if (detailFlag) {
                    mBtnSubmit.setClickable(true);
                }
                // The code comes from the field list, which is the same list object that was
                // passed in, so the positions line up.
                order_kind = mNewProblemKeywordList.get(position).getCode();
                if (position == newProblemKeywords.size() - 1) {
                    mEtKeyword.setFocusableInTouchMode(true);
                    mEtKeyword.setFocusable(true);
                    mEtKeyword.requestFocus();
                    // Clearing the text for the custom tag makes the watcher set keywordFlag
                    // false, so submit stays disabled until the user types something.
                    mEtKeyword.setText("");
                    mEtKeyword.setHint(getString(R.string.input_content_keyword));
                    InputMethodManager inputManager = (InputMethodManager) mEtKeyword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mEtKeyword, 0);
                } else {
                    mEtKeyword.setFocusableInTouchMode(false);
                    mEtKeyword.setFocusable(false);
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive() && mContext.getCurrentFocus() != null) {
                        if (mContext.getCurrentFocus().getWindowToken() != null) {
                            imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Chooses the help tip by order type: for "202" with create type "201" the whole tip links to
     * FeeScaleActivity, for "202" with other create types only its tail links there, and any other
     * order type shows plain text.
     */
    private void init() {
        if ("202".equals(order_type)) {
            if ("201".equals(create_type)) {
                SpannableString s = new SpannableString(mContext.getString(R.string.property_help_tip2));
                s.setSpan(new UnderlineSpan(), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        startActivity(new Intent(mContext, FeeScaleActivity.class));
                    }
                }, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The flag value 33 equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, the same flag used
                // for the spans above.
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF05859")), 0, s.length(), 33);
                mTvHelp.setMovementMethod(LinkMovementMethod.getInstance());
                mTvHelp.setText(s);
            } else {
                // Only the last 8 characters of the tip are the link
                SpannableString s = new SpannableString(mContext.getString(R.string.property_help_tip));
                // For a tip of length 20 the link and underline cover indices 12 to 20; a tip
                // shorter than 8 characters would give a negative start and setSpan would throw.
                s.setSpan(new UnderlineSpan(), s.length() - 8, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        startActivity(new Intent(mContext, FeeScaleActivity.class));
                    }
                }, s.length() - 8, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA5ACB8")), 0, s.length() - 8, 33);
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF05859")), s.length() - 8, s.length(), 33);
                mTvHelp.setMovementMethod(LinkMovementMethod.getInstance());
                mTvHelp.setText(s);
            }
        } else {
            mTvHelp.setText(mContext.getString(R.string.property_help_tip1));
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_STORAGE);
        }
        mRvAddPicture.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // The picker adapter shares selectList and is capped at 3 items, matching maxSelectNum in
        // onAddPicClickListener.
        mGridImageAdapter = new GridImageAdapter(mContext, onAddPicClickListener);
        mGridImageAdapter.setList(selectList);
        mGridImageAdapter.setSelectMax(3);
        mRvAddPicture.setAdapter(mGridImageAdapter);
        mGridImageAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectList.size() > 0) {
                    PictureSelector.create(mContext).externalPicturePreview(position, selectList);
                }
            }

            // When the adapter reports a new size, the uploaded list is discarded and every
            // remaining picture is uploaded again from index 0, with the counter label updated to
            // that size.
            @Override
            public void onItemClick(int position, int size) {
                orderPicList = new JSONArray();
                upImage(0);
                mTvAddPicture.setText(getString(R.string.add_photo_) + size + getString(R.string._3_));
            }
        });
        mEtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit marks the order changed, so the next send gets a new create_time.
                change = true;
                keywordFlag = !TextUtils.isEmpty(mEtKeyword.getText());
                if (keywordFlag && detailFlag) {
                    mBtnSubmit.setClickable(true);
                } else {
                    mBtnSubmit.setClickable(false);
                }
                // The toast appears on every change while the text is longer than 5 characters;
                // the watcher does not shorten the text.
                if (s.length() > 5) {
                    showToast("输入字数已达上限");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtDetailDescribe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                change = true;
                detailFlag = !TextUtils.isEmpty(mEtDetailDescribe.getText());
                if (keywordFlag && detailFlag) {
                    mBtnSubmit.setClickable(true);
                } else {
                    mBtnSubmit.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Restore a previously saved, unsubmitted order
        if (!TextUtils.isEmpty(undone)) {
            try {
                JSONObject jsonObject = new JSONObject(undone);
                order_kind = jsonObject.getString("order_kind");
                order_kind_remark = jsonObject.getString("order_kind_remark");
                // The tag lookup needs the cached keyword list loaded in onViewCreated; without it
                // no tag is selected and the stored remark is not shown.
                for (int i = 0; mNewProblemKeywordList != null && i < mNewProblemKeywordList.size(); i++) {
                    if (order_kind.equals(mNewProblemKeywordList.get(i).getCode())) {
                        currentPosition = i;
                        mFlowlayout.getAdapter().notifyDataChanged();
                    }
                }
                String order_detail = jsonObject.getString("order_detail");
                mEtDetailDescribe.setText(order_detail);
                mEtDetailDescribe.setSelection(order_detail.length());
                String order_pic_gson = jsonObject.getString("order_pic");
                selectList = gson.fromJson(order_pic_gson, new TypeToken<List<LocalMedia>>() {
                }.getType());
                if (selectList.size() > 0) {
                    for (int i = 0; i < selectList.size(); i++) {
                        // A picture is kept as is when it has no compress path or its compressed
                        // file still exists; otherwise it is dropped if the original is gone, or
                        // recompressed from the original, and i is decremented after removal so
                        // that no entry is skipped.
                        if (TextUtils.isEmpty(selectList.get(i).getCompressPath()) || FileUtil.existsFile(selectList.get(i).getCompressPath())) {
                            continue;
                        }
                        if (!FileUtil.existsFile(selectList.get(i).getPath())) {
                            selectList.remove(i);
                            i--;
                        } else {
                            selectList.get(i).setCompressed(false);
                            compress(selectList.get(i));
                        }
                    }
                    mGridImageAdapter.setList(selectList);
                    // The picture chain restarts with an empty list, since URLs from the earlier
                    // session were not saved.
                    mTvAddPicture.setText(getString(R.string.add_photo_) + selectList.size() + "/3）");
                    mGridImageAdapter.notifyDataSetChanged();
                    orderPicList = new JSONArray();
                    upImage(0);
                }
                String mVoice = jsonObject.getString("order_audio");
                if (!TextUtils.isEmpty(mVoice)) {
                    // The draft stores "filePath-duration", e.g. "/a/v.amr-7x" gives path
                    // "/a/v.amr" and time "7x"; the clip is restored only if the file still
                    // exists.
                    mVoiceFilepath = mVoice.split("-")[0];
                    if (FileUtil.existsFile(mVoiceFilepath)) {
                        mVoiceTime = mVoice.split("-")[1];
                        mImgAddVoice.setVisibility(View.GONE);
                        mRlVoiceContent.setVisibility(View.VISIBLE);
                        mTvAddVoice.setText(getString(R.string.add_audio_) + mVoiceTime.substring(0, mVoiceTime.length() - 1) + getString(R.string._20second_));
                        mTvVoice.setText(mVoiceTime);
                        isSendAudio = true;
                        // Re-uploads the restored clip; order_audio receives the server "msg", and
                        // isSendAudio stays true if the reply is not JSON with "msg", which leaves
                        // submit waiting.
                        sendThreads.execute(() -> {
                            isSendAudio = true;
                            String urlStr = "http://" + ATApplication.getVisitUrl() + "/uploadserverfile?type=audio";
                            Map<String, String> textMap = new HashMap<>();
                            textMap.put("name", "testname");
                            Map<String, String> fileMap = new HashMap<>();
                            fileMap.put("file", mVoiceFilepath);
                            order_audio = FormdataUpload.formUpload(urlStr, textMap, fileMap);
                            try {
                                order_audio = new JSONObject(order_audio).getString("msg");
                                isSendAudio = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }
                String mVideo = jsonObject.getString("order_video");
                if (!TextUtils.isEmpty(mVideo)) {
                    urlpath = mVideo.split("-")[0];
                    if (FileUtil.existsFile(urlpath)) {
                        path = mVideo.split("-")[1];
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(path);
                        localMedia.setPictureType("video");
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        mmr.setDataSource(urlpath);
                        String sDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // The duration in milliseconds is turned into whole seconds rounded up and
                        // capped at 10, e.g. 4300 ms gives 4 + 1 = 5 and 12000 ms gives 13, shown
                        // as 10.
                        int i = Integer.parseInt(sDuration) / 1000 + 1;
                        if (i > 10) {
                            i = 10;
                        }
                        mTvAddVideo.setText(getString(R.string.add_video_) + i + getString(R.string._10second_));
                        mImgAddVideo.setVisibility(View.GONE);
                        mRlVideo.setVisibility(View.VISIBLE);
                        mTvVideoDuration.setText(i + "″");
                        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.color.bar_grey)
                                .diskCacheStrategy(DiskCacheStrategy.ALL);
                        Glide.with(mContext).load(path).apply(options).into(mImgVideo);
                        isSendVideo = true;
                        sendThreads.execute(() -> {
                            isSendVideo = true;
                            String urlStr = "http://" + ATApplication.getVisitUrl() + "/uploadserverfile?type=video";
                            Map<String, String> textMap = new HashMap<>();
                            textMap.put("name", "testname");
                            Map<String, String> fileMap = new HashMap<>();
                            fileMap.put("file", urlpath);
                            order_video = FormdataUpload.formUpload(urlStr, textMap, fileMap);
                            try {
                                order_video = new JSONObject(order_video).getString("msg");
                                isSendVideo = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }
                // Maps are parsed back through Map.class with Gson; their values are the strings
                // that were saved, so the other code can keep treating them as strings.
                infoMap = gson.fromJson(jsonObject.getString("info_map"), Map.class);
                mInfoList = new ArrayList<>(infoMap.values());
                errorMap = gson.fromJson(jsonObject.getString("error_map"), Map.class);
                scanResultMap = gson.fromJson(jsonObject.getString("scanResult_map"), Map.class);
                building_code = jsonObject.getString("building_code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mRvSanInfo.setLayoutManager(new LinearLayoutManager(mContext));
        mScanInfoRVAdapter = new ScanInfoRVAdapter(mContext);
        mScanInfoRVAdapter.setList(mInfoList);
        // Removing a row finds the type whose display text equals the row's text, and the last
        // matching key in iteration order wins; if none matches, type stays "" and only the row
        // itself is removed.
        mScanInfoRVAdapter.setOnItemClickListener((view, position) -> {
            String type = "";
            for (String key : infoMap.keySet()) {
                if (infoMap.get(key).equals(mInfoList.get(position))) {
                    type = key;
                }
            }
            infoMap.remove(type);
            errorMap.remove(type);
            scanResultMap.remove(type);
            mInfoList.remove(position);
            mScanInfoRVAdapter.setList(mInfoList);
        });
        mRvSanInfo.setAdapter(mScanInfoRVAdapter);
    }

    /**
     * Writes a JPEG at quality 100 from the original image to the compress path, resolved under
     * external storage; the item is marked compressed even when the original cannot be decoded,
     * which leaves the output file empty.
     */
    public void compress(LocalMedia localMedia) {
        FileOutputStream fos = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory(), localMedia.getCompressPath());
            fos = new FileOutputStream(file);
            Bitmap bitmap = BitmapFactory.decodeFile(localMedia.getPath());
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            localMedia.setCompressed(true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Re-queries the info for each unresolved scan on the executor, without the image URL; it runs
     * only before any lookup reply has been counted.
     */
    private void errorScan() {
        if (errorMap.size() > 0 && scan_request_count == 0) {
            List<String> list = new ArrayList<>(errorMap.values());
            for (String scan_result : list) {
                sendThreads.execute(() -> {
                    try {
                        JSONObject jsonObject = new JSONObject(scan_result);
                        jsonObject.remove("img_url");
                        jsonObject.put("cmd", "sq_get_qrcode_info");
                        jsonObject.put("village_id", ATApplication.getVisiteId());
                        DataSendToServer.sendToVilliageServer(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }

    /**
     * Checks in a fixed order: unresolved scans first, then a pending audio upload, then video,
     * then unfinished pictures, and it sends the order only when none of them is pending.
     */
    private void submit() {
        if (errorMap.size() > 0) {
            // On the first pass after a click the failed lookups are re-sent; each reply re-enters
            // here, and when the count reaches the snapshot, e.g. 2 of 2 both failing, the loading
            // dialog is closed without sending.
            if (scan_request_count == 0) {
                List<String> list = new ArrayList<>(errorMap.values());
                for (String scan_result : list) {
                    sendThreads.execute(() -> {
                        try {
                            JSONObject jsonObject = new JSONObject(scan_result);
                            jsonObject.remove("img_url");
                            jsonObject.put("cmd", "sq_get_qrcode_info");
                            jsonObject.put("village_id", ATApplication.getVisiteId());
                            DataSendToServer.sendToVilliageServer(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                }
            } else if (scan_request_count == error_map_size) {
                justDissmissDialog();
            }
        } else if (isSendAudio) {
            // Polls every 500 ms while the clip upload is pending; after nine retries it stops
            // rescheduling, and message 2 from the loading dialog's callback is what then shows
            // the save dialog.
            audioCount++;
            if (audioCount < 10) {
                handler1.sendEmptyMessageDelayed(1, 500);
            }
        } else if (isSendVideo) {
            videoCount++;
            if (videoCount < 10) {
                handler1.sendEmptyMessageDelayed(1, 500);
            }
        } else if (orderPicList != null && orderPicList.length() != selectList.size()) {
            picCount++;
            if (picCount < 10) {
                handler1.sendEmptyMessageDelayed(1, 500);
            }
        } else {
            if (orderPicList == null) {
                orderPicList = new JSONArray();
            }
            workOrderAdd();
        }
    }

    // 1: retry submit, 2: submit timed out, 3: offer to continue a saved order
    public Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                submit();
            } else if (msg.what == 2) {
                if (errorMap.size() > 0) {
                    dialogScan.show();
                } else if (!sendSuccess) {
                    dialogSave.show();
                }
            } else if (msg.what == 3) {
                dialogContinue.show();
            }
        }
    };

    /**
     * Uploads picture i, appends its URL, sleeps 500 ms and queues picture i + 1, so the uploads
     * run strictly in order and the chain ends once i reaches selectList.size() or the executor is
     * gone.
     */
    private void upImage(int i) {
        ExecutorService executor = sendThreads;
        JSONArray picList = orderPicList;
        // Executor and list are captured at call time; onDestroy nulls sendThreads and a new
        // selection replaces orderPicList, and either one stops the chain.
        if (i < selectList.size() && executor != null) {
            Map<String, String> textMap = new HashMap<>();
            Map<String, String> fileMap = new HashMap<>();
            LocalMedia media = selectList.get(i);
            media.getMimeType();
            String path;
            // The cropped file is used when not compressed, the compressed file whenever
            // compressed, and the original otherwise.
            if (media.isCut() && !media.isCompressed()) {
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                path = media.getCompressPath();
            } else {
                path = media.getPath();
            }
            String finalPath = path;
            executor.execute(() -> {
                // Drops the task if a new selection replaced the list, or if the list's length no
                // longer matches the index, so a stale or duplicate task cannot put URLs into the
                // wrong slot.
                if (picList != orderPicList || picList.length() != i) {
                    return;
                }
                String urlStr = "http://" + ATApplication.getVisitUrl() + "/uploadserverfile?type=pic";
                textMap.put("name", "testname");
                fileMap.put("file", finalPath);
                order_pic = FormdataUpload.formUpload(urlStr, textMap, fileMap);
                try {
                    // A reply that is not JSON with "msg" ends the chain here; the list then stays
                    // shorter than selectList, so submit keeps polling.
                    order_pic = new JSONObject(order_pic).getString("msg");
                    picList.put(order_pic);
                    int next = i + 1;
                    SystemClock.sleep(500);
                    upImage(next);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RejectedExecutionException e) {
                    e.printStackTrace();
                }
            });
        }

    }

    /**
     * Dispatches every click registered in findView and the voice animation view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Submit resets its counters and snapshots errorMap's size before the first pass;
                // the 10000 and the callback passed to showLoadingDialog post message 2, which
                // picks the dialog to show.
                clickSubmit = true;
                sendSuccess = false;
                showLoadingDialog(getString(R.string.submitting), 10000, () -> {
                    handler1.sendEmptyMessageDelayed(2, 500);
                });
                error_map_size = errorMap.size();
                scan_request_count = 0;
                picCount = 0;
                submit();
                break;
            case R.id.img_add_video:
                // Recording starts only when all four permissions are granted; otherwise they are
                // requested with RESULT_CODE_STARTCAMERA.
                if (ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(mContext, RecordVideoActivity.class), GET_PERMISSION_REQUEST);
                } else {
                    String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(mContext, perms, RESULT_CODE_STARTCAMERA);
                }
                break;
            case R.id.img_add_voice:
                startActivityForResult(new Intent(mContext, RecordVoiceActivity.class), RECORD_VOICE_RESULT);
                break;
            case R.id.img_scan:
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(mContext, CaptureActivity.class).putExtra("isTitle", false),
                            RESULT_CODE_SCAN);
                } else {
                    // Requested with code 1, which onRequestPermissionsResult does not handle, so
                    // the user has to tap scan again after granting.
                    ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA}, 1);
                }
                break;
            case R.id.img_video:
                Intent intent = new Intent(mContext, LocalVideoActivity.class);
                intent.putExtra("url", urlpath);
                intent.putExtra("image", path);
                mContext.startActivity(intent);
                break;
            // A deleted recording is neither sent nor saved; Submit waits while an upload of it
            // still under way ends and is dropped.
            case R.id.img_video_dustbin:
                urlpath = null;
                isSendVideo = true;
                // The clear task queues behind any upload still on the single thread, so it runs
                // afterwards and overwrites that upload's order_video with "".
                sendThreads.execute(() -> {
                    order_video = "";
                    isSendVideo = false;
                });
                mImgAddVideo.setVisibility(View.VISIBLE);
                mRlVideo.setVisibility(View.GONE);
                mTvAddVideo.setText(getString(R.string.add_video_010));
                break;
            case R.id.img_voice_dustbin:
                mVoiceFilepath = null;
                isSendAudio = true;
                sendThreads.execute(() -> {
                    order_audio = "";
                    isSendAudio = false;
                });
                mImgAddVoice.setVisibility(View.VISIBLE);
                mRlVoiceContent.setVisibility(View.GONE);
                mTvAddVoice.setText(getString(R.string.add_audio_020));
                // Stops any playback of the deleted clip; a player created here plays nothing
                // until the next tap.
                if (player == null) {
                    player = new AudioPlayerUtil();
                } else {
                    player.stop();
                }
                break;
            case R.id.img_voice_anima:
                if (player == null) {
                    player = new AudioPlayerUtil();
                } else {
                    player.stop();
                }
                // Each tap stops any current playback, restarts the frame animation and plays
                // mVoiceFilepath; the completion callback stops the animation and restores the
                // static icon.
                mImgVoiceAnima.setImageResource(R.drawable.play_voice_anim);
                animationDrawable = (AnimationDrawable) mImgVoiceAnima.getDrawable();
                animationDrawable.start();
                player.start(mVoiceFilepath, (mediaPlayer) -> {
                    animationDrawable.stop();
                    mImgVoiceAnima.setImageResource(R.drawable.xswy_ico_yuyingbofa);
                });
                break;
        }
    }

    /**
     * Opens the image picker with the current selection preselected, so its result replaces the
     * whole list; the result returns in onActivityResult under CHOOSE_REQUEST.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(NewProblemFragment.this)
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

    /**
     * RESULT_OK results are routed by requestCode, while the recording screens are recognised by
     * their resultCode in the two blocks further down.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_CODE_SCAN:
                    String result = data.getStringExtra("scan_result");
                    String info = data.getStringExtra("info");
                    // The scanner returns the raw scan JSON as "scan_result" and, when the lookup
                    // worked, the display text as "info"; with neither the user is asked to scan
                    // again.
                    if (TextUtils.isEmpty(info) && TextUtils.isEmpty(result)) {
                        showToast(mContext.getString(R.string.please_scan_again));
                        return;
                    }
                    // Without info the scan is shown by its "code" and put into errorMap, so
                    // submit will query it later; with info it is resolved at once. Either way
                    // scanResultMap keeps the raw JSON for order_qr.
                    if (TextUtils.isEmpty(info)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String type = jsonObject.getString("type");
                            infoMap.put(type, jsonObject.getString("code"));
                            errorMap.put(type, result);
                            scanResultMap.put(type, result);
                            mInfoList = new ArrayList<>(infoMap.values());
                            mScanInfoRVAdapter.setList(mInfoList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            String type = new JSONObject(result).getString("type");
                            infoMap.put(type, info);
                            errorMap.remove(type);
                            scanResultMap.put(type, result);
                            mInfoList = new ArrayList<>(infoMap.values());
                            mScanInfoRVAdapter.setList(mInfoList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    change = true;
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    // The picker returns the full new selection; a fresh orderPicList cancels any
                    // running chain and all pictures are uploaded again.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    mGridImageAdapter.setList(selectList);
                    mTvAddPicture.setText(getString(R.string.add_photo_) + selectList.size() + "/3）");
                    mGridImageAdapter.notifyDataSetChanged();
                    orderPicList = new JSONArray();
                    upImage(0);
                    change = true;
                    break;
            }
        }
        if (resultCode == RECORD_VOICE_RESULT) {
            change = true;
            mVoiceFilepath = data.getStringExtra("filepath");
            mVoiceTime = data.getStringExtra("time");
            mImgAddVoice.setVisibility(View.GONE);
            mRlVoiceContent.setVisibility(View.VISIBLE);
            // The label shows the duration without its last character, and a duration of "0" is
            // shown as "1", e.g. "0s" gives 1 and "7s" gives 7.
            mTvAddVoice.setText(getString(R.string.add_audio_) + ("0".equals(mVoiceTime.substring(0, mVoiceTime.length() - 1)) ? "1" : mVoiceTime.substring(0, mVoiceTime.length() - 1)) + getString(R.string._20second_));
            mTvVoice.setText(mVoiceTime);
            Log.e("onActivityResult: ", "---" + mVoiceFilepath);
            isSendAudio = true;
            // Uploads the new clip on the executor behind any earlier task; the flag is set before
            // queuing so that a submit in between already waits.
            sendThreads.execute(() -> {
                isSendAudio = true;
                String urlStr = "http://" + ATApplication.getVisitUrl() + "/uploadserverfile?type=audio";
                Map<String, String> textMap = new HashMap<>();
                textMap.put("name", "testname");
                Map<String, String> fileMap = new HashMap<>();
                fileMap.put("file", mVoiceFilepath);
                order_audio = FormdataUpload.formUpload(urlStr, textMap, fileMap);
                try {
                    order_audio = new JSONObject(order_audio).getString("msg");
                    isSendAudio = false;
                } catch (JSONException e) {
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
            mmr.setDataSource(urlpath);
            // The same seconds rounding and cap of 10 as in the draft restore.
            int i = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000 + 1;
            if (i > 10) {
                i = 10;
            }
            mTvAddVideo.setText(getString(R.string.add_video_) + i + getString(R.string._10second_));
            mImgAddVideo.setVisibility(View.GONE);
            mRlVideo.setVisibility(View.VISIBLE);
            mTvVideoDuration.setText(i + "″");
            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.color.bar_grey)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext).load(path).apply(options).into(mImgVideo);
            isSendVideo = true;
            sendThreads.execute(() -> {
                isSendVideo = true;
                String urlStr = "http://" + ATApplication.getVisitUrl() + "/uploadserverfile?type=video";
                Map<String, String> textMap = new HashMap<>();
                textMap.put("name", "testname");
                Map<String, String> fileMap = new HashMap<>();
                fileMap.put("file", urlpath);
                order_video = FormdataUpload.formUpload(urlStr, textMap, fileMap);
                try {
                    order_video = new JSONObject(order_video).getString("msg");
                    isSendVideo = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * For RESULT_CODE_STARTCAMERA only grantResults[0] is checked, and in the request built in
     * onClick that entry is READ_EXTERNAL_STORAGE.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean cameraAccepted = false;
        switch (requestCode) {
            case RESULT_CODE_STARTCAMERA:
                cameraAccepted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (cameraAccepted == true) {
                    startActivityForResult(new Intent(mContext, RecordVideoActivity.class), GET_PERMISSION_REQUEST);
                } else {
                    showToast("请开启应用拍照权限");
                }
                break;
            case PERMISSION_WRITE_EXTERNAL_STORAGE:
                // Shows a toast when the storage request made in init is denied.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast("开启权限后方可进行拍照操作");
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
