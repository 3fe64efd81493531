/*
 * Plays an RTSP camera stream with LibVLC, rendered into either a TextureView or a SurfaceView.
 * One of the init overloads must run first to create the LibVLC instance and the MediaPlayer.
 * After that, attachSurface binds whichever view was stored, and playRtspStreamByVlc loads a
 * stream and starts it. Stream loading, play, stop and destory are queued on one worker thread, so
 * they run one at a time in call order. Snapshot, volume, aspect and window-size calls act on the
 * player directly from the caller's thread.
 */
package at.smarthome.camera.utils.manager

import android.content.Context
import android.graphics.PixelFormat
import android.net.Uri
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import at.smarthome.base.utils.logger.Logger
import java.util.concurrent.Executors
import org.videolan.libvlc.IVLCVout
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer

class CameraVlcUtil {
    private var mLibVLC: LibVLC? = null
    private var mContext: Context? = null
    private var mMediaPlayer: MediaPlayer? = null
    private var surfaceHolder: SurfaceHolder? = null
    private var surfaceView: SurfaceView? = null
    private var textureView: TextureView? = null
    /**
     * A single worker thread runs the queued player tasks in order, so a destory queued after a
     * stream load runs only once that load has finished.
     */
    private val executorService = Executors.newSingleThreadExecutor()
    companion object {
        private val TAG = "VLC"
        private val SURFACE_BEST_FIT = 0
        private val SURFACE_FIT_HORIZONTAL = 1
        private val SURFACE_FIT_VERTICAL = 2
        private val SURFACE_FILL = 3
        private val SURFACE_16_9 = 4
        private val SURFACE_4_3 = 5
        private val SURFACE_ORIGINAL = 6
        private val SURFACE_SIZE = 3;
    }

    /**
     * Stores the view. Only when the view is non-null does it register the surface listener, build
     * LibVLC with verbose logging and create a MediaPlayer that reports to listener. With a null
     * view nothing is created, and later calls that use the player with !! will throw.
     */
    fun init(tv: TextureView?,listener:MediaPlayer.EventListener, callback:TextureView.SurfaceTextureListener){
        textureView = tv
        if(textureView!=null) {
            mContext = textureView?.context
            /** TextureView设置监听器  */
            textureView?.surfaceTextureListener = callback
            val optionsList = java.util.ArrayList<String>()
            optionsList.add("-vvv") // verbosity
            /** 创建VLC对象  */
            mLibVLC = LibVLC(mContext, optionsList)
            /** 创建MediaPlayer对象  */
            mMediaPlayer = MediaPlayer(mLibVLC).apply {
                setEventListener(listener)
            }
        }
    }

    /**
     * Places the surface above the window through Z-order on top and media overlay, sets its pixel
     * format and adds callback. It then creates the same LibVLC and MediaPlayer pair as the
     * TextureView overload.
     */
    fun init(surfaceView: SurfaceView?,listener:MediaPlayer.EventListener, callback:SurfaceHolder.Callback){
        this.surfaceView = surfaceView
        if(surfaceView != null) {
            mContext = this.surfaceView?.context
            surfaceHolder = surfaceView?.holder
            surfaceView?.setZOrderOnTop(true)
            surfaceView?.setZOrderMediaOverlay(true)
            surfaceHolder?.setFormat(PixelFormat.TRANSLUCENT)
            surfaceHolder?.setFormat(PixelFormat.RGBX_8888)
            surfaceHolder?.addCallback(callback)
            val optionsList = java.util.ArrayList<String>()
            optionsList.add("-vvv") // verbosity
            /** 创建VLC对象  */
            mLibVLC = LibVLC(mContext, optionsList)
            /** 创建MediaPlayer对象  */
            mMediaPlayer = MediaPlayer(mLibVLC).apply {
                setEventListener(listener)
            }
        }
    }

