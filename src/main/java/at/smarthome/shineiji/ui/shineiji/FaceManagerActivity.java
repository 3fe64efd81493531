/*
 * Lets the user enroll, check and delete one face record held by a remote device, using the front
 * camera (or the back camera if no front one exists) to take the photo. onCreate sends a status
 * query, and onDataCallback reads each server reply or pushed message, storing its state in
 * nowStates and switching between the picture view and the live camera view. A tap on the capture
 * button sets the capture flag, and the next preview frame becomes a rotated, mirrored JPEG sent
 * as Base64. The user names it in a dialog, and uploadFace sends it. Creating and destroying the
 * preview surface opens and releases the camera.
 */
package at.smarthome.shineiji.ui.shineiji;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.InputNickNameDialogInter;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.InputNickNameDialog;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.R;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸管理
 */
public class FaceManagerActivity extends ATActivityBase implements View.OnClickListener {

    private ImageView ivFace;
    private ImageView ivShot;
    private MyTitleBar titleBar;
    private TextView tvState;
    private TextView tvDesc;
    private SurfaceView local_Windows;
    private SurfaceHolder sh_local;
    /**
     * Set by the capture button and cleared by the preview callback, so only one frame is taken
     * per tap; volatile makes the write visible to whichever thread delivers preview frames.
     */
    private volatile boolean capture;

    /**
     * The requested preview size; startPreview overwrites both fields with the size the camera
     * accepts, and the frame conversion relies on them matching the NV21 buffer layout.
     */
    private int width = 320;
    private int height = 240;
    private static int PIC_LENGTH = 76800;
    /**
     * Created once on first use and reused; onDestroy dismisses it if it is still showing.
     */
    private InputNickNameDialog inputNickDialog;
    /**
     * Holds the last known record state, such as "no record", "recording", "recorded", "deleting"
     * or "deleted", or any other result string the query returns; onClick reads it to decide
     * whether the camera may open.
     */
    private String nowStates = "";


    /**
     * The loading dialog stays up until the query reply reaches onDataCallback, which dismisses
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_manager);
        initView();
        showLoadingDialog(R.string.please_wait);
        query();
    }

    private void initView() {
        ivFace = findViewById(R.id.iv_face);
        ivFace.setOnClickListener(this);
        titleBar = findViewById(R.id.titlebar);
        ivShot = findViewById(R.id.iv_capture);
        ivShot.setOnClickListener(this);
        ivShot.setVisibility(View.INVISIBLE);
        tvState = findViewById(R.id.tv_state);
        tvDesc = findViewById(R.id.tv_desc);

        local_Windows = findViewById(R.id.surfaceView);
        sh_local = local_Windows.getHolder();
        // The camera follows the surface's lifetime: hiding the SurfaceView with GONE destroys its
        // surface and releases the camera, and making it visible again creates a new surface and
        // reopens the camera.
        SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                startPreview(sh_local);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                releaseCamera();
            }
        };
        sh_local.addCallback(callback);
        // Delete stays disabled until a query reports a record in progress, finished or being
        // deleted.
        titleBar.isRightEnable(false);
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                // The confirm dialog and its listener are built on the first tap and reused
                // afterwards; confirming dismisses it before sending the delete command.
                if (delConfirmDialog == null) {
                    delConfirmDialog = new DelConfirmDialog(FaceManagerActivity.this);
                    delConfirmDialog.setDelConfirmLis(new DelConfirmLis() {
                        @Override
                        public void delConfirmSure() {
                            delConfirmDialog.dismiss();
                            delete();
                        }
                    });
                }
                delConfirmDialog.show();
            }
        });
    }

    /**
     * Swaps the stored face image and status texts for the live preview and the capture button.
     */
    private void showCameraView() {
        ivFace.setVisibility(View.GONE);
        tvState.setVisibility(View.INVISIBLE);
        tvDesc.setVisibility(View.INVISIBLE);
        local_Windows.setVisibility(View.VISIBLE);
        ivShot.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of showCameraView; the preview goes GONE, which also releases the camera through
     * surfaceDestroyed.
     */
    private void showPicture() {
        ivFace.setVisibility(View.VISIBLE);
        tvState.setVisibility(View.VISIBLE);
        tvDesc.setVisibility(View.VISIBLE);
        local_Windows.setVisibility(View.GONE);
        ivShot.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_face) {
            // The camera opens only from the picture view, and not while a record is being
            // deleted, is recording or is recorded; those last two ask the user to delete first.
            // Every other state, "no record" and "deleted" included, opens the camera.
            if (local_Windows.getVisibility() == View.GONE
                    && !nowStates.equals("deleting")) {
                if (nowStates.equals("recording")) {
                    showToast(R.string.face_delete_first);
                } else if (nowStates.equals("recorded")) {
                    showToast(R.string.face_delete_first);
                } else {
                    showCameraView();
                }
            }
        } else if (id == R.id.iv_capture) {
            // The flag is only raised when a camera is open, so a tap during a failed preview does
            // nothing; the actual capture happens in onPreviewFrame.
            if (mCamera != null) {
                synchronized (this) {
                    capture = true;
                }
            }
        }
    }

