/*
 * Shows a live camera preview and, while the press button or the screen is held, samples the
 * centre pixel of each preview frame into color and shows it in the choice view. On release, color
 * is split into red, green and blue, and an "rgb_toning" command carrying the device's current
 * brightness is sent for the device passed in the intent extras. Startup runs in order: onCreate
 * checks the account, the camera hardware and the device extra, then waits for the first layout
 * pass to measure the preview area. That measurement calls cameraStart, which opens the camera,
 * attaches a CameraPreview wired to the frame callback and picks a preview size. The camera is
 * released in onPause and reopened in onResume once the size is known.
 */
package at.gateway.aiyunjiayuan.ui;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.EquipmentUtils;
import at.gateway.aiyunjiayuan.views.CameraChoiseView;
import at.gateway.aiyunjiayuan.views.CameraPreview;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.shineiji.utils.JsonCommand;

import com.spore.jni.ImageUtilEngine;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * 使用camera获取颜色，类似于PS里面取色器的功能
 * <p/>
 * 使用surface绘制图像
 */
public class CameraColorPicker extends ATActivityBase {

    private static final int REQUEST_CAMERA = 1;
    private CameraPreview mPreview;
    private Camera camera;
    /**
     * Camera id passed to Camera.open; changeCamera toggles it between 0 and 1, and switchCamera
     * falls back to the back camera when the device has too few cameras.
     */
    private int nowCameraDirection = 0;
    /**
     * Stays -1 until the first global layout measures the preview frame; onResume uses this to
     * tell whether cameraStart may run yet.
     */
    private int screenWidth = -1, screenHeight = -1;
    /**
     * Set on press and cleared on release; frames are decoded only while it is true, so color
     * keeps the last value sampled before release.
     */
    private boolean touchFlag = false;
    private FriendInfo friend = ATApplication.getDevices();
    private Camera.Parameters params;
    private Camera.PreviewCallback camera_cb = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            //获取颜色并设置颜色
            if (bestSize != null) {
                if (touchFlag) {
                    // Decodes the whole YUV420SP frame to ARGB ints with the native engine, using
                    // bestSize for the dimensions. This is correct because adaptPreview applies
                    // that same size to the camera.
                    int[] rgb = imageEngine.decodeYUV420SP(data, bestSize.width, bestSize.height);
                    Bitmap bitmap = Bitmap.createBitmap(rgb, bestSize.width, bestSize.height, Bitmap.Config.RGB_565);

                    // Takes the centre pixel; for a 1920x1080 frame that is (960, 540).
                    color = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);

                    choiseView.setChoiseColor(color);
                }
            }
        }
    };
    private FrameLayout preview;
    private CameraChoiseView choiseView;
    private ImageUtilEngine imageEngine;
    private int type;
    private SuperDevice superDevice;
    private TextView btPress;
    /**
     * Null until getBestPreviewSize runs, so frames arriving before a size is chosen are ignored
     * by the callback.
     */
    private Camera.Size bestSize = null;
    /**
     * ARGB value of the last sampled pixel; it is 0 until a frame has been sampled, so a release
     * before then sends 0, 0, 0.
     */
    private int color;
    private ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_color_picer);
        // Without the account info there is no way to choose a command format in controllDevices,
        // so the page closes.
        if (friend == null) {
            finish();
            return;
        }
        findView();
        if (!checkCameraHardware()) {
            showToast(getString(R.string.camera_permission));
            finish();
            return;
        }
        // The "devices" extra must be a Devices or MyDevices instance to match the cast chosen in
        // controllDevices.
        Bundle b = getIntent().getExtras();
        type = b.getInt("type");
        superDevice = b.getParcelable("devices");

        if (superDevice == null) {
            finish();
            showToast(getString(R.string.datawrong));
        } else {
            imageEngine = new ImageUtilEngine();
            // The camera is not opened here; opening waits for the layout listener, which needs
            // the measured preview size.
            getScreenSize();
        }
    }

    private void findView() {
        btPress = findViewById(R.id.bt_press);
        preview = findViewById(R.id.camera_preview);
        choiseView = findViewById(R.id.camera_choise_view);
        img = findViewById(R.id.img);
        // Rotates the image by 90 degrees to match the portrait display orientation set in
        // getCameraInstance.
        img.setRotation(90);
        // 按住按钮时取色，松开后把颜色发送给设备
        btPress.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchFlag = true;
                        btPress.setBackgroundResource(R.drawable.press_get_color_bg_pre);
                        break;
                    case MotionEvent.ACTION_UP:
                        touchFlag = false;
                        btPress.setBackgroundResource(R.drawable.press_get_color_bg);
                        // Masking before shifting isolates each channel; for example, 0xFF336699
                        // gives red 51, green 102 and blue 153.
                        int red = (color & 0x00ff0000) >> 16;
                        int green = (color & 0x0000ff00) >> 8;
                        int blue = (color & 0x000000ff);
                        // The command is sent only when the device has a known state, because the
                        // current brightness is taken from that state.
                        if (superDevice.getMyState() != null) {
                            controllDevices("rgb_toning", JsonCommand.getInstance().changeLedRGB(red, green, blue, superDevice.getMyState().getBrightness()));
                        }
                        break;
                }
                // Returning true consumes ACTION_DOWN, which the button needs in order to receive
                // the matching ACTION_UP.
                return true;
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches anywhere that no child view consumes behave the same as holding the press
        // button.
        return touchEvent(event);
    }

    private boolean touchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchFlag = true;
                btPress.setBackgroundResource(R.drawable.press_get_color_bg_pre);
                break;
            case MotionEvent.ACTION_UP:
                touchFlag = false;
                btPress.setBackgroundResource(R.drawable.press_get_color_bg);
                int red = (color & 0x00ff0000) >> 16;
                int green = (color & 0x0000ff00) >> 8;
                int blue = (color & 0x000000ff);

                if (superDevice.getMyState() != null) {
                    controllDevices("rgb_toning",
                            JsonCommand.getInstance().changeLedRGB(red, green, blue, superDevice.getMyState().getBrightness()));
                }
                break;
        }
        return true;
    }

    /**
     * 向设备发送控制命令
     */
    private void controllDevices(String action, JSONObject msg) {
        // The account type decides both the cast and the JSON builder used: Devices with
        // controllDevice, or MyDevices with controlShiNeiJiDevices. Both paths send through
        // sendToZigbeeCoordin.
        if (EquipmentUtils.isZB(friend)) {
            Devices tempDevices = (Devices) superDevice;
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controllDevice(tempDevices, action, msg));
        } else {
            MyDevices mDevices = (MyDevices) superDevice;
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(mDevices, action, msg));
        }
    }

    /**
     * calculate preview size
     */
    private void adaptPreview() {
        // Re-reads the camera parameters, chooses a size from the supported list and applies it.
        // This must run before frames are decoded, because bestSize has to match the real frame
        // size.
        params = camera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();

        Camera.Size s = getBestPreviewSize(sizes);
        // set preview size
        params.setPreviewSize(s.width, s.height);
        camera.setParameters(params);
    }

    /**
     * 选取宽高比最接近预览区域、宽度小于2000的预览尺寸
     */
    private Camera.Size getBestPreviewSize(List<Camera.Size> sizes) {
        Camera.Size result = null;
        // With no supported sizes, the measured preview area is used as both the result and
        // bestSize.
        if (sizes == null || sizes.size() == 0) {
            //没有可用的预览尺寸时使用预览区域的大小
            bestSize = camera.new Size(screenWidth, screenHeight);
            result = bestSize;
        } else {
            // Sorting by width in ascending order, combined with the >= test below, means the
            // widest size wins among equally close ratios.
            Collections.sort(sizes, new SizeComparator());
            // Height divided by width, because the sizes are landscape while the preview is shown
            // rotated 90 degrees; a 720x1280 area gives a target of about 1.78.
            float screenW = screenHeight / (float) screenWidth;
            double diff = Float.MAX_VALUE;
            for (int i = 0; i < sizes.size(); i++) {
                float nowSize = 1.0F * sizes.get(i).width / sizes.get(i).height;
                float minus = Math.abs(nowSize - screenW);
                double nownum = diff - minus;
                // The size is accepted when its ratio error is no worse than the best so far and
                // its width is under 2000. For example, 1280x720 and 1920x1080 (both 1.78) end on
                // 1920x1080, and 2560x1440 is skipped.
                if (nownum >= 0 && sizes.get(i).width < 2000) {
                    diff = minus;
                    result = sizes.get(i);
                }
            }

            bestSize = result;
            Log.e("xhc", " screenHeight " + screenHeight + " screenWidth " + screenWidth);
            Log.e("xhc", " best size width " + result.width + " height " + result.height);
        }
        return result;
    }

    /**
     * compare class used to find best preview size
     */
    private class SizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            // Width difference gives an ascending order by width.
            return lhs.width - rhs.width;
        }
    }

    /**
     * get screen resolution
     */
    private void getScreenSize() {
        ViewTreeObserver vto = preview.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.e("xhc", "---------getScreenSize--------");
                // The listener removes itself, so it runs once; the preview frame has a measured
                // size only after layout.
                preview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                screenWidth = preview.getMeasuredWidth();
                screenHeight = preview.getMeasuredHeight();
                cameraStart();
            }
        });
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA && permissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                Log.e("xhc", "permissions[i] " + permissions[i] + "android.permission.CAMERA permission " + grantResults[i]);
                // Each returned entry is handled on its own: a granted CAMERA starts the camera,
                // and any other entry or a denial shows a toast and closes the page.
                if (permissions[i].equals("android.permission.CAMERA") && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    cameraStart();
                } else {
                    showToast(getString(R.string.camera_permission));
                    finish();
                }
            }
        }
    }

    /**
     * 启动camera
     */
    private void cameraStart() {
        try {
            // getCameraInstance returns null when opening fails, so the getParameters call that
            // follows throws a NullPointerException, which leads to the toast and finish below.
            camera = getCameraInstance(nowCameraDirection);
            params = camera.getParameters();
            mPreview = new CameraPreview(this, camera, camera_cb);
            // Removes the old preview view so a restart after onPause does not stack two surfaces.
            if (preview.getChildCount() > 0) {
                preview.removeAllViews();
            }
            preview.addView(mPreview);
            if (params.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            adaptPreview();
        } catch (NullPointerException e) {
            showToast(getString(R.string.camera_permission));
            finish();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume comes before layout, while screenWidth is still -1, so the layout
        // listener starts the camera; later resumes reopen the camera released in onPause.
        if (camera == null && screenWidth != -1) {
            cameraStart();
        }
    }


    /**
     * 释放camera
     */
    @Override
    protected void onPause() {
        // The camera is released on pause and reopened in onResume once the first layout pass has
        // measured the preview area.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void releaseCamera() {
        if (camera != null) {
            Log.e("xhc", "-------------releaseCamera--------------");
            // Stops the preview and detaches the callback before release, so no frame reaches the
            // callback for a released camera; setting camera to null lets onResume reopen it.
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.lock();
            camera.release();
            camera = null;
        }
    }

    /**
     * change camera
     */
    private void changeCamera() {
        // After the switch, adaptPreview picks a preview size again, because the new camera can
        // support different sizes.
        nowCameraDirection = nowCameraDirection == 1 ? 0 : 1;
        switchCamera(nowCameraDirection);
        adaptPreview();
    }


    public void switchCamera(int cameraType) {
        if (getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FRONT)) {
            if (Camera.getNumberOfCameras() > cameraType) {
                nowCameraDirection = cameraType;
            } else {
                nowCameraDirection = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
            // Swaps only when a camera is open: it releases the old camera, tears down the old
            // surface view and attaches a new CameraPreview bound to the new camera.
            if (camera != null) {
                releaseCamera();
                camera = getCameraInstance(nowCameraDirection);

                mPreview.surfaceDestroyed(mPreview.getHolder());
                mPreview.getHolder().removeCallback(mPreview);
                mPreview.destroyDrawingCache();
                preview.removeView(mPreview);
                mPreview = new CameraPreview(this, camera, camera_cb);
                preview.addView(mPreview);
            }
        }
    }

    /**
     * 检测设备是否支持摄像头
     *
     * @return
     */
    private boolean checkCameraHardware() {
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 安全对象Camera
     *
     * @param direction 0:后置，1：前置
     * @return
     */
    public Camera getCameraInstance(int direction) {
        Camera c = null;
        try {
            // Camera.open throws when the camera is in use or absent; the toast is shown and null
            // is returned.
            c = Camera.open(direction); // attempt to get a Camera
            c.setDisplayOrientation(90);
        } catch (Exception e) {
            showToast(getString(R.string.camera_not_support));
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }
}
