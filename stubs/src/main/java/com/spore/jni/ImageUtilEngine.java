// Stand-in for com.spore.jni.ImageUtilEngine (a JNI image helper): decodes a camera preview frame
// (NV21, YUV 4:2:0 semi-planar) into ARGB pixels, in Java.
package com.spore.jni;

public class ImageUtilEngine {
    public int[] decodeYUV420SP(byte[] yuv, int width, int height) {
        int frameSize = width * height;
        int[] rgb = new int[frameSize];
        for (int j = 0, p = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++, p++) {
                int y = Math.max((yuv[p] & 0xff) - 16, 0);
                if ((i & 1) == 0) {
                    v = (yuv[uvp++] & 0xff) - 128;
                    u = (yuv[uvp++] & 0xff) - 128;
                }
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                rgb[p] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return rgb;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(value, 262143));
    }
}