    /**
     * Needs a prior init that created the player. If both views were set, the TextureView wins,
     * and listenner receives VLC's new video layout notifications.
     */
    fun attachSurface(listenner:IVLCVout.OnNewVideoLayoutListener) {
        val videoLayout: IVLCVout = mMediaPlayer!!.vlcVout
        if(textureView!=null){
            videoLayout.setVideoView(textureView)
        }else if(surfaceView!=null) {
            videoLayout.setVideoView(surfaceView)
        }
        videoLayout.attachViews(listenner)
    }


    fun detachSurface() {
        mMediaPlayer?.vlcVout?.detachViews()
    }

    /**
     * Queued on the worker thread: builds a Media from the URL with 1000 ms caching for network,
     * RTSP and output muxing and with hardware decoding enabled, then hands it to the player and
     * starts playback.
     */
    fun playRtspStreamByVlc(rtsp:String){
        executorService.execute {
            Logger.e("vlc rtsp "+rtsp)
            val media: Media = Media(mLibVLC, Uri.parse(rtsp))
            val caching = 1000

            media.addOption(":network-caching=$caching") // 网络等待时间
            media.addOption(":rtsp-caching=$caching") // rtsp等待时间
            media.addOption(":sout-mux-caching=$caching") // 流处理等待时间
            media.addOption(":live-cacheing=$caching") // 本地etc……
            media.addOption(":codec=mediacodec,iomx,all") // 解码优先级 mediacodec>iomx>all
            media.setHWDecoderEnabled(true, true) // 硬件解码器

            mMediaPlayer!!.media = media
            media.release() // 一旦媒体被添加到媒体播放器，我们就可以安全地释放它。因为MediaPlayer还保存该媒体的引用。
            mMediaPlayer!!.play()
        }
    }

    fun play() {
        executorService.execute {
            mMediaPlayer!!.play()
        }
    }

    /**
     * The queued task stops playback only when media is loaded and playing; otherwise it does
     * nothing.
     */
    fun stop() {
        executorService.execute {
            var playStatus = false
            if(mMediaPlayer?.media!=null) {
                playStatus = mMediaPlayer?.isPlaying == true
                if (playStatus) {
                    mMediaPlayer?.stop()
                }
            }
        }
    }


    /**
     * Runs on the caller's thread. Returns false unless media is loaded and playing; otherwise
     * returns the player's result for saving a snapshot of output 0 to path at the given size.
     */
    fun snapshot(path:String,width:Int,height:Int):Boolean{
        var snapshot = false
        if(mMediaPlayer?.media!=null) {
            var playStatus = mMediaPlayer?.isPlaying == true
            if (playStatus) {
                snapshot = mMediaPlayer?.takeSnapShot(0, path, width , height)!!
            }
        }
        return snapshot
    }

    /**
     * Logs the current volume, then unmutes with 100 or mutes with 0.
     */
    fun playSound(play:Boolean){
        Logger.e("volume: "+mMediaPlayer!!.volume)
        mMediaPlayer!!.volume = if(play) 100 else 0
    }

    /**
     * Queued so it runs after pending play or stop tasks. It clears the view references and
     * detaches the listener, then releases the player before the LibVLC instance.
     */
    fun destory() {
        executorService.execute {
            surfaceView = null
            surfaceHolder = null
            textureView = null
            if (null != mMediaPlayer) {
                mMediaPlayer?.setEventListener(null)
            }
            if (null != mMediaPlayer) {
                mMediaPlayer?.release()
            }
            mLibVLC!!.release()
        }
    }


    fun setAspectRation(ratio:String){
        mMediaPlayer?.setAspectRatio(ratio)
        // A scale of 0 lets VLC fit the video to the window, so the ratio string, such as 16:9,
        // decides the shape.
        mMediaPlayer?.scale = 0F
    }

    fun setWindowSize(width: Int,height:Int){
        // Gives the video output the window's pixel size, against which scaling and aspect are
        // computed.
        mMediaPlayer?.vlcVout?.setWindowSize(width,height)
    }
}
