/*
 * Collects a goods-pass application (reason, goods description, carry date and up to three photos)
 * and sends it to the village server as "sq_add_article_pass". Picking photos starts an upload
 * round: orderPicList and uploadFailed are reset, and upImage uploads the photos one at a time on
 * the single-thread executor, appending each server "file" value to the shared array. The submit
 * button only validates the form and opens the code dialog. Confirming the dialog either sends at
 * once or lets handler1 poll submit() every 500 ms until the uploaded count matches selectList or
 * a failure is flagged. The server reply arrives in onDataCallback, which shows a toast, refreshes
 * the host GoodsPassActivity and closes the loading dialog.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.GridImageAdapter;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.ui.activity.GoodsPassActivity;
import at.gateway.aiyunjiayuan.utils.FormdataUpload;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.widget.customview.VerificationCodeView;
import at.smarthome.base.db.VillageInfoBean;

import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsPassApplyFragment extends ATFragment implements OnDateSetListener {

    /**
     * Request code passed to requestPermissions in init and matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1002;

    private Activity mContext;
    private TextView mTvApplyPerson;
    private TextView mTvRoomNumber;
    private EditText mEtReason;
    private TextView mTvMovingTime;
    private RecyclerView mRvAddPicture;
    private TextView mTvAddPicture;
    private EditText mEtGoodsDescribe;
    /**
     * Formats the picked date into the text of mTvMovingTime, which is later sent as carry_time.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Time of the last accepted tap on the date row, used for the 2000 ms debounce.
     */
    private long clickTime;
    private TimePickerDialog mDialogAll;
    private boolean change = false;
    private String building_code;
    /**
     * Written on the upload thread: first the raw server reply, then the parsed "file" value of
     * the latest upload.
     */
    private String order_pic = "";
    private Gson gson = new Gson();
    /**
     * Photos from the picker. It is replaced in onActivityResult, and upImage walks it by index.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private GridImageAdapter mGridImageAdapter;
    /**
     * Array of uploaded file names for the current round, read on both the main and upload
     * threads. Each round gets a new array, and a worker stops chaining once its captured array is
     * no longer this one. It stays null until a round starts, which submit treats as no photos.
     */
    private volatile JSONArray orderPicList;
    /**
     * Set by the worker of the current round when an upload or reply parse fails. It makes submit
     * stop polling.
     */
    private volatile boolean uploadFailed;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for SharedPreferences reads, dialogs and the cast to GoodsPassActivity in
        // onDataCallback.
        mContext = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pass_apply, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // findView must come first because init uses the views it looks up.
        findView(view);
        init();
    }

    private void findView(View view) {
        mTvApplyPerson = (TextView) view.findViewById(R.id.tv_apply_person);
        mTvRoomNumber = (TextView) view.findViewById(R.id.tv_room_number);
        mEtReason = (EditText) view.findViewById(R.id.et_reason);
        mTvMovingTime = (TextView) view.findViewById(R.id.tv_moving_time);
        mRvAddPicture = (RecyclerView) view.findViewById(R.id.rv_add_picture);
        mTvAddPicture = (TextView) view.findViewById(R.id.tv_add_picture);
        mEtGoodsDescribe = (EditText) view.findViewById(R.id.et_goods_describe);

        view.findViewById(R.id.ll_moving_time).setOnClickListener((View v) -> {
            // Debounce. With taps at 0 ms and 1500 ms the picker opens once. A tap at 2100 ms
            // opens it again.
            if (System.currentTimeMillis() - clickTime > 2000) {
                clickTime = System.currentTimeMillis();
                mDialogAll.show(Objects.requireNonNull(getFragmentManager()), "visite_time");
            }
        });

        view.findViewById(R.id.btn_submit).setOnClickListener((View v) -> {
            // Checks the reason, then the description, then the date. The date check compares the
            // text with the placeholder string, so an unpicked date still shows the hint. When all
            // checks pass, only the code dialog opens and nothing is sent here.
            if (TextUtils.isEmpty(mEtReason.getText().toString())) {
                showToast(getString(R.string.input_moving_away_reason));
            } else if (TextUtils.isEmpty(mEtGoodsDescribe.getText().toString())) {
                showToast(getString(R.string.input_goods_describe));
            } else if (getString(R.string.select_moving_time_).equals(mTvMovingTime.getText().toString())) {
                showToast(getString(R.string.select_moving_time_));
            } else {
                dialog.show();
            }
        });
    }

    private void init() {
        mTvApplyPerson.setText(ATApplication.getUserName());
        // village_info holds a JSON string. When it is empty, building_code stays null and is sent
        // that way.
        String village_info = (String) SPUtils.get(mContext, "village_info", "");
        if (!TextUtils.isEmpty(village_info)) {
            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
            building_code = mVillageInfoBean.getBuilding_code();
        }
        mTvRoomNumber.setText((String) SPUtils.get(mContext, "building_info", ""));

        // Must run before the submit button can be tapped, because that button calls
        // dialog.show().
        initDialog();

        // 10 × 365 × 86,400,000 = 315,360,000,000 ms. This exceeds the int range, so the long
        // literals keep the product in long. Leap days are ignored.
        long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;
        // Limits the date picker to the span from now to about ten years ahead. onDateSet receives
        // the chosen millisecond value.
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId(getString(R.string.cancel))
                .setSureStringId(getString(R.string.sure))
                .setTitleStringId("")
                .setYearText(getString(R.string.year))
                .setMonthText(getString(R.string.month))
                .setDayText(getString(R.string.day))
                .setType(Type.YEAR_MONTH_DAY)
                .setCyclic(true)
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis() + tenYears)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color._5F7EE1))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .build();

        // Requests storage permission on entry. A denial only produces a toast in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_STORAGE);
        }

        mRvAddPicture.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mGridImageAdapter = new GridImageAdapter(mContext, onAddPicClickListener);
        mGridImageAdapter.setList(selectList);
        // Three matches maxSelectNum(3) in the picker and the "/3" counter text.
        mGridImageAdapter.setSelectMax(3);
        mRvAddPicture.setAdapter(mGridImageAdapter);
        mGridImageAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Previews the tapped photo within the current selection. Nothing happens when the
                // list is empty.
                if (selectList.size() > 0) {
                    PictureSelector.create(mContext)
                            .externalPicturePreview(position, selectList);
                }
            }

            @Override
            public void onItemClick(int position, int size) {
                //替换本地图片
                orderPicList = new JSONArray();
                // Starts a new upload round from index 0 with a fresh array, so photos already
                // sent are uploaded again. The previous worker stops chaining because its captured
                // array no longer matches. The counter shows the size passed in.
                uploadFailed = false;
                upImage(0);
                mTvAddPicture.setText(getString(R.string.add_photo_) + size + getString(R.string._3_));
            }
        });
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Opens the gallery for one to three images, preselecting selectList. The request code
            // 188 is handled in onActivityResult.
            PictureSelector.create(GoodsPassApplyFragment.this)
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
                    .glideOverride(160, 160).hideBottomControls(false).isGif(true).freeStyleCropEnabled(false).circleDimmedLayer(false).showCropFrame(false).showCropGrid(false).openClickSound(false)
                    .selectionMedia(selectList)
                    .cropCompressQuality(10)
                    .minimumCompressSize(100)
                    .forResult(188);
        }
    };

    //提交
    private void submit() {
        // Checks for failure before readiness, so one failed upload ends the polling loop and
        // closes the loading dialog.
        if (uploadFailed) {
            justDissmissDialog();
            showToast("图片上传失败");
            return;
        }
        // Ready when the uploaded count equals the photo count. For example, with 3 photos and 2
        // uploaded it reschedules, and after the third it sends. Null means no round was ever
        // started, and the request goes out with an empty pic array.
        if (orderPicList == null || orderPicList.length() == selectList.size()) {
            if (orderPicList == null)
                orderPicList = new JSONArray();
            sqAddArticlePass();
        } else {
            // Polls every 500 ms until the uploads finish. If an upload fails, polling stops and
            // the loading dialog is closed.
            handler1.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * Created on the fragment's thread. Message 1 re-runs submit, which may post itself again 500
     * ms later.
     */
    public Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    submit();
                    break;
            }
        }
    };

    /**
     * 上传图片
     */
    private void upImage(final int i) {
        // The chain ends when i reaches the list size. With an empty selection nothing is uploaded
        // and the array stays empty.
        if (i < selectList.size()) {
            final Map<String, String> textMap = new HashMap<>();
            final Map<String, String> fileMap = new HashMap<>();
            LocalMedia media = selectList.get(i);
            media.getMimeType();
            String path;
            // A cropped-only image uses its cut path. Any compressed image uses the compressed
            // path. Otherwise the original path is used.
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
            final String finalPath = path;
            // Captures the round's array and the executor. If onDestroy has already nulled
            // sendThreads, no upload is queued.
            final JSONArray picList = orderPicList;
            final ExecutorService executor = sendThreads;
            if (executor == null) {
                return;
            }
            Log.e("upImage: ", "1");
            executor.execute(() -> {
                // Multipart upload with a text field "name" and a file field "file". The host
                // comes from ATApplication.getVisitUrl for each upload.
                String urlStr = "http://" + ATApplication.getVisitUrl() + "/uploadpassfile?type=pic";
                textMap.put("name", "testname");
                fileMap.put("file", finalPath);
                Log.e("upImage: ", "2");
                order_pic = FormdataUpload.formUpload(urlStr, textMap, fileMap);
                Log.e("upImage: ", order_pic);
                try {
                    // The server reply must be JSON with a "file" field. Otherwise the chain stops
                    // here and submit stops waiting.
                    order_pic = new JSONObject(order_pic).getString("file");
                    // Calling upImage here queues the next upload on the same single-thread
                    // executor, so it runs after this task ends. The 500 ms sleep spaces the
                    // uploads apart.
                    picList.put(order_pic);
                    int newI = i + 1;
                    SystemClock.sleep(500);
                    // Continues only while this round is current. A newer round's array ends this
                    // chain silently.
                    if (picList == orderPicList) {
                        upImage(newI);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Records a failure only for the current round, so a failure in a stale round
                    // cannot cancel a newer one.
                    if (picList == orderPicList) {
                        uploadFailed = true;
                    }
                }
            });
        }
    }

    /**
     * Code dialog built by initDialog and opened by the submit button.
     */
    private Dialog dialog;
    /**
     * Code typed in the dialog and sent as id_number.
     */
    private String pwd;


    @SuppressLint("InflateParams")
    private void initDialog() {
        dialog = new Dialog(mContext, R.style.nameDialog);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_password, null, false);
        VerificationCodeView mVerificationCodeView = (VerificationCodeView) dialogView.findViewById(R.id.VerificationCodeView);

        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialogView.findViewById(R.id.tv_sure).setOnClickListener(v -> {
                    // Requires at least four characters. The toast asks for the last four digits
                    // of the ID number.
                    if (mVerificationCodeView.getInputContent().length() < 4) {
                        showToast("请输入证件号码后四位");
                    } else {
                        pwd = mVerificationCodeView.getInputContent();
                        // The loading dialog stays up until onDataCallback or a failed upload
                        // closes it through justDissmissDialog.
                        showLoadingDialog(getString(R.string.loading));
                        // Same wait-for-uploads rule as submit(). On the delayed path the dialog
                        // is closed and submit() sends later.
                        if (orderPicList == null || orderPicList.length() == selectList.size()) {
                            if (orderPicList == null)
                                orderPicList = new JSONArray();
                            sqAddArticlePass();
                            dialog.dismiss();
                        } else {
                            // Clears any pending poll first, so repeated confirms do not stack
                            // several polling loops.
                            handler1.removeMessages(1);
                            handler1.sendEmptyMessageDelayed(1, 500);
                            dialog.dismiss();
                        }
                    }
                }
        );
        dialog.setContentView(dialogView);
    }

    //物品放行申请
    public void sqAddArticlePass() {
        // pic carries the server file names in upload order, and state is always 0. The reply
        // arrives later in onDataCallback. A failure while building is only logged, which leaves
        // the loading dialog open.
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_add_article_pass");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("building_code", building_code);
            jsonO.put("move_away", mEtReason.getText().toString());
            jsonO.put("carry_time", mTvMovingTime.getText().toString());
            jsonO.put("describe", mEtGoodsDescribe.getText().toString());
            jsonO.put("id_number", pwd);
            jsonO.put("state", 0);
            jsonO.put("pic", orderPicList);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The value is limited to the picker's range. Replacing the placeholder text lets the date
        // check in the submit handler pass.
        Date d = new Date(millseconds);
        mTvMovingTime.setText(sf.format(d));
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // Reads "result" before "cmd". A missing field throws, skipping justDissmissDialog. On
            // success the host is cast to GoodsPassActivity so its list can be refreshed.
            // "id_number_fail" shows the certificate-number error, and any other result is shown
            // as it is.
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "sq_add_article_pass":
                    if ("success".equals(result)) {
                        showToast(getString(R.string.goods_pass_apply_success));
                        ((GoodsPassActivity) mContext).onRefresh();//刷新列表
                    } else if ("id_number_fail".equals(result)) {
                        showToast(getString(R.string.error_certificate_number));
                    } else {
                        showToast(result);
                    }
                    break;
            }
            // Closes the loading dialog for every reply that parses, whatever its cmd.
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running upload. Nulling sendThreads makes later upImage calls
        // return before queuing anything.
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
     * A single thread keeps the uploads sequential, so the pic order follows selectList.
     */
    private ExecutorService sendThreads = Executors.newSingleThreadExecutor();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return with code 188 is handled. A cancelled picker keeps the previous
        // selection and its upload round.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    mGridImageAdapter.setList(selectList);
                    mTvAddPicture.setText(getString(R.string.add_photo_) + selectList.size() + "/3）");
                    mGridImageAdapter.notifyDataSetChanged();
                    // A fresh array and a cleared failure flag start a new round. Any earlier
                    // worker sees a different array and stops.
                    orderPicList = new JSONArray();
                    uploadFailed = false;
                    upImage(0);
                    change = true;
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_WRITE_EXTERNAL_STORAGE:
                // 存储权限
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast("开启权限后方可进行拍照操作");
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
