/*
 * Collects a feedback type, a free-text description and up to three pictures, then sends one
 * "sq_comm_fdbk" command whose "url" field holds the uploaded picture results as a JSON array
 * string. Uploading starts as soon as the picture selection changes, not at submit time. Pictures
 * go up one after another on a single background thread. submit polls through a Handler every 500
 * ms until the upload chain for the current selection is done, then sends the command. The server
 * reply arrives in onDataCallback, which closes the screen on success. orderPicList is the shared
 * state: each new selection replaces it, and a chain started for an older array stops at its next
 * step.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.GridImageAdapter;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.FormdataUpload;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends ATActivityBase implements View.OnClickListener {
    /**
     * Request code for the storage permission request in init, matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1002;
    private RecyclerView mRvAddPicture;
    private TextView mTvAddPicture;
    private TextView mTvDescription;
    private EditText mEtDetailDescribe;
    private CheckBox mCbFunction;
    private CheckBox mCbProduct;
    private CheckBox mCbOther;

    private GridImageAdapter mGridImageAdapter;
    /**
     * Current picture selection. It is replaced by each picker result, handed to the adapter, and
     * read by index from the upload thread.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    private Activity mContext;
    private MyTitleBar myTitleBar;
    /**
     * Upload results for the current selection. It is null until a selection is made, and a fresh
     * array is created each time the selection changes. Its identity marks which upload chain is
     * current.
     */
    private JSONArray orderPicList;
    /**
     * Set from the upload thread when a chain has passed its last picture. It is volatile so the
     * main thread's identity check in submit sees the write. A failed upload adds no entry, so
     * then this is the only signal that lets submit stop waiting.
     */
    private volatile JSONArray finishedPicList;
    private String order_pic;
    /**
     * A single thread, so uploads run strictly in selection order. It is shut down and set to null
     * in onDestroy.
     */
    ExecutorService sendThreads = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mContext = this;
        findView();
        init();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                submit();
            }
        }
    };

    /**
     * Sends only when the selection's uploads are settled: no selection yet, one result per
     * picture, or the current array flagged finished. For example, with 3 pictures and 2 results
     * so far and the chain still running, none of these hold, so it retries in 500 ms.
     */
    private void submit(){
        // Wait until every selected picture has been uploaded
        if (orderPicList == null || orderPicList.length() == selectList.size() || orderPicList == finishedPicList) {
            // A null array means no picture was ever selected, so an empty array is sent.
            if (orderPicList == null)
                orderPicList = new JSONArray();
            JSONObject jsonT = new JSONObject();
            try {
                jsonT.put("cmd", "sq_comm_fdbk");
                jsonT.put("village_id", ATApplication.getVisiteId());
                jsonT.put("remark", mEtDetailDescribe.getText());
                // Checked boxes map to "1" for function and "2" for product; any other state
                // becomes "3". onClick keeps exactly one box checked.
                jsonT.put("type", mCbFunction.isChecked() ? "1" : (mCbProduct.isChecked() ? "2" : "3"));
                jsonT.put("from_username", ATApplication.getAccount());
                jsonT.put("url", orderPicList.toString());
                DataSendToServer.sendToServer(jsonT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            handler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "sq_comm_fdbk":
                    if ("success".equals(result)) {
                        showToast(getString(R.string.thank_you_for_your_support));
                        finish();
                        justDissmissDialog();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void upImage(final int i) {
        // Starts or continues a chain bound to whatever array is current at call time.
        upImage(i, orderPicList);
    }

    /**
     * Uploads picture i on the worker thread, then calls itself for i + 1 from that same thread
     * after a 500 ms pause. Past the last index it flags the array as finished. Only the first
     * call of a chain runs on the main thread.
     */
    private void upImage(final int i, final JSONArray list) {
        // A chain started for an older selection finds its array replaced and stops here, so stale
        // results never reach the new array.
        if (list != orderPicList)
            return;
        if (i < selectList.size()) {
            final Map<String, String> textMap = new HashMap<>();
            final Map<String, String> fileMap = new HashMap<>();
            LocalMedia media = selectList.get(i);
            final String path;
            // A crop-only picture uses the cut path. Any compressed picture uses the compressed
            // path, since the else-if reduces to isCompressed(). Otherwise it uses the original
            // path.
            if (media.isCut() && !media.isCompressed())
                path = media.getCutPath();
            else if (!media.isCompressed() && media.isCut() || media.isCompressed())
                path = media.getCompressPath();
            else
                path = media.getPath();

            // Read into a local because onDestroy may null the field. A null value means the
            // screen is gone, so the chain ends.
            final ExecutorService threads = sendThreads;
            if (threads == null)
                return;
            try {
                // execute throws RejectedExecutionException once shutdownNow has run. That is
                // caught below, and the chain ends.
                threads.execute(() -> {
                    //username为账号
                    String urlStr = "http://203.0.113.10/uploadfeedback?img=" + ATApplication.getAccount();
                    textMap.put("name", "testname");
                    //增加文件
                    fileMap.put("file", path);
                    // The response is parsed as JSON and its "msg" value is appended. If parsing
                    // fails, nothing is appended but the chain still moves on, so the array ends
                    // shorter than the selection.
                    order_pic = FormdataUpload.formUpload(urlStr, textMap, fileMap);
                    try {
                        order_pic = new JSONObject(order_pic).getString("msg");
                        list.put(order_pic);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int next = i + 1;
                    SystemClock.sleep(500);
                    upImage(next, list);
                });
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
            }
        } else
            finishedPicList = list;
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mRvAddPicture = (RecyclerView) findViewById(R.id.rv_add_picture);
        mTvAddPicture = (TextView) findViewById(R.id.tv_add_picture);
        mTvDescription = (TextView) findViewById(R.id.tv_description);
        mEtDetailDescribe = (EditText) findViewById(R.id.et_detail_describe);
        mCbFunction = (CheckBox) findViewById(R.id.cb_function);
        mCbProduct = (CheckBox) findViewById(R.id.cb_product);
        mCbOther = (CheckBox) findViewById(R.id.cb_other);

        findViewById(R.id.ll_check1).setOnClickListener(this);
        findViewById(R.id.ll_check2).setOnClickListener(this);
        findViewById(R.id.ll_check3).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    private void init() {

        // Asks for storage permission on entry. A denial only produces a toast in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_STORAGE);
        }

        myTitleBar.showRightButton(false);
        // "Other" is preselected, so a type is already chosen before the user touches the rows.
        mCbOther.setChecked(true);

        mRvAddPicture.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mGridImageAdapter = new GridImageAdapter(mContext, onAddPicClickListener);
        mGridImageAdapter.setList(selectList);
        // Matches maxSelectNum(3) in the picker, so the grid and the picker share the same limit.
        mGridImageAdapter.setSelectMax(3);
        mRvAddPicture.setAdapter(mGridImageAdapter);

        mGridImageAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectList.size() > 0) {
                    PictureSelector.create(mContext)
                            .externalPicturePreview(position, selectList);
                }
            }

            @Override
            public void onItemClick(int imgCount, int maxSelectNum) {
                orderPicList = new JSONArray();
                upImage(0);
                mTvAddPicture.setText(getString(R.string.provide_pictures_of_questions_) + imgCount + getString(R.string._3_));
            }
        });

        mEtDetailDescribe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the live character count against 100. This does not limit the input.
                mTvDescription.setText(FeedbackActivity.this.getString(R.string.describe_the_problem_) + mEtDetailDescribe.getText().toString().length() + "/100）");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != sendThreads) {
            sendThreads.shutdownNow();
            sendThreads = null;
        }
    }

    @Override
    public void onClick(View view) {
        // The three rows act as a radio group: each click checks its box and clears the other two.
        switch (view.getId()){
            case R.id.ll_check1:
                mCbFunction.setChecked(true);
                mCbProduct.setChecked(false);
                mCbOther.setChecked(false);
                break;
            case R.id.ll_check2:
                mCbProduct.setChecked(true);
                mCbFunction.setChecked(false);
                mCbOther.setChecked(false);
                break;
            case R.id.ll_check3:
                mCbOther.setChecked(true);
                mCbFunction.setChecked(false);
                mCbProduct.setChecked(false);
                break;
            case R.id.btn_submit:
                // A guard for the case where no type is checked. Otherwise it requires a non-empty
                // description before showing the dialog and submitting.
                if (!mCbOther.isChecked() && !mCbProduct.isChecked() && !mCbFunction.isChecked()){
                    showToast(getString(R.string.select_the_feedback_type_));
                } else if (mEtDetailDescribe.getText().toString().isEmpty()){
                    showToast(getString(R.string.describe_the_problem_detail));
                } else {
                    showLoadingDialog(getString(R.string.loading));
                    submit();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
                    mGridImageAdapter.setList(selectList);
                    mTvAddPicture.setText(getString(R.string.provide_pictures_of_questions_) + selectList.size() + getString(R.string._3_));
                    mGridImageAdapter.notifyDataSetChanged();
                    // A fresh array makes any chain still uploading the previous selection stop at
                    // its next step. Uploading then restarts from the first picture.
                    orderPicList = new JSONArray();
                    upImage(0);
                    break;
            }
        }
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Opens the gallery with the current selection preselected, via selectionMedia.
            // Because compression is on and cropping off, upImage normally picks the compressed
            // path.
            PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_white_style)
                    .maxSelectNum(3)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .previewVideo(false)
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(true)
                    .isZoomAnim(true) // 图片列表点击 缩放效果
                    .setOutputCameraPath("/CustomPath")  // 自定义拍照保存路径
                    .enableCrop(false)// 是否裁剪
                    .compress(true)// 是否压缩
                    .synOrAsy(true)
                    .glideOverride(160, 160)// glide加载宽高
                    .hideBottomControls(false)// 是否隐藏uCrop工具栏
                    .isGif(true)// 是否显示gif图片
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                    .circleDimmedLayer(false)// 是否圆形裁剪
                    .showCropFrame(false)// 是否显示裁剪矩形边框
                    .showCropGrid(false)// 是否显示裁剪矩形网格
                    .openClickSound(false)// 是否开启点击声音
                    .selectionMedia(selectList)// 是否传入已选图片
                    .cropCompressQuality(10)// 裁剪压缩质量
                    .minimumCompressSize(100)// 小于多少kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case PERMISSION_WRITE_EXTERNAL_STORAGE:
                // Only a denial is reported. A grant, or an empty result from a cancelled request,
                // shows nothing.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    showToast("开启权限后方可进行拍照操作");
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
