/*
 * Shows one goods-release request, fetched from the village server by the id in the launching
 * intent's "code" extra, and lets the user act on it. onCreate binds the views, reads the user
 * type and id, then sends a detail query. The reply arrives in onDataCallback, which maps it to a
 * PassBean and rebuilds the screen in initView according to the request's state and the user type,
 * offering review dialogs, call dialogs or picture picking with a release submit. Picked pictures
 * are uploaded one at a time on a single background thread into orderPicList. submit polls every
 * 500 ms on the main thread until that array matches the selection; both sides share the array and
 * a failure flag under the activity's lock. A successful review or release reply closes the
 * activity with RESULT_OK.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.GridImageAdapter;
import at.gateway.aiyunjiayuan.adapter.GridImageRVAdapter;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.PassBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.FormdataUpload;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on inherited helpers (showLoadingDialog, showToast, justDissmissDialog, gson and the
 * onDataCallback hook) from ATActivityBase or its parents, since none of them is declared here.
 */
public class GoodsPassManageDetailActivity extends ATActivityBase {
    private MyTitleBar myTitleBar;
    private TextView mTvApplyPerson;
    private TextView mTvRoomNumber;
    private TextView mTvReason;
    private TextView mTvMovingTime;
    private TextView mTvDescribe;
    private TextView mTvLetPassTime;
    private TextView mTvLetPassPerson;
    private TextView mTvLetPassPersonPhoneNumber;
    private LinearLayout llContent, llCheck;
    private Button mBtnSubmit;
    private Button btnRefuse, btnPass;
    private TextView tvChecker, tvCheckerPhoneNumber, tvCheckTime, tvNumber;
    private RecyclerView mRvPassPictureList;//扫码放行图片
    private RecyclerView mRvPassedPictureList;//放行完成图片
    private GridImageRVAdapter mPictureListRVAdapter;//申请放行图片
    private RelativeLayout rlRefusePass;
    private Dialog dialog;//提交
    private Dialog passDialog, refuseDialog, callDialog;//等待审核-通过、拒绝
    private String user_type;//用户身份
    /**
     * True only when the intent has no "isProperty" extra and user_type contains one of the four
     * codes checked in init; initView uses it to decide whether review or release controls are
     * wired up at all.
     */
    private boolean isProperty;
    /**
     * Taken from the "code" extra and sent only by the detail query; the review and release
     * requests use the id from the loaded PassBean instead.
     */
    private String id;//id

    /**
     * Set by the review dialogs just before sqExaminePassArticle sends it: empty on approval, the
     * typed text on refusal.
     */
    private String reason = "";
    /**
     * 1 for approve and 0 for refuse, as set by the review dialogs; onDataCallback reads it again
     * to pick the success toast, so it must not change between send and reply.
     */
    private int examine_state;
    /**
     * Phone icon shown to the right of the phone-number views; its bounds are set once in init.
     */
    private Drawable mDrawable;

    /**
     * Number for the call dialog and the permission callback; each phone click handler sets it
     * before showing the dialog.
     */
    private String mobile_number;//电话

    /**
     * Request code that ties the CALL_PHONE permission request to the branch in
     * onRequestPermissionsResult.
     */
    private static final int RESULT_CODE_CALL = 1002;

