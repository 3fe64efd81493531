/*
 * Manages the face image that a gateway account uses for face recognition: it shows the stored
 * face and its state, captures a new one from the camera, uploads it with a name, and deletes it.
 * onCreate sends a query. Every server reply and push message arrives in onDataCallback, which
 * updates nowStates and the status texts. Tapping the face swaps in the camera preview, whose
 * surface callbacks open and release the camera. The capture button raises a flag that the next
 * preview frame consumes to build a rotated, mirrored, base64 JPEG, and a name dialog then
 * triggers the upload. The title bar action asks for confirmation before sending a delete request.
 */
package at.gateway.aiyunjiayuan.ui;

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
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.inter.DelConfirmLis;
import at.gateway.aiyunjiayuan.inter.InputNickNameDialogInter;
import at.gateway.aiyunjiayuan.views.DelConfirmDialog;
import at.gateway.aiyunjiayuan.views.InputNickNameDialog;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.utils.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceManagerActivity extends ATActivityBase implements View.OnClickListener {

    private ImageView ivFace;
    private MyTitleBar titleBar;
    private TextView tvState,tvDesc;
    private InputNickNameDialog inputNickDialog;
    private ImageView ivShot;
    private SurfaceView local_Windows;
    /**
     * Starting target preview size. startPreview overwrites it with the chosen supported size, and
     * onPreviewFrame uses it to read NV21 frames, so it must match the size set on the camera.
     */
    private int width = 320;
    private int height = 240;

    private SurfaceHolder sh_local;
    /**
     * Set by the capture click and read and cleared in onPreviewFrame, so each click turns exactly
     * one preview frame into a picture.
     */
    private volatile boolean shoot;
    /**
     * Last known record state: the raw result of a query, or a value set by record, delete and
     * push replies. onClick uses it to decide whether the camera may open. It stays empty until
     * the first query reply, and while empty capture is allowed.
     */
    private String nowStates = "";
    private static int PIC_LENGTH = (76800);
    /**
     * Non-null only between a successful open in startPreview and releaseCamera; the capture click
     * is ignored while it is null.
     */
    private android.hardware.Camera mCamera = null;
    private DelConfirmDialog delConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_manager);
        initView();
        // Sent after initView because the reply handler writes to the views found there.
        query();
    }

    private void initView() {
        ivFace = findViewById(R.id.iv_face);
        ivFace.setOnClickListener(this);
        titleBar = findViewById(R.id.titlebar);
        ivShot = findViewById(R.id.iv_capture);
        ivShot.setOnClickListener(this);
        // The capture button stays hidden until showCameraView runs, so no capture can be
        // requested while the stored picture is shown.
        ivShot.setVisibility(View.INVISIBLE);

        tvState = findViewById(R.id.tv_state);
        tvDesc = findViewById(R.id.tv_desc);
        local_Windows = findViewById(R.id.surfaceView);
        sh_local = local_Windows.getHolder();
        // Ties the camera to the preview surface. Making the SurfaceView visible creates its
        // surface and opens the camera; hiding it with GONE destroys the surface, which releases
        // the camera. showCameraView and showPicture therefore also start and stop the camera.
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
        // The title bar action deletes the record. The confirm dialog is built once and reused,
        // and confirming dismisses it before the delete request is sent.
        titleBar.setClickListener(() -> {
            if(delConfirmDialog == null){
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
        });
    }

    /**
     * Camera mode: hides the stored face and texts and shows the preview and the capture button.
     */
    private void showCameraView() {
        ivFace.setVisibility(View.GONE);
        tvState.setVisibility(View.INVISIBLE);
        tvDesc.setVisibility(View.INVISIBLE);
        local_Windows.setVisibility(View.VISIBLE);
        ivShot.setVisibility(View.VISIBLE);
    }

    /**
     * Picture mode: the exact reverse of showCameraView; hiding the preview also ends the camera
     * session.
     */
    private void showPicture(){
        ivFace.setVisibility(View.VISIBLE);
        tvState.setVisibility(View.VISIBLE);
        tvDesc.setVisibility(View.VISIBLE);
        local_Windows.setVisibility(View.GONE);
        ivShot.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_face:
                // Only reacts while the preview is hidden. An existing or in-progress record
                // blocks a new capture: "deleting" is ignored silently, and "recording" and
                // "recorded" show a toast. Every other state, including "", "no record" and
                // "deleted", opens the camera.
                if(local_Windows.getVisibility() == View.GONE){
                    if(nowStates.equals("deleting")){
                        return;
                    }else if(nowStates.equals("recording")){
                        showToast(R.string.face_delete_first);
                        return;
                    }else if(nowStates.equals("recorded")){
                        showToast(R.string.face_delete_first);
                        return;
                    }else {
                        showCameraView();
                    }
                }
                break;
            case R.id.iv_capture:
                if (mCamera == null) {
                    return;
                }
                // Only raises the flag; the picture itself is built on the next preview frame.
                synchronized (this) {
                    shoot = true;
                }
                break;
            default:
                break;
        }
    }

    private void encode(String path) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);//path就是图片的地址
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG,60,baos);//60表示质量压缩60
            byte[] bytes = baos.toByteArray();
            String s = Base64.encodeToString(bytes, Base64.DEFAULT);//返回的就是base64编码过的String
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the base64 picture from a query reply and shows it. If the bytes are not a decodable
     * image, BitmapFactory returns null and the view is cleared.
     */
    public  void decode(String picBase64) {
        byte[] decode = Base64.decode(picBase64, Base64.DEFAULT);
        //生成bitmap
        Logger.e("decode length: " + decode.length);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        ivFace.setImageBitmap(bitmap);
    }

    /**
     * Builds the record request with the JPEG base64 and the chosen name. to_username is the part
     * of the target account after the first "_" and ending two characters before the last "s". For
     * example, "x_abc_s" gives start 2 and end 5, so "abc". An account without a matching shape
     * makes substring throw, and that is not caught here.
     */
    private void uploadFace(String face,String name){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "api_facerecognize_record");
            jsonObject.put("pic", face);
            jsonObject.put("gateway", SocketServer.getTargetAccount());
            jsonObject.put("name", name);
            int start = SocketServer.getTargetAccount().indexOf("_") + 1;//目标帐号名称
            int end = SocketServer.getTargetAccount().lastIndexOf("s") - 1;
            String to_username = SocketServer.getTargetAccount().substring(start, end);
            Logger.e("to_username: "+to_username);
            jsonObject.put("to_username", to_username);
            DataSendToServer.sendToServer(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the current record and its picture. The loading dialog shown here is dismissed when
     * the query reply arrives in onDataCallback.
     */
    private void query() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "api_facerecognize_query");
            int start = SocketServer.getTargetAccount().indexOf("_") + 1;//目标帐号名称
            int end = SocketServer.getTargetAccount().lastIndexOf("s") - 1;
            String to_username = SocketServer.getTargetAccount().substring(start, end);
            Logger.e("to_username: "+to_username);
            jsonObject.put("to_username", to_username);
            DataSendToServer.sendToServer(jsonObject);
            showLoadingDialog(R.string.please_wait);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same account parsing as uploadFace. A successful reply only moves the state to "deleting";
     * the "face_deleted" push completes the delete.
     */
    private void delete() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "api_facerecognize_delete");
            int start = SocketServer.getTargetAccount().indexOf("_") + 1;//目标帐号名称
            int end = SocketServer.getTargetAccount().lastIndexOf("s") - 1;
            String to_username = SocketServer.getTargetAccount().substring(start, end);
            Logger.e("to_username: "+to_username);
            jsonObject.put("to_username", to_username);
            DataSendToServer.sendToServer(jsonObject);
            showLoadingDialog(R.string.please_wait);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataCallback(JSONObject data) {
        super.onDataCallback(data);
        try {
            // Each field defaults to "" when absent, so a reply without it falls through the
            // string comparisons instead of throwing.
            String cmd = "";
            if (data.has("cmd")) {
                cmd = data.getString("cmd");
            }
            String result = "";
            if (data.has("result")) {
                result = data.getString("result");
            }
            String pic = "";
            if (data.has("pic")) {
                pic = data.getString("pic");
            }

            String msg_type = "";
            if (data.has("msg_type")) {
                msg_type = data.getString("msg_type");
            }

            if ("api_facerecognize_query".equals(cmd)) {
                dismissDialog("");
                if(!TextUtils.isEmpty(pic)){
                    decode(pic);
                }
                // Stored even when the result matches none of the branches below, in which case
                // the status texts keep their old values.
                nowStates = result;
                if("no record".equals(result)){
                    tvState.setText(R.string.face_no_record);
                    tvDesc.setText(R.string.face_record);
                }else if("deleting".equals(result)){
                    tvState.setText(R.string.face_deleting);
                    tvDesc.setText("");
                }else if("recording".equals(result)){
                    tvState.setText(R.string.face_recording);
                    tvDesc.setText("");
                }else if("recorded".equals(result)){
                    tvState.setText(R.string.face_recorded);
                    tvDesc.setText("");
                }
            } else if ("api_facerecognize_record".equals(cmd)) {
                dismissDialog("");
                // Any non-success record reply returns to camera mode, which reopens the camera
                // for a retake.
                if("can not detect face".equals(result)){
                    showToast(R.string.face_no_face);
                    showCameraView();
                }else if("other_error".equals(result)){
                    showToast("other_error");
                    showCameraView();
                }else if("success".equals(result)){
                    tvState.setText(R.string.face_recording);
                    tvDesc.setText("");
                    nowStates = "recording";
                }else {
                    showCameraView();
                    showToast(result);
                }
            } else if("api_facerecognize_delete".equals(cmd) && "success".equals(result)){
                dismissDialog("");
                nowStates = "deleting";
                tvState.setText(R.string.face_deleting);
            } else if("face_deleted".equals(msg_type)){
                nowStates = "deleted";
                showToast(R.string.deletesuccess);
                tvState.setText(R.string.face_no_record);
                tvDesc.setText(R.string.face_record);
                ivFace.setImageResource(R.drawable.community_face_recognition);
            } else if("face_recorded".equals(msg_type)){
                nowStates = "recorded";
                tvState.setText(R.string.face_recorded);
            } else if("api_facerecognize_delete".equals(cmd)){
                dismissDialog("");
                showToast(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找前置摄像头
     */
    private int FindFrontCamera() {
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras(); // get cameras number

        // Linear scan that returns the first camera index facing front, or -1 if there is none.
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return camIdx;
            }
        }
        return -1;
    }

    /**
     * 查找后置摄像头
     */
    private int FindBackCamera() {
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras(); // get cameras number

        // Same scan for a back-facing camera; used only as a fallback when no front camera exists.
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo); // get cameraInfo
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return camIdx;
            }
        }
        return -1;
    }

    private void startPreview(SurfaceHolder sh) {
        int cameracount = android.hardware.Camera.getNumberOfCameras();
        // The null check stops a second open when the surface is created again before
        // releaseCamera has run.
        if (cameracount > 0 && mCamera == null) {
            // open the first front camera
            int cameraindex = FindFrontCamera();
            if (cameraindex < 0) {
                cameraindex = FindBackCamera();
                if (cameraindex < 0) {
                    return;
                }
            }
            try {
                mCamera = android.hardware.Camera.open(cameraindex);
                // Rotates the on-screen preview 90 degrees for portrait. Frame data passed to the
                // callback is not rotated, so onPreviewFrame rotates the bitmap itself.
                mCamera.setDisplayOrientation(90);
                android.hardware.Camera.Parameters parameters = mCamera.getParameters();
                List<android.hardware.Camera.Size> listSize = parameters
                        .getSupportedPreviewSizes();
                // Called with the current width and height, which hold the previous choice after
                // the first open. A null result keeps the current size.
                android.hardware.Camera.Size size = getOptimalPreviewSize(listSize, width,
                        height);
                if (size != null) {
                    width = size.width;
                    height = size.height;
                }
                Logger.e("Camera.Parameters size: " + width + " : " + height);
                parameters.setPreviewSize(width, height);
                mCamera.setParameters(parameters);
                mCamera.setPreviewDisplay(sh);
                // Registers the callback that turns the flagged frame into the captured picture.
                mCamera.setPreviewCallback(previewCallback);
                mCamera.startPreview(); // 开始预览
            } catch (NullPointerException ne) {
                ne.printStackTrace();
                showToast(getString(R.string.camera_permission));
                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
                showPicture();
                showToast(getString(R.string.camera_permission));
            }
        }
    }

    /**
     * Picks the supported size with the smallest width not below w and ignores h. For example,
     * widths 640, 352, 320 and 1280 with w=320 give diffs 320, 32, 0 and 960, so 320 is chosen.
     * The strict comparison keeps the first of equal widths. It returns null when sizes is null or
     * no width reaches w.
     */
    public android.hardware.Camera.Size getOptimalPreviewSize(
            List<android.hardware.Camera.Size> sizes, int w, int h) {
        if (sizes == null) {
            return null;
        }
        android.hardware.Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        int targetWidth = w;
        // the smallest size whose width is not below the target width
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (android.hardware.Camera.Size size : sizes) {
                int diff = size.width - targetWidth;
                if (diff >= 0) {
                    if (diff < minDiff) {
                        optimalSize = size;
                        minDiff = Math.abs(size.width - targetWidth);
                    }
                }
            }
        }
        return optimalSize;
    }

    private void releaseCamera() {
        try {
            if (mCamera != null) {
                // The callback is cleared before stopping, so no frame is delivered to a released
                // camera. Nulling the field lets startPreview open it again, and any exception is
                // only logged.
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Camera.PictureCallback camera_cb = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
            Matrix m = new Matrix();
            m.reset();
            m.setRotate(-90);
            //将原图数据以及变换矩阵传入创建新图
            Bitmap dstbmp = Bitmap.createBitmap(b, 0, 0, 320, 240, m, true);
            showPicture();
            ivFace.setImageBitmap(dstbmp);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            dstbmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);//60表示质量压缩60

            byte[] bytes = baos.toByteArray();
            String base64 = Base64.encodeToString(bytes, Base64.DEFAULT).replaceAll(
                    "[\\s*\t\n\r]", "");
            Logger.e("pic size: " + base64.length());
            showAddFriendDialog(base64);
        }
    };

    private android.hardware.Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, final Camera camera) {
            // Frames arrive continuously; only the one after a capture click is processed, and
            // clearing the flag first keeps it to one.
            if (shoot) {
                shoot = false;
                // The frame is converted through JPEG at quality 80 because YuvImage is the only
                // step shown here that turns NV21 bytes into something BitmapFactory can decode.
                YuvImage image = new YuvImage(data, ImageFormat.NV21, width,
                        height, null);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                image.compressToJpeg(new Rect(0, 0, width, height), 80,
                        stream);
                byte[] data2 = stream.toByteArray();
                Bitmap bmp = BitmapFactory.decodeByteArray(data2, 0,
                        data2.length);
                Matrix m = new Matrix();
                m.reset();
                //旋转图片 动作
                m.postRotate(-90);
                //左右翻转
                m.postScale(-1, 1);
                //将原图数据以及变换矩阵传入创建新图
                Bitmap dstbmp = Bitmap.createBitmap(bmp, 0, 0, width, height, m, true);
                // Leaving camera mode here hides the preview, which destroys its surface and
                // releases the camera right after the picture is taken.
                showPicture();
                ivFace.setImageBitmap(dstbmp);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                dstbmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);//60表示质量压缩60

                byte[] bytes = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks, and the pattern strips them and any other
                // whitespace so the picture goes into the JSON as one unbroken string.
                String base64 = Base64.encodeToString(bytes, Base64.DEFAULT).replaceAll(
                        "[\\s*\t\n\r]", "");
                Logger.e("pic size: " + base64.length());
                showAddFriendDialog(base64);
            }
        }
    };

    /**
     * The dialog is reused, but its listener is replaced on each call so it uploads the newest
     * picture. An empty name only shows a toast, and cancelling returns to camera mode for a
     * retake.
     */
    private void showAddFriendDialog(String faceBase64) {
        if (inputNickDialog == null) {
            inputNickDialog = new InputNickNameDialog(this);
        }
        inputNickDialog.setInputNickNameDialogInter(new InputNickNameDialogInter() {
            @Override
            public void inputNickName(String name) {
                if (TextUtils.isEmpty(name)) {
                    showToast(R.string.namecantbenull);
                } else {
                    showLoadingDialog(R.string.please_wait);
                    uploadFace(faceBase64,name);
                }
            }

            @Override
            public void onCancel() {
                showCameraView();
            }
        });
        inputNickDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Showing dialogs are dismissed before super.onDestroy so they are not left attached to a
        // finished activity's window.
        if (inputNickDialog != null && inputNickDialog.isShowing()) {
            inputNickDialog.dismiss();
        }
        if(delConfirmDialog != null && delConfirmDialog.isShowing()){
            delConfirmDialog.dismiss();
        }
        super.onDestroy();
    }
}
