/*
 * Shows one goods pass record fetched from the village server and lays it out according to its
 * state. onCreate binds the views, reads the record id from the intent and sends the
 * sq_owner_get_article_pass request. The reply arrives in onDataCallback, is parsed into mPassBean
 * and is handed to initView on the UI thread. initView fills the text fields and builds two
 * horizontal picture strips: one from the order pictures and, in state 1, one from the release
 * pictures. Pull-to-refresh repeats the same request, and each reply rebuilds the shared picture
 * lists from scratch; a reply to sq_management_pass_article_pass closes the screen with RESULT_OK.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.GridImageRVAdapter;
import at.gateway.aiyunjiayuan.bean.PassBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on ATActivityBase for showLoadingDialog, justDissmissDialog, showToast, the gson field
 * and the onDataCallback hook through which server replies arrive.
 */
public class GoodsPassDetailActivity extends ATActivityBase {

    private MyTitleBar myTitleBar;
    private TextView mTvApplyPerson;
    private TextView mTvRoomNumber;
    private TextView mTvReason;

    private TextView mTvMovingTime;
    private TextView mTvDescribe;
    private TextView mTvLetPassTime;
    private TextView mTvLetPassPerson;

    private LinearLayout llContent;
    private LinearLayout llCheck;
    private TextView tvChecker;
    private TextView tvCheckerPhoneNumber;
    private TextView tvCheckTime;

