/*
 * Shows one work order fetched from the village server and lets the viewer act on it: confirm
 * completion, rate it with one to five stars and a comment, play attached voice notes, view photos
 * or video, and call the sponsor or handler. onCreate binds the views, sets up the adapters and
 * the call dialog, then sends a get request. Every reply arrives in onDataCallback, keyed by its
 * cmd field. A successful get stores the first order in mHistoryProblemDetailBean and rebuilds the
 * screen through initView on the UI thread. A successful confirm or comment sends a fresh get, so
 * after either change the screen is redrawn from a new server reply.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.GridImageRVAdapter;
import at.gateway.aiyunjiayuan.adapter.ScanResultInfoRVAdapter;
import at.gateway.aiyunjiayuan.bean.HistoryProblemDetailBean;
import at.gateway.aiyunjiayuan.bean.HistoryProblemDetailListBean;
import at.gateway.aiyunjiayuan.bean.ScanInfoBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.AudioPlayerUtil;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener. onClick dispatches by view id for the complete and confirm
 * buttons, both voice icons and the five rating stars.
 */
public class HistoryProblemActivity extends ATActivityBase implements View.OnClickListener {

    /**
     * Holds the same object as this and is assigned in onCreate. The listeners below read it when
     * they are clicked, and none of them can run before it is set.
     */
    private Activity mContext;
    private MyTitleBar myTitleBar;
    private TextView tvSponsor;
    private TextView tvSponsorTime;
    private TextView tvKeyword;
    private TextView tvSponsorDetail;
    private ImageView imgSponsorVoiceAnima;
    private TextView tvSponsorVoiceTime;
    private LinearLayout llDealContent;
    private TextView tvDealContent;
    private TextView tvDealPerson;
    private TextView tvDealTime;
    private TextView tvDealDetail;
    private ImageView imgDealVoiceAnima;
    private TextView tvDealVoiceTime;
    private ImageView imgStar1;
    private ImageView imgStar2;
    private ImageView imgStar3;
    private ImageView imgStar4;
    private ImageView imgStar5;
    private ImageView imgStarEd1;
    private ImageView imgStarEd2;
    private ImageView imgStarEd3;
    private ImageView imgStarEd4;
    private ImageView imgStarEd5;
    private EditText etEvaluateDescribe;
    private TextView tvEvaluateTip;
    private TextView tvDescription;
    private TextView tvSubmissionTime;
    private LinearLayout llEvaluateTitle;
    private LinearLayout llEvaluate;
    private LinearLayout llHaveEvaluate;
    private TextView tvCount;
    private TextView mTvNoScanInfo;
    private Button mBtnComplete;
    private LinearLayout llConfirm;
    private TextView tvUserConfirm;
    private TextView mTvConfirmTime;
    private TextView mTvConfirmName;
    private LinearLayout mLlHaveConfirm;
    private TextView mTvConfirmCount;
    private TextView mTvConfirmContent;
    private EditText mEtConfirmDescribe;
    private RecyclerView rvSponsorPictureList;
    /**
     * Sponsor media shown in the first strip: all images followed by at most one video.
     * pictureList holds only the images and is what image preview receives. Positions line up
     * between the two lists because the video is appended last.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private List<LocalMedia> pictureList = new ArrayList<>();
    /**
     * Same pair for the handler's media strip. selectProcessList feeds the adapter with images
     * then video, and pictureProcessList holds only the images passed to preview.
     */
    private List<LocalMedia> selectProcessList = new ArrayList<>();
    private List<LocalMedia> pictureProcessList = new ArrayList<>();
    private GridImageRVAdapter mPictureListRVAdapter;
    private GridImageRVAdapter mPictureProcessListRVAdapter;
    private RecyclerView rvSponsorScanInfo;
    private ScanResultInfoRVAdapter mSponsorInfoRVAdapter;
    private ScanResultInfoRVAdapter mResultInfoRVAdapter;

