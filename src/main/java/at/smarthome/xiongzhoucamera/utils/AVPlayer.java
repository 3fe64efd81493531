/*
 * Manages one AVPlaySDK player port and the NetDevManager source that feeds it, for live view,
 * remote replay and local file playback. Each attach method first calls deattachCamera to end the
 * previous session, then creates a port and registers a bitmap callback that gives the GLView
 * renderer the frame size and notifies the first-frame listener. It then opens the source and
 * hands the port to the renderer. NetDevManager calls onHeadFrame to set up decoders and
 * onFrameData to push frames, which canDecode gates. Snapshot, recording, volume and two-way talk
 * use the same port, node and channel.
 */
package at.smarthome.xiongzhoucamera.utils;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import at.smarthome.base.utils.logger.Logger;
import at.smarthome.xiongzhoucamera.R;
import at.smarthome.xiongzhoucamera.views.GLView;

import com.vs98.PlaySDK.AVPlaySDK;
import com.vs98.manager.CppStruct;
import com.vs98.manager.NetDevManager;

/**
 * 封装并处理AVPlaySDK和NetDevManager的调用
 */
public final class AVPlayer implements NetDevManager.CBOnAVData, NetDevManager.CBOnTalk {
    private static final String TAG = "AVPlayer";        //< 日志标签
    /**
     * Zero means no port. isValidPort and deattachCamera compare against this constant, while the
     * timing and replay methods test the port against a literal 0.
     */
    public static final long INVALID_PORT = 0;    //< 无效端口号
    /**
     * Assigned by PlayerCreate in each attach method and reset to INVALID_PORT only after
     * deattachCamera has stopped and destroyed the port.
     */
    private long mVideoPort = INVALID_PORT;    //< 播放端口号
    /**
     * Defaults to 1 and is passed to openAVStream only by the live attach, so it has no effect on
     * replay or file playback.
     */
    private int streamType = 1;    //< 码流类型
    public NetDevManager.DevNode devNode;        //< 关联的设备节点
    public int channelNo;        //< 通道编号
    /**
     * While true, onFrameData drops non-key video frames. It is set when the port rejects a frame
     * and cleared when a frame is accepted.
     */
    private boolean mJumpFrame;    //< 跳帧标记
    /**
     * Set at the end of each successful attach and cleared by deattachCamera. Together with a
     * valid port it decides canDecode, which gates every frame input.
     */
    private boolean mPrepareOK;    //< 解码准备就绪标志
    /**
     * Returned by replayStart. Replay pause, seek and stop all need it to be non-null.
     */
    private Object mPlayHandle;  //< 回放句柄
    /**
     * Assigned after deattachCamera runs in each attach method, so the teardown always follows the
     * mode of the previous session.
     */
    private int playType;  //< 播放类型：0直播 1回放 2本地文件
    /**
     * Set by videoRecord to the path passed in, then given to PlayerStartRecord.
     */
    String videoPath;  //< 录像文件路径
    /**
     * Millisecond start time while recording and 0 otherwise. videoRecord uses it to toggle, and
     * deattachCamera stops any running recording before destroying the port.
     */
    long mStartRecTime = 0;  //< 录像开始时间
    /**
     * Must be non-null, because every attach method and deattachCamera use its renderer.
     */
    public GLView glView;        //< GLView引用

    private Context context;

    /**
     * Both managers are fetched through getInstance. Stream, replay and talk calls go through
     * mDevMgr, and all port calls go through mIPlaySDK.
     */
    private NetDevManager mDevMgr = NetDevManager.getInstance();
    private AVPlaySDK mIPlaySDK = AVPlaySDK.getInstance();

    /**
     * Notified from the bitmap callbacks registered by the attach methods. Null means no
     * notification.
     */
    private OnFirstFrameListener frameListener;

    /**
     * Run from the player's bitmap callback after the renderer has been given the frame size.
     */
    public interface OnFirstFrameListener {
        void onSuccess();
    }

    /**
     * Leaves the stream type at 1 and the play type at 0.
     */
    public AVPlayer(GLView glView, Context context) {
        this.glView = glView;
        this.context = context;
    }

    /**
     * 构造函数，初始化所有变量。
     *
     * @param glView   GlView引用
     * @param context  上下文
     * @param nIStream 播放流类型
     */
    public AVPlayer(GLView glView, Context context, int nIStream) {
        this.glView = glView;
        this.context = context;
        this.streamType = nIStream;
    }

