/*
 * Shows the camera's recorded clips grouped by day, either from a list passed in the intent or by
 * loading it from the camera page by page. In the loading path, a clip count is requested first,
 * then start/end time blocks are requested from a growing index until the count is met. Camera
 * replies arrive in onDataCallback, and requests are sent through myHandler on the main looper.
 * Two polling threads re-send a request when no reply comes in time. isDestory marks the list as
 * complete: it enables clicks on clips and stops the retries.
 */
package at.smarthome.camera.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.camera.R;
import at.smarthome.camera.adapter.VideoPlaybackExapandAdapter;
import at.smarthome.camera.bean.VideoPlaybackIngredient;
import at.smarthome.camera.bean.VideoPlaybackRecipe;
import at.smarthome.camera.utils.manager.CameraReview2Util;
import at.smarthome.camera.utils.manager.IPCameraManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoPlayBackActivity extends ATActivityBase implements VideoPlaybackExapandAdapter.VideoPlaybackClickListener {
    private MyTitleBar titleBar;
    private RecyclerView rcView;
    /**
     * Day groups shown by the adapter. convertToBean rebuilds this list after each page, and
     * onChildClick passes it to the playback screen.
     */
    private ArrayList<VideoPlaybackRecipe> list = new ArrayList<>();
    private VideoPlaybackExapandAdapter adapter;
    private CameraReview2Util cameraReviewUtil;
    /**
     * Time of the last block request; ThreadRetry re-sends the request when this is more than 3000
     * ms old.
     */
    private long preOperatorTime;
    private long preOperatorTotalTime;
    /**
     * Clip count reported by the camera. While it stays 0, ThreadSumRetry keeps asking for it.
     */
    private int recordSum = 0;
    private ThreadRetry threadRetry;
    private ThreadSumRetry threadSumRetry;
    /**
     * Flat list of times in seconds, alternating start and end, so entries 0 and 1 form the first
     * clip.
     */
    private ArrayList<Integer> timeList = new ArrayList<>();

    /**
     * Set once the whole list is present, whether loaded or received through the intent; both
     * retry threads check it and onChildClick requires it.
     */
    private boolean isDestory = false;
    private boolean isRuning = true;
    private boolean isRuning2 = true;
    /**
     * Number of time entries received so far; half of it is the clip count compared against
     * recordSum.
     */
    private int currentNum = 0;
    private boolean isVisiable = false;
    /**
     * startpos values already merged, so a second reply for the same page, for example one caused
     * by a retry, does not add its times twice.
     */
    private List<Integer> hasLoad = new ArrayList<>();
    private int reTryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayback);
        findView();
        init();
    }

    private void findView() {
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        rcView = (RecyclerView) findViewById(R.id.rc_view);
    }

    private void init() {
        adapter = new VideoPlaybackExapandAdapter(list, this);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.setAdapter(adapter);
        adapter.setVideoPlaybackClickListener(this);

        // A list passed in the intent is shown as it is and counts as complete, so no camera
        // connection or retry thread is started.
        if (getIntent().hasExtra("list")) {
            isDestory = true;
            ArrayList<VideoPlaybackRecipe> recipeArrayList = getIntent().getParcelableArrayListExtra("list");
            list.addAll(recipeArrayList);
            adapter.notifyAllData(list);
        } else {
            showLoadingDialogNotDismiss(R.string.loading);
            cameraReviewUtil = new CameraReview2Util();
            cameraReviewUtil.init();
            IPCameraManager.getInstance().recordplayGet();
            //获取视频录制回放列表数量
            preOperatorTotalTime = System.currentTimeMillis();
            // The null check keeps a single count-retry thread even if init runs again.
            if (threadSumRetry == null) {
                threadSumRetry = new ThreadSumRetry();
                threadSumRetry.start();
            }
        }
    }

    /**
     * Rebuilds list from timeList: pairs consecutive entries into clips, then groups clips by
     * their formatted "yyyy/MM/dd" day. For example, entries [a, b, c, d] give clips (a,b) and
     * (c,d), in the same day group if both starts fall on the same day. It runs on every new page,
     * so it starts by clearing list.
     */
    private synchronized VideoPlaybackRecipe convertToBean() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd-HH:mm");
        list.clear();
        Date date = new Date();

        List<VideoPlaybackIngredient> ingredientList = new ArrayList<>();
        if (timeList != null && timeList.size() > 0) {
            for (int i = 0; i < timeList.size(); i++) {
                VideoPlaybackIngredient dateBean = new VideoPlaybackIngredient();
                // Times are int seconds; multiplying by 1000L makes the product a long, so
                // milliseconds for current epoch values do not overflow int.
                date.setTime(timeList.get(i) * 1000L);
                String dateTime = format.format(date);
                String s = dateTime.split("-")[0];
                String timeStr = dateTime.split("-")[1];
                dateBean.setTime(timeList.get(i));
                dateBean.setTimeStr(timeStr);

                //现在开始结束时间
                i++;
                // A start with no end yet, as at an odd-sized list's tail, is dropped until its
                // end arrives.
                if (i < timeList.size()) {
                    date.setTime(timeList.get(i) * 1000L);
                    String dateTimeEnd = format.format(date);
                    String s1 = dateTimeEnd.split("-")[0];
                    String timeStrEnd = dateTimeEnd.split("-")[1];
                    dateBean.setEntTime(timeList.get(i));
                    dateBean.setEndTimeStr(timeStrEnd);
                    ingredientList.add(dateBean);
                }
            }

            // LinkedHashMap keeps days in the order their first clip appears in timeList.
            Map<String, VideoPlaybackRecipe> listMap = new LinkedHashMap<>();
            for (VideoPlaybackIngredient videoPlaybackIngredient : ingredientList) {
                date.setTime(videoPlaybackIngredient.getTime() * 1000L);
                String dateTime = format.format(date);
                String dateStr = dateTime.split("-")[0];
                if (!listMap.containsKey(dateStr)) {
                    List<VideoPlaybackIngredient> subList = new ArrayList<>();
                    subList.add(videoPlaybackIngredient);
                    VideoPlaybackRecipe videoPlaybackRecipe = new VideoPlaybackRecipe();
                    videoPlaybackRecipe.setTime(dateStr);
                    videoPlaybackRecipe.setFileNum(subList.size());
                    videoPlaybackRecipe.setList(subList);
                    listMap.put(dateStr, videoPlaybackRecipe);
                } else {
                    VideoPlaybackRecipe videoPlaybackRecipe = listMap.get(dateStr);
                    videoPlaybackRecipe.getChildList().add(videoPlaybackIngredient);
                    videoPlaybackRecipe.setFileNum(videoPlaybackRecipe.getChildList().size());
                }
            }

            if (listMap != null && listMap.size() > 0) {
                Iterator<Map.Entry<String, VideoPlaybackRecipe>> iterator = listMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, VideoPlaybackRecipe> entry = iterator.next();
                    list.add(entry.getValue());
                }
            }
            adapter.notifyAllData(list);
        }
        // Always returns null; the result is unused and only the side effect on list and the
        // adapter matters.
        return null;
    }

    @Override
    public void onDataCallback(JSONObject jsonMsg) {
        super.onDataCallback(jsonMsg);
        try {
            String msg_type = "";
            String result = "";
            String monitor = "";
            String cmd = "";
            if (jsonMsg.has("msg_type")) {
                msg_type = jsonMsg.getString("msg_type");
            }
            if (jsonMsg.has("result")) {
                result = jsonMsg.getString("result");
            }
            if (jsonMsg.has("monitor")) {
                monitor = jsonMsg.getString("monitor");
            }

            if (jsonMsg.has("cmd")) {
                cmd = jsonMsg.getString("cmd");
            }
            // The count starts a load only while the screen is visible and no times are held yet,
            // so a late or repeated count reply does not restart loading midway.
            if ("get_record_sum".equals(monitor) && "success".equals(result) && isVisiable && timeList.isEmpty()) {
                recordSum = jsonMsg.optInt("sum");
                // A count that arrives before any clip times starts a fresh load. hasLoad is
                // cleared, and the first page is requested from index 0 through message 2000.
                hasLoad.clear();

                Message message = myHandler.obtainMessage();
                message.arg1 = 0;
                message.what = 2000;
                myHandler.sendMessageDelayed(message, 0);
            } else if ("get_record_blocktime".equals(monitor) && "success".equals(result) && isVisiable) {
                int startpos = jsonMsg.optInt("startpos");
                JSONArray jsonArray = jsonMsg.optJSONArray("blocktime");
                if (jsonArray != null && jsonArray.length() > 0) {
                    // Pages with an empty array, or with a startpos already in hasLoad, add
                    // nothing. The paging checks below still run, so the same position is
                    // requested again.
                    if (!hasLoad.contains(startpos)) {
                        currentNum += jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            int time = jsonArray.getInt(i);
                            timeList.add(time);
                        }

                        hasLoad.add(startpos);
                        convertToBean();
                    }
                }

                // The next page starts at the number of clips held. Example: with recordSum 5, a
                // first reply of 6 entries gives currentNum 6; since 3 < 5, the next request uses
                // index 3.
                if (currentNum / 2 < recordSum) {
                    Message message = myHandler.obtainMessage();
                    message.arg1 = timeList.size() / 2;
                    message.what = 2000;
                    myHandler.sendMessageDelayed(message, 0);
                }

                // Once the clip count reaches recordSum, message 3000 closes the dialog and the
                // camera session.
                if (currentNum / 2 >= recordSum) {
                    myHandler.sendEmptyMessage(3000);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the main looper, so the dialog and adapter updates made here run on the UI thread
     * even when a message is posted from a worker thread.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2000:
                    // Progress text shows "load(clips/total)"; if more clips than announced
                    // arrived, the dialog is closed as success instead.
                    if (currentNum / 2 <= recordSum) {
                        changeLoadingDialogText(getResources().getString(R.string.load) + "(" + currentNum / 2 + "/" + recordSum + ")", 15);
                    } else {
                        dismissDialogId(R.string.success);
                    }

                    int num = msg.arg1;
                    preOperatorTime = System.currentTimeMillis();
                    // The block-retry thread is created on the first page request only and then
                    // polls until onDestroy.
                    if (threadRetry == null) {
                        threadRetry = new ThreadRetry();
                        threadRetry.start();
                    }

                    IPCameraManager.getInstance().getRecordStartTime(num);
                    break;

                case 3000:
                    dismissDialogId(R.string.success);
                    //如果全部获取完毕了,关闭接口
                    if (cameraReviewUtil != null) {
                        // Setting isDestory here enables clicks and makes both retry threads stop
                        // re-sending, although their loops keep spinning until onDestroy.
                        isDestory = true;
                        IPCameraManager.getInstance().recordstop();

                        cameraReviewUtil.destory();
                        cameraReviewUtil = null;
                    }
                    break;
            }
        }
    };

    /**
     * Busy-polls without sleeping. If no block reply has updated preOperatorTime for 3 s and fewer
     * clips than recordSum are held, it re-requests from the current clip count.
     */
    private class ThreadRetry extends Thread {
        @Override
        public void run() {
            while (isRuning) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - preOperatorTime > 3000 && !isDestory && timeList != null && timeList.size() / 2 < recordSum) {
                    Logger.i("视频回放列表获取超时了现在正在重试中....");
                    IPCameraManager.getInstance().getRecordStartTime(timeList.size() / 2);
                    preOperatorTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Busy-polls for the clip count. Every 4 s without a nonzero recordSum it calls getRecordSum
     * again. After the third retry it posts a failure dialog and toast to the main thread and ends
     * its loop.
     */
    private class ThreadSumRetry extends Thread {
        @Override
        public void run() {
            while (isRuning2) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - preOperatorTotalTime > 4000 && !isDestory && recordSum == 0) {
                    Logger.i("视频回放列表获取超时了现在正在重试中....");
                    reTryCount++;
                    IPCameraManager.getInstance().getRecordSum();
                    preOperatorTotalTime = System.currentTimeMillis();
                    if (reTryCount > 2) {
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialogId(R.string.faild);
                                showToast(R.string.get_data_fail);
                            }
                        });
                        isRuning2 = false;
                    }
                }
            }
        }
    }

    @Override
    public void onChildClick(View view, VideoPlaybackIngredient child, int parentPosition, int childPosition) {
        // Clips open only once the list is complete. isVisiable is cleared so camera replies are
        // ignored while the playback screen is on top; onResume sets it again.
        if (isDestory) {
            isVisiable = false;
            Intent intent = new Intent(this, VideoBackPlayActivity.class);
            intent.putExtra("parentPosition", parentPosition);
            intent.putExtra("childPosition", childPosition);
            intent.putParcelableArrayListExtra("list", list);
            startActivity(intent);
        } else {
            showToast(R.string.loading_data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera replies are handled only while this is true, so none are processed before the
        // first onResume.
        isVisiable = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both flags ends the polling loops. The camera session is still open here only
        // if loading never finished, because case 3000 otherwise closed it and set
        // cameraReviewUtil to null.
        isRuning = false;
        isRuning2 = false;
        if (cameraReviewUtil != null) {
            IPCameraManager.getInstance().recordstop();
            cameraReviewUtil.destory();
            cameraReviewUtil = null;
        }
    }
}