    private void encode(final String path) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a Base64 image string from the server into a bitmap shown in ivFace; if the bytes do
     * not decode as an image, the bitmap is null and the view is cleared.
     */
    public void decode(String s) {
        byte[] decode = Base64.decode(s, Base64.DEFAULT);
        Logger.e("decode length: " + decode.length);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        ivFace.setImageBitmap(bitmap);
    }

    //开启上传人脸任务
    private void uploadFace(String face, String name) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "api_facerecognize_record");
            jsonObject.put("pic", face);
            jsonObject.put("gateway", SocketServer.getTargetAccount());
            jsonObject.put("name", name);
            // The device user name is cut from the target account: it starts after the first
            // underscore and ends one character before the last "s". For "ab_xyz_s", start is 3
            // and end is 6, which gives "xyz". The account needs an "s" after the underscore, or
            // substring throws.
            int start = SocketServer.getTargetAccount().indexOf("_") + 1;
            int end = SocketServer.getTargetAccount().lastIndexOf("s") - 1;
            String to_username = SocketServer.getTargetAccount().substring(start, end);
            Logger.e("to_username: " + to_username);
            jsonObject.put("to_username", to_username);
            Log.e("ass", jsonObject.toString());
            DataSendToServer.sendToServer(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //查询人脸记录的状态
    private void query() {
        // Sent once from onCreate and again 500 ms after each successful record or delete, so the
        // view always settles on the state the server reports.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "api_facerecognize_query");
            int start = SocketServer.getTargetAccount().indexOf("_") + 1;
            int end = SocketServer.getTargetAccount().lastIndexOf("s") - 1;
            String to_username = SocketServer.getTargetAccount().substring(start, end);
            Logger.e("to_username: " + to_username);
            jsonObject.put("to_username", to_username);
            DataSendToServer.sendToServer(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void delete() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "api_facerecognize_delete");
            int start = SocketServer.getTargetAccount().indexOf("_") + 1;
            int end = SocketServer.getTargetAccount().lastIndexOf("s") - 1;
            String to_username = SocketServer.getTargetAccount().substring(start, end);
            Logger.e("to_username: " + to_username);
            jsonObject.put("to_username", to_username);
            DataSendToServer.sendToServer(jsonObject);
            // The loading dialog is shown only after the command is sent and is dismissed when the
            // delete reply arrives.
            showLoadingDialog(R.string.please_wait);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies are matched on "cmd", and pushed notices on "msg_type". A delete reply whose result
     * is not "success" matches none of the cmd branches, so it falls through to the msg_type
     * checks.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // Missing keys become empty strings, so each equals test below simply fails instead of
            // throwing.
            String cmd = jsonObject.has("cmd") ? jsonObject.getString("cmd") : "";
            String result = jsonObject.has("result") ? jsonObject.getString("result") : "";
            String pic = jsonObject.has("pic") ? jsonObject.getString("pic") : "";
            //服务器推送的消息类型
            String msg_type = jsonObject.has("msg_type") ? jsonObject.getString("msg_type") : "";
            if ("api_facerecognize_query".equals(cmd)) {
                dismissDialog("");
                // A query reply carries the stored picture only when one exists; without it, the
                // image set by an earlier branch or reply stays.
                if (!TextUtils.isEmpty(pic)) {
                    decode(pic);
                }
                // The raw result becomes nowStates even when it matches none of the four known
                // values, in which case the status texts keep their previous content.
                nowStates = result;
                showPicture();
                // With no record, delete is disabled and the placeholder image returns; every
                // other known state enables delete.
                if ("no record".equals(result)) {
                    ivFace.setImageResource(R.drawable.community_face_recognition);
                    tvState.setText(R.string.face_no_record);
                    tvDesc.setText(R.string.face_record);
                    titleBar.isRightEnable(false);
                } else if ("deleting".equals(result)) {
                    tvState.setText(R.string.face_deleting);
                    tvDesc.setText("");
                    titleBar.isRightEnable(true);
                } else if ("recording".equals(result)) {
                    tvState.setText(R.string.face_recording);
                    tvDesc.setText("");
                    titleBar.isRightEnable(true);
                } else if ("recorded".equals(result)) {
                    tvState.setText(R.string.face_recorded);
                    tvDesc.setText("");
                    titleBar.isRightEnable(true);
                }
            } else if ("api_facerecognize_record".equals(cmd)) {
                dismissDialog("");
                if ("can not detect face".equals(result)) {
                    showToast(R.string.face_no_face);
                    showCameraView();
                } else if ("other_error".equals(result)) {
                    showToast("other_error");
                    showCameraView();
                } else if ("success".equals(result)) {
                    tvState.setText(R.string.face_recording);
                    tvDesc.setText("");
                    nowStates = "recording";
                    // The handler belongs to the base activity; onDestroy clears its pending
                    // callbacks, so this delayed query cannot run after the screen is gone.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            query();
                        }
                    }, 500);
                } else {
                    showCameraView();
                    showToast(result);
                }
            } else if ("api_facerecognize_delete".equals(cmd)
                    && "success".equals(result)) {
                dismissDialog("");
                nowStates = "deleting";
                tvState.setText(R.string.face_deleting);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        query();
                    }
                }, 500);
            } else if ("face_deleted".equals(msg_type)) {
                nowStates = "deleted";
                showToast(R.string.deletesuccess);
                tvState.setText(R.string.face_no_record);
                tvDesc.setText(R.string.face_record);
                ivFace.setImageResource(R.drawable.community_face_recognition);
            } else if ("face_recorded".equals(msg_type)) {
                nowStates = "recorded";
                tvState.setText(R.string.face_recorded);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the index of the first front-facing camera, or -1 if none is found.
     */
    private int FindFrontCamera() {
        int cameraIndex = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraIndex = i;
                break;
            }
        }
        return cameraIndex;
    }

    /**
     * Same scan as FindFrontCamera for a back-facing camera, used as the fallback.
     */
    private int FindBackCamera() {
        int cameraIndex = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraIndex = i;
                break;
            }
        }
        return cameraIndex;
    }

    /**
     * Returns without doing anything when the device has no camera or one is already open, so
     * repeated surfaceCreated calls never open a second camera.
     */
    private void startPreview(SurfaceHolder holder) {
        if (Camera.getNumberOfCameras() <= 0) {
            return;
        } else if (mCamera != null) {
            return;
        }
        //优先使用前置摄像头，没有则使用后置摄像头
        int cameraindex = FindFrontCamera();
        // If neither facing is found, the preview stays blank and mCamera stays null, which also
        // makes capture taps do nothing.
        if (cameraindex < 0) {
            cameraindex = FindBackCamera();
            if (cameraindex < 0) {
                return;
            }
        }
        try {
            // Display orientation 90 only turns what is drawn on screen; the frame bytes keep the
            // sensor orientation, which is why onPreviewFrame rotates them itself.
            mCamera = Camera.open(cameraindex);
            mCamera.setDisplayOrientation(90);
            Camera.Parameters params = mCamera.getParameters();
            List<Camera.Size> sizeList = params.getSupportedPreviewSizes();// 获取所有支持的预览大小
            // When no supported width is at least the requested width, the method returns null and
            // the current width and height are kept.
            Camera.Size size = getOptimalPreviewSize(sizeList, width, height);
            if (size != null) {
                width = size.width;
                height = size.height;
            }
            Logger.e("Camera.Parameters size: " + width + " : " + height);
            params.setPreviewSize(width, height);
            mCamera.setParameters(params);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
        } catch (NullPointerException e) {
            e.printStackTrace();
            showToast(getString(R.string.camera_permission));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            showPicture();
            showToast(getString(R.string.camera_permission));
        }
    }

    /**
     * Picks the narrowest supported size whose width is at least w. For sizes 176x144, 320x240 and
     * 640x480 with w 320, the diffs are -144 (skipped), 0 (chosen) and 320 (not smaller), so
     * 320x240 wins. Ties keep the first size in the list. Returns null for a null list.
     */
    public Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        if (sizes == null)
            return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetWidth = w;

        for (Camera.Size size : sizes) {
            // 选择宽度不小于目标宽度且差值最小的尺寸作为相机的分辨率
            int diff = size.width - targetWidth;
            if (diff >= 0) {   //宽度不小于目标宽度
                if (diff < minDiff) {  //比当前结果更接近目标宽度
                    optimalSize = size;
                    minDiff = Math.abs(size.width - targetWidth);
                }
            }
        }

        return optimalSize;
    }

    /**
     * Safe to call repeatedly: it only acts while mCamera is set, and it sets mCamera back to null
     * so startPreview can open the camera again later.
     */
    private void releaseCamera() {
        try {
            if (mCamera != null) {
                // The preview callback is removed before stopping, so no frame reaches
                // onPreviewFrame while the camera is being released.
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is replaced on every call, so a reused dialog always uploads the most recent
     * photo. An empty name shows a toast and uploads nothing, and cancel returns to the camera.
     */
    private void showAddFriendDialog(final String faceBase64) {
        if (inputNickDialog == null) {
            inputNickDialog = new InputNickNameDialog(this);
        }
        inputNickDialog.setInputNickNameDialogInter(new InputNickNameDialogInter() {
            @Override
            public void inputNickName(String nickName) {
                if (!TextUtils.isEmpty(nickName)) {
                    showLoadingDialog(R.string.please_wait);
                    uploadFace(faceBase64, nickName);
                } else {
                    showToast(R.string.namecantbenull);
                }
            }

            @Override
            public void onCancel() {
                showCameraView();
            }
        });
        inputNickDialog.show();
    }


    /**
     * Non-null only between a successful open in startPreview and releaseCamera; onClick and
     * startPreview both use it as the "camera is open" test.
     */
    private Camera mCamera = null;
    private Camera.PictureCallback camera_cb = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            Matrix m = new Matrix();
            m.reset();
            m.setRotate(-90);
            Bitmap decodeBitmap = Bitmap.createBitmap(bmp, 0, 0, 320, 240, m, true);
            showPicture();
            ivFace.setImageBitmap(decodeBitmap);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            decodeBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            String faceBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            faceBase64 = faceBase64.replaceAll("[\\s*\t\n\r]", "");
            Logger.e("pic size: " + faceBase64.length());
            showAddFriendDialog(faceBase64);
        }
    };


    /**
     * Runs for every preview frame but does work only on the first frame after a capture tap. It
     * clears the flag before the slow conversion so the next frames are skipped.
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (capture) {
                capture = false;
                // The raw frame is NV21 at the preview size set in startPreview; it is encoded to
                // JPEG at quality 80 so BitmapFactory can decode it.
                YuvImage newImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                newImage.compressToJpeg(new Rect(0, 0, width, height), 80, baos);
                byte[] tmp = baos.toByteArray();
                Bitmap bitmap = BitmapFactory.decodeByteArray(tmp, 0, tmp.length);
                Matrix m = new Matrix();
                m.reset();
                // The frame is turned -90 degrees and then flipped horizontally, so a 320x240
                // frame becomes a 240x320 portrait image that looks like the mirrored preview.
                m.postRotate(-90);
                m.postScale(-1, 1);   //镜像水平翻转
                // The source rectangle covers the whole bitmap, so the matrix alone sets the
                // output size.
                Bitmap decodeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
                        height, m, true);
                showPicture();
                ivFace.setImageBitmap(decodeBitmap);
                ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                // The image is encoded again at quality 60 to keep the Base64 upload small.
                decodeBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos2);
                String faceBase64 = Base64.encodeToString(baos2.toByteArray(), Base64.DEFAULT);
                // Base64.DEFAULT inserts line breaks; the character class strips whitespace so the
                // value sent in the JSON "pic" field is one continuous string.
                faceBase64 = faceBase64.replaceAll("[\\s*\t\n\r]", "");
                Logger.e("pic size: " + faceBase64.length());
                showAddFriendDialog(faceBase64);
            }
        }
    };

    private DelConfirmDialog delConfirmDialog;

    /**
     * Showing dialogs are dismissed before the window goes away, and pending delayed queries are
     * dropped.
     */
    @Override
    protected void onDestroy() {
        if (inputNickDialog != null && inputNickDialog.isShowing()) {
            inputNickDialog.dismiss();
        }
        if (delConfirmDialog != null && delConfirmDialog.isShowing()) {
            delConfirmDialog.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
