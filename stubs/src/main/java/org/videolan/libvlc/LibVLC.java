// Stand-in for libVLC 3.x (org.videolan.libvlc.LibVLC): a plain stand-in of the native video engine.
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {
    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
    }
}
