/*
 * Renders video frames through native calls in atsipstack from inside a GLSurfaceView. ReDraw is
 * called with each new frame and copies it into a buffer held by this object. onDrawFrame runs on
 * the GL thread and renders from that buffer. Both take nativeFunctionLock, so a frame is never
 * rendered while it is being overwritten. onSurfaceCreated and onSurfaceChanged set up the native
 * renderer and the viewport before frames are drawn.
 */
package at.smarthome.shineiji.views;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.sip.atsipstack;

import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ViEAndroidGLES20 implements GLSurfaceView.Renderer {
    private ReentrantLock nativeFunctionLock = new ReentrantLock();
    private int deWidth = -1;
    private int deHeight = -1;
    /**
     * Holds the latest frame; it starts at 1 MiB and grows when a larger frame arrives.
     */
    private byte[] orgbuf = new byte[1048576];

    public static boolean UseOpenGL2(Object renderWindow) {
        return ViEAndroidGLES20.class.isInstance(renderWindow);
    }

    public static boolean IsSupported(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means OpenGL ES
        // 2.0 or newer.
        return info.reqGlEsVersion >= 0x20000;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The native side gets the new surface size before the GL viewport is set to match it.
        atsipstack.Setup(width, height);
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        atsipstack.openglinit();
        atsipstack.SetCoordinates(0, 1.0f, 1.0f, 0.0f, 0.0f);
        gl.glClearColor(0.3f, 0.3f, 0.3f, 1.0f);
    }

    public void ReDraw(byte[] rbuf, int len, int w, int h) {
        nativeFunctionLock.lock();
        deWidth = w;
        deHeight = h;
        // The size is stored even when it is not positive, but bytes are copied only for a
        // positive width and height.
        if (deWidth > 0 && deHeight > 0) {
            // The buffer only grows. A 2,000,000-byte frame replaces the 1,048,576-byte array, and
            // smaller frames afterwards reuse it.
            if (orgbuf.length < len) {
                orgbuf = new byte[len];
            }
            System.arraycopy(rbuf, 0, orgbuf, 0, len);
        }
        nativeFunctionLock.unlock();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        nativeFunctionLock.lock();
        // Width and height are both -1 only until the first ReDraw, so until then the surface is
        // just cleared to the grey set in onSurfaceCreated.
        if (deWidth == -1 && deHeight == -1) {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        } else {
            atsipstack.Render(orgbuf, deWidth, deHeight);
        }
        nativeFunctionLock.unlock();
    }
}
