/*
 * Draws video frames in a GLSurfaceView as one full-screen textured quad, using OpenGL ES 1.x.
 * GLView asks for an RGBA surface with 8 bits per channel and a 16-bit depth buffer, then installs
 * a Renderer2D whose public avHandle decides, on every frame, whether anything is drawn. When
 * avHandle is nonzero, a frame first passes the current view size to the player SDK and then draws
 * the quad, sampling the one texture created with the surface. When it is zero, the frame is only
 * cleared. Calling clear(), or recreating the surface, replaces that texture with a single
 * transparent pixel on the next frame.
 */
package at.smarthome.xiongzhoucamera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.vs98.PlaySDK.AVPlaySDK;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLView extends GLSurfaceView {
    private static String TAG = "GLView";
    private static final boolean DEBUG = false;

    public Renderer2D renderer;

    public GLView(Context context) {
        super(context);

        initView(context);
    }

    public static class Renderer2D implements Renderer {
        public int tag;
        private int bmpWidth;
        private int bmpHeight;
        private int view_width;
        private int view_height;

        private AVPlaySDK avPlaySDK;
        private boolean bmpChange;
        private boolean clearBmp = true;

        private byte[] bmpBuff;

        private Context context;
        private Bitmap bitmap;

        /**
         * Paired by index with vertices, so the bottom-left vertex (-1,-1) gets (0,1) and the
         * top-left (-1,1) gets (0,0). That puts texture row 0, the first row uploaded, at the top
         * of the screen.
         */
        private final float texture[] =
                {
                        // Mapping coordinates for the vertices
                        0f, 1f, // top left		(V2)
                        0f, 0f, // bottom left	(V1)
                        1f, 1f, // top right	(V4)
                        1f, 0f // bottom right	(V3)
                };

        /**
         * Covers the whole clip space from -1 to 1. The order bottom-left, top-left, bottom-right,
         * top-right lets a four-vertex triangle strip fill the rectangle with two triangles.
         */
        private final float vertices[] = {
                -1f, -1f, 0f, // bottom left (V1)
                -1f, 1f, 0f, // top left (V2)
                1f, -1f, 0f, // bottom right (V3)
                1f, 1f, 0f // top right (V4)
        };

        private int[] textures = new int[1];
        private FloatBuffer vertexBuffer, textureBuffer;

        /**
         * Zero means nothing is attached, and onDrawFrame then only clears the screen; the value
         * is set from outside this class.
         */
        public long avHandle = 0;

        public Renderer2D(Context context) {
            this.context = context;

            avPlaySDK = AVPlaySDK.getInstance();

            // The GL pointer calls need direct buffers in native byte order, at 4 bytes per float:
            // 12 vertex floats take 48 bytes and 8 texture floats take 32. Each position is reset
            // to 0 so GL reads from the first element.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
            byteBuffer.order(ByteOrder.nativeOrder());
            vertexBuffer = byteBuffer.asFloatBuffer();
            vertexBuffer.put(vertices);
            vertexBuffer.position(0);

            byteBuffer = ByteBuffer.allocateDirect(texture.length * 4);
            byteBuffer.order(ByteOrder.nativeOrder());
            textureBuffer = byteBuffer.asFloatBuffer();
            textureBuffer.put(texture);
            textureBuffer.position(0);
        }

        public void updateImage(Bitmap bmp) {
            // Setting clearBmp to false at the end cancels a clear() that was requested but has
            // not yet reached onDrawFrame.
            bmpChange = false;
            bitmap = bmp;
            bmpWidth = bmp.getWidth();
            bmpHeight = bmp.getHeight();
            bmpBuff = null;

            bmpChange = true;
            clearBmp = false;
        }

        public void setRGBBuff(byte[] buff, int width, int height) {
            bmpChange = false;
            bmpBuff = buff;
            bmpWidth = width;
            bmpHeight = height;
            bitmap = null;

            bmpChange = true;
            clearBmp = false;
        }

        /**
         * Only sets a flag; the GL work happens on the render thread during the next onDrawFrame.
         */
        public void clear() {
            clearBmp = true;
        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            gl.glGenTextures(1, textures, 0);

            gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glShadeModel(GL10.GL_SMOOTH);

            // Clear the CLEAR(background) color
            gl.glClearColor(0f, 0f, 0f, 0.5f);

            gl.glClearDepthf(1.0f);
            // Enable depth test
            gl.glEnable(GL10.GL_DEPTH_TEST);
            //Setting the depth function
            gl.glDepthFunc(GL10.GL_LEQUAL);
            //	Really nice perspective calculations
            gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
            // Set here so the first frame after the surface is created gives the new texture a
            // defined 1x1 image.
            clearBmp = true;
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            view_width = width;
            view_height = height;
            gl.glViewport(0, 0, width, height);
        }

        public void onDrawFrame(GL10 gl) {
            if (clearBmp) {
                clearBmp = false;
                // Four zero bytes make one fully transparent black RGBA pixel, uploaded as a 1x1
                // image that replaces whatever the texture held.
                ByteBuffer byteBuffer = ByteBuffer.allocate(1 * 1 * 4);
                byteBuffer.putInt(0);
                byteBuffer.rewind();

                gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, 1, 1, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, byteBuffer);

                System.gc();
            }

            if (avHandle == 0) {
                // With no handle the screen is cleared and the quad is skipped, so the texture is
                // never shown.
                gl.glClear(gl.GL_COLOR_BUFFER_BIT | gl.GL_DEPTH_BUFFER_BIT);
                // Set the color of the clear screen
                gl.glClearColor(0, 0, 0, 0);
                return;
            }

            // The player gets the surface size that onSurfaceChanged last recorded.
            avPlaySDK.PlayerUpdateImage(avHandle, view_width, view_height);

            gl.glClear(gl.GL_COLOR_BUFFER_BIT | gl.GL_DEPTH_BUFFER_BIT);
            // Set the color of the clear screen
            gl.glClearColor(0, 0, 0, 0);
            // Replace with the current matrix identity matrix
            gl.glLoadIdentity();

            gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
            // The vertex array is enabled
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            // Texture coordinate array enabled
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

            gl.glFrontFace(GL10.GL_CW);
            // Specified attributes
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

            // Render the quad as a triangle strip of 4 vertices
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

            // Shutdown vertex array
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            // Close the texture coordinate array
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }
    }

    private void initView(Context context) {
        // Asks for 8 bits each of red, green, blue and alpha, 16 bits of depth and no stencil; it
        // must come before setRenderer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        renderer = new Renderer2D(context);
        // GLSurfaceView renders continuously by default, so onDrawFrame runs again and again on
        // the GL thread and checks avHandle each time.
        setRenderer(renderer);
    }

    public GLView(Context context, boolean flage, int numOne, int numTwo) {
        super(context);

    }

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
}