    private TextView mTvLetPassPersonPhoneNumber;
    /**
     * Order pictures that back the adapter on mRvPassPictureList and are passed to the picker as
     * already selected; initView clears and refills them on every reply, so a refresh does not
     * append duplicates.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Holds the same LocalMedia objects as selectList and is the list handed to
     * externalPicturePreview when an order picture is tapped.
     */
    private List<LocalMedia> pictureList = new ArrayList<>();
    private RecyclerView mRvPassPictureList;
    private LinearLayout llPassed;
    private LinearLayout llRefuse;
    /**
     * Add-picture callback given to the order-picture adapter; it opens the image picker with
     * selectList preselected.
     */
    private GridImageRVAdapter.onAddPicClickListener onAddPicClickListener = () -> {
        PictureSelector.create(GoodsPassDetailActivity.this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_white_style)//主题样式(不设置为默认样式) 也可参考demo values/styles下 例如：R.style.picture.white.style
                .maxSelectNum(3)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径,可不填
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                .isGif(true)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false    true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(selectList)// 是否传入已选图片
                .cropCompressQuality(10)// 裁剪压缩质量 默认100
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

    };
    /**
     * Record id read from the "code" intent extra in init and sent as "id"; it must be set before
     * sqOwnerGetArticlePass runs.
     */
    private String id;
    private TextView tvRefuseReason;
    private SmartRefreshLayout mSmartRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_detail);
        // findView must run before init, which uses the title bar and refresh layout, and init
        // must run before the request because it sets id.
        findView();
        init();
        sqOwnerGetArticlePass();
    }

    /**
     * Shows the loading dialog and sends the record query; the reply comes back through
     * onDataCallback under the same cmd, where the dialog is dismissed. A JSON or send exception
     * is only logged.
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
     * Binds every view field from activity_pass_detail; it runs once, before init and before the
     * request whose reply drives initView.
     */
    private void findView() {

        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mTvApplyPerson = (TextView) findViewById(R.id.tv_apply_person);
        mTvRoomNumber = (TextView) findViewById(R.id.tv_room_number);
        mTvReason = (TextView) findViewById(R.id.tv_reason);
        mTvMovingTime = (TextView) findViewById(R.id.tv_moving_time);
        mTvDescribe = (TextView) findViewById(R.id.tv_describe);
        mTvLetPassTime = (TextView) findViewById(R.id.tv_let_pass_time);
        mTvLetPassPerson = (TextView) findViewById(R.id.tv_let_pass_person);
        mTvLetPassPersonPhoneNumber = (TextView) findViewById(R.id.tv_let_pass_person_phone_number);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        llCheck = (LinearLayout) findViewById(R.id.ll_check);
        tvChecker = (TextView) findViewById(R.id.tv_checker);
        tvCheckerPhoneNumber = (TextView) findViewById(R.id.tv_checker_phone_number);
        tvCheckTime = (TextView) findViewById(R.id.tv_check_time);
        mRvPassPictureList = (RecyclerView) findViewById(R.id.rv_let_pass_picture_list);
        mRvPassedPictureList = (RecyclerView) findViewById(R.id.rv_let_passed_picture);
        llPassed = (LinearLayout) findViewById(R.id.ll_passed);
        llRefuse = (LinearLayout) findViewById(R.id.ll_refuse);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        tvRefuseReason = (TextView) findViewById(R.id.tv_refuse_reason);

    }

    private void init() {
        id = getIntent().getStringExtra("code");
        myTitleBar.showRightButton(false);

        // Pull-to-refresh re-sends the query; finishRefresh(2000) ends the indicator after 2000
        // ms, while a successful reply ends it through finishRefresh() in onDataCallback.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshLayout.finishRefresh(2000);
            sqOwnerGetArticlePass();
        });
    }

    /**
     * 初始化UI
     */
    private void initView() {
        // Runs on the UI thread after each successful reply and needs mPassBean to be set; the
        // content block is only made visible here.
        llContent.setVisibility(View.VISIBLE);

        // The state picks the title and sections: 0 hides the checker block; 1 shows checker,
        // release info and release pictures; 2 shows checker and refusal; 3 shows checker only.
        // Any other value changes neither the title nor the sections.
        switch (mPassBean.getState()) {
            case 0:
                myTitleBar.setTitle(getString(R.string.no_pass_detail));
                llCheck.setVisibility(View.GONE);
                break;
            case 1:
                myTitleBar.setTitle(getString(R.string.pass_detail));
                llCheck.setVisibility(View.VISIBLE);
                tvChecker.setText(mPassBean.getExamine_name());
                tvCheckerPhoneNumber.setText(mPassBean.getExamine_mobile());
                if (!TextUtils.isEmpty(mPassBean.getExamine_time())) {
                    // Keeps only the first 16 characters of the time text, so a non-empty value
                    // shorter than 16 characters makes substring throw.
                    tvCheckTime.setText(mPassBean.getExamine_time().substring(0, 16));
                }
                mTvLetPassPerson.setText(mPassBean.getRelease_name());
                llPassed.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mPassBean.getRelease_time())) {
                    mTvLetPassTime.setText(mPassBean.getRelease_time().substring(0, 16));
                }
                mTvLetPassPersonPhoneNumber.setText(mPassBean.getRelease_mobile());
                String release_pic = mPassBean.getRelease_pic();
                // Both release lists are cleared before refilling, so a refreshed reply replaces
                // the previous pictures instead of adding to them.
                releasePictureList.clear();
                releaseList.clear();
                // The field holds a JSON-like array as text. The values "null", "{}" and "[]"
                // count as no pictures.
                if (!TextUtils.isEmpty(release_pic) && !"null".equals(release_pic) && !"{}".equals(release_pic) && !"[]".equals(release_pic)) {
                    // 去掉首尾括号和反斜杠后按逗号拆分，每项再去掉两端引号
                    List<String> picList1 = Arrays.asList(release_pic.substring(1, release_pic.length() - 1).replace("\\", "").split(","));
                    // Example: [\"p/1.jpg\",\"p/2.jpg\"] loses its brackets and backslashes,
                    // giving "p/1.jpg","p/2.jpg". The split yields two items, and substring strips
                    // each item's quotes, so the paths p/1.jpg and p/2.jpg are added. Each item
                    // must be at least two characters long.
                    for (int i = 0; i < picList1.size(); i++) {
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(picList1.get(i).substring(1, picList1.get(i).length() - 1));
                        localMedia.setPictureType("image");
                        releasePictureList.add(localMedia);
                        // The same LocalMedia goes into both lists: releaseList feeds the adapter
                        // and the picker preselection, and releasePictureList feeds the
                        // full-screen preview.
                        releaseList.add(localMedia);
                    }

                }
                // A new layout manager and adapter are built on each reply and replace those from
                // the previous one.
                mRvPassedPictureList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                // Its add-picture callback is onAddPicClickListener1, which preselects
                // releaseList.
                GridImageRVAdapter pictureListRVAdapter = new GridImageRVAdapter(this, onAddPicClickListener1);
                pictureListRVAdapter.setList(releaseList);
                mRvPassedPictureList.setAdapter(pictureListRVAdapter);

                pictureListRVAdapter.setOnItemClickListener(new GridImageRVAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        // position indexes releaseList, the list given to this adapter, and the
                        // size check ignores taps when it is empty. Every entry built above is
                        // typed "image", and only media type 1 opens the preview, starting at the
                        // tapped position in releasePictureList.
                        if (releaseList.size() > 0) {
                            LocalMedia media = releaseList.get(position);
                            String pictureType = media.getPictureType();
                            int mediaType = PictureMimeType.pictureToVideo(pictureType);
                            switch (mediaType) {
                                case 1:
                                    // 预览图片
                                    PictureSelector.create(GoodsPassDetailActivity.this).externalPicturePreview(position, releasePictureList);
                                    break;
                            }
                        }
                    }

                });
                break;
            case 2:
                myTitleBar.setTitle(getString(R.string.check_refuse_detail));
                llCheck.setVisibility(View.VISIBLE);
                llRefuse.setVisibility(View.VISIBLE);
                tvChecker.setText(mPassBean.getExamine_name());
                tvCheckerPhoneNumber.setText(mPassBean.getExamine_mobile());
                if (!TextUtils.isEmpty(mPassBean.getExamine_time())) {
                    tvCheckTime.setText(mPassBean.getExamine_time().substring(0, 16));
                }
                mTvReason.setText(mPassBean.getRefuse_reason());
                tvRefuseReason.setText(mPassBean.getRefuse_reason());
                break;
            case 3:
                myTitleBar.setTitle(getString(R.string.check_refuse_detail));
                llCheck.setVisibility(View.VISIBLE);
                tvChecker.setText(mPassBean.getExamine_name());
                tvCheckerPhoneNumber.setText(mPassBean.getExamine_mobile());
                if (!TextUtils.isEmpty(mPassBean.getExamine_time())) {
                    tvCheckTime.setText(mPassBean.getExamine_time().substring(0, 16));
                }
                break;
        }


        myTitleBar.showRightButton(false);
        mTvApplyPerson.setText(mPassBean.getOwner_name());
        mTvRoomNumber.setText(mPassBean.getBuilding_name());
        mTvMovingTime.setText(mPassBean.getCarry_time());
        // Runs after the switch, so in state 2 the refuse reason placed in mTvReason above is
        // replaced by the move-away text; tvRefuseReason still carries the refuse reason.
        mTvReason.setText(mPassBean.getMove_away());
        mTvDescribe.setText(mPassBean.getDescribe());

        // Order pictures are parsed the same way as the release pictures, but into pictureList and
        // selectList, and for every state.
        String order_pic = mPassBean.getPic();
        pictureList.clear();
        selectList.clear();
        if (!TextUtils.isEmpty(order_pic) && !"null".equals(order_pic) && !"{}".equals(order_pic) && !"[]".equals(order_pic)) {
            // 去掉首尾括号和反斜杠后按逗号拆分，每项再去掉两端引号
            List<String> picList = Arrays.asList(order_pic.substring(1, order_pic.length() - 1).replace("\\", "").split(","));
            for (int i = 0; i < picList.size(); i++) {
                String url = picList.get(i).substring(1, picList.get(i).length() - 1);
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(url);
                localMedia.setPictureType("image");
                pictureList.add(localMedia);
                selectList.add(localMedia);
            }

        }
        mRvPassPictureList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The order strip uses onAddPicClickListener, which preselects selectList.
        GridImageRVAdapter pictureListRVAdapter1 = new GridImageRVAdapter(this, onAddPicClickListener);
        pictureListRVAdapter1.setList(selectList);
        mRvPassPictureList.setAdapter(pictureListRVAdapter1);

        pictureListRVAdapter1.setOnItemClickListener(new GridImageRVAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(GoodsPassDetailActivity.this).externalPicturePreview(position, pictureList);
                            break;
                    }
                }
            }

        });


    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {

                case "sq_owner_get_article_pass":
                    if ("success".equals(result)) {
                        // The whole reply is mapped onto PassBean, so the record fields are read
                        // from its top level. mPassBean is assigned here on the callback thread
                        // and read by initView on the UI thread.
                        mPassBean = gson.fromJson(jsonObject.toString(), PassBean.class);

                        runOnUiThread(() -> {
                            // Ends any running pull-to-refresh before the view is rebuilt.
                            mSmartRefreshLayout.finishRefresh();
                            initView();
                        });

                    }
                    break;
                case "sq_management_pass_article_pass":
                    if ("success".equals(result)) {
                        runOnUiThread(() -> {
                            showToast(getString(R.string.release_success));
                            // RESULT_OK tells the starting screen that the release succeeded
                            // before this one closes.
                            setResult(RESULT_OK);
                            finish();
                        });

                    }
                    break;
            }

            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Last parsed record; it is null until the first successful reply, so initView may only run
     * after one.
     */
    private PassBean mPassBean;
    /**
     * Release pictures shown in mRvPassedPictureList and preselected by onAddPicClickListener1;
     * they are filled only in state 1.
     */
    private List<LocalMedia> releaseList = new ArrayList<>();
    /**
     * Holds the same LocalMedia objects as releaseList and is used for the full-screen preview.
     */
    private List<LocalMedia> releasePictureList = new ArrayList<>();
    private RecyclerView mRvPassedPictureList;
    /**
     * Same picker setup as onAddPicClickListener, but it preselects releaseList; it is given to
     * the release-picture adapter.
     */
    private GridImageRVAdapter.onAddPicClickListener onAddPicClickListener1 = () -> {
        PictureSelector.create(GoodsPassDetailActivity.this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_white_style)//主题样式(不设置为默认样式) 也可参考demo values/styles下 例如：R.style.picture.white.style
                .maxSelectNum(3)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径,可不填
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                .isGif(true)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false    true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(releaseList)// 是否传入已选图片
                .cropCompressQuality(10)// 裁剪压缩质量 默认100
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

    };
}