    /**
     * Shared by both media adapters. It opens the gallery picker with up to three images, passing
     * the current sponsor selection as already chosen. The picker answers through onActivityResult
     * with request code PictureConfig.CHOOSE_REQUEST. mContext is read when the click happens, not
     * when this field is built.
     */
    private GridImageRVAdapter.onAddPicClickListener onAddPicClickListener = new GridImageRVAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_white_style)//主题样式(不设置为默认样式) 也可参考demo values/styles下 例如：R.style.picture.white.style
                    .maxSelectNum(3)// 最大图片选择数量 int
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(4)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .previewImage(true)// 是否可预览图片 true or false
                    .previewVideo(false)// 是否可预览视频 true or false
                    .enablePreviewAudio(false) // 是否可播放音频 true or false
                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径,可不填
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(true)// 是否压缩 true or false
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示 true or false
                    .isGif(true)// 是否显示gif图片 true or false
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                    .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                    .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                    .openClickSound(false)// 是否开启点击声音 true or false
                    .selectionMedia(selectList)// 是否传入已选图片
                    .cropCompressQuality(10)// 裁剪压缩质量 默认100
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        }
    };
    /**
     * Latest order from a successful get. It is written only in onDataCallback and read by
     * initView and by the call listeners when tapped, so those listeners use whichever order was
     * loaded last.
     */
    private HistoryProblemDetailBean mHistoryProblemDetailBean;
    private RecyclerView rvDealPictureList;
    private RecyclerView rvResultScanInfo;
    private TextView tvDealHasPicVideo;
    private TextView tvHasPicVideo;
    /**
     * Star rating, where 0 means none chosen. initView loads it from the server, star taps in
     * onClick change it, and workOrderComment sends it. When a comment succeeds, it is also used
     * to redraw the rated stars.
     */
    private int comment_score = 0;
    private String mOrderAudioUrl;
    /**
     * Each flag toggles its own icon between the stop and play branches of onClick. The player and
     * animation fields below are shared by both icons.
     */
    private int sponsor_voice_state = 0; //0:未播放//1:播放
    private int deal_voice_state = 0; //0:未播放//1:播放
    /**
     * Animation of whichever voice icon was started last. A stop tap on either icon stops this
     * one.
     */
    private AnimationDrawable animationDrawable;
    private TextView tvDealScanInfo;
    /**
     * Process audio URL with backslashes removed. initView sets it, and the handler voice icon
     * plays it.
     */
    private String mProcessAudioUrl;
    /**
     * Video URLs for the two media strips, passed to LocalVideoActivity when a video item is
     * tapped. Each strip holds at most one video, so one field per strip is enough.
     */
    private String videoUrl;
    private String videoProcessUrl;
    private LinearLayout llSuspend;
    private TextView tvSuspendPerson;
    private TextView tvSuspendTime;
    private TextView tvSuspendReason;
    private TextView tvHangRemoveUser;
    private TextView tvHangRemoveTime;
    private TextView tvHangOrRemove;
    private TextView tvHangUpUser;
    private TextView tvHangUpTime;
    private TextView tvHangUpReason;
    private LinearLayout llHangOrRemove;
    /**
     * Order key taken from the launching intent. Every request this screen sends carries it.
     */
    private String work_code;
    /**
     * Created on the first voice tap and reused afterwards. Each new start first stops whatever it
     * was playing.
     */
    private AudioPlayerUtil player;
    private LinearLayout llHangRemove;


    /**
     * The order of these calls matters. The layout must be set before findView looks up views, and
     * init needs those views. The call dialog must exist before initView attaches listeners that
     * show it. The loading dialog opened here is closed by justDissmissDialog when the reply is
     * handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_problem);
        work_code = getIntent().getStringExtra("work_code");
        mContext = this;
        findView();
        init();
        initCallDialog();
        showLoadingDialog(getString(R.string.loading));
        workOrderGet();
    }


    /**
     * Built once in initCallDialog and reused. tvNumber inside it is updated just before each
     * show.
     */
    private Dialog callDialog;

    private TextView tvNumber;



    /**
     * Inflates with no parent because the view becomes the dialog's content, which is why the lint
     * warning is suppressed. The left button only dismisses. The right one dials mobile_number
     * directly when CALL_PHONE is granted; otherwise it asks for the permission and lets
     * onRequestPermissionsResult place the call.
     */
    @SuppressLint("InflateParams")
    private void initCallDialog() {
        callDialog = new Dialog(mContext, R.style.normalDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_call, null, false);
        tvNumber = view.findViewById(R.id.tv_number);
        TextView tvLeft = view.findViewById(R.id.tv_left);
        TextView tvRight = view.findViewById(R.id.tv_right);

        tvLeft.setOnClickListener(v -> callDialog.dismiss());

        tvRight.setOnClickListener(v -> {
            if (ActivityCompat.checkSelfPermission(HistoryProblemActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                String[] perms = {Manifest.permission.CALL_PHONE};
                ActivityCompat.requestPermissions(mContext, perms, CALL_PHONE_REQ_CODE);
            } else {
                // ACTION_CALL places the call without a dialer confirmation step, which is why the
                // permission check above is required. mobile_number was set by the name tap that
                // opened this dialog.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile_number));
                mContext.startActivity(intent);
            }

        });
        callDialog.setContentView(view);
    }

    /**
     * Handles replies for all three commands. A reply whose result is not success changes nothing
     * but still dismisses the loading dialog. A missing result or cmd key throws JSONException,
     * which is only logged, and the dismiss call below is then skipped.
     */
    @Override
    public void onDataCallback(JSONObject jsonT) {
        super.onDataCallback(jsonT);
        String result = null;
        try {
            result = jsonT.getString("result");
            Log.e("onDataCallback: ", jsonT.toString());
            switch (jsonT.getString("cmd")) {
                case "sq_work_order_get":
                    if (result.equals("success")) {
                        // Rewrites the raw text before parsing. Each scan-info field whose value
                        // is an empty object or an empty string becomes a "list":[] pair, so Gson
                        // never meets those two empty forms under the scan-info keys. Non-empty
                        // values pass through untouched.
                        String order_qr_info = jsonT.toString()
                                .replace("\"order_qr_info\":{}", "\"list\":[]")
                                .replace("\"order_qr_info\":\"\"", "\"list\":[]")
                                .replace("\"process_order_qr_info\":{}", "\"list\":[]")
                                .replace("\"process_order_qr_info\":\"\"", "\"list\":[]");
                        HistoryProblemDetailListBean historyProblemDetailListBean = gson.fromJson(order_qr_info, HistoryProblemDetailListBean.class);
                        // Only the first element of the parsed list is used; an empty list leaves
                        // the view as it is.
                        if (historyProblemDetailListBean.getList() != null && !historyProblemDetailListBean.getList().isEmpty()) {
                            mHistoryProblemDetailBean = historyProblemDetailListBean.getList().get(0);
                            // initView touches views, so it is posted to the UI thread.
                            mContext.runOnUiThread(this::initView);
                        }
                    }
                    break;
                // Confirmation succeeded. The toast and the reload both run on the UI thread, and
                // the reload's reply redraws the confirm section.
                case "sq_work_order_complete":
                    if (result.equals("success")) {
                        mContext.runOnUiThread(() -> {
                            showToast(getString(R.string.confirm_success));
                            workOrderGet();
                        });
                    }
                    break;
                // Comment succeeded. This hides the input, shows the rated section and paints the
                // stars from the score the user picked. It then reloads, so initView redraws from
                // the stored score. The loading dialog shown here is closed when that get reply is
                // handled.
                case "sq_work_order_comment":
                    if (result.equals("success")) {
                        runOnUiThread(() -> {
                            showToast(getString(R.string.evaluation_success));
                            showLoadingDialog(getString(R.string.loading));
                            tvEvaluateTip.setVisibility(View.GONE);
                            llEvaluate.setVisibility(View.GONE);
                            llHaveEvaluate.setVisibility(View.VISIBLE);
                            // Star n and every star before it get the dark image, and the rest get
                            // the light one. For a score of 3, stars 1 to 3 are dark and stars 4
                            // and 5 are light. Any other value leaves the images as they were.
                            switch (comment_score) {
                                case 1:
                                    imgStarEd1.setImageResource(R.drawable.online_star_dark);
                                    imgStarEd2.setImageResource(R.drawable.online_star_light);
                                    imgStarEd3.setImageResource(R.drawable.online_star_light);
                                    imgStarEd4.setImageResource(R.drawable.online_star_light);
                                    imgStarEd5.setImageResource(R.drawable.online_star_light);
                                    break;
                                case 2:
                                    imgStarEd1.setImageResource(R.drawable.online_star_dark);
                                    imgStarEd2.setImageResource(R.drawable.online_star_dark);
                                    imgStarEd3.setImageResource(R.drawable.online_star_light);
                                    imgStarEd4.setImageResource(R.drawable.online_star_light);
                                    imgStarEd5.setImageResource(R.drawable.online_star_light);
                                    break;
                                case 3:
                                    imgStarEd1.setImageResource(R.drawable.online_star_dark);
                                    imgStarEd2.setImageResource(R.drawable.online_star_dark);
                                    imgStarEd3.setImageResource(R.drawable.online_star_dark);
                                    imgStarEd4.setImageResource(R.drawable.online_star_light);
                                    imgStarEd5.setImageResource(R.drawable.online_star_light);
                                    break;
                                case 4:
                                    imgStarEd1.setImageResource(R.drawable.online_star_dark);
                                    imgStarEd2.setImageResource(R.drawable.online_star_dark);
                                    imgStarEd3.setImageResource(R.drawable.online_star_dark);
                                    imgStarEd4.setImageResource(R.drawable.online_star_dark);
                                    imgStarEd5.setImageResource(R.drawable.online_star_light);
                                    break;
                                case 5:
                                    imgStarEd1.setImageResource(R.drawable.online_star_dark);
                                    imgStarEd2.setImageResource(R.drawable.online_star_dark);
                                    imgStarEd3.setImageResource(R.drawable.online_star_dark);
                                    imgStarEd4.setImageResource(R.drawable.online_star_dark);
                                    imgStarEd5.setImageResource(R.drawable.online_star_dark);
                                    break;
                            }
                        });
                        // Sent directly from the callback thread, not inside the posted block. Its
                        // reply comes back through this same method.
                        workOrderGet();
                    }
                    break;
            }
            // Reached for every cmd, including ones not matched above, as long as no JSON key was
            // missing.
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the whole screen from mHistoryProblemDetailBean and runs after every successful
     * get. The four media lists are cleared first so a reload does not append the same items
     * again. A view not touched by the branches below keeps its state from the layout or an
     * earlier pass.
     */
    private void initView() {
        selectList.clear();
        pictureList.clear();
        selectProcessList.clear();
        pictureProcessList.clear();
        tvSponsor.setText(mHistoryProblemDetailBean.getWork_name());

        // An empty value and the literal text "null" both count as no number.
        if (!TextUtils.isEmpty(mHistoryProblemDetailBean.getWork_mobile()) && !"null".equals(mHistoryProblemDetailBean.getWork_mobile())) {
            tvSponsor.setTextColor(getResources().getColor(R.color._5F7EE1));
            // The lambda reads the number when tapped, copies it into mobile_number for the call
            // and shows it with the +86 prefix.
            tvSponsor.setOnClickListener(v -> {
                mobile_number = mHistoryProblemDetailBean.getWork_mobile();
                tvNumber.setText("+86 " + mobile_number);
                callDialog.show();
            });
        } else {
            tvSponsor.setTextColor(getResources().getColor(R.color._515669));
            // Replaces any earlier listener with one that does nothing. After a reload that has no
            // number, the name no longer opens the dialog.
            tvSponsor.setOnClickListener(v -> {

            });
        }

        // Keeps the first 16 characters of the creation time. The string must be at least that
        // long, or substring throws.
        tvSponsorTime.setText(mHistoryProblemDetailBean.getCreate_time().substring(0, 16));
        tvKeyword.setText(mHistoryProblemDetailBean.getOrder_kind_remark());
        tvSponsorDetail.setText(mHistoryProblemDetailBean.getOrder_detail());
        String orderAudioUrl = mHistoryProblemDetailBean.getOrder_audio();
        List<ScanInfoBean> mScanResultInfoList = mHistoryProblemDetailBean.getOrder_qr_info();
        // An empty or missing list leaves the adapter unchanged and shows the no-scan-info label
        // instead.
        if (mScanResultInfoList != null && mScanResultInfoList.size() > 0) {
            mSponsorInfoRVAdapter.setList(mScanResultInfoList);
        } else {
            mTvNoScanInfo.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(orderAudioUrl)) {
            mOrderAudioUrl = orderAudioUrl.replace("\\", "");
            //发起人语音
            imgSponsorVoiceAnima.setVisibility(View.VISIBLE);

            // Prepares a throwaway player against the URL synchronously and releases it at once; a
            // failure is only logged. Either way, the duration label is set to an empty string.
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
        String order_pic = mHistoryProblemDetailBean.getOrder_pic();
        // Parses array-like text by hand. For ["u1","u2"], cutting the outer brackets gives
        // "u1","u2". Backslashes are then removed and the text is split on commas. Cutting the
        // first and last character of each part (the quotes) gives u1 and u2. This relies on no
        // URL containing a comma, and "{}" and "null" count as no pictures. Each image goes into
        // both the displayed list and the preview list.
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
            // The placeholder label is hidden once any image is found. The video branch below
            // hides it too, so it stays only when there is neither.
            tvHasPicVideo.setVisibility(View.GONE);
        }

        // The video is appended after every image. In selectList the images keep positions 0 to
        // n-1, matching pictureList, and the video sits at position n. With two images and a
        // video, taps on 0 and 1 preview images and a tap on 2 opens the player.
        if (!TextUtils.isEmpty(mHistoryProblemDetailBean.getOrder_video())) {
            videoUrl = mHistoryProblemDetailBean.getOrder_video().replace("\\", "");
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(videoUrl);
            localMedia.setPictureType("video");
            selectList.add(localMedia);
            tvHasPicVideo.setVisibility(View.GONE);
        }
        // Handed to the adapter only after both the images and the video are in place.
        mPictureListRVAdapter.setList(selectList);

        // States 105 and 106 show the handler section and the confirm area. State 107 shows the
        // suspend section, and other states show neither from here. An empty confirm_name means
        // nobody has confirmed yet, so the confirm input is shown. Otherwise the confirmation is
        // displayed and the evaluation area is opened.
        if (mHistoryProblemDetailBean.getWork_state() == 105 || mHistoryProblemDetailBean.getWork_state() == 106) {
            tvDealContent.setVisibility(View.VISIBLE);
            llDealContent.setVisibility(View.VISIBLE);
            tvUserConfirm.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mHistoryProblemDetailBean.getConfirm_name())) {
                llConfirm.setVisibility(View.VISIBLE);
                mLlHaveConfirm.setVisibility(View.GONE);
            } else {
                llConfirm.setVisibility(View.GONE);
                mLlHaveConfirm.setVisibility(View.VISIBLE);

                llEvaluateTitle.setVisibility(View.VISIBLE);
                llEvaluate.setVisibility(View.VISIBLE);
                mTvConfirmName.setText(mHistoryProblemDetailBean.getConfirm_name());
                mTvConfirmContent.setText(mHistoryProblemDetailBean.getConfirm_comment());
                // Null-checked because substring on a null time would throw. A non-null time still
                // needs at least 16 characters.
                if (mHistoryProblemDetailBean.getConfirm_time() != null) {
                    mTvConfirmTime.setText(mHistoryProblemDetailBean.getConfirm_time().substring(0, 16));
                }
            }
        } else if (mHistoryProblemDetailBean.getWork_state() == 107) {
            llSuspend.setVisibility(View.VISIBLE);
            tvSuspendPerson.setText(mHistoryProblemDetailBean.getSuspend_person());
            if (!TextUtils.isEmpty(mHistoryProblemDetailBean.getSuspend_time())) {
                // Only an empty or null time is skipped. A shorter non-empty value would still
                // make substring throw.
                tvSuspendTime.setText(mHistoryProblemDetailBean.getSuspend_time().substring(0, 16));
            }
            tvSuspendReason.setText(mHistoryProblemDetailBean.getSuspend_reason());
        }

        // Handler scan results, with the same empty-list handling as the sponsor list above.
        List<ScanInfoBean> mScanResultInfoList1 = mHistoryProblemDetailBean.getProcess_order_qr_info();
        if (mScanResultInfoList1 != null && mScanResultInfoList1.size() > 0) {
            mResultInfoRVAdapter.setList(mScanResultInfoList1);
        } else {
            tvDealScanInfo.setVisibility(View.VISIBLE);
        }

        tvDealPerson.setText(mHistoryProblemDetailBean.getAccept_name());

        // Same call-link setup as for the sponsor, using the handler's mobile number.
        if (!TextUtils.isEmpty(mHistoryProblemDetailBean.getAccept_mobile()) && !"null".equals(mHistoryProblemDetailBean.getAccept_mobile())) {
            tvDealPerson.setTextColor(getResources().getColor(R.color._5F7EE1));
            tvDealPerson.setOnClickListener(v -> {
                mobile_number = mHistoryProblemDetailBean.getAccept_mobile();
                tvNumber.setText("+86 " + mobile_number);
                callDialog.show();
            });
        } else {
            tvDealPerson.setTextColor(getResources().getColor(R.color._515669));
            tvDealPerson.setOnClickListener(v -> {

            });
        }
        if (mHistoryProblemDetailBean.getOnsite_time() != null) {
            tvDealTime.setText(mHistoryProblemDetailBean.getOnsite_time().substring(0, 16));
        }
        tvDealDetail.setText(mHistoryProblemDetailBean.getProcess_detail());
        String processAudioUrl = mHistoryProblemDetailBean.getProcess_audio();
        // Same steps as the sponsor audio: strip backslashes, show the icon, prepare and release a
        // throwaway player, and clear the duration label.
        if (!TextUtils.isEmpty(processAudioUrl)) {
            mProcessAudioUrl = processAudioUrl.replace("\\", "");
            //处理人语音
            imgDealVoiceAnima.setVisibility(View.VISIBLE);

            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(mProcessAudioUrl);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            tvDealVoiceTime.setText("");
            mediaPlayer.release();
        }
        String process_pic = mHistoryProblemDetailBean.getProcess_pic();

        // Same hand parsing as order_pic, filling the handler's two lists.
        if (!TextUtils.isEmpty(process_pic) && !"null".equals(process_pic) && !"{}".equals(process_pic)) {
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
        // As for the sponsor, the video goes last so that image positions match
        // pictureProcessList.
        if (!TextUtils.isEmpty(mHistoryProblemDetailBean.getProcess_video())) {
            videoProcessUrl = mHistoryProblemDetailBean.getProcess_video().replace("\\", "");
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(videoProcessUrl);
            localMedia.setPictureType("video");
            selectProcessList.add(localMedia);
            tvDealHasPicVideo.setVisibility(View.GONE);
        }
        mPictureProcessListRVAdapter.setList(selectProcessList);

        // The server score overwrites any star the user tapped before the reload.
        comment_score = mHistoryProblemDetailBean.getComment_score();
        if (comment_score > 0) {
            tvEvaluateTip.setVisibility(View.GONE);
            tvDescription.setText(mHistoryProblemDetailBean.getComment());
            // Here the length is checked as well, so a null or short comment time is simply not
            // shown.
            if (mHistoryProblemDetailBean.getComment_time() != null && mHistoryProblemDetailBean.getComment_time().length() >= 16) {
                tvSubmissionTime.setText(mHistoryProblemDetailBean.getComment_time().substring(0, 16));
            }
        }
        // Scores 1 to 5 show the saved rating read-only, with stars painted as in onDataCallback.
        // Any other value, including 0, means there is no rating yet, and the tip is shown. The
        // submit button and star taps are enabled only when the logged-in person code equals the
        // order's work person code. For anyone else, the whole evaluation area is hidden.
        switch (comment_score) {
            case 1:
                llEvaluateTitle.setVisibility(View.VISIBLE);
                llHaveEvaluate.setVisibility(View.VISIBLE);
                llEvaluate.setVisibility(View.GONE);
                imgStarEd1.setImageResource(R.drawable.online_star_dark);
                imgStarEd2.setImageResource(R.drawable.online_star_light);
                imgStarEd3.setImageResource(R.drawable.online_star_light);
                imgStarEd4.setImageResource(R.drawable.online_star_light);
                imgStarEd5.setImageResource(R.drawable.online_star_light);
                break;
            case 2:
                llEvaluateTitle.setVisibility(View.VISIBLE);
                llHaveEvaluate.setVisibility(View.VISIBLE);
                llEvaluate.setVisibility(View.GONE);
                imgStarEd1.setImageResource(R.drawable.online_star_dark);
                imgStarEd2.setImageResource(R.drawable.online_star_dark);
                imgStarEd3.setImageResource(R.drawable.online_star_light);
                imgStarEd4.setImageResource(R.drawable.online_star_light);
                imgStarEd5.setImageResource(R.drawable.online_star_light);
                break;
            case 3:
                llEvaluateTitle.setVisibility(View.VISIBLE);
                llHaveEvaluate.setVisibility(View.VISIBLE);
                llEvaluate.setVisibility(View.GONE);
                imgStarEd1.setImageResource(R.drawable.online_star_dark);
                imgStarEd2.setImageResource(R.drawable.online_star_dark);
                imgStarEd3.setImageResource(R.drawable.online_star_dark);
                imgStarEd4.setImageResource(R.drawable.online_star_light);
                imgStarEd5.setImageResource(R.drawable.online_star_light);
                break;
            case 4:
                llEvaluateTitle.setVisibility(View.VISIBLE);
                llHaveEvaluate.setVisibility(View.VISIBLE);
                llEvaluate.setVisibility(View.GONE);
                imgStarEd1.setImageResource(R.drawable.online_star_dark);
                imgStarEd2.setImageResource(R.drawable.online_star_dark);
                imgStarEd3.setImageResource(R.drawable.online_star_dark);
                imgStarEd4.setImageResource(R.drawable.online_star_dark);
                imgStarEd5.setImageResource(R.drawable.online_star_light);
                break;
            case 5:
                llEvaluateTitle.setVisibility(View.VISIBLE);
                llHaveEvaluate.setVisibility(View.VISIBLE);
                llEvaluate.setVisibility(View.GONE);
                imgStarEd1.setImageResource(R.drawable.online_star_dark);
                imgStarEd2.setImageResource(R.drawable.online_star_dark);
                imgStarEd3.setImageResource(R.drawable.online_star_dark);
                imgStarEd4.setImageResource(R.drawable.online_star_dark);
                imgStarEd5.setImageResource(R.drawable.online_star_dark);
                break;
            default:
                tvEvaluateTip.setVisibility(View.VISIBLE);
                if (ATApplication.getPerson_code().equals(mHistoryProblemDetailBean.getWork_person_code())) {
                    mBtnComplete.setVisibility(View.VISIBLE);
                    imgStar1.setOnClickListener(this);
                    imgStar2.setOnClickListener(this);
                    imgStar3.setOnClickListener(this);
                    imgStar4.setOnClickListener(this);
                    imgStar5.setOnClickListener(this);
                } else {
                    llEvaluateTitle.setVisibility(View.GONE);
                    llEvaluate.setVisibility(View.GONE);
                    llHaveEvaluate.setVisibility(View.GONE);
                }
                break;
        }

        // Halt state "1" shows only the hang-up details, while "2" also shows the resume person
        // and time. Any other value, or an empty one, hides the section. Both time fields are cut
        // to 19 characters, so each must be at least that long.
        if (!TextUtils.isEmpty(mHistoryProblemDetailBean.getHalt_state())) {
            switch (mHistoryProblemDetailBean.getHalt_state()) {
                case "1":
                    llHangOrRemove.setVisibility(View.VISIBLE);
                    llHangRemove.setVisibility(View.GONE);
                    tvHangOrRemove.setText(getString(R.string.you_order_had_been_hang_up));
                    tvHangUpUser.setText(mHistoryProblemDetailBean.getHalt_person());
                    tvHangUpTime.setText(mHistoryProblemDetailBean.getHalt_time().substring(0, 19));
                    tvHangUpReason.setText(mHistoryProblemDetailBean.getHalt_reason());
                    break;
                case "2":
                    llHangOrRemove.setVisibility(View.VISIBLE);
                    llHangRemove.setVisibility(View.VISIBLE);
                    tvHangOrRemove.setText(getString(R.string.you_order_had_been_hang_remove));
                    tvHangUpUser.setText(mHistoryProblemDetailBean.getHalt_person());
                    tvHangUpTime.setText(mHistoryProblemDetailBean.getHalt_time().substring(0, 19));
                    tvHangUpReason.setText(mHistoryProblemDetailBean.getHalt_reason());
                    tvHangRemoveUser.setText(mHistoryProblemDetailBean.getResume_person());
                    tvHangRemoveTime.setText(mHistoryProblemDetailBean.getResume_time().substring(0, 19));
                    break;
                default:
                    llHangOrRemove.setVisibility(View.GONE);
                    break;
            }
        } else {
            llHangOrRemove.setVisibility(View.GONE);
        }
    }


    /**
     * Must run after setContentView. Besides binding views, it wires the two buttons and both
     * voice icons to onClick. Star listeners are attached later in initView, and only for the
     * order's own work person.
     */
    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        tvSponsor = (TextView) findViewById(R.id.tv_sponsor);
        tvSponsorTime = (TextView) findViewById(R.id.tv_sponsor_time);
        tvKeyword = (TextView) findViewById(R.id.tv_keyword);
        tvSponsorDetail = (TextView) findViewById(R.id.tv_sponsor_detail);
        imgSponsorVoiceAnima = (ImageView) findViewById(R.id.img_sponsor_voice_anima);
        tvSponsorVoiceTime = (TextView) findViewById(R.id.tv_sponsor_voice_time);
        rvSponsorPictureList = (RecyclerView) findViewById(R.id.rv_sponsor_picture_list);
        tvHasPicVideo = (TextView) findViewById(R.id.tv_has_pic_video);
        llDealContent = (LinearLayout) findViewById(R.id.ll_deal_content);
        tvDealContent = (TextView) findViewById(R.id.tv_deal_content);
        tvDealPerson = (TextView) findViewById(R.id.tv_deal_person);
        tvDealTime = (TextView) findViewById(R.id.tv_deal_time);
        tvDealDetail = (TextView) findViewById(R.id.tv_deal_detail);
        imgDealVoiceAnima = (ImageView) findViewById(R.id.img_deal_voice_anima);
        tvDealVoiceTime = (TextView) findViewById(R.id.tv_deal_voice_time);
        rvDealPictureList = (RecyclerView) findViewById(R.id.rv_deal_picture_list);
        tvDealHasPicVideo = (TextView) findViewById(R.id.tv_deal_has_pic_video);
        tvDealScanInfo = (TextView) findViewById(R.id.tv_deal_scan_info);
        imgStar1 = (ImageView) findViewById(R.id.img_star1);
        imgStar2 = (ImageView) findViewById(R.id.img_star2);
        imgStar3 = (ImageView) findViewById(R.id.img_star3);
        imgStar4 = (ImageView) findViewById(R.id.img_star4);
        imgStar5 = (ImageView) findViewById(R.id.img_star5);
        imgStarEd1 = (ImageView) findViewById(R.id.img_star_ed1);
        imgStarEd2 = (ImageView) findViewById(R.id.img_star_ed2);
        imgStarEd3 = (ImageView) findViewById(R.id.img_star_ed3);
        imgStarEd4 = (ImageView) findViewById(R.id.img_star_ed4);
        imgStarEd5 = (ImageView) findViewById(R.id.img_star_ed5);
        etEvaluateDescribe = (EditText) findViewById(R.id.et_evaluate_describe);
        tvEvaluateTip = (TextView) findViewById(R.id.tv_evaluate_tip);
        tvDescription = (TextView) findViewById(R.id.tv_description);
        tvSubmissionTime = (TextView) findViewById(R.id.tv_submission_time);
        llEvaluateTitle = (LinearLayout) findViewById(R.id.ll_evaluate_title);
        llEvaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
        llHaveEvaluate = (LinearLayout) findViewById(R.id.ll_have_evaluation);
        tvCount = (TextView) findViewById(R.id.tv_count);
        mTvNoScanInfo = (TextView) findViewById(R.id.tv_no_scan_info);
        mBtnComplete = (Button) findViewById(R.id.btn_complete);
        llConfirm = (LinearLayout) findViewById(R.id.ll_confirm);
        tvUserConfirm = (TextView) findViewById(R.id.tv_user_confirm);
        mTvConfirmTime = (TextView) findViewById(R.id.tv_complete_time);
        mTvConfirmName = (TextView) findViewById(R.id.tv_complete_name);
        mLlHaveConfirm = (LinearLayout) findViewById(R.id.ll_have_confirm);
        mTvConfirmCount = (TextView) findViewById(R.id.tv_confirm_count);
        mTvConfirmContent = (TextView) findViewById(R.id.tv_confirm_content);
        mEtConfirmDescribe = (EditText) findViewById(R.id.et_confirm_describe);
        rvSponsorScanInfo = (RecyclerView) findViewById(R.id.rv_sponsor_scan_info);
        rvResultScanInfo = (RecyclerView) findViewById(R.id.rv_result_scan_info);
        mBtnComplete.setClickable(false);
        mBtnComplete.setOnClickListener(this);
        findViewById(R.id.btn_confirm_complete).setOnClickListener(this);
        imgSponsorVoiceAnima.setOnClickListener(this);
        imgDealVoiceAnima.setOnClickListener(this);
        llHangOrRemove = (LinearLayout) findViewById(R.id.ll_hang_or_remove);
        llHangRemove = (LinearLayout) findViewById(R.id.ll_hang_remove);
        tvHangOrRemove = (TextView) findViewById(R.id.tv_hang_or_remove);
        tvHangUpUser = (TextView) findViewById(R.id.tv_hang_up_user);
        tvHangUpTime = (TextView) findViewById(R.id.tv_hang_up_time);
        tvHangUpReason = (TextView) findViewById(R.id.tv_hang_up_reason);
        tvHangRemoveUser = (TextView) findViewById(R.id.tv_hang_remove_user);
        tvHangRemoveTime = (TextView) findViewById(R.id.tv_hang_remove_time);
        llSuspend = (LinearLayout) findViewById(R.id.ll_suspend);
        tvSuspendPerson = (TextView) findViewById(R.id.tv_suspend_person);
        tvSuspendTime = (TextView) findViewById(R.id.tv_suspend_time);
        tvSuspendReason = (TextView) findViewById(R.id.tv_suspend_reason);
    }

    /**
     * Sets up the two horizontal media strips, the two vertical scan-info lists and the two
     * character counters. The adapters get the still-empty lists here and receive the filled lists
     * again in initView.
     */
    private void init() {
        myTitleBar.showRightButton(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSponsorPictureList.setLayoutManager(linearLayoutManager);
        mPictureListRVAdapter = new GridImageRVAdapter(mContext, onAddPicClickListener);
        mPictureListRVAdapter.setList(selectList);
        rvSponsorPictureList.setAdapter(mPictureListRVAdapter);
        // The action depends on the tapped item's type. An image opens the library preview at the
        // same position in pictureList, and a video starts LocalVideoActivity with videoUrl.
        // Mixing the two lists' positions works because the video is always last. The size check
        // ignores taps while the list is empty.
        mPictureListRVAdapter.setOnItemClickListener((position, v) -> {
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                String pictureType = media.getPictureType();
                int mediaType = PictureMimeType.pictureToVideo(pictureType);
                switch (mediaType) {
                    case 1:
                        // 预览图片
                        PictureSelector.create(mContext).externalPicturePreview(position, pictureList);
                        break;
                    case 2:
                        // 播放视频
                        Intent intent = new Intent(mContext, LocalVideoActivity.class);
                        intent.putExtra("url", videoUrl);
                        intent.putExtra("image", "network");
                        startActivity(intent);
                        break;
                }
            }
        });

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(mContext);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvDealPictureList.setLayoutManager(linearLayoutManager1);
        // Built with the same add-picture listener as the sponsor strip.
        mPictureProcessListRVAdapter = new GridImageRVAdapter(mContext, onAddPicClickListener);
        mPictureProcessListRVAdapter.setList(selectProcessList);
        rvDealPictureList.setAdapter(mPictureProcessListRVAdapter);
        // Same dispatch as the sponsor strip, using the handler lists and videoProcessUrl.
        mPictureProcessListRVAdapter.setOnItemClickListener((position, v) -> {
            if (selectProcessList.size() > 0) {
                LocalMedia media = selectProcessList.get(position);
                String pictureType = media.getPictureType();
                int mediaType = PictureMimeType.pictureToVideo(pictureType);
                switch (mediaType) {
                    case 1:
                        // 预览图片
                        PictureSelector.create(mContext).externalPicturePreview(position, pictureProcessList);
                        break;
                    case 2:
                        // 播放视频
                        Intent intent = new Intent(mContext, LocalVideoActivity.class);
                        intent.putExtra("url", videoProcessUrl);
                        intent.putExtra("image", "network");
                        startActivity(intent);
                        break;
                }
            }
        });

        // The scan-info lists are vertical. Their data arrives in initView, and an empty list
        // shows a label instead of reaching these adapters.
        rvSponsorScanInfo.setLayoutManager(new LinearLayoutManager(mContext));
        mSponsorInfoRVAdapter = new ScanResultInfoRVAdapter(mContext);
        rvSponsorScanInfo.setAdapter(mSponsorInfoRVAdapter);

        rvResultScanInfo.setLayoutManager(new LinearLayoutManager(mContext));
        mResultInfoRVAdapter = new ScanResultInfoRVAdapter(mContext);
        rvResultScanInfo.setAdapter(mResultInfoRVAdapter);


        // Only the after-change hook does anything. It writes the current length over 100, so 12
        // typed characters show as 12/100. The counter does not limit input by itself.
        etEvaluateDescribe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvCount.setText(etEvaluateDescribe.getText().toString().length() + "/100");
            }
        });

        // Same counter for the confirm text.
        mEtConfirmDescribe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mTvConfirmCount.setText(mEtConfirmDescribe.getText().toString().length() + "/100");
            }
        });
    }

    /**
     * Clicks wired in findView and initView all land here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                // The rating is checked before the text. A user who typed a comment but picked no
                // star sees the rating prompt first. Submission sends the current comment_score
                // with the text exactly as typed.
                if (comment_score == 0) {
                    showToast(getString(R.string.select_evaluate_code));
                } else if (TextUtils.isEmpty(etEvaluateDescribe.getText().toString())) {
                    showToast("请输入评论内容");
                } else {
                    workOrderComment(etEvaluateDescribe.getText().toString());

                }
                break;
            // Empty confirm text only shows a prompt. Otherwise the loading dialog is shown before
            // sending, and the reply handler dismisses it.
            case R.id.btn_confirm_complete:
                if (TextUtils.isEmpty(mEtConfirmDescribe.getText().toString())) {
                    showToast(getString(R.string.input_confirmation));
                } else {
                    showLoadingDialog(getString(R.string.loading));
                    workOrderComplete(mEtConfirmDescribe.getText().toString());
                }
                break;
            // A tap while playing stops the shared player and animation and restores the idle
            // icon. A first tap creates the player if needed, stops any earlier playback, switches
            // to the animated drawable and plays the process audio. The callback passed to start
            // stops the animation and restores the idle icon.
            case R.id.img_deal_voice_anima:
                if (deal_voice_state != 0) {
                    deal_voice_state = 0;
                    if (player != null){
                        player.stop();
                    }

                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    imgDealVoiceAnima.setImageResource(R.drawable.xswy_ico_yuyingbofa);
                } else {
                    if (player == null){
                        player = new AudioPlayerUtil();
                    }else {
                        player.stop();
                    }
                    deal_voice_state = 1;
                    imgDealVoiceAnima.setImageResource(R.drawable.play_voice_anim);
                    // getDrawable returns the drawable set on the line above. The cast holds only
                    // while play_voice_anim is an animation-list.
                    animationDrawable = (AnimationDrawable) imgDealVoiceAnima.getDrawable();
                    animationDrawable.start();
                    player.start(mProcessAudioUrl, mediaPlayer -> {
                        animationDrawable.stop();
                        imgDealVoiceAnima.setImageResource(R.drawable.xswy_ico_yuyingbofa);
                    });
                }
                break;
            // Same toggle for the sponsor icon, playing mOrderAudioUrl. It shares the player with
            // the handler icon, so starting one stops the other's audio.
            case R.id.img_sponsor_voice_anima:
                if (sponsor_voice_state != 0) {
                    sponsor_voice_state = 0;
                    if (player != null){
                        player.stop();
                    }
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    imgSponsorVoiceAnima.setImageResource(R.drawable.xswy_ico_yuyingbofa);
                } else {
                    if (player == null){
                        player = new AudioPlayerUtil();
                    }else {
                        player.stop();
                    }
                    sponsor_voice_state = 1;
                    imgSponsorVoiceAnima.setImageResource(R.drawable.play_voice_anim);
                    animationDrawable = (AnimationDrawable) imgSponsorVoiceAnima.getDrawable();
                    animationDrawable.start();
                    player.start(mOrderAudioUrl, mediaPlayer -> {
                        animationDrawable.stop();
                        imgSponsorVoiceAnima.setImageResource(R.drawable.xswy_ico_yuyingbofa);
                    });
                }
                break;
            // Each star tap darkens itself and every earlier star and lightens the later ones. It
            // stores its number in comment_score and gives the submit button its active
            // background. For star 4, stars 1 to 4 turn dark and comment_score becomes 4. Nothing
            // is sent until the submit button is pressed.
            case R.id.img_star1:
                mBtnComplete.setBackground(getResources().getDrawable(R.drawable.selector_72px_8aa8ed5f7ee0_to_6881ba4663bc));
                mBtnComplete.setClickable(true);
                imgStar1.setImageResource(R.drawable.online_star_dark);
                imgStar2.setImageResource(R.drawable.online_star_light);
                imgStar3.setImageResource(R.drawable.online_star_light);
                imgStar4.setImageResource(R.drawable.online_star_light);
                imgStar5.setImageResource(R.drawable.online_star_light);
                comment_score = 1;
                break;
            case R.id.img_star2:
                mBtnComplete.setBackground(getResources().getDrawable(R.drawable.selector_72px_8aa8ed5f7ee0_to_6881ba4663bc));
                mBtnComplete.setClickable(true);
                imgStar1.setImageResource(R.drawable.online_star_dark);
                imgStar2.setImageResource(R.drawable.online_star_dark);
                imgStar3.setImageResource(R.drawable.online_star_light);
                imgStar4.setImageResource(R.drawable.online_star_light);
                imgStar5.setImageResource(R.drawable.online_star_light);
                comment_score = 2;
                break;
            case R.id.img_star3:
                mBtnComplete.setBackground(getResources().getDrawable(R.drawable.selector_72px_8aa8ed5f7ee0_to_6881ba4663bc));
                mBtnComplete.setClickable(true);
                imgStar1.setImageResource(R.drawable.online_star_dark);
                imgStar2.setImageResource(R.drawable.online_star_dark);
                imgStar3.setImageResource(R.drawable.online_star_dark);
                imgStar4.setImageResource(R.drawable.online_star_light);
                imgStar5.setImageResource(R.drawable.online_star_light);
                comment_score = 3;
                break;
            case R.id.img_star4:
                mBtnComplete.setBackground(getResources().getDrawable(R.drawable.selector_72px_8aa8ed5f7ee0_to_6881ba4663bc));
                mBtnComplete.setClickable(true);
                imgStar1.setImageResource(R.drawable.online_star_dark);
                imgStar2.setImageResource(R.drawable.online_star_dark);
                imgStar3.setImageResource(R.drawable.online_star_dark);
                imgStar4.setImageResource(R.drawable.online_star_dark);
                imgStar5.setImageResource(R.drawable.online_star_light);
                comment_score = 4;
                break;
            case R.id.img_star5:
                mBtnComplete.setBackground(getResources().getDrawable(R.drawable.selector_72px_8aa8ed5f7ee0_to_6881ba4663bc));
                mBtnComplete.setClickable(true);
                imgStar1.setImageResource(R.drawable.online_star_dark);
                imgStar2.setImageResource(R.drawable.online_star_dark);
                imgStar3.setImageResource(R.drawable.online_star_dark);
                imgStar4.setImageResource(R.drawable.online_star_dark);
                imgStar5.setImageResource(R.drawable.online_star_dark);
                comment_score = 5;
                break;
        }
    }

    /**
     * Sends the confirmation text for this order. The caller opens the loading dialog first, so a
     * failure while building or sending closes it here. The reply is handled under
     * sq_work_order_complete.
     */
    private void workOrderComplete(String s) {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_work_order_complete");
            jsonT.put("work_code", work_code);
            jsonT.put("comment", s);
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            justDissmissDialog();
            e.printStackTrace();
        }
    }

    /**
     * Sends the chosen score and text. No loading dialog is open at this point, so a failure is
     * only logged; the success reply opens one for the reload.
     */
    private void workOrderComment(String describe) {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_work_order_comment");
            jsonT.put("work_code", work_code);
            jsonT.put("score", comment_score);
            jsonT.put("comment", describe);
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the order by work_code and village id. The reply comes back through onDataCallback
     * as sq_work_order_get, which refills the screen.
     */
    private void workOrderGet() {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_work_order_get");
            jsonT.put("work_code", work_code);
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Links the permission request made by the call dialog to the result handler below.
     */
    private static final int CALL_PHONE_REQ_CODE = 1002;
    /**
     * Number for the pending call. A name tap sets it, and both the dialog's call button and the
     * permission handler read it.
     */
    private String mobile_number;

    /**
     * Handles only the call-permission request. When granted, it checks again and calls
     * mobile_number; a denial shows a toast. The early return on a failed re-check skips the
     * superclass call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        boolean callAccepted = false;
        switch (requestCode) {
            case CALL_PHONE_REQ_CODE:
                // An empty result array, which Android delivers when the request is cancelled,
                // counts as denied.
                callAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (callAccepted) {
                    if (ActivityCompat.checkSelfPermission(HistoryProblemActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        mContext.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile_number)));
                    } else {
                        return;
                    }
                } else {
                    showToast("请允许拨号权限后再试");
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