    /**
     * selectList and pictureList receive the same LocalMedia objects in the same order, so a
     * position from the adapter's list is also valid for the preview list.
     */
    private List<LocalMedia> selectList = new ArrayList<>();//上传申请图片
    /**
     * releaseList and releasePictureList are filled together in the same way for the release
     * pictures.
     */
    private List<LocalMedia> releaseList = new ArrayList<>();
    private List<LocalMedia> pictureList = new ArrayList<>();//预览
    private List<LocalMedia> releasePictureList = new ArrayList<>();//预览
    /**
     * Pictures the user picked to attach to the release; replaced wholesale by each picker result,
     * and upImage walks it by index.
     */
    private List<LocalMedia> selectAddList = new ArrayList<>();
    /**
     * Server file values for selectAddList, in the same order; null means no upload run is in
     * progress. A new array is created for each run, and a running upload chain stops as soon as
     * this field no longer points at its own array.
     */
    private JSONArray orderPicList;
    /**
     * Set by a failed upload of the current run; submit stops polling and shows a toast when it is
     * true. Reset whenever orderPicList is replaced.
     */
    private boolean uploadFailed;
    private LinearLayout llAddPicture;
    private TextView tvAddPicture;
    private RecyclerView rvAddPicture;
    private LinearLayout llPassed;
    private LinearLayout llRefuse;
    private GridImageAdapter mGridImageAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private PassBean mPassBean;
    private TextView tvRefuseReason;
    /**
     * Single-thread executor, so at most one upload task runs at a time and queued tasks run in
     * submission order.
     */
    private ExecutorService sendThreads = Executors.newSingleThreadExecutor();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_detail);
        // findView must run before init, because init attaches listeners to views it binds; init
        // must run before the query, because it sets the id the query sends.
        findView();
        init();
        sqOwnerGetArticlePass();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending submit retry so the polling loop does not fire after the activity is
        // gone.
        handler1.removeMessages(1);
        super.onDestroy();
    }

    /**
     * Requests the detail of the pass with the current id; the reply is handled under the same cmd
     * in onDataCallback, which also dismisses the loading dialog.
     */
    public void sqOwnerGetArticlePass() {
        showLoadingDialog(getString(R.string.loading));
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_owner_get_article_pass");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("id", id);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * Sends the release with the uploaded picture values. If orderPicList is null, org.json's put
     * with a null value removes the key, so no "pic" field is sent.
     */
    public void sqManagementPassArticlePass() {
        showLoadingDialog(getString(R.string.loading));
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_management_pass_article_pass");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("id", mPassBean.getId());
            jsonO.put("pic", orderPicList);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * Created during field initialisation, so it binds to the looper of the thread constructing
     * the activity, normally the main thread; message 1 re-runs submit there.
     */
    private Handler handler1 = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                submit();
            }
            // Returning false lets the handler's default handling run after the callback; no other
            // behaviour depends on it here.
            return false;
        }
    });

    /**
     * Decides between waiting and sending under the activity lock that the upload worker also
     * takes. For example, with three pictures picked and two file values stored, the lengths
     * differ (2 vs 3), so it waits; once the third arrives it sends. With no pictures picked,
     * orderPicList is null and the release is sent at once.
     */
    private synchronized void submit() {
        if (orderPicList != null && orderPicList.length() != selectAddList.size()) {
            // A failed run never reaches the full count, so it stops here instead of polling
            // forever.
            if (uploadFailed) {
                showToast(getString(R.string.upload_picture_failed));
                return;
            }
            // Polls again in 500 ms through handler1; each poll repeats this same check.
            handler1.sendEmptyMessageDelayed(1, 500);
        } else {
            sqManagementPassArticlePass();
        }
    }

    /**
     * Sends the review decision using examine_state and reason as the dialogs left them; unlike
     * the other requests it shows no loading dialog.
     */
    public void sqExaminePassArticle() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_examine_pass_article");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("id", mPassBean.getId());
            jsonO.put("examine_state", examine_state);
            jsonO.put("reason", reason);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    private void findView() {
        myTitleBar = findViewById(R.id.titlebar);
        mTvApplyPerson = findViewById(R.id.tv_apply_person);
        mTvRoomNumber = findViewById(R.id.tv_room_number);
        mTvReason = findViewById(R.id.tv_reason);
        mTvMovingTime = findViewById(R.id.tv_moving_time);
        mTvDescribe = findViewById(R.id.tv_describe);
        mTvLetPassTime = findViewById(R.id.tv_let_pass_time);
        mTvLetPassPerson = findViewById(R.id.tv_let_pass_person);
        mTvLetPassPersonPhoneNumber = findViewById(R.id.tv_let_pass_person_phone_number);
        llContent = findViewById(R.id.ll_content);
        llCheck = findViewById(R.id.ll_check);
        mBtnSubmit = findViewById(R.id.btn_submit);
        btnRefuse = findViewById(R.id.btn_refuse);
        btnPass = findViewById(R.id.btn_pass);
        tvChecker = findViewById(R.id.tv_checker);
        tvCheckerPhoneNumber = findViewById(R.id.tv_checker_phone_number);
        tvCheckTime = findViewById(R.id.tv_check_time);
        mRvPassPictureList = findViewById(R.id.rv_let_pass_picture_list);
        mRvPassedPictureList = findViewById(R.id.rv_let_passed_picture);
        rlRefusePass = findViewById(R.id.rl_refuse_pass);
        llAddPicture = findViewById(R.id.ll_add_picture);
        tvAddPicture = findViewById(R.id.tv_add_picture);
        rvAddPicture = findViewById(R.id.rv_add_picture);
        llPassed = findViewById(R.id.ll_passed);
        llRefuse = findViewById(R.id.ll_refuse);
        mSmartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        tvRefuseReason = findViewById(R.id.tv_refuse_reason);
    }

    private void init() {
        // user_type falls back to "999" both when the preference is missing and when it is stored
        // as empty, so the contains checks later never see null.
        user_type = (String) SPUtils.get(this, "user_type", "999");
        id = getIntent().getStringExtra("code");
        if (TextUtils.isEmpty(user_type))
            user_type = "999";
        // Example: user_type "201" with no "isProperty" extra gives true; with the extra present,
        // the result is false whatever user_type holds.
        isProperty = !getIntent().hasExtra("isProperty") && (user_type.contains("101") || user_type.contains("201") || user_type.contains("301") || user_type.contains("401"));
        initDialog();
        // The submit button only opens the confirmation dialog; submit runs from that dialog's
        // confirm action.
        mBtnSubmit.setOnClickListener(view -> dialog.show());

        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Caps the refresh spinner at 2 seconds even if no reply comes; a successful reply
            // finishes it earlier in onDataCallback.
            refreshLayout.finishRefresh(2000);
            sqOwnerGetArticlePass();
        });
        mDrawable = getResources().getDrawable(R.drawable.xswy_ico_dianhua);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set here or
        // the icon would have zero size.
        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        initCallDialog();
    }

    @SuppressLint("InflateParams")
    private void initCallDialog() {
        // One call dialog is shared by all phone views; tvNumber is kept in a field so each click
        // handler can rewrite the shown number before showing it.
        callDialog = new Dialog(this, R.style.normalDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_call, null, false);
        tvNumber = view.findViewById(R.id.tv_number);
        TextView tvLeft = view.findViewById(R.id.tv_left);
        TextView tvRight = view.findViewById(R.id.tv_right);
        tvNumber.setText("+86 " + mobile_number);
        tvLeft.setOnClickListener(v -> callDialog.dismiss());
        tvRight.setOnClickListener(v -> {
            // Without CALL_PHONE the call waits for the permission reply, and
            // onRequestPermissionsResult places it with the same mobile_number.
            if (ActivityCompat.checkSelfPermission(GoodsPassManageDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // Android 6.0 动态权限
                String[] perms = {Manifest.permission.CALL_PHONE};
                ActivityCompat.requestPermissions(GoodsPassManageDetailActivity.this, perms, RESULT_CODE_CALL);
            } else {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile_number));
                startActivity(intent);
            }
        });
        callDialog.setContentView(view);
    }

    /**
     * Rebuilds the whole screen from mPassBean; it runs again after every refresh, so all picture
     * lists and upload state are recreated first to avoid duplicates from a previous load.
     */
    private void initView() {
        selectList = new ArrayList<>();
        releaseList = new ArrayList<>();
        pictureList = new ArrayList<>();
        releasePictureList = new ArrayList<>();
        selectAddList = new ArrayList<>();
        // Nulling orderPicList under the shared lock ends any running upload chain at its next
        // check and makes submit treat the selection as empty.
        synchronized (this) {
            orderPicList = null;
            uploadFailed = false;
        }
        llContent.setVisibility(View.VISIBLE);
        myTitleBar.showRightButton(false);
        mTvApplyPerson.setText(mPassBean.getOwner_name());//申请人
        mTvRoomNumber.setText(mPassBean.getBuilding_name());//申请房间
        mTvMovingTime.setText(mPassBean.getCarry_time());//搬运时间
        mTvReason.setText(mPassBean.getMove_away());//搬走原因
        mTvDescribe.setText(mPassBean.getDescribe());//物品描述
        String order_pic = mPassBean.getPic();
        // Only tried when the text is not empty, not the literal "null" and not "{}".
        if (!TextUtils.isEmpty(order_pic) && !"null".equals(order_pic) && !"{}".equals(order_pic)) {
            // Strips the first and last characters, drops backslashes, then splits on commas. For
            // example ["a.jpg","b.jpg"] becomes "a.jpg","b.jpg" and splits into "a.jpg" and
            // "b.jpg", each still wrapped in quotes.
            List<String> picList = Arrays.asList(order_pic.substring(1, order_pic.length() - 1).replace("\\", "").split(","));
            for (int i = 0; i < picList.size(); i++) {
                if (!TextUtils.isEmpty(picList.get(i))) {
                    // Removes the surrounding quote characters, so every non-empty item must be at
                    // least two characters long.
                    String url = picList.get(i).substring(1, picList.get(i).length() - 1);
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(url);
                    localMedia.setPictureType("image");
                    pictureList.add(localMedia);
                    selectList.add(localMedia);
                }
            }
        }
        mRvPassPictureList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mPictureListRVAdapter = new GridImageRVAdapter(this, onAddPicClickListener);
        mPictureListRVAdapter.setList(selectList);
        mRvPassPictureList.setAdapter(mPictureListRVAdapter);
        // Every item was tagged "image" above, and only media type 1 opens the preview; the
        // position indexes pictureList too, since both lists hold the same items.
        mPictureListRVAdapter.setOnItemClickListener((position, v) -> {
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                String pictureType = media.getPictureType();
                int mediaType = PictureMimeType.pictureToVideo(pictureType);
                switch (mediaType) {
                    case 1:
                        // 预览图片
                        PictureSelector.create(this)
                                .externalPicturePreview(position, pictureList);
                        break;
                }
            }
        });

        // Each branch sets the title and which panels show for one request state; a state outside
        // 0 to 3 leaves the layout defaults.
        switch (mPassBean.getState()) {
            case 0://待审核
                myTitleBar.setTitle(getString(R.string.wait_for_review_detail));
                llCheck.setVisibility(View.GONE);
                // Review buttons are wired only for property users; the refuse/pass row is shown
                // only when user_type contains 201 or 401.
                if (isProperty) {
                    if (user_type.contains("201") || user_type.contains("401"))
                        rlRefusePass.setVisibility(View.VISIBLE);
                    else
                        rlRefusePass.setVisibility(View.GONE);
                    initWaitDialog();
                    btnPass.setOnClickListener(v -> passDialog.show());
                    btnRefuse.setOnClickListener(v -> refuseDialog.show());
                }
                break;
            case 1://已放行
                mBtnSubmit.setVisibility(View.GONE);
                myTitleBar.setTitle(getString(R.string.pass_detail));
                tvChecker.setText(mPassBean.getExamine_name());
                // The same phone styling and click handler repeat in states 1, 2 and 3; tapping
                // copies that row's number into mobile_number and opens the shared call dialog.
                tvCheckerPhoneNumber.setCompoundDrawables(null, null, mDrawable, null);
                tvCheckerPhoneNumber.setCompoundDrawablePadding(AutoUtils.getPercentWidthSize(10));
                tvCheckerPhoneNumber.setTextColor(getResources().getColor(R.color._5F7EE1));
                tvCheckerPhoneNumber.setText(mPassBean.getExamine_mobile());
                tvCheckerPhoneNumber.setOnClickListener(v -> {
                    mobile_number = mPassBean.getExamine_mobile();
                    tvNumber.setText("+86 " + mobile_number);
                    callDialog.show();
                });
                if (!TextUtils.isEmpty(mPassBean.getExamine_time())) {
                    // Shows the first 16 characters of the time text, so a non-empty value must be
                    // at least that long.
                    tvCheckTime.setText(mPassBean.getExamine_time().substring(0, 16));
                }
                mTvLetPassPerson.setText(mPassBean.getRelease_name());//放行人
                llPassed.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mPassBean.getRelease_time())) {
                    mTvLetPassTime.setText(mPassBean.getRelease_time().substring(0, 16));//放行时间
                }
                mTvLetPassPersonPhoneNumber.setText(mPassBean.getRelease_mobile());//放行人电话
                mTvLetPassPersonPhoneNumber.setCompoundDrawables(null, null, mDrawable, null);
                mTvLetPassPersonPhoneNumber.setCompoundDrawablePadding(AutoUtils.getPercentWidthSize(10));
                mTvLetPassPersonPhoneNumber.setTextColor(getResources().getColor(R.color._5F7EE1));
                mTvLetPassPersonPhoneNumber.setText(mPassBean.getRelease_mobile());
                mTvLetPassPersonPhoneNumber.setOnClickListener(v -> {
                    mobile_number = mPassBean.getRelease_mobile();
                    tvNumber.setText("+86 " + mobile_number);
                    callDialog.show();
                });
                //放行图片
                String release_pic = mPassBean.getRelease_pic();
                if (!TextUtils.isEmpty(release_pic) && !"null".equals(release_pic) && !"{}".equals(release_pic)) {
                    // This is the same parsing as for the order pictures, and empty items are
                    // skipped here too. Every other item must be at least two characters long.
                    List<String> picList1 = Arrays.asList(release_pic.substring(1, release_pic.length() - 1).replace("\\", "").split(","));
                    for (int i = 0; i < picList1.size(); i++) {
                        if (TextUtils.isEmpty(picList1.get(i))) continue;
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(picList1.get(i).substring(1, picList1.get(i).length() - 1));
                        localMedia.setPictureType("image");
                        releasePictureList.add(localMedia);
                        releaseList.add(localMedia);
                    }
                }
                mRvPassedPictureList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                // A local adapter is enough here because the release pictures are only shown,
                // never changed later from this class.
                GridImageRVAdapter pictureListRVAdapter = new GridImageRVAdapter(this, onAddPicClickListener1);
                pictureListRVAdapter.setList(releaseList);
                mRvPassedPictureList.setAdapter(pictureListRVAdapter);
                pictureListRVAdapter.setOnItemClickListener((position, v) -> {
                    if (releaseList.size() > 0) {
                        LocalMedia media = releaseList.get(position);
                        String pictureType = media.getPictureType();
                        int mediaType = PictureMimeType.pictureToVideo(pictureType);
                        switch (mediaType) {
                            case 1:
                                // 预览图片
                                PictureSelector.create(this)
                                        .externalPicturePreview(position, releasePictureList);
                                break;
                        }
                    }
                });
                llCheck.setVisibility(View.VISIBLE);
                break;
            case 2://审核拒绝
                mBtnSubmit.setVisibility(View.GONE);
                myTitleBar.setTitle(getString(R.string.check_refuse_detail));
                tvChecker.setText(mPassBean.getExamine_name());
                tvCheckerPhoneNumber.setCompoundDrawables(null, null, mDrawable, null);
                tvCheckerPhoneNumber.setCompoundDrawablePadding(AutoUtils.getPercentWidthSize(10));
                tvCheckerPhoneNumber.setTextColor(getResources().getColor(R.color._5F7EE1));
                tvCheckerPhoneNumber.setText(mPassBean.getExamine_mobile());
                tvCheckerPhoneNumber.setOnClickListener(v -> {
                    mobile_number = mPassBean.getExamine_mobile();
                    tvNumber.setText("+86 " + mobile_number);
                    callDialog.show();
                });
                if (!TextUtils.isEmpty(mPassBean.getExamine_time())) {
                    tvCheckTime.setText(mPassBean.getExamine_time().substring(0, 16));
                }
                // In the refused state, the move-out reason view shows the refusal reason as well.
                mTvReason.setText(mPassBean.getRefuse_reason());//搬走原因
                tvRefuseReason.setText(mPassBean.getRefuse_reason());
                llCheck.setVisibility(View.VISIBLE);
                llRefuse.setVisibility(View.VISIBLE);
                break;
            case 3://审核通过
                // Only property users whose type contains 101 or 301 get the submit button and the
                // add-picture panel; for other users the visibility is left as the layout sets it.
                if (isProperty) {
                    if (user_type.contains("101") || user_type.contains("301")) {
                        mBtnSubmit.setVisibility(View.VISIBLE);
                        llAddPicture.setVisibility(View.VISIBLE);
                    } else {
                        mBtnSubmit.setVisibility(View.GONE);
                        llAddPicture.setVisibility(View.GONE);
                    }
                }
                myTitleBar.setTitle(getString(R.string.check_pass_detail));
                tvChecker.setText(mPassBean.getExamine_name());
                tvCheckerPhoneNumber.setCompoundDrawables(null, null, mDrawable, null);
                tvCheckerPhoneNumber.setCompoundDrawablePadding(AutoUtils.getPercentWidthSize(10));
                tvCheckerPhoneNumber.setTextColor(getResources().getColor(R.color._5F7EE1));
                tvCheckerPhoneNumber.setText(mPassBean.getExamine_mobile());
                tvCheckerPhoneNumber.setOnClickListener(v -> {
                    mobile_number = mPassBean.getExamine_mobile();
                    tvNumber.setText("+86 " + mobile_number);
                    callDialog.show();
                });
                if (!TextUtils.isEmpty(mPassBean.getExamine_time())) {
                    tvCheckTime.setText(mPassBean.getExamine_time().substring(0, 16));
                }

                // The add-picture adapter exists only for property users in this state;
                // onActivityResult relies on it, so a picker result is only expected after this
                // branch ran.
                if (isProperty) {
                    rvAddPicture.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    mGridImageAdapter = new GridImageAdapter(this, onAddPicClickListener2);
                    mGridImageAdapter.setList(selectAddList);
                    // At most three pictures can be attached, matching maxSelectNum in the picker
                    // builders.
                    mGridImageAdapter.setSelectMax(3);
                    rvAddPicture.setAdapter(mGridImageAdapter);
                    mGridImageAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, View v) {
                            if (selectAddList.size() > 0) {
                                PictureSelector.create(GoodsPassManageDetailActivity.this).externalPicturePreview(position, selectAddList);
                            }
                        }

                        // On this callback the upload run restarts from index 0 with a fresh
                        // array, so every remaining picture is sent again, and the label shows the
                        // size the adapter passes in.
                        @Override
                        public void onItemClick(int position, int size) {
                            synchronized (GoodsPassManageDetailActivity.this) {
                                orderPicList = new JSONArray();
                                uploadFailed = false;
                            }
                            upImage(0);
                            tvAddPicture.setText(getString(R.string.add_photo_) + size + getString(R.string._3_));
                        }
                    });
                }
                llCheck.setVisibility(View.VISIBLE);
                break;
        }
        // Posted to the main looper so the background is applied after initView returns and the
        // visibility changes above have been made.
        new Handler().post(() -> llCheck.setBackground(getResources().getDrawable(R.drawable.shape_18px_e2e5f2)));
    }

    /**
     * Uploads selectAddList one picture at a time, starting at index i. Each upload runs on the
     * single-thread sendThreads executor. After it succeeds, the server's "file" value goes into
     * orderPicList and this method calls itself for i + 1, so the URLs keep the same order as the
     * pictures. The chain ends once i reaches the list size, or once orderPicList has been
     * replaced. Callers reset orderPicList to a new array before calling with 0.
     */
    private void upImage(int i) {
        // Ends the chain once every picture has been queued; with an empty selection nothing is
        // uploaded and orderPicList stays empty, which matches the zero size in submit.
        if (i < selectAddList.size()) {
            Map<String, String> textMap = new HashMap<>();
            Map<String, String> fileMap = new HashMap<>();
            LocalMedia media = selectAddList.get(i);
            String path;
            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                path = media.getCompressPath();
            } else {
                // 原图
                path = media.getPath();
            }
            // Copies into effectively final locals for the lambda; list captures which run this
            // upload belongs to, so later checks can tell whether the run was replaced.
            String finalPath = path;
            JSONArray list = orderPicList;
            sendThreads.execute(() -> {
                // The URL is built on the worker thread from the visit address at upload time.
                String urlStr = "http://" + ATApplication.getVisitUrl() + "/uploadpassfile?type=pic";
                textMap.put("name", "testname");
                fileMap.put("file", finalPath);
                String order_pic = FormdataUpload.formUpload(urlStr, textMap, fileMap);
                try {
                    // The upload response is parsed as JSON and only its "file" string is kept. If
                    // parsing fails, the stack trace is printed, nothing is added, the chain
                    // stops at this index and the user is told.
                    order_pic = new JSONObject(order_pic).getString("file");
                    // Inside a lambda, this is the activity, so these blocks share the lock with
                    // submit and with the resets in initView and onActivityResult.
                    synchronized (this) {
                        if (list != orderPicList) return;
                        orderPicList.put(order_pic);
                    }
                    // The 500 ms pause sits between uploads, outside the lock, so the main thread
                    // is not held while waiting.
                    int next = i + 1;
                    SystemClock.sleep(500);
                    synchronized (this) {
                        // The recursive call only queues the next upload on the single-thread
                        // executor and returns, so this task ends before the next one starts.
                        if (list == orderPicList) upImage(next);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The flag and toast apply only if this run is still current; a stale run
                    // fails silently.
                    synchronized (this) {
                        if (list == orderPicList) {
                            uploadFailed = true;
                            runOnUiThread(() -> showToast(getString(R.string.upload_picture_failed)));
                        }
                    }
                }
            });
        }
    }

    @SuppressLint("InflateParams")
    private void initDialog() {
        // Reuses the call dialog layout as a release confirmation, with tvNumber holding the
        // prompt text instead of a number.
        dialog = new Dialog(this, R.style.nameDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_call, null, false);
        TextView tvNumber = view.findViewById(R.id.tv_number);
        TextView tvLeft = view.findViewById(R.id.tv_left);
        TextView tvRight = view.findViewById(R.id.tv_right);
        tvRight.setText(getString(R.string.sure));
        tvNumber.setText(getString(R.string.sure_release));
        tvLeft.setOnClickListener(v -> dialog.dismiss());
        // Confirm triggers submit, which may start polling; the dialog closes either way.
        tvRight.setOnClickListener(v -> {
            submit();
            dialog.dismiss();
        });
        dialog.setContentView(view);
    }

    @SuppressLint("InflateParams")
    private void initWaitDialog() {
        // Builds both review dialogs; they are created only for property users with a pending
        // request.
        passDialog = new Dialog(this, R.style.nameDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_call, null, false);
        TextView tvNumber = view.findViewById(R.id.tv_number);
        TextView tvLeft = view.findViewById(R.id.tv_left);
        TextView tvRight = view.findViewById(R.id.tv_right);
        tvRight.setText(getString(R.string.sure));
        tvNumber.setText(getString(R.string.sure_audit_pass));
        tvLeft.setOnClickListener(v -> passDialog.dismiss());
        // Approval sends examine_state 1 with an empty reason.
        tvRight.setOnClickListener(v -> {
            examine_state = 1;
            reason = "";
            sqExaminePassArticle();
            passDialog.dismiss();
        });
        passDialog.setContentView(view);

        // The refusal dialog uses its own layout with a reason field and a character counter.
        refuseDialog = new Dialog(this, R.style.nameDialog);
        View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_refuse_check, null, false);
        TextView tvLeft1 = view1.findViewById(R.id.tv_left);
        TextView tvRight1 = view1.findViewById(R.id.tv_right);
        TextView tvCount = view1.findViewById(R.id.tv_count);
        EditText etReason = view1.findViewById(R.id.et_reason);
        etReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 40, for example "12/40" after twelve characters.
                tvCount.setText(etReason.getText().toString().length() + "/40");
            }
        });
        tvRight1.setText(getString(R.string.sure));
        tvLeft1.setOnClickListener(v -> refuseDialog.dismiss());
        tvRight1.setOnClickListener(v -> {
            // An empty reason is rejected with a toast and the dialog stays open; otherwise
            // examine_state 0 and the typed text are sent.
            if (TextUtils.isEmpty(etReason.getText().toString())) {
                showToast(getString(R.string.input_refused_reason2));
            } else {
                examine_state = 0;
                reason = etReason.getText().toString();
                sqExaminePassArticle();
                refuseDialog.dismiss();
            }
        });
        refuseDialog.setContentView(view1);
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "sq_owner_get_article_pass"://查看详情
                    if ("success".equals(result)) {
                        // The whole reply object is mapped onto PassBean through the inherited
                        // gson.
                        mPassBean = gson.fromJson(jsonObject.toString(), PassBean.class);
                        // initView touches views, so it is run through runOnUiThread.
                        runOnUiThread(this::initView);
                        mSmartRefreshLayout.finishRefresh();
                    }
                    break;
                case "sq_examine_pass_article"://物品放行审核
                    if ("success".equals(result)) {
                        // Chooses the toast from examine_state as last set by the dialogs.
                        if (examine_state == 0)
                            showToast(getString(R.string.refuse_success));
                        else
                            showToast(getString(R.string.audit_pass));
                        // Reports RESULT_OK to the starting activity and closes this screen; the
                        // release reply below does the same.
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                case "sq_management_pass_article_pass"://物品放行(物业)
                    if ("success".equals(result)) {
                        showToast(getString(R.string.release_success));
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picker for the request pictures: images only, one to three, no cropping, compression on,
     * with selectList preselected. The three picker builders differ only in the preselected list,
     * and all use CHOOSE_REQUEST.
     */
    private GridImageRVAdapter.onAddPicClickListener onAddPicClickListener = () -> PictureSelector.create(GoodsPassManageDetailActivity.this)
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

    /**
     * Same picker preselected with releaseList.
     */
    private GridImageRVAdapter.onAddPicClickListener onAddPicClickListener1 = () -> PictureSelector.create(GoodsPassManageDetailActivity.this)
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
            .selectionMedia(releaseList)
            .cropCompressQuality(10)
            .minimumCompressSize(100)
            .forResult(PictureConfig.CHOOSE_REQUEST);

    /**
     * Same picker preselected with selectAddList; this is the one wired to the add-picture adapter
     * in the approved state.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener2 = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(GoodsPassManageDetailActivity.this)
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker changes nothing.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // Any CHOOSE_REQUEST result replaces selectAddList, whichever of the three
                    // builders opened the picker.
                    selectAddList = PictureSelector.obtainMultipleResult(data);
                    // mGridImageAdapter must exist here; it is created only in the approved state
                    // for property users.
                    mGridImageAdapter.setList(selectAddList);
                    tvAddPicture.setText(getString(R.string.add_photo_) + selectAddList.size() +
                            getString(R.string._3_));
                    mGridImageAdapter.notifyDataSetChanged();
                    // A new array and a cleared flag start a fresh run, and the old chain stops at
                    // its next check because orderPicList no longer matches its captured array.
                    synchronized (this) {
                        orderPicList = new JSONArray();
                        uploadFailed = false;
                    }
                    upImage(0);
                    break;
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only the call permission; other request codes go straight to the base class.
        switch (requestCode) {
            case RESULT_CODE_CALL:
                boolean cameraAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (cameraAccepted) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile_number));
                    // Checks the permission again before ACTION_CALL, which requires CALL_PHONE.
                    if (ActivityCompat.checkSelfPermission(GoodsPassManageDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                } else {
                    // A denied or empty grant result shows a toast and places no call.
                    showToast("请允许拨号权限后再试");
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