    public long getmVideoPort() {
        return mVideoPort;
    }

    public NetDevManager.DevNode getDevNode() {
        return devNode;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public boolean ismJumpFrame() {
        return mJumpFrame;
    }

    public boolean ismPrepareOK() {
        return mPrepareOK;
    }

    public int getStreamType() {
        return streamType;
    }

    public GLView getGlView() {
        return glView;
    }

    public void setmVideoPort(long mVideoPort) {
        this.mVideoPort = mVideoPort;
    }

    public void setDevNode(NetDevManager.DevNode devNode) {
        this.devNode = devNode;
    }

    public void setChannelNo(int mChannelNo) {
        this.channelNo = mChannelNo;
    }

    public void setmJumpFrame(boolean mJumpFrame) {
        this.mJumpFrame = mJumpFrame;
    }

    public void setmPrepareOK(boolean mPrepareOK) {
        this.mPrepareOK = mPrepareOK;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setGlView(GLView glView) {
        this.glView = glView;
    }

    public void setmPlayHandle(Object mPlayHandle) {
        this.mPlayHandle = mPlayHandle;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 获取播放端口号
     *
     * @return 播放端口号
     */
    public long getVideoPort() {
        return mVideoPort;
    }

    /**
     * 获取设备id
     *
     * @return 设备id
     */
    public String getDevID() {
        // Returns an empty string instead of null, so isOk can compare it with equals. When
        // devNode is set, its getDevID() must not return null.
        if (devNode == null || devNode.getDevID().isEmpty()) {
            Log.e(TAG, "getDevID: devNode 为空对象或者设备ID为空字符串");
            return "";
        }
        return devNode.getDevID();
    }

    /**
     * 获取回放句柄
     *
     * @return 回放句柄
     */
    public Object getmPlayHandle() {
        return mPlayHandle;
    }

    /**
     * 当前端口是否有效
     *
     * @return true端口有效， false端口无效
     */
    public boolean isValidPort() {
        return mVideoPort != INVALID_PORT;
    }

    /**
     * 端口是否就绪
     *
     * @return true就绪 false未就绪
     */
    public boolean canDecode() {
        // Attach methods create the port before they set prepare, so frames that arrive while
        // attach is still running are rejected here.
        return isValidPort() && mPrepareOK;
    }

    /**
     * 开启/关闭 回声消除
     *
     * @param open true开启 false关闭
     */
    public static void audioAEC(Context context, boolean open) {
        // Each audio setting is changed only when it differs from the wanted state. Opening
        // switches to communication mode with the speakerphone on; closing restores normal mode
        // and turns the speakerphone off.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (open) {
            if (AudioManager.MODE_IN_COMMUNICATION != audioManager.getMode()) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);   //设置为通讯模式
            }
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
        } else {
            if (AudioManager.MODE_NORMAL != audioManager.getMode()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);   //设置为普通模式
            }
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
            }
        }
    }

    /**
     * 打开指定通道视频
     *
     * @param node  设备节点对象
     * @param chNo  通道号
     * @param state 播放状态
     * @return true打开成功 false打开失败
     */
    public boolean attachCamera(NetDevManager.DevNode node, final int chNo, NetDevManager.CBPlayState state) {
        // Tearing down first means a failed attach leaves the player detached rather than still on
        // the old camera.
        deattachCamera();
        playType = 0;
        if (node == null) {
            Log.e(TAG, "attachCamera: devNode 为空对象");
            return false;
        } else if (!node.isReady()) {  // 相机不在线或者不是有效的设备
            Log.e(TAG, "attachCamera: 设备不在线，或者不是有效的设备！");
            return false;
        } else {
            // If openAVStream fails, the new port stays assigned while prepare stays false, so
            // canDecode rejects frames and the next deattachCamera destroys the port.
            mVideoPort = mIPlaySDK.PlayerCreate();   // 创建视频端口
            // Live view uses mode 0 and replay uses mode 1. File playback sets no mode.
            mIPlaySDK.PlayerSetPlayMode(getVideoPort(), 0); //设置播放模式
            mIPlaySDK.PlayerPlayJ(getVideoPort(), new AVPlaySDK.CBOnBitmap() {
                @Override
                public void onData(int nWidth, int nHeight) {
                    Logger.e("width==>" + nWidth + "height==>" + nHeight);
                    // Passes a null buffer with only the decoded width and height. The renderer
                    // gets the port through avHandle, which is set at the end of attach.
                    glView.renderer.setRGBBuff(null, nWidth, nHeight);
                    if (frameListener != null) frameListener.onSuccess();
                }
            });
            Log.i(TAG, "attachCamera: " + "码流类型： " + streamType);
            // This object receives onHeadFrame and onFrameData for the stream, and state receives
            // its play state.
            if (!mDevMgr.openAVStream(node, chNo, streamType, this, state)) {
                return false;
            }
            devNode = node;
            channelNo = chNo;
            mJumpFrame = false;
            setPrepareOK(true);
            glView.renderer.avHandle = mVideoPort;
            return true;
        }
    }

    /**
     * 播放器获取视频总时间
     *
     * @return 总时间，失败返回0
     */
    public int getPlayerTotalTime() {
        // Both guard failures return 0, so a guard failure cannot be told apart from an SDK result
        // of 0.
        int time = 0;
        if (getDevNode() == null || getVideoPort() == 0) {
            Log.e(TAG, "getPlayerTotalTime fail");
            return time;
        }
        time = mIPlaySDK.PlayerGetTotalTime(getVideoPort());
        return time;
    }

    /**
     * 播放器获取当前播放的时间
     *
     * @return 当前时间，失败返回0
     */
    public int getPlayerCurrentTime() {
        int time = 0;
        if (getDevNode() == null || getVideoPort() == 0) {
            Log.e(TAG, "getPlayerCurrentTime fail");
            return time;
        }
        time = mIPlaySDK.PlayerGetCurrentTime(getVideoPort());
        return time;
    }

    /**
     * 播放器定位到指定位置
     *
     * @return 是否定位成功
     */
    public boolean playerSeekTime(int timeStamp) {
        boolean res = false;
        if (getDevNode() == null || getVideoPort() == 0) {
            Log.e(TAG, "playerSeekTime fail");
            return res;
        }
        // The SDK reports success as 0; any other return makes this false.
        int ret = mIPlaySDK.PlayerSeekTime(getVideoPort(), timeStamp);
        res = (ret == 0);
        return res;
    }

    /**
     * 获取回放状态
     *
     * @return -1获取播放状态失败，其他为播放器返回的状态
     */
    public int isPlayerOver() {
        // -1 means no device or no port. Any other value is passed on unchanged from PlayerIsOver.
        int res = -1;
        if (getDevNode() == null || getVideoPort() == 0) {
            Log.e(TAG, "isPlayerOver fail");
            return res;
        }
        res = mIPlaySDK.PlayerIsOver(getVideoPort());
        return res;
    }

    /**
     * 设置回放的状态
     *
     * @param play true 代表播放 ， false 代表暂停
     * @return 是否设置成功
     */
    public boolean playerSetState(boolean play) {
        boolean res = true;
        if (getDevNode() == null || getVideoPort() == 0) {
            Log.e(TAG, "getPlayerCurrentTime fail");
            return false;
        }

        int playState;
        // Code 1 plays and code 2 pauses; replayPause uses the same codes.
        if (play) playState = 1;   // 播放
        else playState = 2;        // 暂停
        int ret = mIPlaySDK.PlayerSetPlayState(getVideoPort(), playState);
        if (ret != 0) {
            res = false;
        }
        return res;
    }

    /**
     * 打开录像文件
     *
     * @param node     设备节点对象
     * @param chNo     通道号
     * @param fileName 文件路径
     * @return true打开成功 false打开失败
     */
    public boolean attachCamera(NetDevManager.DevNode node, int chNo, String fileName) {
        // A ready device node is required even though no stream is opened. The node is kept, so
        // getDevID and the guards in the timing methods pass.
        boolean ret = false;
        deattachCamera();
        playType = 2;
        if (node == null) {
            Log.e(TAG, "attachCamera: devNode 为空对象");
        } else if (!node.isReady()) {  // 相机不在线或者不是有效的设备
            Log.e(TAG, "attachCamera: 设备不在线，或者不是有效的设备！");
        } else if (TextUtils.isEmpty(fileName)) { // 判断文件名是否为空
            Log.e(TAG, "fileName is empty");
        } else {
            mVideoPort = mIPlaySDK.PlayerCreate();   // 创建视频端口
            // On a nonzero result the created port stays assigned with prepare false, and the next
            // deattachCamera destroys it.
            int i = mIPlaySDK.PlayerOpenFile(getVideoPort(), fileName);
            if (i != 0) {
                Log.e(TAG, "play error");
                return ret;
            }
            mIPlaySDK.PlayerPlayJ(getVideoPort(), new AVPlaySDK.CBOnBitmap() {
                @Override
                public void onData(int nWidth, int nHeight) {
                    Logger.e("width==>" + nWidth + "height==>" + nHeight);
                    glView.renderer.setRGBBuff(null, nWidth, nHeight);
                    if (frameListener != null) frameListener.onSuccess();
                }
            });
            this.devNode = node;
            channelNo = chNo;
            mJumpFrame = false;
            setPrepareOK(true);
            glView.renderer.avHandle = mVideoPort;
            ret = true;
        }
        return ret;
    }

    /**
     * 回放暂停
     *
     * @param pause true暂停 false继续
     * @return 是否成功
     */
    public boolean replayPause(boolean pause) {
        boolean res = true;
        // The remote replay is paused or resumed first, and the port state changes only if the
        // device call succeeded. For example, if replayPause returns false, the port keeps
        // playing.
        if (getDevNode() == null || getVideoPort() == 0 || mPlayHandle == null) {
            Log.e(TAG, "replayPause fail");
            return false;
        }
        res = mDevMgr.replayPause(mPlayHandle, pause);
        if (res) {
            if (pause) {
                // 停止播放端口
                int ret = AVPlaySDK.getInstance().PlayerSetPlayState(getVideoPort(), 2);
                if (ret != 0) {
                    res = false;
                }
            } else {
                // 开启播放端口
                int ret = AVPlaySDK.getInstance().PlayerSetPlayState(getVideoPort(), 1);
                if (ret != 0) {
                    res = false;
                }
            }
        }
        return res;
    }

    /**
     * 回放跳转
     *
     * @param day  日期
     * @return 是否跳转成功
     */
    public boolean replaySeek(CppStruct.STimeDay day) {
        if (getDevNode() == null || getVideoPort() == 0 || mPlayHandle == null) {
            Log.e(TAG, "replaySeek fail");
            return false;
        }
        // Passes both the structured time and the value that Utils.getDayTime computes from its
        // fields. day must be non-null.
        boolean res = mDevMgr.replaySeek(mPlayHandle, day,
                Utils.getDayTime(day.year, day.month, day.day, day.hour, day.minute, day.second));
        return res;
    }

    /**
     * 打开指定通道回放
     * @param node     设备节点对象
     * @param day      日期
     * @param replayState 回放状态回调接口
     * @return 是否打开成功
     */
    public boolean attachReplay(final NetDevManager.DevNode node, CppStruct.STimeDay day,
            NetDevManager.CBPlayState replayState) {
        boolean ret = false;
        deattachCamera();
        playType = 1;
        // A failed login only shows a toast. Replay still starts, and the result of replayStart
        // decides success. node must be non-null.
        if (node.isLoginFail()) {
            ToastUtils.showShortToast(node.getDevID()+getContext().getResources().getString(R.string.faild));
        }
        // 播放器
        mVideoPort = mIPlaySDK.PlayerCreate();
        //设置播放模式
        mIPlaySDK.PlayerSetPlayMode(getVideoPort(), 1);
        //打开数据流
        mIPlaySDK.PlayerPlayJ(getVideoPort(), new AVPlaySDK.CBOnBitmap() {
            @Override
            public void onData(int nWidth, int nHeight) {
                glView.renderer.setRGBBuff(null, nWidth, nHeight);
                if (frameListener != null) frameListener.onSuccess();
            }
        });
        //  发送请求
        mPlayHandle = mDevMgr.replayStart(node, 0, day, this, replayState);
        if (mPlayHandle != null) {
            this.devNode = node;
            mJumpFrame = false;
            setPrepareOK(true);
            glView.renderer.avHandle = mVideoPort;
            ret = true;
        }
        return ret;
    }

    /**
     * 关闭通道播放
     */
    public void deattachCamera() {
        // Unhooking the renderer first keeps it from using the port while the port is destroyed
        // below.
        glView.renderer.avHandle = 0;
        // Only live mode closes a stream. Replay stops its handle, and file mode just drops the
        // node because nothing was opened on the device.
        if (playType == 1) {
            devNode = null;
            if (mPlayHandle != null) {
                mDevMgr.replayStop(mPlayHandle);
                mPlayHandle = null;
            }
        } else if (playType == 0) {
            if (devNode != null) {
                mDevMgr.closeAVStream(devNode, channelNo);
                devNode = null;
            }
        } else if (playType == 2) {
            devNode = null;
        }

        mPrepareOK = false;
        mJumpFrame = false;

        if (mVideoPort != INVALID_PORT) {
            // A running recording is stopped before the port goes away, and mStartRecTime is
            // zeroed even if stopRecord failed.
            if (mStartRecTime > 0) {
                stopRecord();
                mStartRecTime = 0;
            }
            mIPlaySDK.PlayerStopJ(mVideoPort);
            mIPlaySDK.PlayerDestroyJ(mVideoPort);
            mVideoPort = INVALID_PORT;
        }

        // Clears whatever the previous session drew, even when no port existed.
        this.glView.renderer.clear();
    }

    /**
     * 获取当前跳帧状态
     *
     * @return true正在跳帧 false不在跳帧
     */
    public boolean isJumpFrame() {
        return mJumpFrame;
    }

    /**
     * 设置当前跳帧状态
     *
     * @param value true正在跳帧 false不在跳帧
     */
    public void setJumpFrame(boolean value) {
        mJumpFrame = value;
    }

    /**
     * 设置媒体端口解码准备状态
     *
     * @param value true已准备解码 false未准备解码
     */
    public void setPrepareOK(boolean value) {
        mPrepareOK = value;
    }

    /**
     * 播放头帧数据处理函数
     *
     * @param video_codec 视频编码类型
     * @param audio_codec 音频编码类型
     * @param sampleRate  采样率
     * @param channel     音频通道数
     * @param audioFormat 音频格式
     */
    @Override
    public void onHeadFrame(int video_codec, int audio_codec, int sampleRate, int channel, int audioFormat) {
        // The header can arrive before prepare is set, so only the port is checked here. A codec
        // value of 0 skips that decoder.
        if (!isValidPort()) return;

        if (video_codec != 0) {  // 视频解码初始化
            mIPlaySDK.PlayerVideoInit(getVideoPort(), video_codec, 0);
        }

        if (audio_codec != 0) { // 音频解码初始化
            // 音频解码
            mIPlaySDK.PlayerAudioInit(getVideoPort(), audio_codec, sampleRate, audioFormat, channel);
        }
    }

    /**
     * 数据回调函数
     *
     * @param pData     裸数据
     * @param dataLen   数据长度
     * @param mediaType 媒体类型
     * @param isKey     是否关键帧
     * @param timeStamp 时间戳
     */
    @Override
    public void onFrameData(byte[] pData, int dataLen, int mediaType, int isKey, long timeStamp) {
        if (!canDecode()) return;

        if (mediaType == 0) {   // 视频
            // After an input failure, non-key frames are skipped until a key frame arrives, so
            // decoding resumes from a full picture.
            if (isJumpFrame() && isKey != 1) {
                return;
            }
            // Frame types passed to PlayerInputData are 2 for key video, 3 for other video and 1
            // for audio.
            int frameType = 2;   // 关键帧
            if (isKey != 1) {
                frameType = 3;   // 非关键帧
            }
            // In replay, a return of -1 sleeps 500 ms and retries the same frame, which holds the
            // calling callback thread. In live or file mode, or on any other nonzero code, the
            // frame is dropped and jump mode starts.
            while (true) {
                int fnRet = mIPlaySDK.PlayerInputData(getVideoPort(), pData, dataLen, timeStamp, frameType);
                if (fnRet == 0) {
                    setJumpFrame(false);
                    break;
                } else if (playType == 1 && fnRet == -1) {
                    // 回放时缓冲已满，等待后重试
                    NetDevManager.msSleep(500);
                    continue;
                }
                setJumpFrame(true);
                break;
            }
        } else if (mediaType == 1) {   // 音频
            // The audio result is ignored, and jump mode does not affect audio.
            mIPlaySDK.PlayerInputData(getVideoPort(), pData, dataLen, timeStamp, 1);
        }
    }

    /**
     * @return 是否截图成功
     * @Description 截取当前帧图片
     */
    public boolean takePicture(String path) {
        boolean ret = false;
        // isOk needs a non-empty path, a non-empty device ID and a port that can decode.
        if (!isOk(path)) {
            return ret;
        }
        // Any nonzero result from the capture call counts as failure.
        if (mIPlaySDK.PlayerCaptureIamge(getVideoPort(), path) != 0) {
            Log.e(TAG, "截图失败!");
        } else {
            Log.i(TAG, "takePicture: 截图成功");
            ret = true;
        }
        return ret;
    }


    /**
     * 判断是否可行
     *
     * @param path 存储路径
     * @return true可行
     */
    private boolean isOk(String path) {
        boolean ret = false;
        // A null or empty path fails before any device check.
        if (path == null || path.isEmpty()) {
            Log.e(TAG, "存储路径为空！");
            return ret;
        }
        String mDevID = getDevID();
        if (mDevID.equals("")) {
            Log.e(TAG, "getDevID: devNode 为空对象或者设备ID为空字符串");
            return ret;
        } else if (!canDecode()) {
            Log.e(TAG, "未能解码");
            return ret;
        }
        return true;
    }

    /**
     * 录像操作
     *
     * @param path 存储路径
     */
    public boolean videoRecord(String path) {
        boolean ret = false;
        if (!isOk(path)) {
            return ret;
        }
        // Works as a toggle. The first call starts recording at path. A call while recording stops
        // it, ignores path and returns false whether or not the stop worked.
        if (mStartRecTime == 0) {
            videoPath = path;
            // Only a negative return counts as failure here, while stopRecord treats any nonzero
            // return as failure.
            if (mIPlaySDK.PlayerStartRecord(getVideoPort(), videoPath) < 0) {
                Log.e(TAG, "录像失败错误");
            } else {
                Log.i(TAG, "videoRecord: 开始录像");
                mStartRecTime = System.currentTimeMillis();
                ret = true;
            }
        } else if (mStartRecTime > 0) {   //< 录像中
            stopRecord();
        }
        return ret;
    }

    /**
     * 停止录像
     */
    public void stopRecord() {
        // On failure mStartRecTime stays set, so the next videoRecord call tries to stop again.
        if (mIPlaySDK.PlayerStopRecord(getVideoPort()) == 0) {
            Log.i(TAG, "stopRecord: 停止录像");
            mStartRecTime = 0;
        } else {
            Log.e(TAG, "stopRecord: 停止录像失败");
        }
    }

    /**
     * 打开/关闭声音
     *
     * @param open true:打开 false:关闭
     * @return Boolean
     */
    public boolean playSound(boolean open) {
        if (devNode == null) return false;

        // The volume is 100 to open and 0 to close. For a channel without audio, closing counts as
        // success and opening as failure.
        if (devNode.isSuppAudio(channelNo)) {
            if (mIPlaySDK.PlayerSetVolume(getVideoPort(), open ? 100 : 0) != 0) {
                return false;
            }
            return true;
        } else {
            return !open;
        }
    }

    /**
     * 开始/停止对讲
     *
     * @param firstDir true:按住 false:取消
     * @return Boolean
     */
    public boolean toTalk(boolean firstDir) {
        boolean res = false;
        if (devNode != null) {
            if (firstDir) {
                // Starting requires chat support on the channel, and res is startTalk's result.
                // Microphone capture begins later, in onTalkStart.
                if (!devNode.isSuppChat(channelNo)) {
                    Log.e(TAG, "toTalk:  不支持对讲");
                } else {
                    Log.i(TAG, "toTalk: 开始对讲");
                    res =  mDevMgr.startTalk(devNode, channelNo, this);  //开始对讲
                }
            } else {
                Log.i(TAG, "toTalk：停止对讲");
                // Stopping always returns true, whatever stopTalk does.
                mDevMgr.stopTalk(devNode, channelNo);   //停止对讲
                res = true;
            }
        }
        return res;
    }

    @Override
    public void onTalkStart(boolean isStartSuc) {
        // Captured microphone data is sent with the current device ID and channel; the capture
        // starts only when isStartSuc is true.
        if (!isStartSuc) {
            Log.e(TAG, "onTalkStart: 对讲开启失败");
            return;
        }
        // The integer returned by AudioCaptureStartJ is only logged and is not checked.
        int aCapCallBack = mIPlaySDK.AudioCaptureStartJ(0x000F0002, new AVPlaySDK.CBOnAudioCapture() {
            @Override
            public void onData(byte[] pData, int dataLen) {
                mDevMgr.sendTalkData(getDevID(), channelNo, pData);
            }
        });
        audioAEC(context, true);   //< 开启回声消除
        Log.i(TAG, "onTalkStart: " + aCapCallBack);
    }

    @Override
    public void onTalkStop() {
        //关闭回声消除
        audioAEC(context, false);
        // 停止采集麦克风数据
        mIPlaySDK.AudioCaptureStopJ();
    }

    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public void setOnFirstFrameListener(OnFirstFrameListener frameListener) {
        this.frameListener = frameListener;
    }
}
